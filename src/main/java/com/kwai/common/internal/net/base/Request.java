/*
 * Describes a request for KwaiNetwork: the Builder collects url, method, headers and body, and
 * build() copies those fields into a Request whose getters KwaiNetwork reads. The method starts as
 * GET; post() switches to POST with a body, and get() switches back and drops the body.
 */
package com.kwai.common.internal.net.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for KwaiNetwork: url, method, headers and, for POST, a body.
 */
public class Request {
    private final String url;
    private final String method;
    /**
     * The same map object the builder held at build(), so the Request and its builder share it
     * until headers() is called again on the builder.
     */
    private final Map<String, String> headers;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        /**
         * Starts empty, so a request built without headers() still gives KwaiNetwork a map to loop
         * over.
         */
        private Map<String, String> headers = new HashMap<>();
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            this.body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Copies the given map, so later changes by the caller don't reach the request, and
            // turns null into an empty map. It replaces the earlier headers rather than merging
            // with them.
            this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
