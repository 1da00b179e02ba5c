/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * A green full-screen "AD" block over the given activity's window. Its video "plays" for PLAY_MS;
 * played through, it earns the reward. "Close" removes it at any time, with no reward before the
 * end. Each loaded ad shows once.
 */
public class UnifiedVivoRewardVideoAd extends StandInAd {
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private View view;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        startLoad();
    }

    public void showAd(Activity host) {
        if (!ready) {
            Log.d(TAG, "reward video not ready");
            return;
        }
        ready = false;
        Activity target = host != null ? host : activity;
        view = placeholder(target, 0xFF2E7D32, new View.OnClickListener() {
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
        cover(target, view);
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        later(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVerify();
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }
        }, PLAY_MS);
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
