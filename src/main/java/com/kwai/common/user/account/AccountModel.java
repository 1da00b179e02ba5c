/*
 * Mutable account holder: strings start empty and newUser false, so a model filled only in part
 * still returns non-null ids; sdkTokenSign and extension have setters only.
 */
package com.kwai.common.user.account;

/**
 * The logged-in account handed to the game: SDK user id (the game id), token and its sign.
 */
public class AccountModel {
    private String sdkUserId = "";
    private String sdkToken = "";
    private String sdkTokenSign = "";
    private boolean newUser;
    private String extension = "";

    public String getSdkUserId() {
        return sdkUserId;
    }

    /**
     * Setters store values as given; setSdkUserId(null) makes getSdkUserId return null despite the
     * empty default.
     */
    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkTokenSign(String sdkTokenSign) {
        this.sdkTokenSign = sdkTokenSign;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
