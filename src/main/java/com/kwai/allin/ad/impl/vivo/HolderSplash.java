/*
 * Shows a vivo splash ad inside the container activity provided by BaseHolderSplash and reports
 * its lifecycle to the ADCell listener. onActivityCreate creates and loads the ad, and the SDK
 * listener attaches the rendered view once it is ready. Failure, timeout and skip all lead into
 * onADDismissed. That method reports the close, detaches the view, finishes the activity captured
 * in onActivityResume and calls next(). onRelease destroys the ad and scans the window decor view
 * for a leftover vivo splash view to remove.
 */
package com.kwai.allin.ad.impl.vivo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.holder.BaseHolderSplash;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class HolderSplash extends BaseHolderSplash {
    private UnifiedVivoSplashAd splashAd;
    private Activity mActivity;
    private View mAdView;

    /**
     * Every callback passes the same literal 4 as the first argument to the cell listener.
     */
    private UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdShow() {
            Log.d("vivo", "Splash onAdShow");
            if (mCell.listener != null) {
                mCell.listener.onAdDidShow(4, mCell.callFrom, mCell.channel, mCell.slotId);
            }
        }

        @Override
        public void onAdReady(View view) {
            Log.d("vivo", "Splash onAdReady");
            // Reports a win to the SDK, using the price the ad itself returns, before the view is
            // shown.
            splashAd.sendWinNotification(splashAd.getPrice());
            // Drops any view from an earlier onAdReady, so only the newest one ends up in the
            // container.
            removeAdView();
            if (mCell.listener != null) {
                mCell.listener.onAdDidLoad(4, mCell.callFrom, mCell.channel, mCell.slotId, 0, "success", null);
            }
            mAdView = view;
            addAdView();
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            Log.d("vivo", "Splash onAdFailed:" + error.getCode() + " " + error.getMsg());
            if (mCell.listener != null) {
                // The failure is reported with code 101, and the message is the SDK error code and
                // message joined by a space; dismissal then follows so the flow moves on as if the
                // ad had closed.
                mCell.listener.onAdDidLoad(4, mCell.callFrom, mCell.channel, mCell.slotId, 101, error.getCode() + " " + error.getMsg(), null);
            }
            onADDismissed();
        }

        @Override
        public void onAdClick() {
            Log.d("vivo", "Splash onAdClick");
            if (mCell.listener != null) {
                mCell.listener.onAdDidClick(4, mCell.callFrom, mCell.channel, mCell.slotId);
            }
        }

        @Override
        public void onAdTimeOver() {
            Log.d("vivo", "Splash onAdTimeOver");
            onADDismissed();
        }

        @Override
        public void onAdSkip() {
            Log.d("vivo", "Splash onAdSkip");
            onADDismissed();
        }

        // Shared end path for failure, time over and skip, so onAdFailed reports both a failed
        // load and a close.
        public void onADDismissed() {
            Log.d("vivo", "onADDismissed");
            if (mCell.listener != null) {
                mCell.listener.onAdDidClose(4, mCell.callFrom, mCell.channel, mCell.slotId);
            }
            removeAdView();
            // Null until onActivityResume has run with a SplashContainActivity after the ad was
            // created; in that case no activity is finished here.
            if(mActivity != null){
                mActivity.finish();
            }
            next();
        }
    };
    private final AdParams.Builder mBuilder;

    public HolderSplash(ADCell cell, AdParams.Builder mBuilder) {
        super(cell);
        this.mBuilder = mBuilder;
    }

    @Override
    public boolean canStartActivity() {
        return true;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Paints the container opaque white behind the ad while it loads.
        getContainer().setBackgroundColor(0xFFFFFFFF);
        // The ad is bound to this activity, so it is created here rather than in the constructor,
        // and the builder is built into new AdParams on each call.
        splashAd = new UnifiedVivoSplashAd(activity, splashListener, mBuilder.build());
        splashAd.loadAd();
    }

    public boolean canJump = false;

    public void onActivityResume(Activity activity) {
        // The splashAd check means an activity is recorded only after onActivityCreate has built
        // the ad.
        if(activity instanceof SplashContainActivity && splashAd != null){
            mActivity = activity;
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        Log.d("splash", "call channel release");
        splashAd.destroy();
        if(getActivity() != null){
            // Starts at depth 1, which only affects the dash prefix on the log lines.
            deepToCheck((ViewGroup) getActivity().getWindow().getDecorView(), 1);
        }
    }

    // Walks the window's views above the content view and removes the vivo splash view left behind
    private void deepToCheck(ViewGroup viewGroup, int deep){
        int count = viewGroup.getChildCount();
        for(int i = 0 ; i < count; i++){
            View childAt = viewGroup.getChildAt(i);
            // Children are visited in order, and reaching the content view or a ViewStub ends the
            // scan of this level, so only views ordered before them are inspected.
            if(childAt.getId() == android.R.id.content || childAt instanceof ViewStub){
                break;
            }
            Log.d("SPLASH", getSpace(deep) + childAt.toString());
            if(childAt instanceof ViewGroup){
                String name = childAt.getClass().getName();
                // Views are matched by class name prefix; only the first match at a level is
                // removed, and the loop ends there, so it never continues with the count taken
                // before the removal.
                if(name.startsWith("com.vivo.mobilead.splash")){
                    viewGroup.removeView(childAt);
                    break;
                }
                // A group that does not match is searched one level deeper.
                deepToCheck((ViewGroup) childAt, deep + 1);
            }
        }
    }

    /**
     * Builds a log indent of one dash per level; for example, deep 3 gives "---".
     */
    private String getSpace(int deep){
        StringBuilder stringBuilder = new StringBuilder();
        for( int i = 0 ; i < deep ; i++){
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    private void addAdView(){
        if(mAdView == null || getContainer() == null){
            Log.d("vivo", "Splash container() view null");
            return;
        }
        // A view that already has a parent is left as is, so repeated calls never add it twice.
        if(mAdView.getParent() != null) {
            Log.d("vivo", "Splash view added");
        } else {
            Log.d("vivo", "Splash addAdView");
            ViewGroup container = getContainer();
            // -1 is MATCH_PARENT, so the ad fills the container in both dimensions.
            mAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            container.addView(mAdView);
        }
    }

    private void removeAdView(){
        if(mAdView == null) return;
        if(mAdView.getParent() != null){
            Log.d("vivo", "Splash removeAdView");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        // Cleared even when the view had no parent, so a later addAdView does nothing until
        // onAdReady supplies a new view.
        mAdView = null;
    }
}
