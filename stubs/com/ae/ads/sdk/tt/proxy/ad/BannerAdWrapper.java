/*
 * Stand-in for an internal of the vivo ad SDK (com.ae.ads.sdk.tt.proxy), which no public registry
 * serves: it wraps a Pangle ad or listener together with the slot id and slot type it was loaded for.
 */
package com.ae.ads.sdk.tt.proxy.ad;

import com.bytedance.sdk.openadsdk.TTBannerAd;

public class BannerAdWrapper implements TTBannerAd {
    protected final TTBannerAd ad;
    protected final String slotId;
    protected final int slotType;

    public BannerAdWrapper(TTBannerAd ad, String slotId, int slotType) {
        this.ad = ad;
        this.slotId = slotId;
        this.slotType = slotType;
    }
}
