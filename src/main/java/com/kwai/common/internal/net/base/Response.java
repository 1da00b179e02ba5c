package com.kwai.common.internal.net.base;

/**
 * The answer KwaiNetwork gives: HTTP status and body text.
 */
public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String body() {
        return body;
    }

    public int code() {
        return code;
    }
}
