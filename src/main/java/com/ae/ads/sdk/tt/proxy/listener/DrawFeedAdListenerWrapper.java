/*
 * Wraps a draw feed load listener. Each load calls k0.d with the slot id and type. The ads are
 * then forwarded, each inside a DrawFeedAdWrapper that carries the same slot data.
 */
package com.ae.ads.sdk.tt.proxy.listener;

import com.ae.ads.sdk.tt.proxy.ad.DrawFeedAdWrapper;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.vivo.mobilead.util.k0;

import java.util.ArrayList;
import java.util.List;

public class DrawFeedAdListenerWrapper extends BaseListenerWrapper<TTAdNative.DrawFeedAdListener> implements TTAdNative.DrawFeedAdListener {

    public DrawFeedAdListenerWrapper(TTAdNative.DrawFeedAdListener listener, String str, int i) {
        super(listener, str, i);
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        k0.d(this.slotId, this.slotType);
        // A null or empty input reaches the listener as a new empty list, never null. Null entries
        // stay null at their positions.
        List<TTDrawFeedAd> wrappedList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (TTDrawFeedAd tTDrawFeedAd : list) {
                wrappedList.add(tTDrawFeedAd == null ? null : new DrawFeedAdWrapper(tTDrawFeedAd, this.slotId, this.slotType));
            }
        }

        if (this.listener != null) {
            ((TTAdNative.DrawFeedAdListener) this.listener).onDrawFeedAdLoad(wrappedList);
        }
    }
}
