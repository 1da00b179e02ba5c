/*
 * Adapts the vivo union SDK to the host ISdk plugin interface through one shared instance. initSDK
 * starts the vivo SDK only in the main process with the current privacy-consent state. It
 * registers a handler that reports missed orders as complete, and sets a privacy listener that
 * signals consent to vivo if it was not already recorded. VUser forwards vivo login results to
 * onCheckUserInfo or onLoginFail for the host server, and reads the static isOnAgree flag to
 * decide whether to signal consent before logging in.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * These are sdk initialization method
 */

public class VSDK implements ISdk {

    /**
     * Properties key for the vivo app id, read through this constant by
     * VivoUnionHelper.createPayInfo.
     */
    public static final String APP_ID = "v_app_id";
    private static final String TAG = "VSDK";
    private static final VSDK sdk = new VSDK();
    /**
     * Overwritten by each onCheckUserInfo call, so it holds the openId of the latest login sent
     * for verification.
     */
    public static String openId;
    public static String CHANNEL = "vivo";    // vivo渠道案例
    /**
     * Set from the stored agreement state in initSDK and set true by the privacy listener;
     * VUser.login reads it but never sets it.
     */
    public static boolean isOnAgree = false;
    /**
     * Registered in initSDK; vivo delivers unfinished orders here, and checkOrder reports them as
     * complete.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List list) {
            Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + list);
            checkOrder(list);
        }
    };

    private boolean canUpdateWithVivo() {
        return true;
    }

    /**
     * 获取sdk实例
     *
     * @return sdk实例
     */
    public static VSDK getSdk() {
        return sdk;
    }

    // 处理丢单回调，上报订单完成
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        // A null or empty list returns without calling vivo.
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        }
        List<String> transNoList = new ArrayList<String>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            OrderResultInfo orderResultInfo = orderResultInfos.get(i);
            transNoList.add(orderResultInfo.getTransNo());
        }
        // The list overload reports these orders with isConsumable set to true.
        VivoUnionHelper.reportOrderComplete(transNoList);
    }

    /**
     * 获取渠道
     */
    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * 获取用户中心sdk版本
     *
     * @return sdk版本
     */
    @Override
    public String getVersion() {
        return AllInSdkUtil.getMetaDataByKey("vivo_union_sdk");
    }

    @Override
    public void initSDK(final Application context) {

        // Uses the same key string as APP_ID; an absent property yields an empty app id.
        String propertiesAppId = GlobalData.getPropertieByKey("v_app_id", "");

        // 防止多进程初始化多次
        if (AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
            // The agreement state is copied into isOnAgree so the listener and VUser.login know
            // whether onPrivacyAgreed still needs calling.
            boolean isPassPrivacy = PermissionRemindManager.getInstance().getPrivacyAgreeState();
            isOnAgree = isPassPrivacy;
            Flog.d(VSDK.CHANNEL, "isPassPrivacy:" + isPassPrivacy);
            VivoConfigInfo build = new VivoConfigInfo();
            build.setPassPrivacy(isPassPrivacy);
            VivoUnionSDK.initSdk(GlobalData.getContext(), propertiesAppId, false, build);
            // The missed-order handler is registered only after initSdk and, like it, only in the
            // main process.
            VivoUnionSDK.registerMissOrderEventHandler(GlobalData.getContext(), mMissOrderEventHandler);
        }

        // The listener is set in every process; the isOnAgree guard skips onPrivacyAgreed when
        // consent was already recorded.
        PrivacyUtil.setPrivacyListener(new PrivacyUtil.onAgreeListener() {
            @Override
            public void onAgree() {
                Flog.d(TAG, "SDK init onAgree");
                if (!isOnAgree) {
                    isOnAgree = true;
                    Flog.d(CHANNEL, "onInit channel call onPrivacyAgreed");
                    VivoUnionSDK.onPrivacyAgreed(context);
                }
            }
        });
    }

    @Override
    public boolean needHostingAddictionByAllIn() {
        return true;
    }

    @Override
    public boolean onExit(final AllInExitListener listener) {
        Flog.d(TAG, "SDK onExit start");
        // The vivo exit dialog needs a live activity; with none tracked this returns false and the
        // listener is never called.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    Flog.d(TAG, "SDK onExitCancel");
                    // Cancel reports 4002 to the host listener and confirm reports 4001.
                    listener.onExit(4002);
                }

                @Override
                public void onExitConfirm() {
                    Flog.d(TAG, "SDK onExitConfirm");
                    listener.onExit(4001);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onInit() {
        Flog.d(TAG, "SDK initSDK start");
        PrivacyUtil.onInit();
        // The update check runs through ThreadUtil.execute instead of on the calling thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CheckUpdate.checkVivoChannelUpdate();
            }
        });
    }

    public LoginResponse onCheckUserInfo(String userName, String openId, String token, int age) {
        Flog.d(TAG, "SDK onLoginSuccess");
        JSONObject eData = new JSONObject();
        try {
            eData.put("userName", userName);
            eData.put("openId", openId);
            eData.put("authToken", token);
            // Age is added only when positive, so callers pass 0 to leave it out; for example, 0
            // gives JSON with only userName, openId and authToken.
            if (age > 0) {
                eData.put("age", age);
            }
        } catch (Exception e) {
            // A put failure is only logged, and the check still runs with whatever fields were
            // set.
            Flog.e(TAG, e.getMessage());
        }
        // The openId is stored before the server check, so it is set even if verification fails.
        VSDK.openId = openId;
        LoginResponse loginResponse = AllInServer.getInstance().checkUserInfoAsync(VSDK.CHANNEL, eData.toString(), false);
        return loginResponse;
    }

    public void onLoginFail(int code, String msg) {
        Flog.d(TAG, "SDK onLoginFail code：" + code + "msg：" + msg);
        AllInServer.getInstance().onLoginFail(code, msg);
    }
}
