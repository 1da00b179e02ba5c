/*
 * Opens a web game in a full-screen WebView activity run by the AllIn SDK client, and wires
 * JavaScript bridges to native features. openGame resolves the URL and pushes the page onto the
 * static PageList stack. openUrl then builds the client through createClient, registers the
 * CallJava, WriteLog, CloseGame and Storage bridges plus a broadcast receiver, and starts the
 * load. Messages flow from JS through doCallJava, back to JS through callJS, and out to the SDK as
 * package-scoped broadcasts whose replies the receiver forwards to the page. When the client
 * reports destruction, onClose sends a setdown message, notifies listeners, unregisters the
 * receiver and pops the page.
 */
package com.kwai.game.webgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.AllInWebViewJSBridgeCallListener;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGamePage {
    private static final String TAG = WebGamePage.class.getName();
    /**
     * Built lazily on the first writeLog call and shared by all pages; maps the short level codes
     * sent from JS to SDK log levels.
     */
    private static HashMap<String, ILog.LogLevel> logLevelHashMap;
    private boolean isGameLiving = false;
    /**
     * Stack of open pages in opening order. The last entry is the top page that
     * WebGameViewActivity forwards lifecycle events to. Pages are added in openGame and removed in
     * onClose.
     */
    public static ArrayList<WebGamePage> PageList = new ArrayList<>();
    /**
     * Set when the WebView reports a finished load and never reset. Until then the activity does
     * not forward resume, pause or back events to JS.
     */
    public boolean pageLoaded = false;
    private ArrayList<IWebPageListener> listeners;
    private WebGameStorage storage;
    private WebPageSetting pageSetting;
    private AllInWebViewClient allInWebViewClient;
    /**
     * Created on the first openUrl and reused if openUrl runs again, so the same receiver object
     * is registered each time.
     */
    private BroadcastReceiver gameProtoReceiver;//唯一实例，需要在退出时注销

    /**
     * Returns the most recently opened page still in PageList, or null when none is open.
     */
    public static WebGamePage getTopPage() {
        if(PageList.isEmpty()){
            return null;
        }
        return PageList.get(PageList.size() - 1);
    }

    public static WebGamePage openGame(String url, HashMap<String, String> params) {
        return openGame(url, params, (WebPageSetting) null, (IWebPageListener) null);
    }

    public static WebGamePage openGame(String url, HashMap<String, String> params, IWebPageListener listener) {
        return openGame(url, params, (WebPageSetting) null, listener);
    }

    /**
     * Returns null without adding a page when url is null or a local path cannot be resolved.
     */
    public static WebGamePage openGame(String url, HashMap<String, String> params, WebPageSetting setting, IWebPageListener listener) {
        //入参判定
        if(url == null){
            return null;
        }
        // A URL with no scheme separator, such as "game/index.html", is treated as a local file
        // path and converted to a file URI first.
        if (!url.contains("://")) {
            try {
                url = SimpleWebPage.getLocalFileUri(url);
            } catch (Exception ex) {
                Log.e(TAG, "getLocalFileUri Error: ", ex);
                return null;
            }
        }

        //创建对象
        WebGamePage page = new WebGamePage();
        // The page is pushed before the load starts, so it is already the top page that the
        // activity forwards events to.
        PageList.add(page);
        if (listener != null) {
            page.addListener(listener);
        }
        // Assigned before openUrl because createClient reads pageSetting only when the client is
        // first built.
        page.pageSetting = setting;
        page.openUrl(SimpleWebPage.getUrl(url, params));
        return page;
    }

    /**
     * Reuses the existing client, or builds a new one if none exists or doClose cleared it. Every
     * bridge and the receiver are registered before loading, so JS calls made during the load find
     * their handlers.
     */
    public void openUrl(String url) {
        if (this.allInWebViewClient == null) {
            this.allInWebViewClient = this.createClient();
        }

        this.registerCommonCallJava(); //注册给定的JS桥接函数的事件。
        this.registerLogger();//日志输出
        this.registerCloseGame();//结束关闭游戏WebView
        this.registerStorage();//客制化全局Storage实现
        this.registerGameBroadcastReceiver();
        this.allInWebViewClient.openUrl(url);
    }

    /**
     * Starts from full screen, auto orientation, no share option, and hidden progress bar and
     * toolbar. A WebPageSetting can then overwrite the orientation, window style and both hide
     * flags; the share option is never overridden.
     */
    private AllInWebViewClient createClient() {
        //Activity Config 创建，以及默认属性决策
        AllInWebViewConfig config = new AllInWebViewConfig();
        config.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
        config.setOrientation(AllInWebViewOrientation.AUTO);
        config.setShareValue(AllInWebViewShareOption.NONE.getValue());
        config.setHideProgressBar(true);
        config.setHideToolBar(true);

        //这段代码为重定义对应的Activity实现
        config.setTargetActivityClass(WebGameViewActivity.class);

        //应用 Page 的设定
        if (pageSetting != null) {
            pageSetting.applySetting(config);
        }

        //AllInSDK的WebViewClient
        return new AllInWebViewClient(this.getActivity(), config, new AllInWebViewClientListener() {
            @Override
            public void didStartLoad(AllInWebViewClient client) {
            }

            @Override
            public void didFinishLoad(AllInWebViewClient client) {
                // Read by WebGameViewActivity before it forwards lifecycle and back events.
                pageLoaded = true;
            }

            @Override
            public boolean shouldDenyRequest(AllInWebViewClient client, String request) {
                return false;
            }

            @Override
            public void onDestroy() {
                // Triggers page cleanup in onClose when the client's activity is destroyed.
                onClose();
            }

            @Override
            public void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption option) {
            }

            @Override
            public void initWebSetting(AllInWebViewClient client, WebSettings setting) {
                // Uses cached resources whenever they are present, even if expired, and goes to
                // the network only on a cache miss.
                setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

        });
    }

    /**
     * Carries a JS error stack so it can be reported to Bugly as a caught exception without being
     * thrown.
     */
    private class WebGameJSException extends Exception {
        WebGameJSException(String message) {
            super(message);
        }

        public void postBugly() {
            CrashReport.postCatchedException(this);
        }
    }

    /**
     * Dispatches one CallJava event. data is never null here, because registerCommonCallJava
     * substitutes an empty object for non-JSON input. Query events reply through
     * doJavaCalledCallback using the callback name in data, and unknown events are ignored.
     */
    private void doCallJava(final String event, final JSONObject data) {
        switch (event) {
            case "Toast":
                Toast.makeText(getActivity(), data.optString("msg"), Toast.LENGTH_LONG).show();
                break;

            case "SendToSDK":
                // Forwards the proto string unchanged to the SDK as a broadcast; replies come back
                // through the receiver from registerGameBroadcastReceiver.
                if (data != null && data.has("proto")) {
                    String proto = data.optString("proto");
                    sendBridgeBroadCast(proto);
                }
                break;
            case "GetWebViewDefaultUserAgent":
                final String ua = WebSettings.getDefaultUserAgent(getActivity());
                doJavaCalledCallback(data, new HashMap<String, Object>() {{
                    put("ua", ua);
                }});
                break;
            case "GetDeviceId":
                final String deviceId = DataUtil.getDeviceId();
                doJavaCalledCallback(data, new HashMap<String, Object>() {{
                    put("deviceId", deviceId);
                }});
                break;
            case "SetGameUserInfo":
                // Tags crash reports with the game identity. For example, gameUid 42, gameName Foo
                // and gameVersion 1.2 give "42(v:Foo)<1.2>".
                CrashReport.setUserId(String.format("%s(v:%s)<%s>", data.optString("gameUid"), data.optString("gameName"), data.optString("gameVersion")));
                break;
            case "OnJsError":
                // 对游戏内部报错做捕捉和记录
                String message = data.optString("message");
                String stack = data.optString("stack");
                // Only the stack goes into the reported exception's message.
                new WebGameJSException(String.format("OnJsError:\n%s", stack)).postBugly();
                break;
            case "GetPublishAppMarket":
                final String appMarket = GlobalData.getPublishAppMarket();
                doJavaCalledCallback(data, new HashMap<String, Object>() {{
                    put("appMarket", appMarket);
                }});
                break;
            default:
                break;
        }
    }

    /**
     * Accepts either a JSON object with an event field or a bare event name. "Toast" fails to
     * parse and runs with empty data. JSON that lacks an event field keeps the whole raw text as
     * the event name, which matches no case.
     */
    private void registerCommonCallJava() {
        this.allInWebViewClient.registerJSBridge("CallJava", up2JS -> {
            String event = up2JS;
            JSONObject data = null;
            try {
                data = new JSONObject(up2JS);
                if (data.has("event")) {
                    event = data.optString("event");
                }
            } catch (JSONException ex) {
                //纯文字消息
                data = new JSONObject();
            }
            // Empty payloads are dropped.
            if (!event.isEmpty()) {
                doCallJava(event, data);
            }
        });
    }

    protected void doJavaCalledCallback(final JSONObject data, final Map<String, Object> params) {
        String callback = data.optString("callback");
        doJavaCalledCallback(callback, params);
    }

    /**
     * Does nothing when the callback name is empty, so JS that passes no callback gets no reply.
     * The channel takes the same name&&name form as the window.* channels: "onUa" becomes
     * "onUa&&onUa", and params are wrapped as a JSON object.
     */
    protected void doJavaCalledCallback(final String callback, final Map<String, Object> params) {
        if (!callback.isEmpty()) {
            final JSONObject dataWrap = new JSONObject(params);
            this.callJS(callback + "&&" + callback, dataWrap);
        }
    }

    /**
     * Sends the SubGame setdown request, with needCallback false, over the same broadcast channel
     * as SendToSDK. onClose calls this before it unregisters the receiver.
     */
    protected void doSubGameSetDown() {
        //GameToSDK
        String param_setdown = "{\"header\":{\"messageVersion\":\"0.2.0\",\"platForm\":\"Android\",\"needCallback\":false,\"navigation\":\"GameToSDK\",\"extension\":{},\"sessionId\":0},\"request\":{\"router\":\"SubGame\",\"function\":\"setdown\",\"data\":{}}}";

        this.sendBridgeBroadCast(param_setdown);
    }

    /**
     * Handles {op:"save",key,value} and {op:"load",key,sid} payloads. Requests with an empty key
     * are ignored. A load replies through OnSharedStorageGetItem and echoes sid so JS can match
     * the reply to its request. Unknown ops and malformed JSON are logged and dropped.
     */
    private void registerStorage() {
        // A new instance is made on every openUrl; stored values persist anyway because they live
        // in a file.
        storage = new WebGameStorage();
        this.allInWebViewClient.registerJSBridge("Storage", payload -> {
            try {
                JSONObject params = new JSONObject(payload);
                String op = params.getString("op");
                if (op.equals("save")) {
                    String key = params.getString("key");
                    String val = params.optString("value");
                    if (!key.isEmpty()) {
                        storage.setConfig(key, val);
                    }
                } else if (op.equals("load")) {
                    String key = params.getString("key");
                    String sid = params.optString("sid");
                    if (!key.isEmpty()) {
                        String val = storage.getConfig(key);
                        JSONObject datas = new JSONObject();
                        try {
                            datas.put("sid", sid);
                            datas.put("key", key);
                            datas.put("value", val);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        this.callJS("window.OnSharedStorageGetItem&&window.OnSharedStorageGetItem", datas);
                    }
                } else {
                    throw new JSONException("no such op");
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        });
    }

    private void registerLogger() {
        // Expects {level, log}; a payload missing either field is logged and dropped.
        this.allInWebViewClient.registerJSBridge("WriteLog", params -> {
            try {
                JSONObject obj = new JSONObject(params);
                String level = obj.getString("level");
                String message = obj.getString("log");
                this.writeLog(level, message);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        });
    }

    private void registerCloseGame() {
        this.allInWebViewClient.registerJSBridge("CloseGame", params -> {
            this.doClose();
        });
    }

    /**
     * From API 33 the receiver is registered as not exported. Below that, senders must hold this
     * package's BRIDGE permission.
     */
    private void registerGameBroadcastReceiver() {
        IntentFilter mFilter = new IntentFilter("com.kwai.opensdk.allin.bridge.GAME_RECEIVER");
        if (this.gameProtoReceiver == null) {
            this.gameProtoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String data = intent.getStringExtra("data");
                    Log.d(TAG, "onReceive: " + data);
                    if (data != null && !data.isEmpty()) {
                        try {
                            JSONObject params = new JSONObject(data);
                            callJS("window.OnReceiveFromAllinSDK&&window.OnReceiveFromAllinSDK", params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        if (Build.VERSION.SDK_INT >= 33) {
            WebGamePage.getActivity().registerReceiver(gameProtoReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            WebGamePage.getActivity().registerReceiver(gameProtoReceiver, mFilter, DataUtil.getPackageName() + ".permission.BRIDGE", null);
        }
    }

    /**
     * Must follow a registration; onClose is its only caller.
     */
    protected void unregisterGameBroadcastReceiver() {
        WebGamePage.getActivity().unregisterReceiver(this.gameProtoReceiver);
    }

    private void sendBridgeBroadCast(String data) {
        Intent params = new Intent();
        params.setAction("com.kwai.opensdk.allin.bridge.SDK_RECEIVER");
        // Limiting the intent to this package keeps the broadcast inside the app.
        params.setPackage(DataUtil.getPackageName());
        params.putExtra("data", data);
        WebGamePage.getActivity().sendBroadcast(params);
    }

    /**
     * Every message goes to the SDK log, at DEBUG for unknown levels. Levels v, d, i, w and e also
     * go to Bugly's log, while "assert" and unknown levels skip Bugly. For example, level "x"
     * prints "[KWG]msg" at DEBUG and sends nothing to Bugly.
     */
    public void writeLog(String level, String message) {
        if (logLevelHashMap == null) {
            logLevelHashMap = new HashMap<String, ILog.LogLevel>();
            logLevelHashMap.put("v", ILog.LogLevel.VERSION);
            logLevelHashMap.put("d", ILog.LogLevel.DEBUG);
            logLevelHashMap.put("i", ILog.LogLevel.INFO);
            logLevelHashMap.put("w", ILog.LogLevel.WARN);
            logLevelHashMap.put("e", ILog.LogLevel.ERROR);
            logLevelHashMap.put("assert", ILog.LogLevel.ASSERT);
        }

        ILog.LogLevel target = logLevelHashMap.get(level);
        AllInSDKClient.printlnLog(target == null ? ILog.LogLevel.DEBUG : target, "[KWG]" + message);

        switch (level) {
            case "v"://LogLevel.VERSION
                BuglyLog.v(TAG, message);
                break;
            case "d"://LogLevel.DEBUG
                BuglyLog.d(TAG, message);
                break;
            case "i"://LogLevel.INFO
                BuglyLog.i(TAG, message);
                break;
            case "w"://LogLevel.WARN
                BuglyLog.w(TAG, message);
                break;
            case "e"://LogLevel.ERROR
                BuglyLog.e(TAG, message);
                break;
        }
    }

    public boolean checkSupportGameLive() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * All pages share the Unity player's current activity for toasts, broadcasts and receiver
     * registration.
     */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Removing first keeps each listener in the list at most once and moves a re-added one to the
     * end.
     */
    public void addListener(IWebPageListener listener) {
        if (listener == null) {
            return;
        }
        //规避重复注册
        this.removeListener(listener);
        //初始化监听数组
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        //监听加入
        this.listeners.add(listener);
    }

    public void removeListener(IWebPageListener listener) {
        if (listener == null) {
            return;
        }
        //移除监听
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * These become no-ops after doClose, since callJS skips a null client.
     */
    public void onResume() {
        this.callJS("window.OnActivityResume&&window.OnActivityResume", null);
    }

    public void onPause() {
        this.callJS("window.OnActivityPause&&window.OnActivityPause", null);
    }

    public void onBackPressed() {
        this.callJS("window.OnBackPressed&&window.OnBackPressed", null);
    }

    /**
     * Closes the WebView when JS calls the CloseGame bridge and clears the client, so later callJS
     * calls do nothing; a second call returns early.
     */
    private void doClose() {
        Log.i(TAG, "WebGamePage.doClose");
        if (this.allInWebViewClient == null) {
            return;
        }
        this.allInWebViewClient.close();
        this.allInWebViewClient = null;
    }

    /**
     * The order matters. The setdown broadcast goes out while the receiver is still registered.
     * Listeners are notified and then cleared so none fires twice. The page leaves PageList last,
     * so getTopPage stops returning it.
     */
    protected void onClose() {
        Log.i(TAG, "WebGamePage.onClose");

        this.doSubGameSetDown();

        if (this.listeners != null) {
            for (IWebPageListener listener : this.listeners) {
                listener.onPageClose();
            }
            this.listeners.clear();
        }

        this.unregisterGameBroadcastReceiver();

        WebGamePage.PageList.remove(this);
    }

    public void callJS(String channel, JSONObject data) {
        callJS(channel, data, null);
    }

    /**
     * Skips the call when there is no client, that is, before openUrl or after doClose.
     */
    public void callJS(String channel, JSONObject data, AllInWebViewJSBridgeCallListener response) {
        if (this.allInWebViewClient != null) {
            this.allInWebViewClient.callJS(channel, data, response);
        }
    }
}
