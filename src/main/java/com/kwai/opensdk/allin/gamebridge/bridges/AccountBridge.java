/*
 * Routes account calls from the game side to AllInSDKClient and AntiAddictClient, and turns SDK
 * callbacks back into JSON messages sent through AllinBridge. Calls that expect a reply pass no
 * callback of their own. Instead, the shared AllInUserListener and the other callbacks look up the
 * pending request in the inherited userListenerMap under a fixed key such as "login" or
 * "switchAccount", answer it with sendAllinResponse, and then remove that key. Events the game did
 * not ask for go out as new requests with sendAllinRequest, mostly in the "Account" namespace;
 * these include anti-addiction updates, certification results and forced logout. The single
 * instance also keeps the last AccountModel for getAccount, an isGaming flag that the
 * anti-addiction delegate reads, and cached certification and phone-binding UI objects that the
 * custom UI methods reuse.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBridge extends BaseBridge {
    public static final String TAG = AccountBridge.class.getSimpleName();
    /**
     * Created when the class loads, so the anti-addiction delegate installed in the constructor is
     * in place the first time AccountBridge is touched. The private constructor runs only here, so
     * the delegate is set up once.
     */
    private static AccountBridge INSTANCE = new AccountBridge();
    /**
     * Holds the last account model from a login, refresh or switch. It stays null until then.
     * onLogout, onLogoffAccount and both forceLogout paths set it back to null. While it is null,
     * getAccount answers with blank fields.
     */
    private AccountModel mAccountModel = null;
    /**
     * Built lazily by getUserListener. The same instance is passed by login, logout, logoffAccount
     * and refreshToken, so one listener answers all of their pending requests.
     */
    private AllInUserListener userListener;
    // 是否正在游戏中
    private boolean isGaming = false;
    /**
     * Phone-binding custom UI object. getKwaiGameBindInfo fetches it from AllInSDKClient and
     * caches it, and each bindPhoneCustomUI method then reuses it.
     */
    private KwaiGameBindInfo mBindPhoneCustomUIInfo;
    /**
     * Written by the callback registered in registerCustomCertUIListener and read by the
     * customCertUI methods. Because it is volatile, a write made on one thread is visible to
     * readers on another. Each delivery replaces it, including a delivery of null.
     */
    private volatile KwaiGameCertInfo mKwaiGameCertInfo;
    /**
     * Built on first use by getAlinRealNameListener and reused for every later certRegister call.
     */
    private AllInRealNameListener mAllInRealNameListener;

    private AccountBridge() {
        //初始化防沉迷监听代理
        AntiAddictClient.setupAntiAddictDelegate(new AllInAntiAddictDelegate() {
            @Override
            public void didAddictInfoUpdate(AddictionInfo addictionInfo) {
                Flog.d(TAG, "didAddictInfoUpdate info = " + addictionInfo.toString());
                // The six fields are wrapped under "addictInfo" and pushed to the game as
                // onDidAddictInfoUpdate. The send sits inside the try, so if any put throws,
                // nothing is sent and only a log line remains.
                JSONObject data = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", addictionInfo.getStatus());
                    jsonObject.put("remindStatus", addictionInfo.getRemindStatus());
                    jsonObject.put("remindWay", addictionInfo.getRemindWay());
                    jsonObject.put("message", addictionInfo.getMessage());
                    jsonObject.put("interval", addictionInfo.getInterval());
                    jsonObject.put("gameTimeLeft", addictionInfo.getGameTimeLeft());
                    data.put("addictInfo", jsonObject);
                    AllinBridge.getInstance().sendAllinRequest("Account", "onDidAddictInfoUpdate", data);
                } catch (JSONException e) {
                    Flog.d(TAG, "didAddictInfoUpdate data error!");
                    e.printStackTrace();
                }
            }

            @Override
            public void forceLogout() {
                Flog.d(TAG, "forceLogout......");
                // Clears the cached model here as well as in the outer method. A getAccount that
                // arrives after this notice therefore returns blank fields.
                mAccountModel = null;
                // AccountBridge.this is required. A bare forceLogout() here would resolve to this
                // delegate method and call itself endlessly.
                AccountBridge.this.forceLogout();
            }

            @Override
            public boolean isGaming() {
                Flog.d(TAG, "isGaming: ");
                // Reports the flag this bridge keeps. It becomes true after a user is fetched or a
                // login or switch succeeds. It becomes false only after a logout or logoff that
                // had a pending request.
                return isGaming;
            }
        });
    }

    public static AccountBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Each callback of this listener sends a new Account request rather than answering a pending
     * one. Because of that, certRegister never gets a direct reply.
     */
    private AllInRealNameListener getAlinRealNameListener() {
        if (mAllInRealNameListener == null) {
            mAllInRealNameListener = new AllInRealNameListener() {
                @Override
                public void onError(int code, String msg) {
                    JSONObject data = new JSONObject();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                        data.put("error", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the anti-addiction path, the send sits outside the try. If a put
                    // fails, whatever part of the payload was built is still sent as onCertError.
                    AllinBridge.getInstance().sendAllinRequest("Account", "onCertError", data);
                }

                @Override
                public void onQueryResult(String msg) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Account", "onCertQueryResult", data);
                }

                @Override
                public void onSuccess() {
                    // Success carries no fields, only an empty object.
                    AllinBridge.getInstance().sendAllinRequest("Account", "onCertSuccess", new JSONObject());
                }
            };
        }
        return mAllInRealNameListener;
    }

    /**
     * 是否支持账号管理界面
     */
    public boolean isAccountManagerSupport(JSONObject jsonObject) {
        Flog.d(TAG, "isAccountManagerSupport");
        return AllInSDKClient.isAccountManagerSupport();
    }


    /**
     * 登录，未指定登录类型时使用默认登录
     */
    public void login(JSONObject jsonObject) {
        // A missing loginType defaults to 0, which getLoginType maps to null, so the SDK's default
        // login runs. For example, loginType 16 selects PHONE, while 3 is not one of the listed
        // codes and also falls back to the default login.
        int mLoginType = jsonObject.optInt("loginType", 0);
        UserType.Login loginType = getLoginType(mLoginType);
        if (loginType == null) {
            Flog.d(TAG, "login without loginType!");
            // Both branches pass the shared user listener. Its onSuccess answers the pending
            // "login" request, and its onError answers the entry that getTail returns.
            AllInSDKClient.login(getUserListener());
        } else {
            Flog.d(TAG, "login loginType = " + mLoginType);
            AllInSDKClient.login(getUserListener(), loginType);
        }
    }

    /**
     * 按 loginConfig 配置自定义UI后登录
     */
    public void loginWithCustomUI(JSONObject jsonObject) {
        Flog.d(TAG, "loginWithCustomUI");
        // Only the nested loginConfig object is read. customCert, customAntiAddict and loginType
        // all come from it, and without it only a log line is written and no login starts.
        JSONObject data = jsonObject.optJSONObject("loginConfig");
        if (data != null) {
            boolean isCustomCert = data.optBoolean("customCert");
            if (isCustomCert) {
                // The certification listener is registered before login starts. The outer object
                // is passed in, but the registration does not read it.
                registerCustomCertUIListener(jsonObject);
            }
            boolean customAntiAddict = data.optBoolean("customAntiAddict");
            // Runs on every call that has a loginConfig. An absent customAntiAddict reads as false
            // and so turns the custom anti-addiction UI off.
            AntiAddictClient.enableCustomUI(customAntiAddict);
            // loginConfig itself is passed, so its loginType picks the login channel.
            login(data);
        } else {
            Flog.d(TAG, "loginWithCustomUI loginConfig is null");
        }
    }

    /**
     * 获取登录类型
     */
    private UserType.Login getLoginType(int mLoginType) {
        // Each code is matched exactly, never as a bit mask. Any value not listed gives null, and
        // callers treat null as "no type given": this includes 0, negatives and combined values
        // such as 3 (KS plus QQ).
        UserType.Login mLoginModel = null;

        if (mLoginType == 1) {
            mLoginModel = UserType.Login.KS;
        } else if (mLoginType == 2) {
            mLoginModel = UserType.Login.QQ;
        } else if (mLoginType == 4) {
            mLoginModel = UserType.Login.WEIXIN;
        } else if (mLoginType == 8) {
            mLoginModel = UserType.Login.VISITOR;
        } else if (mLoginType == 16) {
            mLoginModel = UserType.Login.PHONE;
        } else if (mLoginType == 32) {
            mLoginModel = UserType.Login.STAND_ALONE;
        } else if (mLoginType == 64) {
            mLoginModel = UserType.Login.QRCODE;
        } else if (mLoginType == 128) {
            mLoginModel = UserType.Login.FACEBOOK;
        } else if (mLoginType == 256) {
            mLoginModel = UserType.Login.GOOGLE;
        } else if (mLoginType == 512) {
            mLoginModel = UserType.Login.CHANNEL;
        } else if (mLoginType == 4096) {
            mLoginModel = UserType.Login.TapTap;
        }
        return mLoginModel;
    }

    /**
     * 切换账号
     */
    public void switchAccount(JSONObject json) {
        // No listener is passed to the SDK here. A reply to a pending "switchAccount" request can
        // only come from onSwitchAccount in the shared user listener.
        int mLoginType = json.optInt("loginType", 0);
        Flog.d(TAG, "switchAccount loginType = " + mLoginType);
        UserType.Login loginType = getLoginType(mLoginType);
        if (loginType == null) {
            Flog.d(TAG, "switchAccount without loginType!");
            AllInSDKClient.switchLogin();
        } else {
            AllInSDKClient.switchLogin(loginType);
        }
    }

    /**
     * 绑定账号，未指定类型时显示账号管理界面
     */
    public void bindAccount(JSONObject json) {
        int mLoginType = json.optInt("loginType", 0);
        Flog.d(TAG, "bindAccount loginType: " + mLoginType);
        // A code of 0 or any unlisted value opens the account manager UI instead of binding a
        // channel. Bind and unbind results are answered under the "bindAccount" key in the shared
        // user listener.
        UserType.Login loginType = getLoginType(mLoginType);
        if (loginType == null) {
            Flog.d(TAG, "bindAccount without loginType!");
            AllInSDKClient.showAccountManager();
        } else {
            AllInSDKClient.bindUserAccount(loginType);
        }
    }

    /**
     * 获取游戏ID
     */
    public String getGameId(JSONObject jsonObject) {
        String gameIdForLog = AllInSDKClient.getGameId();
        Flog.d(TAG, "getGameId: " + gameIdForLog);
        return gameIdForLog;
    }

    /**
     * 退出
     */
    public void exitApp(JSONObject data) {
        Flog.d(TAG, "exitApp");
        AllInSDKClient.exitApp(new AllInExitListener() {

            @Override
            public void onExit(int type) {
                // The exit type is sent only if an "exitApp" request is pending. The key is then
                // removed, so a second onExit finds nothing and sends nothing.
                JSONObject requestData = userListenerMap.get("exitApp");
                if (requestData != null) {
                    JSONObject responseData = new JSONObject();
                    try {
                        responseData.put("exitType", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestData, null, responseData);
                    userListenerMap.remove("exitApp");
                }
            }
        });
    }

    /**
     * 显示账号菜单界面（SDK内部UI）
     */
    public void showAccountManager(JSONObject json) {
        Flog.d(TAG, "showAccountManager");
        AllInSDKClient.showAccountManager();
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter(JSONObject jsonObject) {
        Flog.d(TAG, "showAccountCenter");
        // Uses the most recent activity. If none is known, the call is dropped with no reply and
        // no log.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            AllInSDKClient.showAccountCenter(activity);
        }
    }

    /**
     * 显示、隐藏或关闭 SDK 提供的悬浮按钮
     */
    public void showFloat(JSONObject jsonObject) {
        Flog.d(TAG, "showFloat");
        // floatState is compared as a string: "0" shows the button, "1" hides it and "2" closes
        // it. Any other value, including a missing key, does nothing.
        String stateStr = jsonObject.optString("floatState");
        Activity currentActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // closeFloat needs no activity, yet it is also skipped while no activity exists or the
        // last one is finishing.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            if ("0".equals(stateStr)) {
                AllInSDKClient.showFloat(currentActivity);
            } else if ("1".equals(stateStr)) {
                AllInSDKClient.hideFloat(currentActivity);
            } else if ("2".equals(stateStr)) {
                AllInSDKClient.closeFloat();
            }
        }
    }

    /**
     * 获取游戏用户信息
     */
    public void getGameUser(JSONObject json) {
        AllInSDKClient.getUserInfo(new AllInUserInfoListener() {
            @Override
            public void onResult(User user) {
                // A reply is sent only while a "getGameUser" request is pending. A null user is
                // answered with an empty userInfo object rather than an error.
                JSONObject requestData = userListenerMap.get("getGameUser");
                if (requestData != null) {
                    JSONObject responseData = new JSONObject();
                    try {
                        if (user != null) {
                            JSONObject userInfoData = new JSONObject();
                            // Some JSON keys differ from the User field names. For example,
                            // gameUserId comes from gameId, userHead from userHeader and
                            // bindChannel from bind_channel.
                            userInfoData.put("gameUserId", user.gameId);
                            userInfoData.put("uid", user.uid);
                            userInfoData.put("userName", user.userName);
                            userInfoData.put("unionID", user.unionID);
                            userInfoData.put("userHead", user.userHeader);
                            userInfoData.put("userGender", user.userGender);
                            userInfoData.put("userCity", user.userCity);
                            userInfoData.put("anonymous", user.anonymous);
                            userInfoData.put("certificated", user.certificated);
                            userInfoData.put("adult", user.adult);
                            userInfoData.put("ksOpenId", user.ksOpenId);
                            userInfoData.put("banStatus", user.banStatus);
                            userInfoData.put("bindChannel", user.bind_channel);
                            responseData.put("userInfo", userInfoData);
                            // Fetching a real user marks the player as in game for the
                            // anti-addiction delegate. A null user leaves the flag unchanged.
                            isGaming = true;
                        } else {
                            responseData.put("userInfo", new JSONObject());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestData, null, responseData);
                    userListenerMap.remove("getGameUser");
                }
            }
        });
    }

    /**
     * 返回账号信息
     */
    public JSONObject getAccount(JSONObject jsonObject) {
        Flog.d(TAG, "getAccount");
        // Answers synchronously from the cached model. With no model, the ids are blank and
        // newUser is false. bindType is sent empty in both branches.
        JSONObject responseData = new JSONObject();
        try {
            if (mAccountModel != null) {
                responseData.put("gameUserId", mAccountModel.getSdkUserId());
                responseData.put("gameUserToken", mAccountModel.getSdkToken());
                responseData.put("newUser", mAccountModel.isNewUser());
                responseData.put("bindType", "");
            } else {
                responseData.put("gameUserId", "");
                responseData.put("gameUserToken", "");
                responseData.put("newUser", false);
                responseData.put("bindType", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseData;

    }

    /**
     * Every callback except onCertificationCompletion and the logging-only onQueryResult answers a
     * pending request. Each looks up its own key and, after sending, removes it, so a callback
     * with no matching pending request sends nothing. onError is the exception: it answers
     * whichever entry getTail returns.
     */
    public AllInUserListener getUserListener() {
        if (userListener == null) {
            userListener = new AllInUserListener() {
                @Override
                public void onBindResult(int resultCode, BindResult bindResult) {
                    Flog.d(TAG, "userListener: onBindResult: " + resultCode);
                    // A bind started through bindAccount is answered first. Otherwise the result
                    // goes to a pending "bindPhoneCustomUIBindPhone" request, because the
                    // custom-UI bindPhone call passes no callback of its own.
                    JSONObject jsonObjectRequest = userListenerMap.get("bindAccount");
                    if (jsonObjectRequest == null) {
                        jsonObjectRequest = userListenerMap.get("bindPhoneCustomUIBindPhone");
                    }
                    if (jsonObjectRequest != null) {
                        JSONObject error = null;
                        JSONObject data = null;
                        // Result code 0 fills data and any other code fills error. If bindResult
                        // is null, both stay null and the request is still answered, carrying
                        // neither.
                        if (bindResult != null) {
                            try {
                                if (resultCode == 0) {
                                    data = new JSONObject();
                                    data.put("code", bindResult.getResultCode());
                                    data.put("loginType", bindResult.getChannel());
                                } else {
                                    error = new JSONObject();
                                    error.put("code", bindResult.getResultCode());
                                    error.put("msg", bindResult.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AllinBridge.getInstance().sendAllinResponse(jsonObjectRequest, error, data);
                        // Both keys are removed after one reply. If requests were pending under
                        // both keys, the second is dropped without any response.
                        userListenerMap.remove("bindAccount");
                        userListenerMap.remove("bindPhoneCustomUIBindPhone");
                    }
                }

                @Override
                public void onCertificationCompletion(int code, String msg) {
                    Flog.d(TAG, "onCertificationCompletion:  code = " + code + " msg = " + msg);
                    // The certification outcome is pushed as a new Account request, not a reply.
                    // It is sent whether or not anything is pending, unless building the payload
                    // throws.
                    JSONObject data = new JSONObject();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                        data.put("result", jsonObject);
                        AllinBridge.getInstance().sendAllinRequest("Account", "onCertificationCompletion", data);
                    } catch (JSONException e) {
                        Flog.d(TAG, "onCertificationCompletion data error!");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int resultCode, String msg) {
                    Flog.d(TAG, "userListener: onError: code: " + resultCode + "msg: " + msg);
                    //将错误回复给最近一个待处理的请求
                    if (userListenerMap.size() > 0) {
                        JSONObject error = new JSONObject();
                        try {
                            error.put("code", resultCode);
                            error.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the entry that getTail returns is answered and removed. Any other
                        // pending entries stay in the map.
                        Map.Entry lastEntry = getTail(userListenerMap);
                        if (lastEntry != null) {
                            AllinBridge.getInstance().sendAllinResponse((JSONObject) lastEntry.getValue(), error, null);
                            userListenerMap.remove(lastEntry.getKey());
                        }

                    }
                }


                @Deprecated
                @Override
                public void onQueryResult(String accountModel) {
                    // Only logged. No response is sent and no pending entry is touched.
                    Flog.d(TAG, "userListener: accountModel: " + accountModel);
                }

                @Override
                public void onSuccess(AccountModel accountModel) {
                    Flog.d(TAG, "userListener: onSuccess: ");
                    // login takes precedence over refreshToken when both are pending. A single
                    // response goes to the login request, and both keys are cleared.
                    JSONObject jsonObjectRequest = userListenerMap.get("login");
                    if (jsonObjectRequest == null) {
                        jsonObjectRequest = userListenerMap.get("refreshToken");
                    }
                    if (jsonObjectRequest != null) {
                        JSONObject data = null;
                        if (accountModel != null) {
                            // The model read by getAccount changes here only when a login or
                            // refreshToken request is pending.
                            mAccountModel = accountModel;
                            try {
                                data = new JSONObject();
                                JSONObject accountModelData = new JSONObject();
                                data.put("accountInfo", accountModelData);
                                accountModelData.put("gameUserId", accountModel.getSdkUserId());
                                accountModelData.put("gameUserToken", accountModel.getSdkToken());
                                accountModelData.put("newUser", accountModel.isNewUser());
                                isGaming = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONObject error = null;
                        // With a null accountModel, data stays null, so the game gets the
                        // "accountmodel info error!" message and no data. If only a later put
                        // fails, data already holds accountInfo and no error is added.
                        if (data == null || data.length() == 0) {
                            try {
                                error = new JSONObject();
                                error.put("msg", "accountmodel info error!");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AllinBridge.getInstance().sendAllinResponse(jsonObjectRequest, error, data);
                        userListenerMap.remove("login");
                        userListenerMap.remove("refreshToken");
                    }

                }

                // A non-null accountModel replaces the model read by getAccount. A null
                // accountModel is answered with an empty data object and no error.
                @Override
                public void onSwitchAccount(AccountModel accountModel) {
                    Flog.d(TAG, "userListener: accountModel: ");
                    if (accountModel != null) {
                        mAccountModel = accountModel;
                    }
                    JSONObject jsonObjectRequest = userListenerMap.get("switchAccount");
                    if (jsonObjectRequest != null) {
                        JSONObject data = new JSONObject();
                        if (accountModel != null) {
                            try {
                                JSONObject accountModelData = new JSONObject();
                                accountModelData.put("gameUserId", accountModel.getSdkUserId());
                                accountModelData.put("gameUserToken", accountModel.getSdkToken());
                                accountModelData.put("newUser", accountModel.isNewUser());
                                data.put("accountInfo", accountModelData);
                                // isGaming changes here only when a "switchAccount" request is
                                // pending and the model is non-null. mAccountModel, by contrast,
                                // is replaced above regardless of any pending request.
                                isGaming = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AllinBridge.getInstance().sendAllinResponse(jsonObjectRequest, null, data);
                        userListenerMap.remove("switchAccount");
                    }
                }

                @Override
                public void onLogoffAccount() {
                    Flog.d(TAG, "userListener: onLogoff: ");
                    // The model is cleared on every logoff callback. isGaming is reset and a reply
                    // sent only if a "logoffAccount" request is pending.
                    mAccountModel = null;
                    JSONObject logoffData = userListenerMap.get("logoffAccount");
                    if (logoffData != null) {
                        isGaming = false;
                        AllinBridge.getInstance().sendAllinResponse(logoffData, null, new JSONObject());
                        userListenerMap.remove("logoffAccount");
                    }
                }

                @Override
                public void onLogout() {
                    Flog.d(TAG, "userListener: onLogout: ");
                    JSONObject logoutData = userListenerMap.get("logout");
                    // The model is cleared even when no "logout" request is pending, so getAccount
                    // returns blank fields afterwards either way.
                    mAccountModel = null;
                    if (logoutData != null) {
                        isGaming = false;
                        AllinBridge.getInstance().sendAllinResponse(logoutData, null, new JSONObject());
                        userListenerMap.remove("logout");
                    }
                }

                @Override
                public void onUnBindResult(int resultCode, BindResult bindResult) {
                    Flog.d(TAG, "userListener: onUnBindResult: " + resultCode);
                    // Unbind results share the "bindAccount" key with bind results. Unlike
                    // onBindResult, this callback does not fall back to the
                    // "bindPhoneCustomUIBindPhone" key.
                    JSONObject jsonObjectRequest = userListenerMap.get("bindAccount");
                    if (jsonObjectRequest != null) {
                        JSONObject error = null;
                        JSONObject data = null;
                        if (bindResult != null) {
                            try {
                                if (resultCode == 0) {
                                    data = new JSONObject();
                                    data.put("code", bindResult.getResultCode());
                                    data.put("loginType", bindResult.getChannel());
                                } else {
                                    error = new JSONObject();
                                    error.put("code", bindResult.getResultCode());
                                    error.put("msg", bindResult.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AllinBridge.getInstance().sendAllinResponse(jsonObjectRequest, error, data);
                        userListenerMap.remove("bindAccount");
                    }
                }
            };
        }
        return userListener;
    }

    public void logout(JSONObject jsonObject) {
        Flog.d(TAG, "logout");
        // Calls the SDK's logoff. A pending "logout" request is answered by onLogout, while
        // logoffAccount below is answered by onLogoffAccount.
        AllInSDKClient.logoff(getUserListener());
    }

    public void forceLogout() {
        Flog.d(TAG, "forceLogout");
        mAccountModel = null;
        // The notice goes to the "SubGame" namespace when MultiGame reports a parasitic game, and
        // to "Account" otherwise. It is sent as a request with empty data, not as a reply.
        String nameSpace = MultiGame.getInstance().isInParasiticGame() ? "SubGame" : "Account";
        AllinBridge.getInstance().sendAllinRequest(nameSpace, "forceLogout", new JSONObject());
    }

    public void logoffAccount(JSONObject jsonObject) {
        Flog.d(TAG, "logoffAccount");
        AllInSDKClient.logoffAccount(getUserListener());
    }

    public void refreshToken(JSONObject jsonObject) {
        Flog.d(TAG, "refreshToken");
        // A pending "refreshToken" request is answered by onSuccess only when no "login" request
        // is also pending, or by onError through getTail.
        AllInSDKClient.refreshToken(getUserListener());
    }

    public void certRegister(JSONObject jsonObject) {
        Flog.d(TAG, "certRegister");
        // Results return as onCertError, onCertQueryResult or onCertSuccess requests from the
        // cached real-name listener.
        AllInSDKClient.realNameRegister(getAlinRealNameListener());
    }

    public void antiAddictEnableCustomUI(JSONObject jsonObject) {
        Flog.d(TAG, "antiAddictEnableCustomUI");
        // When enableCustomUI is absent it defaults to false, so the custom UI is turned off.
        boolean enableCustomUI = jsonObject.optBoolean("enableCustomUI", false);
        AntiAddictClient.enableCustomUI(enableCustomUI);
    }

    public void registerCustomCertUIListener(JSONObject jsonObject) {
        Flog.d(TAG, "registerCustomCertUIListener");
        // Every delivery overwrites mKwaiGameCertInfo, and only non-null info is forwarded to the
        // game as OnRegisterCustomCertUIListener. The saved object is the one that doCert,
        // closeCert and fetchGiftActivity act on later.
        AllInSDKClient.registerCustomCertUIListener((kwaiGameCertInfo -> {
            mKwaiGameCertInfo = kwaiGameCertInfo;
            if (mKwaiGameCertInfo != null) {
                JSONObject data = new JSONObject();
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("title", mKwaiGameCertInfo.getTitle());
                    jsonObject1.put("subTitle", mKwaiGameCertInfo.getSubTitle());
                    jsonObject1.put("message", mKwaiGameCertInfo.getMessage());
                    jsonObject1.put("buttonTitle", mKwaiGameCertInfo.getButtonTitle());
                    jsonObject1.put("isForceCert", mKwaiGameCertInfo.isForceCert());
                    jsonObject1.put("hasGiftActivity", mKwaiGameCertInfo.hasGiftActivity());
                    data.put("customCertUIInfo", jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Account", "OnRegisterCustomCertUIListener", data);
            }
        }));
    }

    public void customCertUIDoCert(JSONObject jsonObject) {
        Flog.d(TAG, "customCertUIDoCert" + (mKwaiGameCertInfo != null));
        // Requires a registered listener that has already received info. Otherwise only an error
        // is logged and the game gets no reply. A missing name or idCard is passed as an empty
        // string.
        if (mKwaiGameCertInfo != null) {
            String name = jsonObject.optString("name", "");
            String idCard = jsonObject.optString("idCard", "");
            mKwaiGameCertInfo.doCert(name, idCard);
        } else {
            Flog.e(TAG, "请先调用 registerCustomCertUIListener 方法");
        }
    }

    public void customCertUICloseCert(JSONObject jsonObject) {
        Flog.d(TAG, "customCertUICloseCert" + (mKwaiGameCertInfo != null));
        if (mKwaiGameCertInfo != null) {
            // Acts on the most recently delivered info object. No reply is sent to the game from
            // here.
            mKwaiGameCertInfo.closeCert();
        } else {
            Flog.e(TAG, "请先调用 registerCustomCertUIListener 方法");
        }
    }

    public void customCertUIFetchGiftActivity(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "customCertUIFetchGiftActivity" + (mKwaiGameCertInfo != null));
        if (mKwaiGameCertInfo != null) {
            // Code 0 answers with data. data holds giftItemList only when the list has items, and
            // then as a Gson-built JSON string rather than a nested array. Any other code answers
            // with an error carrying that code and the msg "fail". Without cert info, requestJSON
            // is never answered.
            mKwaiGameCertInfo.fetchGiftActivity((code, list) -> {
                try {
                    if (code == 0) {
                        JSONObject data = new JSONObject();
                        if (list != null && !list.isEmpty()) {
                            Gson gson = new Gson();
                            String giftActivityItemListString = gson.toJson(list);
                            data.put("giftItemList", giftActivityItemListString);
                        }
                        AllinBridge.getInstance().sendAllinResponse(requestJSON, null, data);
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("code", code);
                        error.put("msg", "fail");
                        AllinBridge.getInstance().sendAllinResponse(requestJSON, error, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } else {
            Flog.e(TAG, "请先调用 registerCustomCertUIListener 方法");
        }
    }

    public void checkGiftActivityStatus(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "checkGiftActivityStatus");
        String activityTypeString = jsonObject.optString("activityType");
        Flog.d(TAG, "checkGiftActivityStatus:" + KwaiGameGiftActivityType.BIND_PHONE.toString() + "," + activityTypeString);
        KwaiGameGiftActivityType activityType = null;
        // Only BIND_PHONE is recognized, matched against the enum's toString. Any other
        // activityType skips the SDK and is answered at once with code -1000 and result false.
        if (KwaiGameGiftActivityType.BIND_PHONE.toString().equals(activityTypeString)) {
            activityType = KwaiGameGiftActivityType.BIND_PHONE;
        }
        // Both objects are created before the branch because the asynchronous callback fills the
        // same instances that the lambda captures.
        JSONObject giftStatusResponseJSON = new JSONObject();
        JSONObject responseDataJSON = new JSONObject();
        if (activityType != null) {
            AllInSDKClient.checkGiftActivityStatus(activityType, (code, message, result) -> {
                try {
                    giftStatusResponseJSON.put("code", code);
                    giftStatusResponseJSON.put("result", result);
                    giftStatusResponseJSON.put("message", message);
                    responseDataJSON.put("giftStatusResponse", giftStatusResponseJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The SDK's code travels inside giftStatusResponse and the error argument is null,
                // so the game must read failures from giftStatusResponse.code.
                AllinBridge.getInstance().sendAllinResponse(requestJSON, null, responseDataJSON);

            });
        } else {
            try {
                giftStatusResponseJSON.put("code", -1000);
                giftStatusResponseJSON.put("result", false);
                giftStatusResponseJSON.put("message", "活动类型不支持");
                responseDataJSON.put("giftStatusResponse", giftStatusResponseJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinResponse(requestJSON, null, responseDataJSON);
        }
    }

    public void getGiftActivitySwitch(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "getGiftActivitySwitch");
        String activityTypeString = jsonObject.optString("activityType");
        Flog.d(TAG, "getGiftActivitySwitch:" + KwaiGameGiftActivityType.BIND_PHONE.toString() + "," + activityTypeString);
        KwaiGameGiftActivityType activityType = null;
        // Same BIND_PHONE check as checkGiftActivityStatus. An unsupported type is answered at
        // once with activitySwitch false.
        if (KwaiGameGiftActivityType.BIND_PHONE.toString().equals(activityTypeString)) {
            activityType = KwaiGameGiftActivityType.BIND_PHONE;
        }
        JSONObject responseData = new JSONObject();
        if (activityType != null) {
            AllInSDKClient.getActivitySwitch(activityType, activitySwitch -> {
                try {
                    responseData.put("activitySwitch", activitySwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(requestJSON, null, responseData);
            });
        } else {
            try {
                responseData.put("activitySwitch", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinResponse(requestJSON, null, responseData);
        }
    }


    public void bindPhoneCustomUIFetchGiftActivity(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "bindPhoneCustomUIFetchGiftActivity");
        KwaiGameBindInfo kwaiGameBindInfo = getKwaiGameBindInfo();
        // Uses the same reply rule as customCertUIFetchGiftActivity: code 0 gives data with an
        // optional giftItemList string, and any other code gives an error with msg "fail".
        kwaiGameBindInfo.fetchGiftActivity((code, list) -> {
            try {
                if (code == 0) {
                    JSONObject data = new JSONObject();
                    if (list != null && !list.isEmpty()) {
                        Gson gson = new Gson();
                        String giftActivityItemListString = gson.toJson(list);
                        data.put("giftItemList", giftActivityItemListString);
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, data);
                } else {
                    JSONObject error = new JSONObject();
                    error.put("code", code);
                    error.put("msg", "fail");
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, error, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public boolean bindPhoneCustomUIHasGiftActivity(JSONObject jsonObject) {
        Flog.d(TAG, "bindPhoneCustomUIHasGiftActivity");
        // Answered synchronously from the cached bind info rather than through a response message.
        return getKwaiGameBindInfo().hasGiftActivity();
    }

    public void bindPhoneCustomUIGetVerifyCode(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "bindPhoneCustomUIGetVerifyCode");
        KwaiGameBindInfo kwaiGameBindInfo = getKwaiGameBindInfo();
        String phoneNum = jsonObject.optString("phoneNum", "");
        // Code 0 answers with an empty object. Any other code returns the SDK's code and msg as
        // the error.
        kwaiGameBindInfo.getVerifyCodeCustomUI(phoneNum, ((code, msg) -> {
            if (code == 0) {
                AllinBridge.getInstance().sendAllinResponse(requestJSON, null, new JSONObject());
            } else {
                JSONObject error = new JSONObject();
                try {
                    error.put("code", code);
                    error.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(requestJSON, error, null);
            }
        }));
    }

    public void bindPhoneCustomUIBindPhone(JSONObject jsonObject, JSONObject requestJSON) {
        Flog.d(TAG, "bindPhoneCustomUIBindPhone");
        KwaiGameBindInfo kwaiGameBindInfo = getKwaiGameBindInfo();
        String phoneNum = jsonObject.optString("phoneNum", "");
        String verifyCode = jsonObject.optString("verifyCode", "");
        // requestJSON is not answered here. A reply to a pending "bindPhoneCustomUIBindPhone"
        // request can come only from the shared user listener, through onBindResult or onError.
        kwaiGameBindInfo.bindPhone(phoneNum, verifyCode);
    }

    private KwaiGameBindInfo getKwaiGameBindInfo() {
        // Asks the SDK only while the cache is null, so a null result is requested again on the
        // next call.
        if (mBindPhoneCustomUIInfo == null) {
            mBindPhoneCustomUIInfo = AllInSDKClient.getBindPhoneCustomUIInfo();
        }
        return mBindPhoneCustomUIInfo;
    }
}
