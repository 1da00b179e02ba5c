/*
 * Posts the host app id and a list of game ids to the openid path of the user host, then hands the
 * answer to the callback as a plain map. The request is an annotated interface that KwaiHttp turns
 * into a describer; subscribing starts the call, and one of the two subscriber methods answers.
 */
package com.kwai.opensdk.allin;

import android.util.Pair;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

import java.util.HashMap;
import java.util.Map;

/**
 * Social calls on the SDK server.
 */
public class KwaiSocialAPI {
    private static final String TAG = "KwaiSocialAPI";

    interface OpenIdRequest {
        @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/relation/openid")
        KwaiHttp.KwaiHttpDescriber<OpenIdBean> transformGameIds(@KwaiHttpParam("app_id") String appId,
                                                               @KwaiHttpParam("game_ids") String gameIds);
    }

    /**
     * result 1 is success; open_ids maps each game id to its open id.
     */
    static class OpenIdBean {
        int result;
        Map<String, String> open_ids;
    }

    /**
     * Maps game ids (comma separated) to the open ids of the logged-in player's app. The callback
     * gets an empty map when the request fails.
     */
    public static void transformGameIds(String gameIds, final CallBack callBack) {
        // Logs the arguments for the dynamic check, passing only whether the callback is null.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_TRANSFORMGAMEIDS,
                Pair.create("gameIds", gameIds), Pair.create("callBack", MockDynamicIntercept.isObjectNulll(callBack)));
        // A null gameIds is sent as an empty string. app_id is always the host's configured id,
        // even while a sub-game is current.
        KwaiHttp.ins().create(OpenIdRequest.class)
                .transformGameIds(CommonConfig.getInstance().getAppId(), gameIds == null ? "" : gameIds)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<OpenIdBean>() {
                    @Override
                    public void onResponse(OpenIdBean bean) {
                        Map<String, String> openIds = new HashMap<>();
                        // Any other result code, a null bean or null open_ids all give an empty
                        // map, so the callback is never handed null.
                        if (bean != null && bean.result == 1 && bean.open_ids != null) {
                            openIds.putAll(bean.open_ids);
                        }
                        if (callBack != null) {
                            callBack.onResult(openIds);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failure answers the same empty map as a bad result, so callers cannot
                        // tell the two apart.
                        Flog.e(TAG, "transformGameIds failed: " + e);
                        if (callBack != null) {
                            callBack.onResult(new HashMap<String, String>());
                        }
                    }
                });
    }

    public interface CallBack {
        void onResult(Map<String, String> openIds);
    }
}
