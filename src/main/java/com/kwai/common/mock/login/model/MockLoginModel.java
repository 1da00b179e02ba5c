package com.kwai.common.mock.login.model;

import com.kwai.common.mock.login.bean.GameLoginBean;

/**
 * Holds the login answer of the current account (set on login success, cleared on logout); the
 * pay requests take the game id from it.
 */
public class MockLoginModel {

    private static final MockLoginModel sInstance = new MockLoginModel();

    private volatile GameLoginBean currentGameLogin;

    private MockLoginModel() {
    }

    public static MockLoginModel getInstance() {
        return sInstance;
    }

    public GameLoginBean getCurrentGameLogin() {
        return currentGameLogin;
    }

    public void setCurrentGameLogin(GameLoginBean gameLoginBean) {
        this.currentGameLogin = gameLoginBean;
    }
}
