package com.kwai.common.internal.web.model;

/**
 * Screen orientation of a full-screen web page. The value travels as the "orientation" extra to
 * AllInWebViewActivity; it matches the game-side values of the WebView bridge (0, 1, 2).
 */
public enum AllInWebViewOrientation {
    AUTO(0),
    Portrait(1),
    Landscape(2);

    private final int value;

    AllInWebViewOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
