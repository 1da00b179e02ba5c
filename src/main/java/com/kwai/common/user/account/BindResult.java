package com.kwai.common.user.account;

import com.kwai.common.user.UserType;

/**
 * Result of a bind or unbind: code (0 is success), message and the account type involved.
 */
public class BindResult {
    private int resultCode;
    private String message = "";
    private UserType.Login channel;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserType.Login getChannel() {
        return channel;
    }

    public void setChannel(UserType.Login channel) {
        this.channel = channel;
    }
}
