/*
 * The singleton tries to create the implementation once, in its constructor; on any failure
 * mTestSuite stays null for the life of the process, and each method checks it before forwarding.
 */
package com.kwai.common.testsuite;

import android.content.Context;

import com.kwai.common.internal.log.Flog;

import org.json.JSONObject;

/**
 * Loads the test-suite module by class name, as AllInSDKClient loads its implementation, and
 * forwards every call to it. Without the module every call does nothing and answers false.
 */
public class TestSuiteManager {
    private static final String TAG = "TestSuiteManager";
    private static final String IMPL_CLASS = "com.kwai.allin.testsuite.TestSuiteImpl";

    private ITestSuite mTestSuite;

    private TestSuiteManager() {
        try {
            // newInstance needs a public no-argument constructor; when the class is absent
            // Class.forName throws, and the catch turns that into a log line.
            mTestSuite = (ITestSuite) Class.forName(IMPL_CLASS).newInstance();
        } catch (Exception e) {
            Flog.e(TAG, "test suite not available: " + e);
        }
    }

    /**
     * Holder idiom: the reflective load happens on the first getInstance call, once and
     * thread-safely.
     */
    private static class TestSuiteManagerHolder {
        private static final TestSuiteManager INSTANCE = new TestSuiteManager();
    }

    public static TestSuiteManager getInstance() {
        return TestSuiteManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        if (mTestSuite != null) {
            mTestSuite.init(context);
        }
    }

    /**
     * Short-circuits to false without the module; otherwise returns the module's own answer.
     */
    public boolean showTestSuite(Context context) {
        return mTestSuite != null && mTestSuite.showTestSuite(context);
    }

    public void loginStatusChange() {
        if (mTestSuite != null) {
            mTestSuite.loginStatusChange();
        }
    }

    public boolean isDynamicChecking() {
        return mTestSuite != null && mTestSuite.isDynamicChecking();
    }

    public void dynamicCheck(JSONObject checkLogJSON) {
        if (mTestSuite != null) {
            mTestSuite.dynamicCheck(checkLogJSON);
        }
    }
}
