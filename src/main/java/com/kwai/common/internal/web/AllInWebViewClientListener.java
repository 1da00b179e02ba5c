package com.kwai.common.internal.web;

import android.webkit.WebSettings;

import com.kwai.common.internal.web.model.AllInWebViewShareOption;

/**
 * Page events of one AllInWebViewClient. onDestroy comes once, when the page is closed.
 */
public interface AllInWebViewClientListener {
    void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption shareOption);

    void didStartLoad(AllInWebViewClient client);

    void didFinishLoad(AllInWebViewClient client);

    boolean shouldDenyRequest(AllInWebViewClient client, String url);

    void initWebSetting(AllInWebViewClient client, WebSettings webSettings);

    void onDestroy();
}
