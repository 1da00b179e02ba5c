package com.kwai.opensdk.allin.gamebridge.listener;

/**
 * Sees every message the SDK sends to the game, with the request's return type.
 */
public interface AllinMessageProxyListener {
    void messageProxy(String returnType, String msg);
}
