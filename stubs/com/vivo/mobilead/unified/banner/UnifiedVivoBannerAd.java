/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * A blue 320x50 dp "AD" strip with a "Close" word, handed to the host in onAdReady; the host
 * places it, "Close" takes it off the screen. Show is reported when it first appears on screen.
 * It does not refresh.
 */
public class UnifiedVivoBannerAd extends StandInAd {
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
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
        FrameLayout view = placeholder(activity, 0xFF1565C0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove((View) v.getParent());
                listener.onAdClose();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        float density = activity.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (320 * density));
        view.setMinimumHeight((int) (50 * density));
        listener.onAdReady(view);
    }

    @Override
    protected void onLoadFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
