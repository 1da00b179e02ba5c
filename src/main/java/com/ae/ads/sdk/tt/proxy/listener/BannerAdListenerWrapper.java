/*
 * Wraps a banner load listener. Each load first calls k0.d with the slot id and type. The loaded
 * banner then reaches the caller's listener inside a BannerAdWrapper that carries the same slot
 * data.
 */
package com.ae.ads.sdk.tt.proxy.listener;

import com.ae.ads.sdk.tt.proxy.ad.BannerAdWrapper;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.vivo.mobilead.util.k0;

public class BannerAdListenerWrapper extends BaseListenerWrapper<TTAdNative.BannerAdListener> implements TTAdNative.BannerAdListener {

    public BannerAdListenerWrapper(TTAdNative.BannerAdListener listener, String str, int i) {
        super(listener, str, i);
    }

    @Override
    public void onBannerAdLoad(TTBannerAd ttBannerAd) {
        k0.d(this.slotId, this.slotType);
        if (this.listener != null) {
            TTBannerAd wrappedObject;
            // A null ad is forwarded as null rather than wrapped, and k0.d has already run either
            // way.
            if (ttBannerAd == null) {
                wrappedObject = null;
            } else {
                wrappedObject = new BannerAdWrapper(ttBannerAd, this.slotId, this.slotType);
            }

            ((TTAdNative.BannerAdListener) this.listener).onBannerAdLoad(wrappedObject);
        }
    }
}
