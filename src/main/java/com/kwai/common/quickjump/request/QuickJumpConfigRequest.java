package com.kwai.common.quickjump.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.option.GameJumpConfigBean;

/**
 * SDK server request for the quick-jump configuration of the game, its channel, server and the
 * player's role level.
 */
public interface QuickJumpConfigRequest {

    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/quick_jump/config")
    KwaiHttp.KwaiHttpDescriber<GameJumpConfigBean> requestGameJumpConfig(@KwaiHttpParam("app_id") String appId,
                                                                       @KwaiHttpParam("channel") String channel,
                                                                       @KwaiHttpParam("server_id") String serverId,
                                                                       @KwaiHttpParam("role_level") String roleLevel);
}
