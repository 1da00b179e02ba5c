/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * An orange full-screen "AD" block over the activity's window; its video "plays" for PLAY_MS, and
 * "Close" removes it. Each loaded ad shows once.
 */
public class UnifiedVivoInterstitialAd extends StandInAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private View view;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadVideoAd() {
        startLoad();
    }

    public void showAd() {
        if (!ready) {
            Log.d(TAG, "interstitial not ready");
            return;
        }
        ready = false;
        view = placeholder(activity, 0xFFE65100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(view);
                cancel();
                listener.onAdClose();
            }
        }, null);
        cover(activity, view);
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            later(new Runnable() {
                @Override
                public void run() {
                    mediaListener.onVideoCompletion();
                }
            }, PLAY_MS);
        }
    }

    @Override
    protected void onLoaded() {
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
        listener.onAdReady();
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
