/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth.configs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public interface InitCommonParams {
    String getPlatform();

    String getCountryIso();

    String getProductName();

    String getPassportPassToken();

    double getLongitude();

    double getLatitude();

    String getChannel();

    String getAppVersion();

    String getVersion();

    String getDeviceId();

    String getGlobalId();

    String getUserId();

    boolean isTestMode();

    boolean isSensitiveParamsEncrypted();

    boolean isDebugMode();

    String getLanguage();

    String getPassportServiceID();

    String getPassportServiceToken();

    String getPassportServiceSecurity();

    String getManufacturerAndModel();

    boolean isLogined();

    Application getContext();

    String getSysRelease();

    String getHotFixPatchVersion();

    SharedPreferences getSharedPreferences(String name, int mode);

    boolean enableSyncConfig();

    Intent createIntentWithAnyUri(Context context, Uri data);

    Intent createIntentWithAnyUri(Context context, Uri data, boolean addFlagActivityClearTask, boolean addFlagActivityClearTop);
}
