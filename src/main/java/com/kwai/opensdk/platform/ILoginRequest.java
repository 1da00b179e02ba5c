/*
 * Plug-in contract for one third-party login, with a check whether its app is installed.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;

/**
 * A third-party login plug-in.
 */
public interface ILoginRequest {
    boolean execute(Activity activity, String scope, ILoginResponse response);

    boolean appInstalled(Context context);
}
