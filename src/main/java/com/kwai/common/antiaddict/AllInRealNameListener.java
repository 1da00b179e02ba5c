package com.kwai.common.antiaddict;

/**
 * Results of real-name registration and of the real-name (anti-addiction) query.
 */
public interface AllInRealNameListener {

    void onSuccess();

    void onError(int code, String msg);

    void onQueryResult(String result);
}
