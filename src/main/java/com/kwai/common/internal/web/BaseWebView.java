package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WebView in a frame, registered under the "game_webview_id" extra of the intent it was built
 * with, so the WebViewToGameManager of that id finds it. Page events go to that manager's
 * listener, and each JS bridge in the manager's bridge map is a window.&lt;name&gt;.postMessage(msg)
 * object of the page. A floating view (added over another activity) closes by removing itself;
 * any other closes by finishing its activity.
 */
public class BaseWebView extends FrameLayout {
    private static final String TAG = "BaseWebView";
    private static Map<Integer, BaseWebView> sWebViews = new HashMap<>();
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected Activity activity;
    protected Intent intent;
    protected int gameWebViewId;
    protected boolean isFloat;
    protected WebView webView;
    private boolean destroyed;

    public BaseWebView(Activity activity, Intent intent, boolean isFloat) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.isFloat = isFloat;
        gameWebViewId = intent == null ? 0 : intent.getIntExtra("game_webview_id", 0);
        webView = new WebView(activity);
        initWebView();
        sWebViews.put(gameWebViewId, this);
    }

    public static BaseWebView getBaseWebView(int id) {
        return sWebViews.get(id);
    }

    private WebViewToGameManager.WebViewToGameListener getListener() {
        WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
        return manager == null ? null : manager.getMyListener();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        if (intent != null && intent.getBooleanExtra("game_webview_CLEAR_CACHE", false)) {
            webView.clearCache(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewToGameManager.WebViewToGameListener listener = getListener();
                if (listener != null)
                    listener.didStartLoad();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewToGameManager.WebViewToGameListener listener = getListener();
                if (listener != null)
                    listener.didFinishLoad();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onTitle(title);
            }
        });
        WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (manager != null) {
            for (String name : manager.getBridgeMap().keySet()) {
                addJSBridge(name);
            }
            manager.getMyListener().onInitWebSetting(settings);
        }
    }

    /**
     * Makes window.&lt;name&gt;.postMessage(msg) of the page reach the bridge registered under
     * that name. A bridge added while a page is open is seen from the next page load on.
     */
    public void addJSBridge(String name) {
        webView.addJavascriptInterface(new JSBridge(name), name);
    }

    /**
     * The page's object for one bridge name. Public, so the WebView may call its method.
     */
    public class JSBridge {
        private final String name;

        JSBridge(String name) {
            this.name = name;
        }

        @JavascriptInterface
        public void postMessage(final String message) {
            // Called on the WebView's bridge thread; listeners run on the main thread.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
                    AllInWebViewListener listener = manager == null ? null : manager.getBridgeMap().get(name);
                    if (listener != null)
                        listener.didReceiveJSMessage(message);
                }
            });
        }
    }

    /**
     * Loads the "webview_url" extra, if any. Subclasses call it once their views are built.
     */
    protected void loadStartUrl() {
        String url = intent == null ? null : intent.getStringExtra("webview_url");
        if (!TextUtils.isEmpty(url))
            loadUrl(url);
    }

    /**
     * Returns true when the URL is handled here and the WebView must not load it. A request the
     * listener denies is dropped; http(s), file and content pages stay in the WebView; any other
     * scheme goes to the app that handles it.
     */
    protected boolean overrideUrl(String url) {
        WebViewToGameManager.WebViewToGameListener listener = getListener();
        if (listener != null && listener.shouldDenyRequest(url))
            return true;
        if (url.startsWith("http") || url.startsWith("file") || url.startsWith("content"))
            return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "no app for " + url);
        }
        return true;
    }

    protected void onProgress(int progress) {
    }

    protected void onTitle(String title) {
    }

    /**
     * Runs url(json), for example "window.OnSharedStorageGetItem&&window.OnSharedStorageGetItem"
     * with {"key":"a"}; a null json calls it with no argument.
     */
    public void evaluateJavascript(String url, JSONObject jsonObject, ValueCallback<String> callback) {
        String script = url + "(" + (jsonObject == null ? "" : jsonObject.toString()) + ")";
        webView.evaluateJavascript(script, callback);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public void removeSelfOrFinish() {
        if (isFloat) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null)
                parent.removeView(this);
            onDestroy();
        } else {
            activity.finish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A floating view taken off its activity's content is closed.
        if (isFloat)
            onDestroy();
    }

    /**
     * Releases the WebView and tells the manager of this id, which tells the client's listener.
     * Later calls do nothing.
     */
    public void onDestroy() {
        if (destroyed)
            return;
        destroyed = true;
        if (sWebViews.get(gameWebViewId) == this)
            sWebViews.remove(gameWebViewId);
        webView.stopLoading();
        if (webView.getParent() != null)
            ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (manager != null)
            manager.destroy();
    }
}
