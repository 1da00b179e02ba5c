/*
 * Builds a floating web panel in BaseWebView's floating mode: a dark frame made from padding, the
 * inherited webView filling it, an optional progress strip on the top edge and a close button at
 * the top right. Loading starts once all children are added. Progress reported through onProgress
 * drives the strip.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Floating web window laid over the game: the page in a dark frame, a thin progress bar along the
 * top (unless "hide_progress") and a close button in the top-right corner. Loads "webview_url".
 */
public class GameStyleFloatWebView extends BaseWebView {
    private ProgressBar progressBar;

    public GameStyleFloatWebView(Activity activity, Intent intent) {
        super(activity, intent, true);
        // Two density-independent pixels rounded to whole pixels: at density 3.0, 2 * 3 + 0.5 =
        // 6.5, which truncates to 6.
        int border = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        setBackgroundColor(Color.DKGRAY);
        setPadding(border, border, border, border);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (intent == null || !intent.getBooleanExtra("hide_progress", false)) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            // The strip is twice the frame width, 12 pixels in that example.
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, border * 2, Gravity.TOP));
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelfOrFinish();
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        loadStartUrl();
    }

    @Override
    protected void onProgress(int progress) {
        // Null when the intent asked to hide progress, so updates are then dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Hidden at 100; any value below 100 shows it again.
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
