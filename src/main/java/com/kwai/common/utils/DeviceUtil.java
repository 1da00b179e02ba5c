package com.kwai.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.permission.PermissionRemindManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device values for request headers and cookies. Header values must be ASCII, so text that may
 * hold other characters is URL-encoded.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return DataUtil.getDeviceId();
    }

    /**
     * The name the user gave the device (else the model), URL-encoded; "" before privacy consent.
     */
    public static String getDeviceName() {
        Context context = GlobalData.getContext();
        if (context == null || !PermissionRemindManager.isPrivacyEnable()) {
            return "";
        }
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
        }
        try {
            return URLEncoder.encode(name == null ? "" : name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * "pad" on large screens, else "phone".
     */
    public static String getDeviceType(Context context) {
        if (context == null) {
            return "phone";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }
}
