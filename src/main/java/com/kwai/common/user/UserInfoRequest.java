/*
 * Declarative HTTP interface: KwaiHttp.ins().create builds an implementation, and each method
 * returns a describer that UserInfoManager runs with requestSync, parsing the answer into User or
 * PassportInfo.
 */
package com.kwai.common.user;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;

/**
 * The user-info API (KwaiGameConstant.getUserInfo()) and the passport-token API
 * (KwaiGameConstant.getPassportInfoUrl()).
 */
public interface UserInfoRequest {

    /**
     * GET on the user host, sending the game id and token under the names game_id and game_token.
     */
    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<User> queryUserInfo(@KwaiHttpParam("game_id") String gameId,
                                                   @KwaiHttpParam("game_token") String gameToken);

    /**
     * POST with user id, game id and token; UserInfoManager treats only result 1 as success.
     */
    @KwaiHttpPost(host = KwaiHttpHost.USER, path = "/passport/token")
    KwaiHttp.KwaiHttpDescriber<PassportInfo> requestPassportInfo(@KwaiHttpParam("game_user_id") String gameUserId,
                                                                 @KwaiHttpParam("game_id") String gameId,
                                                                 @KwaiHttpParam("game_token") String gameToken);
}
