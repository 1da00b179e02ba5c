/*
 * Opens the dynamic check dialog, then dismisses the test suite dialog, and returns an empty
 * string because there is no text result to show.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.TestSuiteDialog;
import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckDialog;

/**
 * @Description 动态监测
 */
public class DynamicCheckOpt extends IOpt {
    @Override
    public String performClick(Context context) {
        DynamicCheckDialog.getInstance(context).show();
        TestSuiteDialog.getInstance(context).dismiss();
        return "";
    }

    @Override
    public String getText() {
        return "动态监测";
    }

}
