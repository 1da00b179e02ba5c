/*
 * Process-wide registry of WeChat event handlers: getManager returns the one shared instance,
 * whose list register and unRegister change.
 */
package com.kwai.opensdk.kwaigame.internal.manager;

import com.kwai.opensdk.kwaigame.client.face.IWXHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the handlers that want the WeChat SDK's entry-activity events.
 */
public class WxManager {
    private static final WxManager sManager = new WxManager();

    /**
     * Iterating a copy-on-write list sees a snapshot, so handlers can be added or removed during a
     * walk over it.
     */
    private final CopyOnWriteArrayList<IWXHandler> mHandlers = new CopyOnWriteArrayList<>();

    private WxManager() {
    }

    public static WxManager getManager() {
        return sManager;
    }

    public void register(IWXHandler handler) {
        // Null is skipped, and so is a handler already in the list by equals.
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unRegister(IWXHandler handler) {
        mHandlers.remove(handler);
    }
}
