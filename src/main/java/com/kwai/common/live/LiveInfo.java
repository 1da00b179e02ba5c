/*
 * Holds four strings that only the constructor sets and getters read. No field has a setter, so an
 * instance does not change after it is made. Nothing checks the arguments, so any of them may be
 * null.
 */
package com.kwai.common.live;

/**
 * Passport credentials of a live-streaming account; AzerothInit uses them in place of the game
 * account's identity.
 */
public class LiveInfo {
    private String userId;
    private String certificateKpn;
    private String certificateSid;
    private String certificateToken;

    public LiveInfo(String userId, String certificateKpn, String certificateSid, String certificateToken) {
        this.userId = userId;
        this.certificateKpn = certificateKpn;
        this.certificateSid = certificateSid;
        this.certificateToken = certificateToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getCertificateKpn() {
        return certificateKpn;
    }

    public String getCertificateSid() {
        return certificateSid;
    }

    public String getCertificateToken() {
        return certificateToken;
    }
}
