/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private volatile boolean inited;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread: success once a media id is given, failure otherwise.
     */
    public void init(final Application application, final VAdConfig config, final VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (application == null || config == null || TextUtils.isEmpty(config.getMediaId())) {
                    Log.d(StandInAd.TAG, "init failed: no application or media id");
                    if (callback != null) {
                        callback.failed(new VivoAdError(VivoAdError.CODE_INIT, "media id is empty"));
                    }
                    return;
                }
                inited = true;
                Log.d(StandInAd.TAG, "init media " + config.getMediaId() + " debug:" + config.isDebug());
                if (callback != null) {
                    callback.suceess();
                }
            }
        });
    }

    public boolean isInited() {
        return inited;
    }
}
