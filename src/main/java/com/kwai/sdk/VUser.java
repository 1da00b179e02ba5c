/*
 * Implements vivo-channel login, logout, role reporting and age queries on top of IUserImpl. login
 * rejects calls less than 2 seconds apart, picks a live activity, signals privacy consent when it
 * is not yet recorded, then registers loginCallback and starts vivo login. On a successful vivo
 * login the callback queries real-name info and then verifies the account through
 * VSDK.onCheckUserInfo on a background task. It passes the age only for real-name accounts and may
 * show a toast on the UI thread when the server asks for certification. The static isLogin flag,
 * set on vivo login and cleared on vivo logout, gates role reporting.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.plugins.IUserImpl;
import com.kwai.common.utils.ResUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * These are sdk login logoff method
 */
public class VUser extends IUserImpl {

    private static final String TAG = "VUser";
    /**
     * Time in milliseconds when vivo login was last started; 0 lets the first call through.
     */
    private static long lastLogin = 0;
    private static boolean isLogin = false;

    static {
        // Fills the inherited static methods array with the four operations this class overrides.
        methods = new String[]{"login", "logoff", "reportExtraData", "queryAntiAddiction"};
    }

    private VivoAccountCallback loginCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(final String userName, final String openId, final String token) {
            // The flag is set before the real-name query finishes, so reportExtraData works at
            // once.
            isLogin = true;
            queryAntiAddiction(new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoFailed() {
                    // onCheckUserInfo contacts the host server, so it runs off the callback thread
                    // and posts the toast back through ThreadUtil.executeUI.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Age 0 makes onCheckUserInfo leave age out, since the lookup failed.
                            LoginResponse loginResponse = VSDK.getSdk().onCheckUserInfo(userName, openId, token, 0);
                            if (loginResponse != null && loginResponse.isNeedCertification()) {
                                ThreadUtil.executeUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This path uses the toast key
                                        // vivo_notification_toast_by_vivo, while a non-real-name
                                        // account uses vivo_notification_toast.
                                        Toast.makeText(GlobalData.getContext(), ResUtil.getString(GlobalData.getContext(), "vivo_notification_toast_by_vivo"), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onGetRealNameInfoSucc(final boolean isRealName, final int age) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isRealName) {
                                // For a real-name account the age is forwarded, the response is
                                // ignored, and no toast is shown.
                                VSDK.getSdk().onCheckUserInfo(userName, openId, token, age);
                            } else {
                                LoginResponse loginResponse = VSDK.getSdk().onCheckUserInfo(userName, openId, token, 0);
                                if (loginResponse != null && loginResponse.isNeedCertification()) {
                                    ThreadUtil.executeUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(GlobalData.getContext(), ResUtil.getString(GlobalData.getContext(), "vivo_notification_toast"), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
            // Runs right after the real-name query starts without waiting for it; results arrive
            // through the handler VSDK registered.
            VivoUnionHelper.queryMissOrderResult(openId);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            // A cancelled vivo login is reported to the host as failure code 2007.
            VSDK.getSdk().onLoginFail(2007, "login cancel");
        }

        @Override
        public void onVivoAccountLogout(int i) {
            // A vivo-side logout only clears the flag; it does not call AllInServer, which logoff
            // does.
            isLogin = false;
            Flog.v(TAG, "LoginOut");
        }
    };

    /**
     * Falls back to the main activity when no activity is tracked or it is finishing; the result
     * can still be null.
     */
    public static Activity getLastActivity() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            activity = GlobalData.getMainActivity();
        }
        return activity;
    }

    /**
     * The real-name query needs a live main activity; otherwise the failure callback runs at once,
     * so callers still get exactly one result.
     */
    private void queryAntiAddiction(VivoRealNameInfoCallback callback) {
        Activity activity = GlobalData.getMainActivity();
        if (activity != null && !activity.isFinishing()) {
            VivoUnionSDK.getRealNameInfo(activity, callback);
        } else {
            Flog.v(TAG, "real name register cancel ,activity is finish");
            if (callback != null) {
                callback.onGetRealNameInfoFailed();
            }
        }
    }

    @Override
    public void login() {
        Flog.d(TAG, "SDK login start");
        // Throttle check: with lastLogin 10000 and now 11500, the 1500 ms gap is under 2000, so
        // 1007 is reported. lastLogin changes only when vivo login actually starts.
        if (System.currentTimeMillis() - lastLogin < 2000) {
            VSDK.getSdk().onLoginFail(1007, "The interval between the invocation method is too short");
            return;
        }

        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            activity = GlobalData.getMainActivity();
        }

        // No usable activity is reported as failure code 1005, and lastLogin is left unchanged.
        if (activity == null) {
            VSDK.getSdk().onLoginFail(1005, "Activity error");
        } else {
            // This passes the main activity, not the chosen one; because isOnAgree stays false
            // here, each login repeats the call until the privacy listener sets it.
            if (!VSDK.isOnAgree) {
                Flog.d(VSDK.CHANNEL, "call onPrivacyAgreed, login onAgree");
                VivoUnionSDK.onPrivacyAgreed(GlobalData.getMainActivity());
            }
            Flog.v(TAG, "activityName:" + activity.getClass().getName());
            // The callback is registered again on every login, just before vivo login starts.
            VivoUnionSDK.registerAccountCallback(activity, loginCallback);
            lastLogin = System.currentTimeMillis();
            VivoUnionSDK.login(activity);
        }
    }

    @Override
    public void logoff() {
        Flog.v(TAG, "logoff");
        AllInServer.getInstance().onLoginOut();
    }

    @Override
    public void queryAntiAddiction() {
        queryAntiAddiction(new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
                // A missing or finishing main activity is reported as query code 1008.
                AllInServer.getInstance().onQueryResult(1008, "get Real name register cancel,activity is finish");
            }

            @Override
            public void onGetRealNameInfoSucc(final boolean isRealName, final int age) {
                String result;
                // Status mapping, for example: not real-name gives "0", age 15 gives "1", age 16
                // gives "2".
                if (!isRealName) {
                    result = "{\"status\":\"0\"}"; // 0: 开放平台没有实名   1：开放平台实名账号未成年    2：开放平台实名账号成年
                } else {
                    if (age >= 16) { // 16岁及以上视为成年
                        result = "{\"status\":\"2\"}";
                    } else {
                        result = "{\"status\":\"1\"}";
                    }
                }
                AllInServer.getInstance().onQueryResult(0, result);
            }
        });

    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        Flog.d(TAG, "SDK reportExtraData start");
        // Role data is dropped silently while no vivo login is active.
        if (isLogin) {
            VivoRoleInfo roleInfo = new VivoRoleInfo(reportModel.getRoleId(),
                    reportModel.getRoleLevel(),
                    reportModel.getRoleName(),
                    reportModel.getServerId(),
                    reportModel.getServerName());
            VivoUnionSDK.reportRoleInfo(roleInfo);
        }
    }
}
