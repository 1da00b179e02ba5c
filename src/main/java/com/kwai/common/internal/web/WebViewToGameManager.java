/*
 * Keeps a registry of managers keyed by an integer id. Each manager ties an AllInWebViewClient to
 * the web view that BaseWebView holds under the same id. openUrl does one of three things: it
 * reloads a view already registered under the id, it starts a full-screen activity with the id and
 * config values as Intent extras, or it builds a floating view that is sized and placed from the
 * screen and config and added to the host activity's content frame. callJS, close and the
 * current-view getters look the view up again by id on every call, so they act only while
 * BaseWebView still holds it. myListener forwards web view events to the client's listener, and
 * destroy clears the client and the registry entry.
 */
package com.kwai.common.internal.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class WebViewToGameManager {
    /**
     * Next id handed out by the one-argument constructor, starting at 100 and rising by one per
     * instance; for example, the first three managers get 100, 101 and 102.
     */
    private static AtomicInteger sGameClientId = new AtomicInteger(100);
    /**
     * Process-wide lookup from id to manager. Both constructors register here and only destroy
     * removes an entry, so a manager stays reachable by id until destroy runs. A second manager
     * built with the same id replaces the first entry.
     */
    private static Map<Integer, WebViewToGameManager> sGameManager = new HashMap<>();
    private int gameClientId = 0;
    private AllInWebViewClient client;
    private BaseWebView floatWebView;

    /**
     * Registers under a caller-chosen id. If that id equals client.gameClientId, close later
     * detaches the view from the activity's content frame instead of calling removeSelfOrFinish.
     */
    public WebViewToGameManager(AllInWebViewClient client, int gameClientId) {
        this.gameClientId = gameClientId;
        this.client = client;
        sGameManager.put(gameClientId, this);
    }

    /**
     * Takes the next generated id, so close uses the removeSelfOrFinish path unless the client's
     * own gameClientId happens to equal it.
     */
    public WebViewToGameManager(AllInWebViewClient client) {
        this.gameClientId = sGameClientId.getAndIncrement();
        this.client = client;
        sGameManager.put(gameClientId, this);
    }

    /**
     * Returns null when no manager was registered under the id or it has since been destroyed.
     */
    public static WebViewToGameManager getGameManager(int webViewClientId) {
        return sGameManager.get(webViewClientId);
    }


    /**
     * The listener, if given, receives the script's string result later through the ValueCallback.
     * It receives "FAIL" at once when no view is registered under this manager's id.
     */
    public void callJS(String webUrl, JSONObject jsonObject, AllInWebViewJSBridgeCallListener listener) {
        BaseWebView baseWebView = BaseWebView.getBaseWebView(gameClientId);
        if (baseWebView == null) {
            if (listener != null)
                listener.onResult("FAIL");
            return;
        }
        baseWebView.evaluateJavascript(webUrl, jsonObject, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (listener != null)
                    listener.onResult(value);
            }
        });
    }

    public void close() {
        BaseWebView baseWebView = BaseWebView.getBaseWebView(gameClientId);
        if (baseWebView != null) {
            // A view opened under the client's own id is treated as a child of the host activity's
            // content frame and removed from it directly. Any other view is asked to remove itself
            // or finish its screen.
            if (client != null && gameClientId == client.gameClientId) {
                FrameLayout content =
                        client.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.removeView(baseWebView);
            } else {
                baseWebView.removeSelfOrFinish();
            }
        }
    }

    /**
     * Clearing client makes every myListener callback and getBridgeMap fall back to their
     * no-client results, and makes openUrl return early. Removing the entry makes getGameManager
     * return null for this id.
     */
    public void destroy() {
        if (client != null && client.webViewListener != null)
            client.webViewListener.onDestroy();
        client = null;
        sGameManager.remove(gameClientId);
    }

    /**
     * Returns a new empty map when there is no client or bridge map, so callers need no null
     * check; changes made to that empty map are not kept anywhere.
     */
    public Map<String, AllInWebViewListener> getBridgeMap() {
        if (client != null && client.bridgeMap != null)
            return client.bridgeMap;
        return new HashMap<>();
    }

    public View getCurrentWebView() {
        return BaseWebView.getBaseWebView(gameClientId);
    }

    /**
     * Returns an empty string rather than null when neither the view nor its inner WebView exists.
     */
    public String getCurrentWebViewUrl() {
        BaseWebView baseWebView = BaseWebView.getBaseWebView(gameClientId);
        if (baseWebView == null || baseWebView.getWebView() == null)
            return "";
        return baseWebView.getWebView().getUrl();
    }

    public int getGameClientId() {
        return gameClientId;
    }

    public WebViewToGameListener getMyListener() {
        return myListener;
    }

    public void openUrl(String url) {
        // Does nothing for an empty url, or when no client or activity is set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (client == null || client.activity == null) {
            return;
        }
        //web已经打开时
        BaseWebView baseWebView = BaseWebView.getBaseWebView(gameClientId);
        // An open view is reused by loading the new url into it. When AllInSDKClient.isMock is
        // set, execution falls through instead and a new screen or view is opened.
        if (baseWebView != null && !AllInSDKClient.isMock) {
            baseWebView.loadUrl(url);
            return;
        }
        //webview未打开
        AllInWebViewConfig config = client.config;
        // A missing config counts as full screen. AllInWebViewActivity is started unless the
        // config names another class, and the url, id and config settings go along as extras.
        if (config == null || AllInWebViewWindowStyle.FullScreen.equals(config.windowStyle)) {
            Class<?> targetClass = AllInWebViewActivity.class;
            if (config != null && config.getTargetActivityClass() != null) {
                targetClass = config.getTargetActivityClass();
            }
            Intent intent = new Intent(client.activity, targetClass);
            intent.putExtra("webview_url", url);
            intent.putExtra("game_webview_id", gameClientId);
            if (config != null) {
                intent.putExtra("hide_toolbar", config.hideToolBar);
                intent.putExtra("share_options", config.shareValue);
                intent.putExtra("game_webview_CLEAR_CACHE", config.isClearCache());
                // The orientation extra is added only when one is set, so otherwise the receiving
                // activity finds no such extra.
                if (config.orientation != null)
                    intent.putExtra("orientation", config.orientation.getValue());
                intent.putExtra("hide_progress", config.hideProgressBar);
                intent.putExtra("hide_title", config.hideTitle);
            }
            client.activity.startActivity(intent);
        } else {
            // This Intent is never started; it only carries the url, id and progress flag into the
            // floating view's constructor.
            Intent intent = new Intent();
            intent.putExtra("game_webview_id", gameClientId);
            intent.putExtra("webview_url", url);
            if (config != null)
                intent.putExtra("hide_progress", config.hideProgressBar);
            // In mock mode an AllInDefaultWebView with its back control hidden replaces
            // GameStyleFloatWebView.
            if (AllInSDKClient.isMock) {
                floatWebView = new AllInDefaultWebView(client.activity, intent, true);
                ((AllInDefaultWebView) floatWebView).setHideBack();
            }else
                floatWebView = new GameStyleFloatWebView(client.activity, intent);

            int screenWidth = client.activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = client.activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
            // The default size is a square whose side is half the shorter screen dimension; on
            // 1920x1080 the side is min(960, 540) = 540.
            int defaultRectLength = screenWidth / 2;
            if (defaultRectLength > screenHeight / 2) {
                defaultRectLength = screenHeight / 2;
            }
            int resWidth = defaultRectLength;
            int resHeight = defaultRectLength;

            // A configured size replaces both dimensions as given, in pixels, with no clamping to
            // the screen.
            if (client.config != null && client.config.getFloatingWindowSize() != null) {
                resWidth = client.config.getFloatingWindowSize().width;
                resHeight = client.config.getFloatingWindowSize().height;
            }
            // Centres the window by default; a 540x540 window on 1920x1080 gets margins
            // (1920-540)/2 = 690 and (1080-540)/2 = 270.
            int marginLeft = (screenWidth - resWidth) / 2;
            int marginTop = (screenHeight - resHeight) / 2;

            // A configured top-left point is read as percentages of the screen; xAxisComparison 10
            // on a 1920 width gives 192. Multiplying before the integer division keeps small
            // percentages from rounding to zero.
            if (client.config != null && client.config.getFloatWindowTopLeftCornerPoint() != null) {
                marginLeft = screenWidth * client.config.getFloatWindowTopLeftCornerPoint().xAxisComparison / 100;
                marginTop = screenHeight * client.config.getFloatWindowTopLeftCornerPoint().yAxisComparision / 100;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(resWidth, resHeight);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            FrameLayout content =
                    client.activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(floatWebView, layoutParams);
        }
    }

    public interface WebViewToGameListener {
        void didClickWebViewShareOption(AllInWebViewShareOption option);

        void didStartLoad();

        void didFinishLoad();

        boolean shouldDenyRequest(String url);

        void onInitWebSetting(WebSettings webSettings);

    }

    /**
     * Each method forwards to client.webViewListener with the client as first argument. After
     * destroy clears client, every method does nothing and shouldDenyRequest answers false.
     */
    public WebViewToGameListener myListener = new WebViewToGameListener() {
        @Override
        public void didClickWebViewShareOption(AllInWebViewShareOption option) {
            if (client != null && client.webViewListener != null)
                client.webViewListener.didClickWebViewShareOption(client, option);
        }

        @Override
        public void didStartLoad() {
            if (client != null && client.webViewListener != null)
                client.webViewListener.didStartLoad(client);
        }

        @Override
        public void didFinishLoad() {
            if (client != null && client.webViewListener != null)
                client.webViewListener.didFinishLoad(client);
        }

        @Override
        public boolean shouldDenyRequest(String url) {
            if (client != null && client.webViewListener != null)
                return client.webViewListener.shouldDenyRequest(client, url);
            return false;
        }

        @Override
        public void onInitWebSetting(WebSettings webSettings) {
            if (client != null && client.webViewListener != null)
                client.webViewListener.initWebSetting(client, webSettings);
        }
    };
}
