/*
 * Declares one GET on the user host, which KwaiHttp builds from the annotations. It sends the app
 * id and app version and parses the answer into KwaiGatewayZoneInfo.
 */
package com.kwai.common.gateway.request;

import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;

/**
 * The game's zone, from the gateway.
 */
public interface KwaiGatewayGMRequest {
    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/gateway/zone")
    KwaiHttp.KwaiHttpDescriber<KwaiGatewayZoneInfo> requestGmInfo(@KwaiHttpParam("app_id") String appId,
                                                                @KwaiHttpParam("app_version") String appVersionName);
}
