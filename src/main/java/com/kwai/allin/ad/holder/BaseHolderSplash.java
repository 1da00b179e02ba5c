package com.kwai.allin.ad.holder;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.kwai.allin.ad.base.Log;

/**
 * Runs one splash ad: splashStart opens SplashContainActivity, which hands this holder its
 * container and its create/resume; the channel's subclass loads the ad into the container and calls
 * next() when the splash is over, which releases the holder and closes the activity.
 */
public abstract class BaseHolderSplash {
    private static final String TAG = "splash";
    protected ADCell mCell;
    private Activity mActivity;
    private ViewGroup mContainer;
    private boolean mReleased;

    public BaseHolderSplash(ADCell cell) {
        mCell = cell;
    }

    public void splashStart() {
        Activity from = LifeUtil.getInstance().getCurrentActivity();
        if (from == null || from.isFinishing()) {
            from = ADApi.getApi().getMainActivity();
        }
        if (from == null || !canStartActivity()) {
            Log.d(TAG, "splash can not start, activity:" + from);
            if (mCell.listener != null) {
                mCell.listener.onAdDidLoad(4, mCell.callFrom, mCell.channel, mCell.slotId, ADCode.ACTIVITY_NULL, ADCode.code2msg(ADCode.ACTIVITY_NULL), null);
            }
            return;
        }
        SplashContainActivity.start(from, this);
    }

    /**
     * Called by SplashContainActivity once its container is in place.
     */
    public void attach(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        onActivityCreate(activity);
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Whether the splash may open its activity now; by default only while an activity is in front.
     */
    public boolean canStartActivity() {
        return LifeUtil.getInstance().getCurrentActivity() != null;
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    /**
     * The splash is over: release the holder and leave the splash activity.
     */
    public void next() {
        Activity activity = mActivity;
        release();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Runs onRelease once, whether the splash ended or its activity went away.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        onRelease();
    }

    public void onRelease() {
        Log.d(TAG, "release " + mCell.channel + "/" + mCell.slotId);
    }
}
