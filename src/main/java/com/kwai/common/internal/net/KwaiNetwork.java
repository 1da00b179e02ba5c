/*
 * Converts the SDK's own Request into an OkHttp request, runs it synchronously on OkHttpManager's
 * shared client, and returns the status and body text as a base Response. The OkHttp response is
 * closed before the method returns.
 */
package com.kwai.common.internal.net;

import com.kwai.common.internal.net.base.Request;
import com.kwai.common.internal.net.base.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Sends a base.Request over OkHttpManager's shared client and blocks for the answer.
 */
public class KwaiNetwork {

    public static Response request(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Map.Entry<String, String> entry : request.headers().entrySet()) {
            // header() replaces any earlier value of the same name. A null value is sent as an
            // empty string, because OkHttp's builder does not accept null values.
            builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Only POST gets a body. Any other method is sent as a GET, since OkHttp's builder starts
        // as GET.
        if ("POST".equals(request.method())) {
            builder.post(okhttp3.RequestBody.create(MediaType.parse(request.body().contentType()),
                    request.body().content()));
        }
        okhttp3.Response response = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
        try {
            ResponseBody body = response.body();
            return new Response(response.code(), body == null ? null : body.string());
        } finally {
            response.close();
        }
    }
}
