/*
 * Pairs an ADCell with a vivo interstitial ad and tracks ready and load-success flags; the ad
 * object may be attached after construction through setVideoAd.
 */
package com.kwai.allin.ad.impl.vivo;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class HolderInterstitial {

    public boolean mReady;
    public final ADCell cell;
    /**
     * Not final: it stays null after the one-argument constructor until setVideoAd is called.
     */
    public UnifiedVivoInterstitialAd videoAd;

    public HolderInterstitial(ADCell cell) {
        this.cell = cell;
    }

    public HolderInterstitial(ADCell cell, UnifiedVivoInterstitialAd videoAd) {
        this.cell = cell;
        this.videoAd = videoAd;
    }

    public void setVideoAd(UnifiedVivoInterstitialAd videoAd) {
        this.videoAd = videoAd;
    }

    public boolean mLoadSuccess;

    public boolean isLoadSuccess() {
        return mLoadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        mLoadSuccess = loadSuccess;
    }

    /**
     * A null listener is ignored, so the cell keeps its existing one.
     */
    public void updateListener(OnADListener listener) {
        if(listener != null){
            this.cell.listener = listener;
        }
    }
}
