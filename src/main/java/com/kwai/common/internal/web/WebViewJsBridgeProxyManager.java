package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

/**
 * Page-level hooks of KwaiWebViewActivity for JS-bridge proxies. No page-level proxy is attached
 * in this project (the activity calls the global proxy from CommonConfigManager itself), so the
 * hooks have nothing to pass on.
 */
public class WebViewJsBridgeProxyManager {

    public void onFinish() {
    }

    public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestory(String url) {
    }

    /**
     * Lets a page set the right button of the title bar and its red dot.
     */
    public interface TitleBarListener {
        void setRightBtnText(String text, View.OnClickListener listener);

        void setRightRedDotVisible(boolean visible);
    }
}
