package com.kwai.common.login;

import android.os.Bundle;

/**
 * Base of the SDK's responses: a command name, an error code and an error message. The Bundle
 * keys are the ones GameLoginResponse.toIntent writes.
 */
public class Response {
    private String command = "";
    private int errorCode;
    private String errorMsg = "";

    public Response() {
    }

    public void fromBundle(Bundle bundle) {
        command = bundle.getString("kwai_command", "");
        errorCode = bundle.getInt("kwai_response_error_code");
        errorMsg = bundle.getString("kwai_response_error_msg", "");
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
