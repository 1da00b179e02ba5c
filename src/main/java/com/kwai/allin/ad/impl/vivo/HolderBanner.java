/*
 * Holds one vivo banner request: the ADCell carrying its callback, the UnifiedVivoBannerAd, its
 * Position and the View rendered for it. It also keeps ready and load-success flags that other
 * code reads and sets.
 */
package com.kwai.allin.ad.impl.vivo;

import android.view.View;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Position;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;

public class HolderBanner {

    /**
     * Public and kept apart from isLoadSuccess; this class never sets it itself.
     */
    public boolean mReady;
    public boolean isLoadSuccess;
    public final ADCell cell;
    public final UnifiedVivoBannerAd banner;
    public final Position position;
    private View mAdView;

    public HolderBanner(ADCell cell, Position position, UnifiedVivoBannerAd banner) {
        this.cell = cell;
        this.banner = banner;
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    public void setAdView(View mAdView) {
        this.mAdView = mAdView;
    }

    public View getAdView() {
        return mAdView;
    }

    /**
     * A null listener is ignored, so the cell keeps its previous callback; the write goes to the
     * shared ADCell, so any holder of the same cell sees the change.
     */
    public void updateListener(OnADListener listener) {
        if(listener != null){
            this.cell.listener = listener;
        }
    }
}
