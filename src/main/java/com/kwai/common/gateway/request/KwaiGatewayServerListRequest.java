package com.kwai.common.gateway.request;

import com.kwai.common.gateway.bean.KwaiGatewayServerListInfo;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;

/**
 * One page (from 1) of the zone's server list, from the gateway. The last five params filter the
 * list; empty or 0 means no filter.
 */
public interface KwaiGatewayServerListRequest {
    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/gateway/server_list")
    KwaiHttp.KwaiHttpDescriber<KwaiGatewayServerListInfo> requestServerListInfo(
            @KwaiHttpParam("app_id") String appId,
            @KwaiHttpParam("app_version") String appVersion,
            @KwaiHttpParam("page_num") int pageNum,
            @KwaiHttpParam("page_size") int pageSize,
            @KwaiHttpParam("group_id") String groupId,
            @KwaiHttpParam("server_id") String serverId,
            @KwaiHttpParam("server_name") String serverName,
            @KwaiHttpParam("server_status") int serverStatus,
            @KwaiHttpParam("recommend") int recommend);
}
