package com.kwai.common.testsuite;

import android.content.Context;

import org.json.JSONObject;

/**
 * The test-suite module (debug panel and dynamic check), created by TestSuiteManager.
 */
public interface ITestSuite {
    void init(Context context);

    boolean showTestSuite(Context context);

    void dynamicCheck(JSONObject checkLogJSON);

    boolean isDynamicChecking();

    boolean isSupport();

    void loginStatusChange();
}
