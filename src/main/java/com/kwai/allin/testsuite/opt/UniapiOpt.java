/*
 * Starts interface testing: calls UniapiManager.getInstance, shows a short toast and closes the
 * test suite dialog, returning an empty string.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;
import android.widget.Toast;

import com.kwai.allin.testsuite.TestSuiteDialog;
import com.kwai.allin.testsuite.uniapi.UniapiManager;

/**
 * @Description 接口测试
 */
public class UniapiOpt extends IOpt {
    @Override
    public String performClick(Context context) {
        // The returned instance is not kept; only the call itself matters here.
        UniapiManager.getInstance();
        Toast.makeText(context, "开启接口测试...", Toast.LENGTH_SHORT).show();
        TestSuiteDialog.getInstance(context).dismiss();
        return "";
    }

    @Override
    public String getText() {
        return "接口测试";
    }

}
