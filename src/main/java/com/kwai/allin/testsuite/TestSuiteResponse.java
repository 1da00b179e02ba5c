/*
 * Server reply to the whitelist query: membership counts only when result equals 1, otherwise
 * false regardless of status.
 */
package com.kwai.allin.testsuite;

public class TestSuiteResponse {
    // status 是否在白名单中
    public boolean status;
    public int level;
    public int result;

    public boolean isInWhiteList() {
        if (!isSuccess()) {
            return false;
        }
        return status;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
