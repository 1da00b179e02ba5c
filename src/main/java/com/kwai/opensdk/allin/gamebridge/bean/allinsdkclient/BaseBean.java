package com.kwai.opensdk.allin.gamebridge.bean.allinsdkclient;

/**
 * The "request" part of a bridge message, as read by Gson: which bridge (router) and which of its
 * methods (function).
 */
public class BaseBean {
    private String router;
    private String function;

    public String getRouter() {
        return router;
    }

    public String getFunction() {
        return function;
    }
}
