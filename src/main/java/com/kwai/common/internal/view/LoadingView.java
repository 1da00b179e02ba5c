/*
 * Builds a full-window overlay that holds a centred spinner. show() creates the overlay and adds
 * it to the activity's decor view at full size. removeSelf() takes it off whatever parent holds
 * it, so the caller keeps the returned instance until loading ends.
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner laid over an activity's whole window while something loads. With a mask the window
 * behind is dimmed and takes no touches.
 */
public class LoadingView extends FrameLayout {

    private LoadingView(Context context, boolean showMask) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (showMask) {
            setBackgroundColor(0x66000000);
            // Without the mask the frame is not clickable, so touches outside the spinner pass
            // through to the views underneath.
            setClickable(true);
        }
    }

    public static LoadingView show(Activity activity, boolean showMask) {
        LoadingView loadingView = new LoadingView(activity, showMask);
        // The decor view holds the whole window, so the overlay lies above the activity's content
        // view.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return loadingView;
    }

    public void removeSelf() {
        ViewParent parent = getParent();
        // Does nothing when the view was never added or was already removed, so a second call is
        // harmless.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
