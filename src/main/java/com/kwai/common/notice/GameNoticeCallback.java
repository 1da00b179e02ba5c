package com.kwai.common.notice;

/**
 * Answer of a game notice request: the notice content, or an error code and message.
 */
public interface GameNoticeCallback {
    void onSuccess(String content);

    void onFail(int code, String msg);
}
