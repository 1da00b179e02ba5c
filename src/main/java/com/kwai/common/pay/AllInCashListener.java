package com.kwai.common.pay;

/**
 * Result of a cash (withdrawal) call.
 */
public interface AllInCashListener {

    void onCashSuccess(String result);

    void onCashFailure(int code, String msg);

    void onCashCancel(String result);
}
