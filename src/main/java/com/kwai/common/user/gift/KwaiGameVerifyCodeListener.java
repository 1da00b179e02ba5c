package com.kwai.common.user.gift;

/**
 * Answer of a verify-code request: code (0 is success) and message.
 */
public interface KwaiGameVerifyCodeListener {

    void onResult(int code, String msg);
}
