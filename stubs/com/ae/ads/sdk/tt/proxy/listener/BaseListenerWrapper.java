/*
 * Stand-in for an internal of the vivo ad SDK (com.ae.ads.sdk.tt.proxy), which no public registry
 * serves: it wraps a Pangle ad or listener together with the slot id and slot type it was loaded for.
 */
package com.ae.ads.sdk.tt.proxy.listener;

public class BaseListenerWrapper<T> {
    protected final T listener;
    protected final String slotId;
    protected final int slotType;

    public BaseListenerWrapper(T listener, String slotId, int slotType) {
        this.listener = listener;
        this.slotId = slotId;
        this.slotType = slotType;
    }
}
