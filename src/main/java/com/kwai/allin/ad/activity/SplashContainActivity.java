/*
 * Passes a splash holder across an activity launch through a static field: start stores it,
 * onCreate takes and clears it, and resume and destroy go on to that holder.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.kwai.allin.ad.holder.BaseHolderSplash;

/**
 * Full-screen host of one splash ad: gives the holder a container and forwards create and resume,
 * and releases the holder when it goes away.
 */
public class SplashContainActivity extends Activity {
    /**
     * Set by start and cleared by the next onCreate; a second start before then replaces the first
     * holder.
     */
    private static BaseHolderSplash sPending;
    private BaseHolderSplash mHolder;

    public static void start(Activity from, BaseHolderSplash holder) {
        sPending = holder;
        from.startActivity(new Intent(from, SplashContainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHolder = sPending;
        sPending = null;
        // A launch not made through start, such as a recreated activity, finds no holder and
        // closes.
        if (mHolder == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        mHolder.attach(this, container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHolder != null) {
            mHolder.onActivityResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHolder != null) {
            mHolder.release();
        }
    }
}
