/*
 * Returns a text report of the package name and the default locale.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.utils.DataUtil;

import java.util.Locale;

/**
 * @Description 包名信息
 */
public class PackageOpt extends IOpt {

    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        addLine(log, "包名:" + DataUtil.getPackageName());
        // Language and country are joined by "_", e.g. "zh" and "CN" give "zh_CN"; an empty
        // country leaves "zh_".
        addLine(log, "语言:" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        return log.toString();
    }

    @Override
    public String getText() {
        return "包体信息";
    }

}
