package com.kwai.common.internal.event;

/**
 * Base of event handlers: a subclass implements the event interfaces it wants and registers
 * itself with the event center.
 */
public class KwaiEventHandler {

    public void register() {
        KwaiEventCenter.getInstance().register(this);
    }

    public void unRegister() {
        KwaiEventCenter.getInstance().unRegister(this);
    }
}
