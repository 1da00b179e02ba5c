package com.kwai.common.internal.web;

/**
 * Receives the messages a page posts to one named JS bridge (window.&lt;name&gt;.postMessage(msg)).
 */
public interface AllInWebViewListener {
    void didReceiveJSMessage(String message);
}
