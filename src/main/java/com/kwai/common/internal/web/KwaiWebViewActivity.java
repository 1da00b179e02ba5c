/*
 * Shows a web page in an activity whose behaviour is chosen by an integer request code passed in
 * the launch intent. onCreate reads the extras through processIntent and applies the orientation.
 * It then builds either an inflated layout or one built in code, and initView wraps an
 * AllInDefaultWebView and installs a URL-override callback. That callback intercepts redirect URLs
 * for each request code (login, the two pay flows, user-center account actions, account log-off)
 * and reports results through setResult or the KwaiRouter ACTIVITY_WEB operator before closing.
 * finish, onActivityResult, onDestroy and onNewIntent pass lifecycle events on to the JS bridge
 * proxies and rebuild or release the web view.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.event.event.LogoutEvent;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.FilePicker;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.opensdk.kwaigame.client.face.IWXHandler;
import com.kwai.opensdk.kwaigame.internal.manager.WxManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with the EXTRA_* keys below; requestCode decides which redirect URLs the override
 * callback consumes and how a result is delivered back.
 */
public class KwaiWebViewActivity extends Activity {
    /**
     * Created in onCreate before the empty-URL check, so the finish() reached through closeAct on
     * that early exit can already forward onFinish to it.
     */
    protected WebViewJsBridgeProxyManager webViewJsBridgeProxyManager;
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RIGHT_TITLE = "right_title";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_GAME_WEBVIEW_ID = "game_webview_id";
    /**
     * Takes METHOD_LOAD_URL or METHOD_POST_URL; a POST is only sent when EXTRA_POST_PARAM is also
     * non-empty, otherwise the URL is loaded normally.
     */
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";
    public static final String EXTRA_REFERER = "extra_referer";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";
    /**
     * Request codes are compared with requestCode, read from EXTRA_REQUEST_CODE, inside the
     * override callback, closeAct and finish; REQUEST_CODE_BIND is instead matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;
    public  static final int REQUEST_CODE_WX_PAY = 1001;    // 微信支付
    public static final int REQUEST_CODE_ALI_PAY = 1002;    // 支付宝支付
    public  static final int REQUEST_CODE_USER_CENTER = 1003;    // 用户中心
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;
    public  static final int REQUEST_CODE_BIND = 2001;    // 绑定转正
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 3001;    // 切换账号
    public static final int REQUEST_CODE_REQUEST_NEW_AUTHORITY = 3002;    // 请求新权限
    public static final int REQUEST_CODE_LOGOFF_ACCOUNT = 3003;    // 注销账号

    public static final String EXTRA_CODE = "EXTRA_CODE";

    public static final String IS_TOURIST_ALLOW = "IS_TOURIST_ALLOW";

    private static final String TAG = "KwaiWebViewActivity";
    /**
     * Read from the URL's query string, not from the extras; any non-empty value also forces
     * isSetRequestedOrientation to true.
     */
    public static final String KEY_ORIENTATION = "kwai_orientation";
    public static final String KEY_IS_REQUESTED_ORIENTATION = "isRequestedOrientation";
    /**
     * Handler with empty callbacks, registered with WxManager before the user-center
     * switch-account login and unregistered in onDestroy; being static, the same instance is
     * passed to both calls.
     */
    private static IWXHandler mWxHandler = new IWXHandler() {
        @Override
        public void onActivityCreate(Activity activity) {
        }

        @Override
        public void onReq(Activity activity, Object baseReq) {
        }

        @Override
        public void onResp(Activity activity, Object baseResp) {
        }
    };
    private TextView titleTv;
    private ImageView backIv;

    /**
     * True when the "activity_kwai_web" layout resource is not found (id 0); the whole screen is
     * then built in code under mRootLinearLayout.
     */
    private boolean mIsDynamicBuildLayout;
    private LinearLayout mRootLinearLayout;
    private RelativeLayout titleBar;
    private AllInDefaultWebView mAllInDefaultWebView;
    private EventHandler mEventHandler;
    private ProgressBar progressBar;
    private int gameWebViewId;
    private boolean needShowTitle;
    private TextView rightTv;
    private ImageView redDotIv;
    private String title;
    private String rightTitle;
    /**
     * processIntent can set this to null; a null or empty URL makes onCreate and onNewIntent close
     * the activity as cancelled.
     */
    private String url = "";
    /**
     * Holds the last log-off step with page "2", pageType "click" and code "1". If the activity is
     * destroyed while it is still set, onDestroy reports it rewritten as page 3 / click.
     */
    private JSONObject logOffResult;
    /**
     * Set to the redirect URL when an ALI_PAY page reaches the referer; finish() reports success
     * only when this is non-empty. onCreate resets it to "".
     */
    private String result_ali;
    private boolean mIsAllowSSL;
    private int method = METHOD_LOAD_URL;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Whether onCreate calls setRequestedOrientation; defaults to true and can be switched off
     * through KEY_IS_REQUESTED_ORIENTATION unless the URL carries kwai_orientation.
     */
    private boolean isSetRequestedOrientation = true;

    /**
     * Both the game id and the game token must be non-empty; otherwise the click is only logged
     * and no route is requested.
     */
    private void backUpAccount() {
        Flog.e(TAG, "click backUpAccount");
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            Flog.e(TAG, "backUpAccount->gameId is empty.");
            return;
        }
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameToken())) {
            Flog.e(TAG, "backUpAccount->gameToken is empty.");
            return;
        }
        KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER);
        routerOperator.with("user_type", "backUp");
        // The page closes only when the response JSON has action "backup". Any other action, or
        // malformed JSON (stack trace printed), leaves it open.
        routerOperator.request(new KwaiRouter.RouterResponse() {
            @Override
            public void handleResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = obj.optString("action");
                    if ("backup".equals(result)) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Web history takes precedence: while the web view can go back, a close request only steps
     * back one page, so repeated back clicks walk the history before the activity ends.
     */
    private void closeAct(boolean hasResult) {
        if (mAllInDefaultWebView != null && mAllInDefaultWebView.getWebView() != null && mAllInDefaultWebView.getWebView().canGoBack()) {
            mAllInDefaultWebView.getWebView().goBack();
            return;
        }
        // With hasResult true the caller has already set RESULT_OK and its data, which must not be
        // replaced by RESULT_CANCELED here.
        if (!hasResult) {
            setResult(RESULT_CANCELED, null);
        }
        // Every ALI_PAY close that goes through here reports code 0 / "FAIL" via the ACTIVITY_WEB
        // callback. The success case finishes directly from the override callback instead, where
        // finish() reports code 1.
        if (requestCode == REQUEST_CODE_ALI_PAY) {
            try {
                JSONObject res = new JSONObject();
                res.put("code", 0);
                res.put("msg", "FAIL");
                KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                routerOperator.callback(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void initView() {
        // Inflated branch: the web view fills the "activity_kwai_wb_container" view, and the
        // launch intent is handed to AllInDefaultWebView with web_extra_need_show_title forced to
        // false.
        if (!mIsDynamicBuildLayout) {
            ViewGroup linearLayout = (ViewGroup) ResourceManager.findViewByName(this, "activity_kwai_wb_container");
            Intent extra = getIntent();
            if (extra != null) {
                extra.putExtra("web_extra_need_show_title",false);
            }
            mAllInDefaultWebView = new AllInDefaultWebView(this, extra);
            linearLayout.addView(mAllInDefaultWebView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            backIv = (ImageView) ResourceManager.findViewByName(this, "back_iv");
            titleTv = (TextView) ResourceManager.findViewByName(this, "title_tv");
            titleBar = (RelativeLayout) ResourceManager.findViewByName(this, "title_bar");
            progressBar = (ProgressBar) ResourceManager.findViewByName(this, "progressBar");
            rightTv = (TextView) ResourceManager.findViewByName(this, "right_tv");
            // The right-hand button exists only in this branch and only for a non-empty
            // EXTRA_RIGHT_TITLE. Each click sends "right_click" with callbackUnRemove, the same
            // call used for non-final log-off steps, rather than callback.
            if (!TextUtils.isEmpty(rightTitle)) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(rightTitle);
                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                        routerOperator.callbackUnRemove("right_click");
                    }
                });
            }
            redDotIv = (ImageView) ResourceManager.findViewByName(this, "red_dot_iv");

            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Code-built branch: a white 49dp title bar with a back button on the left and a
            // centered title, then a 3dp horizontal progress bar and the web view, both at screen
            // width, stacked vertically.
            titleBar = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KwaiUtil.dp2px(49));
            titleBar.setBackgroundColor(0xffffffff);
            titleBar.setLayoutParams(layoutParams);
            {
                backIv = new ImageButton(this);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backIv.setLayoutParams(layoutParams1);
                backIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAct(false);
                    }
                });
                titleBar.addView(backIv);
            }
            {
                titleTv = new TextView(this);
                titleTv.setTextColor(0xFF000000);
                titleTv.setGravity(Gravity.CENTER);
                titleTv.setTextSize(KwaiUtil.dp2px(8));

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleTv.setLayoutParams(layoutParams);
                titleBar.addView(titleTv);
            }
            mRootLinearLayout.addView(titleBar);
            {
                progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setProgress(0);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(SystemUtil.getScreenWidth(this), KwaiUtil.dp2px(3));
                progressBar.setLayoutParams(layoutParams1);
                mRootLinearLayout.addView(progressBar);
            }
            mAllInDefaultWebView = new AllInDefaultWebView(this);
            mAllInDefaultWebView.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT));
            mRootLinearLayout.addView(mAllInDefaultWebView);

            // Created but not added to the layout, so titleBarListener updates these views without
            // a null check and nothing is shown.
            rightTv = new TextView(KwaiWebViewActivity.this);
            redDotIv = new ImageView(KwaiWebViewActivity.this);
        }
        // A title passed in the extras is shown as given; an empty one leaves the text view for
        // handleSetTitleText to fill.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (needShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // Installed in both branches and replaces the code-built branch's own back listener. Every
        // click reports allin_sdk_user_center_back_click, even when closeAct only steps back in
        // history.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct(false);
                SDKReport.report("allin_sdk_user_center_back_click", null);
            }
        });

        // Clears all cookies in the process-wide CookieManager, not only those of this URL, each
        // time initView runs, including after onNewIntent.
        removeAllCookie();

        // The Referer header map is only attached to URLs loaded from the override callback; the
        // first load at the end of initView goes without it.
        if (requestCode == REQUEST_CODE_WX_PAY) {
            head = new HashMap<>(1);
            head.put("Referer", "https://pay.example");
        }
        // Returns true when this code consumed the URL and false when no branch claimed it. The H5
        // title redirect is tested first, so it wins for every request code.
        mAllInDefaultWebView.setOverrideUrlCallback(new AllInDefaultWebView.OverrideUrlCallback() {
            @Override
            public boolean loadUrl(final String url) {

                Log.d(TAG, "url:" + url);

                // An empty URL is consumed with no action.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                if (url.startsWith(KwaiGameConstant.getH5TitleRedirectUrl())) {
                    // 如果是 h5标题，那么更新title
                    refreshTitle(url);
                    return true;
                } else if (requestCode == REQUEST_CODE_LOGIN && url.startsWith(KwaiGameConstant.getLoginRedirectUrl(KwaiWebViewActivity.this))) {
                    // 如果是登录页面，那么特殊处理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The full redirect URL goes back as the "result" extra;
                            // closeAct(true) then keeps RESULT_OK instead of setting
                            // RESULT_CANCELED.
                            Intent data = new Intent();
                            data.putExtra("result", url);
                            setResult(RESULT_OK, data);
                            closeAct(true);
                        }
                    });
                    return true;
                } else if (requestCode == REQUEST_CODE_WX_PAY) {
                    // An optional web-view client proxy gets the first chance. If it declines, the
                    // URL is loaded with the Referer header, so the branch always returns true and
                    // nothing falls through to default handling.
                    IWebViewClientProxy webViewClientProxy = CommonConfigManager.getWebViewClientProxy();
                    if (webViewClientProxy != null) {
                        if (webViewClientProxy.shouldOverrideUrlLoading(mAllInDefaultWebView.getWebView(), url)) {
                            return true;
                        }
                    }
                    mAllInDefaultWebView.loadUrl(url, head);
                    return true;
                } else if (requestCode == REQUEST_CODE_ALI_PAY) {
                    // mock 支付宝支付
                    Log.d(TAG, "mock alipay pay:" + url);
                    // Three cases, in order. An alipay-scheme URL opens an external app through
                    // ACTION_VIEW. A URL beginning with a non-empty referer records the result and
                    // finishes. Any other http URL is loaded here. The referer test must come
                    // before the http test because an https referer would also match "http". Other
                    // schemes and any exception are swallowed, and true is returned.
                    try {
                        if (url.startsWith("alipay")) {
                            // 如果是 alipay:// 那么将跳转 alipay 应用
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else if (!TextUtils.isEmpty(mReferer) && url.startsWith(mReferer)) {
                            // 如果是 referer 开头的，那么记录支付结果并结束
                            Log.d(TAG, "call result ali");
                            result_ali = url;
                            finish();
                        } else if (url.startsWith("http")) {
                            // 如果是 http:// 那么直接走 webview
                            mAllInDefaultWebView.getWebView().loadUrl(url);
                        }
                    } catch (Exception e) {

                    }
                    return true;
                } else if (requestCode == REQUEST_CODE_USER_CENTER) {
                    // 用户中心特殊处理，用于切换账号处理
                    if (url.startsWith(KwaiGameConstant.getSwitchAccountRedirectUrl())) {
                        // Switch account: routes to VIEW_LOGIN with EXTRA_CODE 3001 and returns
                        // true at once; the page is replaced only later, when the login response
                        // arrives.
                        WxManager.getManager().register(mWxHandler);
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_LOGIN)
                                .with(EXTRA_CODE, REQUEST_CODE_SWITCH_ACCOUNT)
                                .request(new KwaiRouter.RouterResponse() {
                                    @Override
                                    public void handleResponse(String response) {
                                        try {
                                            // A null response object or a missing game token
                                            // leaves the current page as it is; parse or load
                                            // errors are only logged.
                                            GameLoginResponse gameLoginResponse = new Gson().fromJson(response, GameLoginResponse.class);

                                            if (gameLoginResponse != null) {
                                                GameToken gameToken = gameLoginResponse.getGameToken();
                                                if (gameToken != null) {
                                                    // The new URL is built from the app id, the new game
                                                    // id and token, and the user-center URL chosen by
                                                    // getHasChange.
                                                    String resultUrl = KwaiGameConstant.getGameRedirectUrl(CommonConfig.getInstance().getAppId(), gameToken.getGameId(), gameToken.getGameToken(), KwaiGameConstant.getUserCenterUrl(CommonConfig.getInstance().getHasChange()));
                                                    // Cookies for the new URL are synced through the JS
                                                    // bridge proxy, when one is configured, before it is
                                                    // loaded; removeAllCookie cleared them earlier.
                                                    if (CommonConfigManager.getJSBridgeProxy() != null)
                                                        CommonConfigManager.getJSBridgeProxy().syncCookie(resultUrl);
                                                    mAllInDefaultWebView.loadUrl(resultUrl);

                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, Log.getStackTraceString(e));
                                        }
                                    }
                                });
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getBindRedirectUrl())) {
                        // 绑定快手账号
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_BIND)
                                .with("channel", "ks")
                                .request();
                        // Bind requests VIEW_BIND with channel "ks". A later RESULT_OK for
                        // REQUEST_CODE_BIND in onActivityResult reloads the page.
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getLogoutAccountRedirectUrl())) {
                        // 退出登录并关闭页面
                        logoutAccount();
                        // logoutAccount calls logoff and closes the page without waiting for the
                        // listener.
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getBackUpAccountRedirectUrl())) {
                        // 备份账号
                        backUpAccount();
                        return true;
                    } else if (url.startsWith(KwaiGameConstant.getAccountCancellationRedirectUrl())) {
                        // 注销账号
                        KwaiUserDispatcher.getInstance().logoffAccount(KwaiUserDispatcher.getInstance().getListener());
                        // Account cancellation is left to the dispatcher and its listener; the
                        // page stays open. A user-center URL matching none of these prefixes falls
                        // through and returns false.
                        return true;
                    }
                } else if (requestCode == REQUEST_CODE_LOGOFF_ACCOUNT && url.startsWith(KwaiGameConstant.getLogoffAccountRedirectUrl())) {
                    // Log-off steps arrive as query parameters. backFlag, code and page default to
                    // -1 when missing. A non-numeric value throws NumberFormatException, which is
                    // caught below and still returns true.
                    Log.d("All_", "logoffAccount:" + url);
                    try {
                        Uri uri = Uri.parse(url);
                        String backFlagStr = uri.getQueryParameter("backFlag");
                        String codeStr = uri.getQueryParameter("code");
                        String msgStr = uri.getQueryParameter("msg");
                        String pageStr = uri.getQueryParameter("page");
                        String pageTypeStr = uri.getQueryParameter("pageType");
                        JSONObject res = new JSONObject();
                        res.put("backFlag", TextUtils.isEmpty(backFlagStr) ? -1 : Integer.parseInt(backFlagStr));
                        res.put("code", TextUtils.isEmpty(codeStr) ? -1 : Integer.parseInt(codeStr));
                        res.put("msg", msgStr);
                        res.put("page", TextUtils.isEmpty(pageStr) ? -1 : Integer.parseInt(pageStr));
                        res.put("pageType", pageTypeStr);
                        // The page closes when backFlag is 1, or when page is 3 with pageType
                        // "click". For example, page=2&pageType=click&code=1&backFlag=0 does not
                        // close it and is only stashed.
                        int backFlag = res.optInt("backFlag", 0);
                        int page = res.optInt("page", -1);
                        boolean isFinish = false;
                        String pageType = res.optString("pageType", "");
                        if (backFlag == 1) {
                            isFinish = true;
                        }
                        if (page == 3) {
                            if ("click".equals(pageType)) {
                                isFinish = true;
                            }
                        }
                        // Compares the raw query strings, so "02" for page would not count as 2
                        // here even though it parses as 2 above.
                        if ("2".equals(pageStr) && "click".equals(pageTypeStr) && "1".equals(codeStr)) {
                            logOffResult = res;
                        }
                        // Final step: clears the stash so onDestroy does not report twice, sends
                        // the result with callback, and finishes the topmost activity if it is a
                        // KwaiWebViewActivity, which may be another instance stacked above this
                        // one.
                        if (isFinish) {
                            logOffResult = null;
                            KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                            routerOperator.callback(res.toString());
                            Activity act = ActivityLifeCycleManager.getInstance().getUpperActivity();
                            if (act != null) {
                                if (act.getClass().getName().equals("com.kwai.common.internal.web.KwaiWebViewActivity")) {
                                    act.finish();
                                }
                            }
                            finish();
                        } else {
                            // Intermediate steps go out with callbackUnRemove and the page stays
                            // open.
                            KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                            routerOperator.callbackUnRemove(res.toString());
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "注销账号异常：" + e.getMessage());
                        return true;
                    }
                }

                // Reached for request codes with no branch (0 by default), for an unmatched
                // user-center URL, and for REQUEST_CODE_LOGOFF_ACCOUNT URLs without the log-off
                // prefix.
                return false;
            }
        });
        mAllInDefaultWebView.setTitleBarHandler(new AllInDefaultWebView.TitleBarHandler() {
            @Override
            public void handleSetTitleText(String title) {
                // Page titles are ignored while an explicit extras title is shown in a visible
                // title bar; otherwise an empty page title hides the text view.
                if(!TextUtils.isEmpty(KwaiWebViewActivity.this.title) && needShowTitle)return;
                if(titleTv != null){
                    titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                    titleTv.setText(title);
                }
            }
        });
        // The POST body is the param string encoded as UTF-8, and any failure finishes the
        // activity. METHOD_POST_URL with an empty param falls back to a plain load.
        if (method == METHOD_POST_URL && !TextUtils.isEmpty(postExtraParam)) {
            try {
                mAllInDefaultWebView.postUrl(url, postExtraParam.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            mAllInDefaultWebView.loadUrl(url);
        }
    }

    /**
     * Starts the dispatcher's logoff with its current listener and finishes immediately, not after
     * the listener is called.
     */
    private void logoutAccount(){
        KwaiUserDispatcher.getInstance().logoff(KwaiUserDispatcher.getInstance().getListener());
        finish();
    }

    /**
     * Without extras, every field keeps its previous value; in onNewIntent that means the old URL
     * is reloaded. Defaults: request code 0 (matches no branch), title bar shown, plain load,
     * empty referer.
     */
    private void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        gameWebViewId = bundle.getInt(EXTRA_GAME_WEBVIEW_ID, 0);
        url = bundle.getString(EXTRA_URL);
        Flog.d(TAG,"url:"+url);
        title = bundle.getString(EXTRA_TITLE);
        rightTitle = bundle.getString(EXTRA_RIGHT_TITLE);
        requestCode = bundle.getInt(EXTRA_REQUEST_CODE, 0);
        needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        method = bundle.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        postExtraParam = bundle.getString(EXTRA_POST_PARAM);
        mReferer = bundle.getString(EXTRA_REFERER, "");
        isSetRequestedOrientation = bundle.getBoolean(KEY_IS_REQUESTED_ORIENTATION, true);

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String orientation = uri.getQueryParameter(KEY_ORIENTATION);
            if (!TextUtils.isEmpty(orientation)) {
                isSetRequestedOrientation = true;
            }
            // kwai_orientation=0 gives landscape and 1 or absence gives portrait. Any other number
            // leaves mOrientation unchanged, portrait on first launch. A non-numeric value throws
            // before mOrientation is touched, after the other fields are already set.
            if (!TextUtils.isEmpty(orientation) && Integer.parseInt(orientation) != 1) {
                if (Integer.parseInt(orientation) == 0) {
                    // 横屏
                    mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else {
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }

    /**
     * postExtraParam, requestCode and mReferer are overwritten by processIntent. head is created
     * only for REQUEST_CODE_WX_PAY in initView and stays null otherwise.
     */
    private String postExtraParam = "";
    private int requestCode;
    private String mReferer = "";
    private Map<String, String> head = null;

    /**
     * Only runs while the title bar is shown. The new title is the "name" query parameter of the
     * redirect URL; a missing or empty one leaves the current title.
     */
    private void refreshTitle(String url) {
        if (!needShowTitle) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String title = uri.getQueryParameter("name");
            Flog.e(TAG, "title:" + title);
            if (!TextUtils.isEmpty(title) && titleTv != null) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeAllCookie() {
        // cookie
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
    }

    /**
     * Every close path ends here, including logout events and error exits. An ALI_PAY page with a
     * recorded result reports code 1 / "SUCCESS" before the activity finishes, and the JS bridge
     * manager is told afterwards.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        if (requestCode == REQUEST_CODE_ALI_PAY && !TextUtils.isEmpty(result_ali)) {
            try {
                JSONObject res = new JSONObject();
                res.put("code", 1);
                res.put("msg", "SUCCESS");
                KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                routerOperator.callback(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.finish();
        webViewJsBridgeProxyManager.onFinish();
    }

    /**
     * Returns the title from the extras, not text later set from the page or from title redirects.
     */
    public String getCurrentTitleText() {
        return title;
    }

    /**
     * FilePicker receives the result first. A successful bind reloads the current URL. Then both
     * JS bridge proxies get the result with the current web view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FilePicker.ins().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == KwaiWebViewActivity.REQUEST_CODE_BIND) {
                //刷新页面
                mAllInDefaultWebView.loadUrl(url);
            }
        }
        if (CommonConfigManager.getJSBridgeProxy() != null)
            CommonConfigManager.getJSBridgeProxy().onActivityResult(mAllInDefaultWebView.getWebView(), this, requestCode, resultCode, data);
        webViewJsBridgeProxyManager.onActivityResult(mAllInDefaultWebView.getWebView(), this, requestCode, resultCode, data);
    }

    /**
     * super is not called; whether the key closes the activity is left to AllInDefaultWebView.
     */
    @Override
    public void onBackPressed() {
        if (mAllInDefaultWebView != null)
            mAllInDefaultWebView.onBackPressed();
    }

    /**
     * Reads the extras and applies the orientation before any view exists. Any exception there,
     * such as a non-numeric kwai_orientation, is swallowed, and the values read before it stay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourceManager.findLayoutByName(this, "activity_kwai_web");
        try {
            processIntent(getIntent());
            if (isSetRequestedOrientation) {
                setRequestedOrientation(mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
        // A layout id of 0 means the resource is missing, which selects the layout built in code.
        mIsDynamicBuildLayout = layoutId == 0;

        if (mIsDynamicBuildLayout) {
            mRootLinearLayout = new LinearLayout(this);
            mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mRootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(mRootLinearLayout);
        } else {
            setContentView(ResourceManager.findLayoutByName(this, "activity_kwai_web"));

        }
        webViewJsBridgeProxyManager = new WebViewJsBridgeProxyManager();
        // Without a URL the activity closes as cancelled; initView and the logout EventHandler are
        // skipped.
        if(TextUtils.isEmpty(url)){
            closeAct(false);
            return;
        }
        initView();
        // Registered here and unregistered in onDestroy, so a LogoutEvent closes this page while
        // it is alive.
        mEventHandler = new EventHandler();
        mEventHandler.register();

        result_ali = "";
    }

    /**
     * An empty right-button text hides the button, drops its click listener and also hides the red
     * dot; the red dot can otherwise be toggled on its own.
     */
    private WebViewJsBridgeProxyManager.TitleBarListener titleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
        @Override
        public void setRightBtnText(String text, final View.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(listener);
            }
        }

        @Override
        public void setRightRedDotVisible(boolean visible) {
            if (visible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Releases the web view, logging an IllegalArgumentException from it. The JS bridge proxies
     * get onDestory only if a web view still existed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxManager.getManager().unRegister(mWxHandler);
        if (mAllInDefaultWebView != null) {
            try {
                mAllInDefaultWebView.onDestroy();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            mAllInDefaultWebView = null;
            if (CommonConfigManager.getJSBridgeProxy() != null)
                CommonConfigManager.getJSBridgeProxy().onDestory(url);
            webViewJsBridgeProxyManager.onDestory(url);
        }

        if (mEventHandler != null) {
            mEventHandler.unRegister();
        }
        // A log-off step stashed as page 2 / click / code 1 that never reached a final step is
        // reported as page 3 / click when the activity goes away.
        if (logOffResult != null) {
            try {
                logOffResult.put("page", 3);
                logOffResult.put("pageType", "click");
                KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
                routerOperator.callback(logOffResult.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logOffResult = null;
        }
    }

    /**
     * Reuses this activity for a new launch. Only NumberFormatException from processIntent is
     * caught, and the orientation is not reapplied. The EventHandler from onCreate stays
     * registered.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            processIntent(intent);
        } catch (NumberFormatException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        if(TextUtils.isEmpty(url)){
            closeAct(false);
            return;
        }
        // The old web view is detached and destroyed before initView builds a new one. In the
        // code-built layout the whole root is cleared, title bar and progress bar included, since
        // initView recreates them.
        if (mAllInDefaultWebView != null) {
            if (mIsDynamicBuildLayout) {
                mRootLinearLayout.removeAllViews();
            } else if (mAllInDefaultWebView.getParent() != null) {
                ((ViewGroup) mAllInDefaultWebView.getParent()).removeView(mAllInDefaultWebView);
            }
            try {
                mAllInDefaultWebView.onDestroy();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            mAllInDefaultWebView = null;
        }
        initView();
    }

    /**
     * Finishes this activity when a LogoutEvent is delivered to the registered handler.
     */
    private class EventHandler extends KwaiEventHandler implements LogoutEvent {
        @Override
        public void logout() {
            KwaiWebViewActivity.this.finish();
        }
    }

    /**
     * Permission results go to FilePicker and to the configured JS bridge proxy, but not to
     * webViewJsBridgeProxyManager.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FilePicker.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (CommonConfigManager.getJSBridgeProxy() != null)
            CommonConfigManager.getJSBridgeProxy().onRequestPermissionsResult(mAllInDefaultWebView.getWebView(), this, requestCode, permissions, grantResults);
    }
}
