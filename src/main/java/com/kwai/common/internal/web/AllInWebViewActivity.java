/*
 * Sets up a full-screen, title-less window and applies any requested orientation. It then builds
 * the web view from the same intent and forwards back presses, resume and pause to it. mWebView
 * stays null when no start URL is given, and every later callback checks for that.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.kwai.common.internal.web.model.AllInWebViewOrientation;

/**
 * Full-screen page of an AllInWebViewClient, started by WebViewToGameManager. Shows an
 * AllInDefaultWebView built from the intent's extras ("webview_url", "game_webview_id",
 * "hide_toolbar", "share_options", "hide_progress", "hide_title", "game_webview_CLEAR_CACHE") and
 * takes the "orientation" extra (an AllInWebViewOrientation value). When the activity is destroyed
 * the view tells the manager of its id, which tells the client's listener.
 */
public class AllInWebViewActivity extends Activity {
    protected AllInDefaultWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Without the extra the activity keeps its declared orientation. A value that matches
        // neither Landscape nor Portrait clears any orientation request.
        if (intent.hasExtra("orientation")) {
            int orientation = intent.getIntExtra("orientation", AllInWebViewOrientation.AUTO.getValue());
            if (orientation == AllInWebViewOrientation.Landscape.getValue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == AllInWebViewOrientation.Portrait.getValue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        // The activity finishes before building a view, so there is nothing to release in
        // onDestroy.
        if (TextUtils.isEmpty(intent.getStringExtra("webview_url"))) {
            finish();
            return;
        }
        mWebView = new AllInDefaultWebView(this, intent);
        setContentView(mWebView);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            // History is walked first; the activity finishes only when none is left.
            mWebView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.getWebView().onResume();
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity's own pause, mirroring onResume, where it resumes
        // after.
        if (mWebView != null)
            mWebView.getWebView().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
            // After release, the null lets any later back press fall to the default behaviour.
            mWebView = null;
        }
        super.onDestroy();
    }
}
