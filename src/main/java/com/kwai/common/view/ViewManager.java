package com.kwai.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds SDK overlay views (tips) over an activity's whole window and keeps track of which activity
 * each one sits on until it is detached.
 */
public class ViewManager {
    private static final ViewManager sInstance = new ViewManager();

    private final Map<View, Activity> mAttachedViews = new HashMap<>();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return sInstance;
    }

    public void attachActivity(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        detachedActivity(null, view);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAttachedViews.put(view, activity);
    }

    /**
     * Removes the view from its window if it is still there. A null activity matches whichever
     * activity the view was attached to.
     */
    public void detachedActivity(Activity activity, View view) {
        Activity owner = mAttachedViews.get(view);
        if (owner == null || (activity != null && activity != owner)) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        mAttachedViews.remove(view);
    }
}
