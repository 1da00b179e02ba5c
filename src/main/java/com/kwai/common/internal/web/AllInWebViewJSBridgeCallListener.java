package com.kwai.common.internal.web;

/**
 * Gets the value a script run by callJS returned, or "FAIL" when no page was open.
 */
public interface AllInWebViewJSBridgeCallListener {
    void onResult(String result);
}
