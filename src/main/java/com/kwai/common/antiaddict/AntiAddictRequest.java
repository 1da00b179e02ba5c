/*
 * Declares the anti-addiction status query, which KwaiHttp turns into a GET on the user host, and
 * the shape of its answer. The dispatcher runs it with the logged-in player's game id and game
 * token.
 */
package com.kwai.common.antiaddict;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;

/**
 * The anti-addiction status API of the SDK server.
 */
public interface AntiAddictRequest {

    @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/anti_addiction/status")
    KwaiHttp.KwaiHttpDescriber<StatusResult> queryStatus(@KwaiHttpParam("game_id") String gameId,
                                                         @KwaiHttpParam("game_token") String gameToken);

    /**
     * {"result":1,"addiction":{AddictionInfo's fields}}; result 1 is success.
     */
    class StatusResult {
        /**
         * Any value other than 1 is treated as a failure, and error_msg is logged; a null
         * addiction also counts as a failure.
         */
        public int result;
        public String error_msg = "";
        public AddictionInfo addiction;
    }
}
