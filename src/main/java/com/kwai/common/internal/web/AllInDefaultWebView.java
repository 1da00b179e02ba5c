/*
 * Lays out the standard page as a vertical LinearLayout inside the BaseWebView frame, then loads
 * the start URL once the layout exists. The base class's page callbacks feed this class.
 * onProgress moves and hides the progress bar. onTitle fills the title text and forwards it to an
 * optional TitleBarHandler. overrideUrl lets an optional OverrideUrlCallback claim a navigation
 * before the base rules apply. Back, from the title bar or from the activity, walks the page
 * history before the page closes.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.common.internal.web.model.AllInWebViewShareOption;

import java.util.Map;

/**
 * The SDK's standard web page: an optional title bar (back button and page title), a progress
 * bar, the WebView and an optional tool bar (back, reload, close and the share buttons). Extras of
 * the intent: "web_extra_need_show_title" (default: not "hide_title"), "hide_progress",
 * "hide_toolbar" (default true), "share_options", "game_webview_id", "webview_url". Without an
 * intent only the progress bar and the WebView are shown.
 */
public class AllInDefaultWebView extends BaseWebView {
    /**
     * This is set only after construction, so the start URL loaded inside the constructor bypasses
     * it; it applies to later loadUrl(String) calls and page navigations.
     */
    private OverrideUrlCallback overrideUrlCallback;
    private TitleBarHandler titleBarHandler;
    private Button backBtn;
    /**
     * Null when no title bar was built; every use checks for that.
     */
    private TextView titleTv;
    /**
     * Null when the progress bar is hidden, so onProgress then does nothing.
     */
    private ProgressBar progressBar;

    public AllInDefaultWebView(Activity activity) {
        this(activity, null, false);
    }

    public AllInDefaultWebView(Activity activity, Intent intent) {
        this(activity, intent, false);
    }

    public AllInDefaultWebView(Activity activity, Intent intent, boolean isFloat) {
        super(activity, intent, isFloat);
        setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The explicit extra wins when present. For example, {hide_title: true} alone gives false,
        // but adding web_extra_need_show_title = true shows the bar anyway.
        boolean showTitle = intent != null
                && intent.getBooleanExtra("web_extra_need_show_title", !intent.getBooleanExtra("hide_title", false));
        if (showTitle) {
            LinearLayout titleBar = new LinearLayout(activity);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            backBtn = newButton("返回");
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            titleBar.addView(backBtn);
            titleTv = new TextView(activity);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setSingleLine(true);
            titleTv.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives the title all the width the back button leaves.
            titleBar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        if (intent == null || !intent.getBooleanExtra("hide_progress", false)) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));
        }
        // Zero height with weight 1 gives the WebView whatever height is left after the fixed 48dp
        // bars and the 3dp progress bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // An absent extra reads as true, so the tool bar appears only when the intent sets
        // hide_toolbar to false.
        if (intent != null && !intent.getBooleanExtra("hide_toolbar", true)) {
            root.addView(buildToolBar(intent.getIntExtra("share_options", 0)),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Comes last because the page callbacks fired by the load update the title and progress
        // views assigned above.
        loadStartUrl();
    }

    private LinearLayout buildToolBar(int shareOptions) {
        LinearLayout toolBar = new LinearLayout(activity);
        toolBar.setGravity(Gravity.CENTER_VERTICAL);
        toolBar.setBackgroundColor(Color.LTGRAY);
        Button back = newButton("后退");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
            }
        });
        toolBar.addView(back);
        Button reload = newButton("刷新");
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        toolBar.addView(reload);
        Button close = newButton("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelfOrFinish();
            }
        });
        toolBar.addView(close);
        for (final AllInWebViewShareOption option : AllInWebViewShareOption.values()) {
            // The test is a bitwise AND on each option's value: an option whose value is 4 shows
            // when shareOptions is 5 (4+1), but not when shareOptions is 2.
            if (option.getValue() == 0 || (shareOptions & option.getValue()) == 0)
                continue;
            // The button label is the enum constant's name.
            Button share = newButton(option.name());
            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager is looked up at click time, so once it is gone the click does
                    // nothing.
                    WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
                    if (manager != null)
                        manager.getMyListener().didClickWebViewShareOption(option);
                }
            });
            toolBar.addView(share);
        }
        return toolBar;
    }

    private Button newButton(String text) {
        Button button = new Button(activity);
        button.setText(text);
        return button;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHideBack() {
        // Has no effect when no title bar was built.
        if (backBtn != null)
            backBtn.setVisibility(View.GONE);
    }

    public void setOverrideUrlCallback(OverrideUrlCallback overrideUrlCallback) {
        this.overrideUrlCallback = overrideUrlCallback;
    }

    public void setTitleBarHandler(TitleBarHandler titleBarHandler) {
        this.titleBarHandler = titleBarHandler;
    }

    /**
     * The override callback sees the URL first, both here and for each navigation of the page;
     * when it handled the URL, nothing is loaded.
     */
    @Override
    public void loadUrl(String url) {
        if (overrideUrlCallback != null && overrideUrlCallback.loadUrl(url))
            return;
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // This overload, like postUrl, goes straight to the WebView and skips the override
        // callback.
        webView.loadUrl(url, headers);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    protected boolean overrideUrl(String url) {
        // The callback is checked before the base class's deny and scheme rules, so it can claim
        // even a URL the listener would deny.
        if (overrideUrlCallback != null && overrideUrlCallback.loadUrl(url))
            return true;
        return super.overrideUrl(url);
    }

    @Override
    protected void onProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The bar hides at 100 and shows again when a new load reports lower progress.
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onTitle(String title) {
        if (titleTv != null)
            titleTv.setText(title);
        // The handler gets the title even when no title bar exists.
        if (titleBarHandler != null)
            titleBarHandler.handleSetTitleText(title);
    }

    /**
     * Steps back in the page's history; with none left the page closes.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // A floating view removes itself; a full-screen page finishes its activity.
            removeSelfOrFinish();
        }
    }

    public interface OverrideUrlCallback {
        /**
         * Returns true when the URL was handled and must not be loaded.
         */
        boolean loadUrl(String url);
    }

    public interface TitleBarHandler {
        void handleSetTitleText(String title);
    }
}
