package com.kwai.opensdk;

import com.kwai.common.login.GameLoginResponse;

/**
 * Holds the login handler that third-party login results are handed to, and answers the app id
 * of the running game.
 */
public class KwaiAPIFactory {

    private static LoginHandler sLoginHandler;

    public interface LoginHandler {
        void onLoginResponse(GameLoginResponse response);
    }

    public static LoginHandler getLoginHandler() {
        return sLoginHandler;
    }

    public static void setLoginHandler(LoginHandler handler) {
        sLoginHandler = handler;
    }

    public static String getAppId() {
        return MultiGame.getInstance().getCurrentParasiticAppId();
    }
}
