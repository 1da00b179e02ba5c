package com.kwai.common.login;

/**
 * Answer of AllInServer.checkUserInfoAsync: the login result of a channel account.
 */
public class LoginResponse extends GameLoginResponse {

    /**
     * True when the server asks the user to certify their real name.
     */
    public boolean isNeedCertification() {
        return getCertificationInfo().isRemind();
    }
}
