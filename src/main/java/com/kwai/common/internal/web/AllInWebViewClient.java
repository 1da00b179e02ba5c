package com.kwai.common.internal.web;

import android.app.Activity;

import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Opens web pages for a caller, full screen or floating as its config says, and reports their
 * events to its listener. The pages are driven by the client's WebViewToGameManager; page work
 * runs on the main thread.
 */
public class AllInWebViewClient {
    /**
     * Client ids start at 1, below the manager's own ids (100 up).
     */
    private static AtomicInteger sClientId = new AtomicInteger(1);
    int gameClientId;
    Activity activity;
    AllInWebViewConfig config;
    AllInWebViewClientListener webViewListener;
    Map<String, AllInWebViewListener> bridgeMap = new HashMap<>();
    private WebViewToGameManager manager;

    public AllInWebViewClient(Activity activity, AllInWebViewConfig config, AllInWebViewClientListener listener) {
        this.gameClientId = sClientId.getAndIncrement();
        this.activity = activity;
        this.config = config;
        this.webViewListener = listener;
        manager = newManager();
    }

    /**
     * A floating view is added to this client's activity under the client's own id, so close()
     * takes it off that activity; a full-screen page gets the manager's id and closes by
     * finishing its activity.
     */
    private WebViewToGameManager newManager() {
        if (config != null && AllInWebViewWindowStyle.Floating.equals(config.windowStyle))
            return new WebViewToGameManager(this, gameClientId);
        return new WebViewToGameManager(this);
    }

    private void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public void openUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A manager dropped when its page closed is replaced, so the client can open
                // another page.
                if (WebViewToGameManager.getGameManager(manager.getGameClientId()) != manager)
                    manager = newManager();
                manager.openUrl(url);
            }
        });
    }

    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.close();
            }
        });
    }

    /**
     * The page reaches the listener through window.&lt;name&gt;.postMessage(msg). A name added
     * while a page is open is seen from its next load on.
     */
    public void registerJSBridge(final String name, AllInWebViewListener listener) {
        bridgeMap.put(name, listener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWebView view = (BaseWebView) manager.getCurrentWebView();
                if (view != null)
                    view.addJSBridge(name);
            }
        });
    }

    public void callJS(final String function, final JSONObject data, final AllInWebViewJSBridgeCallListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.callJS(function, data, listener);
            }
        });
    }

    public String getCurrentWebViewUrl() {
        return manager.getCurrentWebViewUrl();
    }
}
