package com.kwai.allin.ad;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One load request handed to a channel adapter: the slot, the ad type (0 banner, 1 interstitial,
 * 2 video, 3 reward video, 4 splash, 5 feed, 6 draw), who asked (callFrom), the channel, the
 * listener, and the handler the adapter creates to show the ad.
 */
public class ADCell {
    public static final int CALL_FROM_GAME = 0;
    public static final int CALL_FROM_PRELOAD = 1;
    public static final int CALL_FROM_HOT_SPLASH = 2;

    public String slotId;
    public int type;
    public int callFrom;
    public String channel;
    public String requestId;
    public OnADListener listener;
    public ADHandler adHandler;
    public Map<String, Object> params = new HashMap<>();

    public static ADCell create(String slotId, int type, int callFrom, String channel, String requestId, OnADListener listener) {
        ADCell cell = new ADCell();
        cell.slotId = slotId;
        cell.type = type;
        cell.callFrom = callFrom;
        cell.channel = channel;
        cell.requestId = requestId;
        cell.listener = listener;
        return cell;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * The adapter calls this when it hands the request to its SDK.
     */
    public void onLoadStart(IAD ad) {
        Log.reportLoad("ad_load_start", callFrom, type, slotId, ad.getSDKChannel());
    }
}
