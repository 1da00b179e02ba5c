package com.kwai.common.utils;

import android.content.Context;

import com.kwai.common.internal.manager.ResourceManager;

public class ResUtil {

    /**
     * A string resource by name, "" when missing.
     */
    public static String getString(Context context, String name) {
        return ResourceManager.getString(context, name);
    }
}
