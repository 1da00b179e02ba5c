/*
 * Pairs an ADCell with a vivo reward video ad and a load-success flag; the cell and ad are fixed
 * at construction, while the flag and the cell's listener can change.
 */
package com.kwai.allin.ad.impl.vivo;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

public class HolderRewardVideo {
    public final ADCell cell;
    public final UnifiedVivoRewardVideoAd videoAd;
    public boolean loadSuccess;

    public HolderRewardVideo(ADCell cell, UnifiedVivoRewardVideoAd videoAd) {
        this.cell = cell;
        this.videoAd = videoAd;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /**
     * A null listener leaves the cell's current one in place.
     */
    public void updateListener(OnADListener listener) {
        if(listener != null){
            this.cell.listener = listener;
        }
    }
}
