package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.login.bean.GameLoginBean;

/**
 * The login API (KwaiGameConstant.getLoginUrl()). The command names the kind of login.
 */
public interface KwaiLoginRequest {

    /**
     * Logs in with a game token, e.g. command "pack_token_conv" turns the host game's token into
     * one for a parasitic game.
     */
    @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/login")
    KwaiHttp.KwaiHttpDescriber<GameLoginBean> login(@KwaiHttpParam("command") String command,
                                                    @KwaiHttpParam("app_id") String appId,
                                                    @KwaiHttpParam("game_id") String gameId,
                                                    @KwaiHttpParam("game_token") String gameToken);

    /**
     * Logs in with a channel account: channelData is the channel SDK's credentials as JSON (for
     * vivo: userName, openId, authToken and age).
     */
    @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/login")
    KwaiHttp.KwaiHttpDescriber<GameLoginBean> channelLogin(@KwaiHttpParam("command") String command,
                                                           @KwaiHttpParam("app_id") String appId,
                                                           @KwaiHttpParam("channel") String channel,
                                                           @KwaiHttpParam("channel_data") String channelData);
}
