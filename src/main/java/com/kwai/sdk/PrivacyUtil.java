package com.kwai.sdk;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.allin.alive.util.ThreadUtil;

import org.json.JSONObject;

public class PrivacyUtil {

    private static final String TAG = "privacyUtil";
    private static onAgreeListener mListener;

    public static boolean isOnInitInvoke = false;

    //是否延迟init操作：配置同步早于onInit时，等onInit再回调
    public static boolean delayInit = false;

    /**
     * Marks onInit as done, so that a later config sync calls the listener directly. The delayed
     * path fires and returns even when no main activity exists. Otherwise, nothing happens without
     * a main activity.
     */
    public static void onInit() {
        isOnInitInvoke = true;
        if (delayInit && mListener != null) {
            mListener.onAgree();
            return;
        }
        // Together with setPrivacyListener, this decides when the listener learns that the privacy
        // terms are agreed. onInit and the config sync can arrive in either order, and static
        // state is shared between them.
        if (GlobalData.getMainActivity() != null) {
            if (PermissionRemindManager.getInstance()
                    .getPrivacyAgreeState()) {
                Flog.d(TAG, "call onUserAgreed, already onAgree");
                Flog.d(TAG, "call onUserAgreed");
                if (mListener != null) {
                    mListener.onAgree();
                }
            } else {
                Flog.d(TAG, "call remindManager");
                PermissionRemindManager.getInstance()
                        .setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                            @Override
                            public void onAgree() {
                                Flog.d(TAG, "call onUserAgreed, first onAgree");
                                if (mListener != null) {
                                    mListener.onAgree();
                                }
                            }
                        });
            }
        }
    }


    /**
     * 设置隐私协议同意监听
     */
    public static void setPrivacyListener(onAgreeListener listener) {
        // The listener is stored before the task is registered. Each call registers another
        // config-sync task, and all of them report to the newest listener.
        mListener = listener;
        Flog.d(TAG, "call setPrivacyListener");
        TaskDespatchManager.registerTask(new TaskDespatchManager.Task() {
            @Override
            public void onConfigSync() {
                // Hops to the UI thread so onAgree and the flag updates run there.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        String globalConfigJson = DataUtil.getGlobalConfig();
                        if (!TextUtils.isEmpty(globalConfigJson)) {
                            try {
                                JSONObject object = new JSONObject(globalConfigJson);
                                boolean privacyRem = object.optBoolean("privacy_remind", false);
                                // A missing or false privacy_remind skips the prompt. If onInit
                                // already ran, the listener fires now; otherwise delayInit makes
                                // onInit fire it. When privacy_remind is true, nothing happens
                                // here and onInit's prompt path decides.
                                if (!privacyRem) {
                                    if (isOnInitInvoke){
                                        if (mListener != null) {
                                            mListener.onAgree();
                                        }
                                    } else {
                                        delayInit = true;
                                    }

                                }
                            } catch (Throwable e) {
                                // Malformed config JSON is only logged, so agreement is then left
                                // entirely to onInit.
                                Flog.e(TAG, e.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    interface onAgreeListener {
        void onAgree();

    }
}
