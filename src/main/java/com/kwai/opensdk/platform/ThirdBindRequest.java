/*
 * Holds an access token and a response object. On execute, it posts the current parasitic app id
 * together with the token to the bind path. The server's result code and error_msg go to the
 * response unchanged; a failed request gives -1 with the exception's message instead.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.opensdk.MultiGame;

/**
 * Binds the logged-in game account to the Kwai account behind a third-party access token, on the
 * SDK server; the answer ({"result":1} on success) goes to the IBindResponse on the main thread.
 */
public class ThirdBindRequest {
    private final String accessToken;
    private final IBindResponse response;

    public ThirdBindRequest(String accessToken, IBindResponse response) {
        this.accessToken = accessToken;
        this.response = response;
    }

    public void execute(final Activity activity) {
        KwaiHttp.ins().create(BindApi.class)
                .bind(MultiGame.getInstance().getCurrentParasiticAppId(), accessToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BindResult>() {
                    @Override
                    public void onResponse(BindResult result) {
                        // Nothing is reported when there is no response or the activity is
                        // finishing, so a screen that is closing gets no callback.
                        if (response != null && !activity.isFinishing()) {
                            response.onBindResult(result.result, result.error_msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (response != null && !activity.isFinishing()) {
                            // -1 marks a request that failed before any answer; the exception's
                            // message may be null.
                            response.onBindResult(-1, e.getMessage());
                        }
                    }
                });
    }

    /**
     * The app id and token are sent as the parameters app_id and access_token.
     */
    interface BindApi {
        @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/third/bind")
        KwaiHttp.KwaiHttpDescriber<BindResult> bind(@KwaiHttpParam("app_id") String appId,
                                                    @KwaiHttpParam("access_token") String accessToken);
    }

    /**
     * Answer of the bind call; execute hands result and error_msg on as they came.
     */
    public static class BindResult {
        int result;
        String error_msg;
    }
}
