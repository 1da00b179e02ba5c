/*
 * Bridges account operations of AllInSDKClient and MultiGame to Unity. Each static method logs
 * when UniConstant.LogDebug is set and forwards one request to the SDK. Results come back later
 * through listeners that build a JSON string and post it with UnityPlayer.UnitySendMessage to the
 * UniSDK object: logins go to OnLoginCallback, logout to OnLogoutCallback, and user info to
 * OnGetUserInfoCallback. Every payload sent carries a code field, which is 0 on success and an
 * error code otherwise. The listeners are shared static instances, except in loginEx, which builds
 * a new one per call so it can capture its sequence.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class of UniSDK
 */
public class AllInUserAgent {

    /**
     * Log tag for every message in this class; getCanonicalName gives the fully qualified class
     * name.
     */
    private static final String TAG = AllInUserAgent.class.getCanonicalName();

    /**
     * Shared by login and guestLogin. Only onError, onSuccess and onSwitchAccount send anything,
     * all to OnLoginCallback. The other callbacks are empty, so certification, logoff, bind and
     * unbind events are dropped by this listener.
     */
    private static final AllInUserListener loginListener = new AllInUserListener() {

        @Override
        @Deprecated
        public void onLogout() {

        }

        @Override
        public void onCertificationCompletion(int certificationResultCode, String moreInfo) {

        }

        // A failure sends the SDK's code and message unchanged; for example, errorCode 5 with
        // message "x" becomes {"code":5,"msg":"x"}, so any non-zero code means the login did not
        // succeed.
        @Override
        public void onError(int errorCode, String message) {
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Login] login failed. code: %d msg: %s", errorCode, message));
            }
            // JSONException is only printed, so if building the payload throws, Unity receives no
            // callback at all for this event.
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", errorCode);
                responseObject.put("msg", message);
                UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        @Deprecated
        public void onQueryResult(String queryResult) {
        }

        // A success sends code 0 with the SDK user id and token read from the AccountModel; the
        // token is forwarded as given and not checked here.
        @Override
        public void onSuccess(AccountModel account) {
            if(UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Login] login success. userId: %s", account.getSdkUserId()));
            }
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", 0);
                responseObject.put("userId", account.getSdkUserId());
                responseObject.put("token", account.getSdkToken());
                UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLogoffAccount() {

        }

        // Sends exactly the same fields as onSuccess, so Unity cannot tell an account switch from
        // a fresh login by the payload alone.
        @Override
        public void onSwitchAccount(AccountModel account) {
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Login] switch account. userId: %s",
                        account.getSdkUserId()));
            }
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", 0);
                responseObject.put("userId", account.getSdkUserId());
                responseObject.put("token", account.getSdkToken());
                UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindResult(int i, BindResult bindResult) {

        }

        @Override
        public void onUnBindResult(int i, BindResult bindResult) {

        }
    };

    /**
     * Passed to logoff. onLogout and onError report to OnLogoutCallback, while onSwitchAccount
     * sends a login-shaped payload to OnLoginCallback instead. onSuccess is empty, so a success
     * delivered through it produces no message.
     */
    private static final AllInUserListener logoutListener = new AllInUserListener() {

        // A successful logout carries only code 0, with no user fields.
        @Override
        public void onLogout() {
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Logout] logout success."));
            }
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", 0);
                UnityPlayer.UnitySendMessage("UniSDK","OnLogoutCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCertificationCompletion(int certificationResultCode, String moreInfo) {

        }

        // A failed logout sends the SDK code and message, with the same shape as a failed login
        // but under OnLogoutCallback.
        @Override
        public void onError(int errorCode, String message) {
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Logout] logout failed. code: %d msg: %s", errorCode, message));
            }
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", errorCode);
                responseObject.put("msg", message);
                UnityPlayer.UnitySendMessage("UniSDK","OnLogoutCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        @Deprecated
        public void onQueryResult(String queryResult) {

        }

        @Override
        @Deprecated
        public void onSuccess(AccountModel account) {
        }

        @Override
        public void onLogoffAccount() {

        }

        @Override
        @Deprecated
        public void onSwitchAccount(AccountModel account) {
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[SwitchAccount] switch account."));
            }
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", 0);
                responseObject.put("userId", account.getSdkUserId());
                responseObject.put("token", account.getSdkToken());
                UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindResult(int i, BindResult bindResult) {

        }

        @Override
        public void onUnBindResult(int i, BindResult bindResult) {

        }
    };


    /**
     * Turns getUserInfo results into OnGetUserInfoCallback messages. A null User is the only
     * failure path and is reported with code -1 and a fixed message.
     */
    private static final AllInUserInfoListener userInfoListener = new AllInUserInfoListener() {
        @Override
        public void onResult(User user) {
            if (user == null) {
                if (UniConstant.LogDebug) {
                    Log.d(TAG, String.format("[GetUserInfo] failed"));
                }
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("code", -1);
                    responseObject.put("msg", "user info is null");
                    UnityPlayer.UnitySendMessage("UniSDK","OnGetUserInfoCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if(UniConstant.LogDebug) {
                    Log.d(TAG, String.format("[GetUserInfo] uid: %d, ksOpenId: %s, anonymous: %s, certificated: %s, adult: %s",
                            user.uid, user.ksOpenId, user.anonymous, user.certificated, user.adult));
                }
                try {
                    // On success, the keys match the User field names, e.g.
                    // {"code":0,"uid":...,"ksOpenId":...,"anonymous":...,"certificated":...,"adult":...}.
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("code", 0);
                    responseObject.put("uid", user.uid);
                    responseObject.put("ksOpenId", user.ksOpenId);
                    responseObject.put("anonymous", user.anonymous);
                    responseObject.put("certificated", user.certificated);
                    responseObject.put("adult", user.adult);
                    UnityPlayer.UnitySendMessage("UniSDK","OnGetUserInfoCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Starts a login with the shared loginListener; the outcome is delivered later through
     * OnLoginCallback, not returned.
     */
    private static void login() {
        if (UniConstant.LogDebug) {
            Log.d(TAG, "[login]");
        }
        AllInSDKClient.login(loginListener);
    }

    /**
     * Same as login but requests the VISITOR login type. It shares loginListener, so its callbacks
     * look identical to a normal login's.
     */
    private static void guestLogin() {
        if (UniConstant.LogDebug) {
            Log.d(TAG, "[guestLogin]");
        }
        AllInSDKClient.login(loginListener, UserType.Login.VISITOR);
    }

    /**
     * 扩展登录接口，增加用于区分登录序列的sequence参数
     **/
    private static void loginEx(int sequence) {
        // A fresh listener is created on each call so it captures this call's sequence. Every
        // payload it sends includes that sequence; for example, calls with 1 and then 2 produce
        // callbacks tagged 1 and 2, in whatever order the SDK completes them.
        if (UniConstant.LogDebug) {
            Log.d(TAG, "[loginEx]");
        }
        AllInSDKClient.login(new AllInUserListener() {
            @Override
            @Deprecated
            public void onLogout() {

            }

            @Override
            public void onCertificationCompletion(int certificationResultCode, String moreInfo) {

            }

            @Override
            public void onError(int errorCode, String message) {
                if (UniConstant.LogDebug) {
                    Log.d(TAG, String.format("[loginEx] login failed. code: %d msg: %s", errorCode, message));
                }
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("sequence", sequence);
                    responseObject.put("code", errorCode);
                    responseObject.put("msg", message);
                    UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            @Deprecated
            public void onQueryResult(String queryResult) {

            }

            @Override
            public void onSuccess(AccountModel account) {
                if(UniConstant.LogDebug) {
                    Log.d(TAG, String.format("[loginEx] login success. userId: %s", account.getSdkUserId()));
                }
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("sequence", sequence);
                    responseObject.put("code", 0);
                    responseObject.put("userId", account.getSdkUserId());
                    responseObject.put("token", account.getSdkToken());
                    UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogoffAccount() {

            }

            @Override
            public void onSwitchAccount(AccountModel account) {
                if (UniConstant.LogDebug) {
                    Log.d(TAG, String.format("[loginEx] switch account. userId: %s",
                            account.getSdkUserId()));
                }
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("sequence", sequence);
                    responseObject.put("code", 0);
                    responseObject.put("userId", account.getSdkUserId());
                    responseObject.put("token", account.getSdkToken());
                    UnityPlayer.UnitySendMessage("UniSDK","OnLoginCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBindResult(int i, BindResult bindResult) {

            }

            @Override
            public void onUnBindResult(int i, BindResult bindResult) {

            }
        });
    }

    /**
     * Switches as a visitor when isGuest is true, otherwise with the default switch. No listener
     * is passed here, so this method itself sends nothing to Unity.
     */
    private static void switchAccountLogin(boolean isGuest) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[switchAccountLogin] isGuest: %s", isGuest));
        }
        if (isGuest) {
            AllInSDKClient.switchLogin(UserType.Login.VISITOR);
        } else {
            AllInSDKClient.switchLogin();
        }
    }

    /**
     * When MultiGame reports a parasitic game, this returns before logoff, so no OnLogoutCallback
     * is sent. That branch logs even when LogDebug is off.
     */
    private static void logout() {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[logout]"));
        }
        if (MultiGame.getInstance().isInParasiticGame()) {
            Log.d(TAG, "[logout] isInParasiticGame");
            return;
        }
        AllInSDKClient.logoff(logoutListener);
    }


    /**
     * Stores uid in the CommonConfig singleton only; it neither logs in nor notifies Unity.
     */
    private static void setUserId(String uid) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[setUserId] uid: %s", uid));
        }
        CommonConfig.getInstance().setUserId(uid);
    }

    /**
     * The result arrives through userInfoListener as an OnGetUserInfoCallback message.
     */
    private static void getUserInfo() {
        AllInSDKClient.getUserInfo(userInfoListener);
    }

    /**
     * Calls bind with no listener. The onBindResult handlers in the listeners above are empty, so
     * no bind result reaches Unity from this class.
     */
    private static void bindAccount() {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[bindAccount]"));
        }
        AllInSDKClient.bind();
    }

    /**
     * Passes the text straight to the SDK, with no logging or checks.
     */
    private static void setWelcomeMessage(String welcomeMessage) {
        AllInSDKClient.setWelcomeMessage(welcomeMessage);
    }

    /**
     * Delegates to MultiGame; no Unity callback is sent from here.
     */
    private static void switchGame(String appId) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[switchGame] appId: %s", appId));
        }
        MultiGame.getInstance().switchGame(appId);
    }
    private static void switchLive(int liveId, String liveAppName) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[switchLive] liveId: %s, liveAppName: %s", liveId, liveAppName));
        }
        // liveId is an int but is logged with %s, which prints its decimal string; it is passed on
        // unchanged.
        MultiGame.getInstance().switchLive(liveId, liveAppName);
    }
}
