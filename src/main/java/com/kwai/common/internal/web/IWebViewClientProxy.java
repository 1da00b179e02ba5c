package com.kwai.common.internal.web;

import android.webkit.WebView;

/**
 * Optional hook that may take a URL before the SDK's web page handles it. Returns true when it
 * handled the URL.
 */
public interface IWebViewClientProxy {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
