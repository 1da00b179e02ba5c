/*
 * Builds a sensitive-word check request for the host app id, then either subscribes to it and
 * answers a listener, or runs it on the calling thread. Both entry points share one request
 * builder, so they send identical fields.
 */
package com.kwai.opensdk.kwaigame.client;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

import java.util.List;

/**
 * Sensitive-word check of a text by the SDK server. types (may be null or empty for all) names
 * the word lists to check against. A failed request answers code -1 and the error.
 */
public class Sensitive {

    interface SensitiveRequest {
        @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/sensitive/check")
        KwaiHttp.KwaiHttpDescriber<SensitiveResult> check(@KwaiHttpParam("app_id") String appId,
                                                         @KwaiHttpParam("text") String text,
                                                         @KwaiHttpParam("types") String types);
    }

    private static KwaiHttp.KwaiHttpDescriber<SensitiveResult> request(String msg, List<String> types) {
        // types is sent as one comma-joined string, so ["a","b"] becomes "a,b". A null list sends
        // an empty string, as does an empty list, and a null msg is sent as an empty string too.
        String typeList = types == null ? "" : TextUtils.join(",", types);
        return KwaiHttp.ins().create(SensitiveRequest.class)
                .check(CommonConfig.getInstance().getAppId(), msg == null ? "" : msg, typeList);
    }

    public static void isSensitiveWord(String msg, List<String> types, final SensitiveListener listener) {
        request(msg, types).subscribe(new KwaiHttp.KwaiHttpSubscriber<SensitiveResult>() {
            @Override
            public void onResponse(SensitiveResult result) {
                if (listener != null) {
                    // The parsed result is passed on unchanged, so the listener reads its code
                    // itself.
                    listener.OnResult(result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // error result always carries a string.
                    listener.OnResult(new SensitiveResult(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * Blocking; null when the request fails.
     */
    public static SensitiveResult isSensitiveWordSync(String msg, List<String> types) {
        // Sends the same request as the asynchronous form, but the answer comes back as the return
        // value on this thread.
        return request(msg, types).requestSync();
    }
}
