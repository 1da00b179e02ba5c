/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the Unified*Ad stand-ins (log tag "VivoAdStandIn"): the delayed load with its
 * checks, the placeholder view, and timers that destroy() cancels.
 */
public abstract class StandInAd {
    public static final String TAG = "VivoAdStandIn";
    protected static final long LOAD_DELAY_MS = 300;
    /** How long a placeholder video "plays" or a splash stays before it times out. */
    protected static final long PLAY_MS = 2000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Activity activity;
    protected final AdParams params;
    protected boolean ready;
    private boolean destroyed;
    private final List<Runnable> pending = new ArrayList<>();

    protected StandInAd(Activity activity, AdParams params) {
        this.activity = activity;
        this.params = params;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(VivoAdError error);

    /**
     * After LOAD_DELAY_MS on the main thread: onLoaded when the SDK is initialised and the request
     * has a position id and an activity, else onLoadFailed.
     */
    protected void startLoad() {
        later(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = null;
                if (!VivoAdManager.getInstance().isInited()) {
                    error = new VivoAdError(VivoAdError.CODE_NOT_INIT, "sdk not init");
                } else if (params == null || TextUtils.isEmpty(params.getPosId())) {
                    error = new VivoAdError(VivoAdError.CODE_NO_POS_ID, "posId is empty");
                } else if (activity == null) {
                    error = new VivoAdError(VivoAdError.CODE_NO_ACTIVITY, "activity is null");
                }
                Log.d(TAG, getClass().getSimpleName() + " load " + (params == null ? null : params.getPosId()) + ": " + (error == null ? "ready" : error));
                if (error != null) {
                    onLoadFailed(error);
                } else {
                    ready = true;
                    onLoaded();
                }
            }
        }, LOAD_DELAY_MS);
    }

    /**
     * Runs the task on the main thread after the delay unless cancel() came first.
     */
    protected void later(final Runnable task, long delay) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                if (!destroyed) {
                    task.run();
                }
            }
        };
        pending.add(run);
        MAIN.postDelayed(run, delay);
    }

    protected void cancel() {
        destroyed = true;
        for (Runnable run : pending) {
            MAIN.removeCallbacks(run);
        }
        pending.clear();
    }

    /**
     * No auction runs here, so an ad carries no bid price.
     */
    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
        Log.d(TAG, "win notice " + (params == null ? null : params.getPosId()) + " price:" + price);
    }

    /**
     * A solid block with the word "AD" (tapping it runs onTap) and a close word in its top corner
     * (tapping it runs onClose). onShown, if any, runs once when the block first shows on screen.
     */
    protected static FrameLayout placeholder(Context context, int color, View.OnClickListener onTap,
                                             String closeWord, View.OnClickListener onClose, final Runnable onShown) {
        FrameLayout block = new FrameLayout(context) {
            private boolean shown;

            @Override
            public void onVisibilityAggregated(boolean isVisible) {
                super.onVisibilityAggregated(isVisible);
                if (isVisible && !shown && onShown != null) {
                    shown = true;
                    onShown.run();
                }
            }
        };
        block.setBackgroundColor(color);
        block.setOnClickListener(onTap);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextSize(24);
        word.setTextColor(Color.WHITE);
        word.setOnClickListener(onTap);
        block.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeWord);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(onClose);
        block.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return block;
    }

    /**
     * Lays the view over the whole window of the activity, above what the host placed there.
     */
    protected static void cover(Activity host, View view) {
        ((ViewGroup) host.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
