/*
 * Drives one in-app web view for the game. initWithConfig builds an AllInWebViewClient from a JSON
 * config; openUrl and registerJSBridge act on that client, and close releases it. The client field
 * is the shared state: until initWithConfig succeeds, openUrl does nothing and registerJSBridge
 * returns false. Web view events are pushed to the game as AllinBridge requests under the
 * "WebView" module, each with its own callback method name. These events are load start and
 * finish, share-option clicks, destruction, and JS messages.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.AllInWebViewListener;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowLocation;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowSize;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge extends BaseBridge {
    private final String TAG = WebViewBridge.class.getSimpleName();
    private static WebViewBridge INSTANCE = new WebViewBridge();
    /**
     * Holds the single client; each successful initWithConfig replaces it, and close clears it.
     */
    private AllInWebViewClient allInWebViewClient = null;

    private WebViewBridge() {
    }

    public static WebViewBridge getInstance() {
        return INSTANCE;
    }


    public void close(JSONObject platParam) {
        Flog.d(TAG, "close ");
        if (allInWebViewClient != null) {
            allInWebViewClient.close();
            // Clearing the field makes later openUrl and registerJSBridge calls refuse until
            // initWithConfig runs again.
            allInWebViewClient = null;
        }
    }

    /**
     * Created lazily on first use and then reused by every client this bridge builds.
     */
    private AllInWebViewClientListener webViewClientListener;

    public AllInWebViewClientListener getWebViewListener() {
        if (webViewClientListener != null) {
            return webViewClientListener;
        }
        webViewClientListener = new AllInWebViewClientListener() {
            @Override
            public boolean shouldDenyRequest(AllInWebViewClient allInWebViewClient, String s) {
                // Returns false for every URL, so no request is denied here.
                return false;
            }

            @Override
            public void initWebSetting(AllInWebViewClient allInWebViewClient, WebSettings webSettings) {
                Flog.d(TAG, "initWebSetting");
            }

            @Override
            public void didStartLoad(AllInWebViewClient allInWebViewClient) {
                Flog.d(TAG, "onStartLoadCallback");
                AllinBridge.getInstance().sendAllinRequest("WebView", "onStartLoadCallback", new JSONObject());
            }

            @Override
            public void didFinishLoad(AllInWebViewClient allInWebViewClient) {
                Flog.d(TAG, "onFinishLoadCallback");
                AllinBridge.getInstance().sendAllinRequest("WebView", "onFinishLoadCallback", new JSONObject());
            }

            @Override
            public void didClickWebViewShareOption(AllInWebViewClient allInWebViewClient, AllInWebViewShareOption allInWebViewShareOption) {
                Flog.d(TAG, "onClickShareCallback");
                JSONObject data = new JSONObject();
                try {
                    // shareType carries the clicked option's value, and showUrl the page address
                    // at the moment of the click.
                    data.put("shareType", allInWebViewShareOption.getValue());
                    data.put("showUrl", allInWebViewClient.getCurrentWebViewUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Flog.d(TAG, "onClickShareCallback put json data error!");
                }
                // Sent even if a put failed, with whichever fields were added.
                AllinBridge.getInstance().sendAllinRequest("WebView", "onClickShareCallback", data);
            }

            @Override
            public void onDestroy() {
                Flog.d(TAG, "onDestroyCallback");
                AllinBridge.getInstance().sendAllinRequest("WebView", "onDestroyCallback", new JSONObject());
            }
        };
        return webViewClientListener;
    }

    public void initWithConfig(JSONObject param) {
        Flog.d(TAG, "initWithConfig start!");
        try {
            // getJSONObject throws when "config" is missing or not an object; the catch below then
            // logs it, and the previous client, if any, stays in place.
            JSONObject jsonObject = param.getJSONObject("config");
            //初始化WebView配置
            AllInWebViewConfig config = new AllInWebViewConfig();
            //设置WebView窗口样式
            int windowStyle = jsonObject.optInt("windowStyle", 0);
            // windowStyle 0 is full screen and 1 is a floating window sized from "rect"; other
            // values keep the config's default style.
            if (windowStyle == 0) {
                config.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
            } else if (windowStyle == 1) {
                config.setWindowStyle(AllInWebViewWindowStyle.Floating);
                JSONObject rect = jsonObject.optJSONObject("rect");
                if (rect != null) {
                    int widthScale = rect.optInt("widthScale");
                    int heightScale = rect.optInt("heightScale");
                    // The scales are percentages of the screen; for example, widthScale 80 on a
                    // 1080-pixel-wide screen gives 1080 * 80 / 100 = 864 pixels. If either scale
                    // is 0, no size is set.
                    if (widthScale != 0 && heightScale != 0) {
                        int windowWidth = GlobalData.getContext().getResources().getDisplayMetrics().widthPixels * widthScale / 100;
                        int windowHeight = GlobalData.getContext().getResources().getDisplayMetrics().heightPixels * heightScale / 100;
                        config.setFloatingWindowSize(new AllInWebViewFloatingWindowSize(windowWidth, windowHeight));
                    }
                    int leftScale = rect.optInt("leftScale");
                    int topScale = rect.optInt("topScale");
                    // leftScale and topScale are passed as given, without conversion to pixels,
                    // and default to 0 when missing.
                    config.setFloatWindowTopLeftCornerPoint(new AllInWebViewFloatingWindowLocation(leftScale, topScale));
                }
            }

            //设置屏幕方向
            int orientation = jsonObject.optInt("orientation", 0);
            // 0 lets the orientation follow the device, 1 fixes portrait and 2 landscape; other
            // values keep the default.
            if (orientation == 0) {
                config.setOrientation(AllInWebViewOrientation.AUTO);
            } else if (orientation == 1) {
                config.setOrientation(AllInWebViewOrientation.Portrait);
            } else if (orientation == 2) {
                config.setOrientation(AllInWebViewOrientation.Landscape);
            }

            //设置显示隐藏 工具条、标题、进度条；
            config.setHideToolBar(jsonObject.optBoolean("hideToolBar", false));
            config.setHideTitle(jsonObject.optBoolean("hideTitle", false));
            config.setHideProgressBar(jsonObject.optBoolean("hideProgressBar", false));
            //设置分享选项
            config.setShareValue(jsonObject.optInt("shareValue", 0));
            // The field is assigned only after every config read has succeeded, using the main
            // activity and the shared listener.
            allInWebViewClient = new AllInWebViewClient(GlobalData.getMainActivity(), config, getWebViewListener());
        } catch (JSONException e) {
            e.printStackTrace();
            Flog.d(TAG, "initWithConfig config data error!");
        }
    }

    public void openUrl(JSONObject param) {
        Flog.d(TAG, "openUrl start! ");
        if (allInWebViewClient == null) {
            Flog.d(TAG, "openUrl allInWebViewClient is null please initWithConfig!");
            return;
        }
        String url = param.optString("url", "");
        // An empty or missing url is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "openUrl url is null!");
            return;
        }
        allInWebViewClient.openUrl(url);
    }

    public boolean registerJSBridge(JSONObject param) {
        Flog.d(TAG, "registerJSBridge start! ");
        if (allInWebViewClient == null) {
            Flog.d(TAG, "registerJSBridge allInWebViewClient is null please initWithConfig!");
            return false;
        }
        String bridgeName = param.optString("bridgeName", "");
        if (TextUtils.isEmpty(bridgeName)) {
            Flog.d(TAG, "registerJSBridge bridgeName is null!");
            return false;
        }
        //给H5注册接收消息处理
        allInWebViewClient.registerJSBridge(bridgeName, new AllInWebViewListener() {
            @Override
            public void didReceiveJSMessage(String s) {
                // Empty messages are dropped and not forwarded.
                if (TextUtils.isEmpty(s)) {
                    Flog.d(TAG, "didReceiveJSMessage message error! ");
                    return;
                }
                Flog.d(TAG, "didReceiveJSMessage message = " + s);

                //message: h5给游戏的消息
                JSONObject data = new JSONObject();
                try {
                    data.put("message", s);
                    AllinBridge.getInstance().sendAllinRequest("WebView", "onReceiveJSMessageCallback", data);
                } catch (JSONException e) {
                    Flog.d(TAG, "didReceiveJSMessage data error!");
                    e.printStackTrace();
                }
            }
        });
        // True only when both a client and a bridge name were present, so the registration was
        // passed to the client.
        return true;
    }
}
