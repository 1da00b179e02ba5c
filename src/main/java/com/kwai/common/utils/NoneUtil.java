package com.kwai.common.utils;

import android.text.TextUtils;

public class NoneUtil {

    /**
     * False for null, empty and the text "null".
     */
    public static boolean isValidString(String s) {
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s);
    }
}
