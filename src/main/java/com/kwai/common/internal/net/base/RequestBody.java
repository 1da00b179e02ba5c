/*
 * Carries a body's content type and text for KwaiNetwork, which hands both to OkHttp. createJson
 * is the only way to build one.
 */
package com.kwai.common.internal.net.base;

/**
 * A request body: its content type and text.
 */
public class RequestBody {
    private final String contentType;
    private final String content;

    private RequestBody(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody createJson(String json) {
        // A null json becomes an empty body.
        return new RequestBody("application/json; charset=utf-8", json == null ? "" : json);
    }

    public String contentType() {
        return contentType;
    }

    public String content() {
        return content;
    }
}
