/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * A purple "AD" page with a "Skip" word, handed to the host in onAdReady. Once on screen it reports
 * show and times out after PLAY_MS unless skipped first.
 */
public class UnifiedVivoSplashAd extends StandInAd {
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super(activity, params);
        this.listener = listener;
    }

    public void loadAd() {
        startLoad();
    }

    public void destroy() {
        cancel();
    }

    @Override
    protected void onLoaded() {
        listener.onAdReady(placeholder(activity, 0xFF6A1B9A, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, "Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                listener.onAdSkip();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                later(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                }, PLAY_MS);
            }
        }));
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
