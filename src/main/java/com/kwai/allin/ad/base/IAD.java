package com.kwai.allin.ad.base;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;

import java.util.Map;

/**
 * One ad channel (an ad SDK behind an adapter), registered in ADApi.CHANNEL under getSDKChannel().
 * Ad types: 0 banner, 1 interstitial, 2 video, 3 reward video, 4 splash, 5 feed, 6 draw.
 */
public interface IAD {
    void onAppCreate(Context context);

    void onNetworkConnect();

    void initParam(Param param);

    void initWithActivity(Activity activity);

    boolean isInit();

    boolean checkSlotIdIllegal(String slotId, int type);

    /**
     * Loads one ad for the cell; false when the channel does not serve the type. Results go to
     * cell.listener, with cell.adHandler to show the ad.
     */
    boolean loadAd(String slotId, int type, ADCell cell);

    void loadVideo(int callFrom, String slotId, Map<String, Object> params, OnADVideoListener listener);

    void loadRewardVideo(int callFrom, String slotId, Map<String, Object> params, OnADRewardListener listener);

    boolean showRewardVideoAd(String slotId, Activity activity);

    boolean showVideoAd(String slotId, Activity activity);

    void loadInterstitial(int callFrom, String slotId, Map<String, Object> params, OnADListener listener);

    boolean showInterstitialAd(String slotId, Activity activity);

    void loadBanner(int callFrom, String slotId, Map<String, Object> params, OnADListener listener);

    boolean showBannerAd(String slotId, Activity activity);

    boolean hasCacheSuccess(String slotId, int type);

    Pair<Integer, String> convertSDKErrorCode(int code, String msg);

    String getSDKChannel();

    String getSDKVersion();
}
