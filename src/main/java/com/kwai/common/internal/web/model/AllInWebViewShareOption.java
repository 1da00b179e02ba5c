package com.kwai.common.internal.web.model;

/**
 * Share buttons of the web page's tool bar. Values are bits: a config's share value is the sum of
 * the options to show, and NONE (0) shows none.
 */
public enum AllInWebViewShareOption {
    NONE(0),
    WeChat(1),
    WeChatMoments(2),
    QQ(4),
    Weibo(8);

    private final int value;

    AllInWebViewShareOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
