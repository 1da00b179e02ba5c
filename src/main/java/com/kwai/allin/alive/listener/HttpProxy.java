package com.kwai.allin.alive.listener;

import java.util.Map;

/**
 * Transport of the box's HTTP calls (see HttpUtil). Each call returns the response body, or null on
 * failure. The second argument holds the query or body parameters, the last one the headers.
 */
public interface HttpProxy {
    String get(String url, Map<String, String> params, Map<String, String> headers);

    String postFrom(String url, Map<String, String> params, Map<String, String> headers);

    String postFormJSON(String url, Map<String, String> params, Map<String, String> headers);

    String postData(String url, Map<String, String> params, String data, Map<String, String> headers);
}
