package com.kwai.common.ab;

import com.google.gson.JsonElement;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;

import java.util.Map;

/**
 * SDK server request for every A/B value of this game for the current device and player (the
 * default headers and cookies identify them).
 */
interface ABConfigRequest {

    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/abtest/client_conf/all")
    KwaiHttp.KwaiHttpDescriber<ABConfigBean> requestABConfig(@KwaiHttpParam("app_id") String appId);

    /**
     * result 1 is success; data maps each A/B key to its value.
     */
    class ABConfigBean {
        int result;
        Map<String, JsonElement> data;
    }
}
