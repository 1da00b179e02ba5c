/*
 * Coordinates the privacy-agreement prompt, the READ_PHONE_STATE request and per-permission hint
 * dialogs from one lazily created singleton. Domestic agreement is kept as a "true" string under
 * an SP key through DataUtil, while oversea agreement is a separate boolean "isAgree" in
 * SharedPreferencesUtil. The expected flow is that a listener registers through
 * setAllinPrivacyAgreeListener, the config result arrives in setPrivacyRemind, and the remind
 * dialog appears once both privacyRemind and sdkIsInit are true and the user has not yet agreed.
 * Agreeing saves the flag, requests the phone permission and notifies listeners plus
 * TaskDespatchManager. Hint dialogs are stored in permissionDialogs under a key built by
 * concatenating the requested permissions, and onRequestPermissionsResult dismisses them.
 */
package com.kwai.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.mock.permission.MockRemindDialog;
import com.kwai.common.permission.bean.PermissionBean;
import com.kwai.common.permission.model.PermissionModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.LanguageUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.SharedPreferencesUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PermissionRemindManager {

    private static final String TAG = "PermissionRemindManager";
    /**
     * SP key for domestic agreement; only the exact value "true" counts as agreed, and the remind
     * dialog's agree button writes it directly.
     */
    private static final String PRIVACY_AGREE = "all_in_privacy_agree";
    /**
     * SP key set to "true" the first time a result containing READ_PHONE_STATE arrives; once set,
     * requestPhoneStatePermission re-prompts only when the system rationale flag is on.
     */
    private static final String REQUEST_PHONE_PERMISSION = "all_in_request_phone_permission";


    /**
     * Called only on the oversea agreement paths, setOverseaPrivacyState and
     * showOverseaPrivacyDialog.
     */
    private PermissionAgreeClickListener permissionAgreeClickListener;
    /**
     * Single slot, so each registration replaces the previous listener; domestic paths reach it
     * through allinAgreeCallback, oversea paths call it directly.
     */
    private PermissionAgreeClickListener allinPrivacyListener;
    /**
     * Filled on the UI thread by setPrivacyAgreeListener; each agree path calls these in insertion
     * order.
     */
    private List<PermissionAgreeClickListener> listenerList = new ArrayList<>();

    /**
     * Config result; when true, allinAgreeCallback withholds onAgree until the domestic flag is
     * saved.
     */
    private boolean privacyRemind;
    /**
     * Both setSdkIsInit and setPrivacyRemind check this flag together with privacyRemind, so the
     * remind dialog appears whichever of the two calls arrives second.
     */
    private boolean sdkIsInit;
    private ConfigResultListener configResultListener;
    /**
     * Key is the requested permission names joined without separators in array order; a pending
     * hint is shown only while its key is still present.
     */
    private HashMap<String, PermissionHintDialog> permissionDialogs = new HashMap<>();
    /**
     * Becomes true once setPrivacyRemind has run, so a listener registered afterwards is answered
     * at once instead of waiting for a config result that has already passed.
     */
    private boolean isConfigCallback;
    /**
     * When false, setPrivacyRemind returns immediately and setAllinPrivacyAgreeListener answers
     * from the oversea state instead.
     */
    private boolean showPrivacyDialog = true;
    /**
     * When true, the no-dialog branch of setPrivacyRemind asks for READ_PHONE_STATE.
     */
    private boolean delayRequestPhoneStatePermission;
    private boolean enableOverseaPrivacyDialog = false;//是否启用海外隐私政策


    /**
     * The holder class is loaded on the first getInstance call, so creation is lazy and guarded by
     * class initialisation.
     */
    private static class PermissionRemindManagerHolder {
        private static PermissionRemindManager INSTANCE = new PermissionRemindManager();
    }

    private PermissionRemindManager() {
    }

    public static PermissionRemindManager getInstance() {
        return PermissionRemindManagerHolder.INSTANCE;
    }

    /**
     * Agreement counts when the config does not require the dialog at all, or when either the
     * domestic SP flag or the oversea flag is set.
     */
    public static boolean isPrivacyEnable() {
        boolean showPrivacyDialog = ConfigTask.isShowPrivacyDialog();
        if (!showPrivacyDialog) {
            return true;
        }
        if (getInstance().getPrivacyAgreeState() ||
                getInstance().getOverseaPrivacyState(GlobalData.getContext())) {
            return true;
        }
        return false;
    }

    public boolean isPrivacyRemind() {
        return privacyRemind;
    }

    public void setPrivacyListener(PermissionAgreeClickListener permissionAgreeClickListener) {
        this.permissionAgreeClickListener = permissionAgreeClickListener;
    }


    /**
     * With the dialog disabled, onAgree is posted only if oversea agreement already exists, and
     * the listener is kept for a later oversea agree. Otherwise it fires only after the config
     * callback and passes through the privacyRemind gate, and if the config has not arrived yet,
     * setPrivacyRemind fires it later from the stored field.
     */
    public void setAllinPrivacyAgreeListener(final PermissionAgreeClickListener listener){
        if (!showPrivacyDialog) {
            if (getOverseaPrivacyState(GlobalData.getContext())) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAgree();
                        }
                    }
                });
            }
            this.allinPrivacyListener = listener;
            return;
        }

        if (isConfigCallback) {
            allinAgreeCallback(listener);
        }
        this.allinPrivacyListener = listener;
    }


    public void showAllinPrivacyDialog() {
        // Uses the last resumed activity rather than the main one, so it can appear over whatever
        // screen requested the policy.
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "showAllinPrivacyDialog activity is null");
            return;
        }
        RemindDialog dialog = getPermissionRemindDialog(activity);
        // Oversea dialogs keep the localized button text set by updateOverseaProtocolText.
        if (!GlobalData.isOverseaEnv()) {
            dialog.setPositiveText("确定");
        }
        // This read-only view records statistics only; its positive click does not change
        // agreement state.
        dialog.setSingleButton()
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.privacyDialogEvent("allin_sdk_privacylogin_main_click", null);
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Statics.privacyDialogEvent("allin_sdk_privacylogin_main_show", null);
                    }
                });
        if (dialog instanceof PermissionProtocolDialog) {
            //等待协议回调后再弹协议框
            PermissionProtocolDialog dialog1 = (PermissionProtocolDialog) dialog;
            dialog1.showDialogAfterProtocolCallback();
        } else
            dialog.show();
    }

    public interface ConfigResultListener {
        void onCallBack();
    }

    public interface PermissionAgreeClickListener {
        void onAgree();
    }


    /**
     * Exits quietly when the skip property is set, when the permission is already granted, or when
     * the main activity is missing or finishing. Below Android M nothing is requested, because
     * permissions are granted at install time there.
     */
    public void requestPhoneStatePermission() {

        boolean skipPrivacy = Boolean.valueOf(GlobalData.getPropertieByKey("skip_privacy_permission", "false"));
        Flog.d(TAG, "requestPhoneStatePermission: skip_privacy_permission: " + skipPrivacy);
        if (skipPrivacy) {//跳过权限
            return;
        }

        boolean hasPhoneState = PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE);
        if (hasPhoneState) {//已授权
            return;
        }
        final Activity activity = GlobalData.getMainActivity();
        Flog.e(TAG, "requestPhoneStatePermission:" + activity);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean requestPhonePermission = Boolean.valueOf(DataUtil.getSPValue(REQUEST_PHONE_PERMISSION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean show = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            Flog.e(TAG, "requestPhoneStatePermission: hasRequestPhonePermission: " + requestPhonePermission + " shouldShowRequest:" + show);
            // The first request always goes out because the flag is false. After that, a request
            // is made only if the system wants a rationale; for example, after a "don't ask again"
            // denial, show is false and the flag is true, so nothing is requested.
            if (show || !requestPhonePermission) {
                AllInImeiPermissionRequestActivity.startActivityForRequestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode());
            }
        }
    }


    private String getDefaultPermissionText() {
        return PermissionModel.getDefaultProtocolContent(GlobalData.isOverseaEnv());
    }

    /**
     * Rebuilds the same key that showPermissionHintDialog used, so a result for the same array
     * removes and dismisses its hint. For example, [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]
     * gives "android.permission.READ_EXTERNAL_STORAGEandroid.permission.WRITE_EXTERNAL_STORAGE".
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (String item : permissions) {
                sb.append(item);
            }
            // Substring test on the joined key, so the flag is set whenever READ_PHONE_STATE is
            // anywhere in the array.
            if (sb.toString().contains(Manifest.permission.READ_PHONE_STATE)) {
                boolean request = Boolean.valueOf(DataUtil.getSPValue(REQUEST_PHONE_PERMISSION));
                if (!request) {
                    DataUtil.saveSPValue(REQUEST_PHONE_PERMISSION, "true");
                }
            }
            if (permissionDialogs.containsKey(sb.toString())) {
                PermissionHintDialog dialog = permissionDialogs.remove(sb.toString());
                dialog.dismiss();
            }
            Flog.e(TAG, "onRequestPermissionsResult: " + sb.toString());
            // An empty array, as sent when a request is interrupted, clears every pending hint
            // except one keyed by READ_PHONE_STATE alone; iterator.remove allows removal during
            // the loop.
            if (permissions.length == 0) {
                Iterator<String> iterator = permissionDialogs.keySet().iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (Manifest.permission.READ_PHONE_STATE.equals(item)) {
                        continue;
                    }
                    PermissionHintDialog dialog = permissionDialogs.get(item);
                    dialog.dismiss();
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second half of the gate in setPrivacyRemind, so the remind dialog appears if the config
     * already demanded it and the user has not agreed.
     */
    public void setSdkIsInit(boolean sdkIsInit) {

        this.sdkIsInit = sdkIsInit;
        if (this.privacyRemind == true && sdkIsInit == true && getPrivacyAgreeState() == false) {
            showPermissionRemindDialog();
        }
    }

    public void setDelayRequestPhoneStatePermission(boolean delayRequestPhoneStatePermission) {
        this.delayRequestPhoneStatePermission = delayRequestPhoneStatePermission;
    }


    public void openProtocolActivity(String id) {
        try {
            // The page address is the protocol host, a slash and the id; failures are printed
            // instead of thrown.
            RemindDialog.UrlLink.openWebView(ActivityLifeCycleManager.getInstance().getLastActivity(), KwaiGameConstant.getProtocolHost() + "/" + id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void showPrivacyPolicy(Context context) {
        if (context == null)
            return;
        String url = ResourceManager.getString(context, "url_product_privacy");
        // When the resource is missing or empty, the built-in address is opened instead.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.publisher.example/privacy";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public void showUserAgreement(Context context) {
        if (context == null)
            return;
        String url = ResourceManager.getString(context, "url_user_info");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.publisher.example/terms";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public void requestPermissionsInfo(String reason, PermissionModel.PermissionInfoListener listener) {
        PermissionModel.getInstance().requestPermissionsInfo(reason, listener);
    }

    /**
     * Builds a new map on each call, describing channel, region, distribution market, app id,
     * language, OS, manufacturer, system version and SDK version.
     */
    public HashMap<String, String> getProtocolCookies() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("channel", DataUtil.getChannel());
        cookies.put("is_oversea", String.valueOf(GlobalData.isOverseaEnv()));
        cookies.put("distribution_channel", CommonConfig.getPublishAppMarketFromProfile());
        cookies.put("appid", DataUtil.getAppId());
        cookies.put("language", getLanguage());
        cookies.put("os", "android");
        cookies.put("mod", SystemUtil.getManufacturer());
        cookies.put("sys", SystemUtil.getSystemVersion());
        cookies.put("sdk_version", DataUtil.getSDKVersion());
        return cookies;
    }

    /**
     * In the oversea environment, if the default-locale title equals the English-locale title, the
     * app has no translation for the current locale, so any language that does not start with "en"
     * is replaced by "en" to keep the protocol text consistent with the English UI.
     */
    public String getLanguage() {
        String language = SystemUtil.getAcceptLanguage(true);
        if (GlobalData.isOverseaEnv()) {
            String enLanguageValue = LanguageUtil.getStringByLocal(GlobalData.getContext(), "dialog_privacy_title", Locale.ENGLISH);
            String defaultLanguageValue = ResourceManager.getString(GlobalData.getContext(), "dialog_privacy_title");
            if (!TextUtils.isEmpty(defaultLanguageValue) &&
                    enLanguageValue.equals(defaultLanguageValue)) {
                if (!language.startsWith(Locale.ENGLISH.getLanguage())) {//使用英文
                    Flog.d(TAG, "getLanguage:" + language + " replace to " + Locale.ENGLISH.getLanguage());
                    language = Locale.ENGLISH.getLanguage();
                }
            }
        }
        return language;
    }


    /**
     * Config result entry point. It notifies configResultListener, marks the callback as done,
     * lets the stored allin listener through the agreement gate, and then either shows the remind
     * dialog or runs the delayed phone-permission request.
     */
    public void setPrivacyRemind(boolean privacyRemind) {
        if (!showPrivacyDialog) {
            return;
        }
        this.privacyRemind = privacyRemind;
        if (this.configResultListener != null) {
            configResultListener.onCallBack();
        }
        isConfigCallback = true;

        allinAgreeCallback(allinPrivacyListener);

        if (privacyRemind == true && sdkIsInit == true && getPrivacyAgreeState() == false) {
            showPermissionRemindDialog();
        } else {
            Flog.e(TAG, "setPrivacyRemind: delayRequestPhoneStatePermission:" + delayRequestPhoneStatePermission);
            if (delayRequestPhoneStatePermission) {
                requestPhoneStatePermission();
            }
        }
    }

    /**
     * When a reminder is required and not yet agreed, nothing is called; otherwise onAgree is
     * posted to the UI thread, and a null listener is ignored.
     */
    private void allinAgreeCallback(final PermissionAgreeClickListener listener) {
        if (privacyRemind) {
            //是否同意隐私政策
            if (!getPrivacyAgreeState()) {
                return;
            }
        }
        if (listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    Flog.d(TAG, "allinAgreeCallback");
                    listener.onAgree();
                }
            });
        }
    }

    public boolean getPrivacyAgreeState() {
        String isAgree = DataUtil.getSPValue(PRIVACY_AGREE);
        return "true".equals(isAgree);
    }

    public void setPrivacyAgreeState(boolean privacyAgreeState) {
        Flog.d(TAG, "setPrivacyAgreeState: " + privacyAgreeState);
        DataUtil.saveSPValue(PRIVACY_AGREE, String.valueOf(privacyAgreeState));
    }


    public void requestPermissions(Activity context, String[] permissions, PermissionUtil.PermissionType permissionType) {
        showPermissionHintDialog(context, permissions);
    }

    /**
     * Runs on the UI thread. The key includes every permission, even those whose text is skipped,
     * so it matches the key in onRequestPermissionsResult. The dialog is registered at once but
     * shown 500 ms later only if no result has removed it by then.
     */
    public void showPermissionHintDialog(final Activity activity, final String[] permissons) {


        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (permissons == null || permissons.length <= 0) {
                    return;
                }
                boolean hasStorage = false;
                boolean hasLocation = false;
                // Scans the whole array, so ACCESS_FINE_LOCATION is noticed wherever it appears
                // relative to WRITE_EXTERNAL_STORAGE.
                for (int j = 0; j < permissons.length; j++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissons[j])) {
                        hasStorage = true;
                        continue;
                    }
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissons[j])) {
                        hasLocation = true;
                    }
                }
                final StringBuilder sb = new StringBuilder();
                final StringBuilder keySB = new StringBuilder();
                for (int i = 0; i < permissons.length; i++) {
                    String permission = permissons[i];
                    // Appended before the skip checks so that skipped permissions still take part
                    // in the lookup key.
                    keySB.append(permission);
                    //读权限的说明已由写权限覆盖
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && hasStorage) {
                        continue;
                    }
                    //粗略定位的说明已由精确定位覆盖
                    if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) && hasLocation) {
                        continue;
                    }
                    PermissionBean.PermissionsBean bean = PermissionModel.getInstance().findPermissionHint(permission);
                    if (bean != null) {
                        sb.append(bean.getDesc());
                        // A newline follows each found hint that is not at the last array index.
                        // For [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE], this gives
                        // "writeDesc\n" and then READ is skipped, which leaves a trailing newline.
                        if (i != permissons.length - 1) {
                            sb.append("\n");
                        }
                    }
                }
                String desc = sb.toString();
                Flog.e(TAG, "showPermissionHintDialog: " + desc + activity);
                if (TextUtils.isEmpty(desc)) {
                    return;
                }

                // In mock mode the text is built but no hint dialog is shown.
                if (AllInSDKClient.isMock) {
                    return;
                }
                String subDesc = desc;
                // Each newline directly follows a hint, so at most one trailing newline can exist,
                // and cutting at the last one removes it.
                if (desc.endsWith("\n")) {
                    int index = desc.lastIndexOf("\n");
                    subDesc = desc.substring(0, index);
                }
                final PermissionHintDialog dialog = new PermissionHintDialog(activity).setDescText(subDesc);

                ThreadUtil.executeUIDelay(new Runnable() {
                    @Override
                    public void run() {
                        // A missing key means the permission result already arrived and dismissed
                        // this hint, so the delayed show is skipped; show is wrapped because the
                        // window may be gone.
                        if (permissionDialogs.containsKey(keySB.toString())) {
                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 500);
                // Stored in the same UI-thread run that scheduled the delay, so the entry exists
                // before the delayed check runs.
                permissionDialogs.put(keySB.toString(), dialog);
            }
        });
    }


    public void setConfigResultCallBackListener(ConfigResultListener listener) {
        this.configResultListener = listener;
    }

    public void showPermissionRemindDialog() {
        // Needs the main activity; the dialog itself is built on the UI thread and kept in
        // remindDialog so the disagree handler can dismiss it.
        final Activity activity = GlobalData.getMainActivity();
        Flog.e(TAG, "showPermissionRemindDialog: " + activity);
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "activity is illegal...");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {

                remindDialog = getPermissionRemindDialog(activity);

                remindDialog.setNegativeClickHideDialog(true)
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is saved before the posted callbacks run, so
                                // allinAgreeCallback passes its privacyRemind gate.
                                DataUtil.saveSPValue(PRIVACY_AGREE, "true");
                                Statics.privacyDialogEvent("allin_sdk_privacy_policy_agree", null);
                                requestPhoneStatePermission();
                                // Posted so that listeners and TaskDespatchManager run after the
                                // click handler has finished.
                                ThreadUtil.executeUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The allin listener and TaskDespatchManager are notified
                                        // whether or not listeners were added through
                                        // setPrivacyAgreeListener.
                                        allinAgreeCallback(allinPrivacyListener);
                                        if (listenerList.size() > 0) {
                                            for (PermissionAgreeClickListener listener : listenerList) {
                                                listener.onAgree();
                                            }
                                        }
                                        TaskDespatchManager.onPrivacyAgree();
                                    }
                                });
                                // Cleared after agreement so no finished dialog stays referenced.
                                remindDialog = null;
                            }
                        })
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Statics.privacyDialogEvent("allin_sdk_privacy_policy_disagree", null);
                                // After dismissal the confirm dialog offers "go agree", which
                                // calls this method again to build a fresh remind dialog; its
                                // other choice exits the app.
                                remindDialog.dismiss();
                                showConfirmDialog(activity, null, false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPermissionRemindDialog();
                                    }
                                }, null);
                            }
                        })
                        .setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Statics.privacyDialogEvent("allin_sdk_privacy_policy_show", null);
                            }
                        });
                if (remindDialog instanceof PermissionProtocolDialog) {
                    //等待协议回调后再弹协议框
                    PermissionProtocolDialog dialog = (PermissionProtocolDialog) remindDialog;
                    dialog.showDialogAfterProtocolCallback();
                } else
                    remindDialog.show();
            }
        });
    }

    /**
     * Holds the remind dialog while it is open; set by showPermissionRemindDialog and cleared on
     * agree.
     */
    private RemindDialog remindDialog = null;

    /**
     * Second-chance prompt that cannot be cancelled. A given privacyDialog is hidden while it
     * shows, then shown again on "go agree" or dismissed on "not now". isChannelLogin only selects
     * which statistic events are recorded. On "not now", exitApp is called before
     * negativeListener.
     */
    public void showConfirmDialog(final Activity activity, final RemindDialog privacyDialog, final boolean isChannelLogin, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        RemindDialog hint = null;
        if (AllInSDKClient.isMock) {
            hint = new MockRemindDialog(activity);
        } else {
            hint = new RemindDialog(activity);
        }

        hint.setTitleText("提示").setPositiveText("去同意").setNegativeText("暂不")
                .setDescText("您需要同意相关协议及政策才能继续使用我们的服务哦")
                .setTextScrollable(false)
                .dialogNotCancelable()
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChannelLogin) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("type", "agree");
                            Statics.privacyDialogEvent("allin_sdk_privacylogin_refuse_click", params);
                        } else {
                            Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation_agree", null);
                        }

                        if (privacyDialog != null) {
                            privacyDialog.show();
                        }
                        if (positiveListener != null) {
                            positiveListener.onClick(v);
                        }
                    }
                })
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        if (isChannelLogin) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("type", "refuse");
                            Statics.privacyDialogEvent("allin_sdk_privacylogin_refuse_click", params);
                        } else {
                            Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation_disagree", null);
                        }
                        ActivityLifeCycleManager.getInstance().exitApp();
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                    }
                }).setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isChannelLogin) {
                    Statics.privacyDialogEvent("allin_sdk_privacylogin_refuse_show", null);
                } else {
                    Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation", null);
                }
            }
        });
        if (privacyDialog != null) {
            // hide is used instead of dismiss so the same dialog can be shown again from the
            // positive button.
            privacyDialog.hide();
        }
        hint.show();
    }

    /**
     * Uses the protocol content from PermissionModel, or the default text when it is empty, and
     * passes useDefault on so oversea labels match the language of that default text. Mock mode
     * replaces the content with a fixed sample, and the content is parsed as HTML.
     */
    public RemindDialog getPermissionRemindDialog(final Activity activity) {
        String protocolContent = PermissionModel.getInstance().getProtocolContent();
        boolean useDefault = false;
        if (TextUtils.isEmpty(protocolContent)) {
            protocolContent = getDefaultPermissionText();
            useDefault = true;
        }

        RemindDialog dialog = null;
        if (AllInSDKClient.isMock) {
            dialog = new MockRemindDialog(activity);
            protocolContent = "mock 亲爱的用户，感谢您一直以来的支持！为了更好地保护您的权益，同时遵守相关监管要求，请您充分阅读并理解隐私权保护政策，具体隐私详情请分包后进行验证查看";
        } else {
            dialog = new PermissionProtocolDialog(activity, "allin_permission_protocol_dialog_layout");
        }
        dialog.setTitleText("温馨提示")
                .setPositiveText("同意")
                .setNegativeText("不同意")
                .dialogNotCancelable()
                .setDescText(Html.fromHtml(protocolContent))
                .setTextScrollable(true);

        updateOverseaProtocolText(dialog,useDefault);
        return dialog;
    }

    /**
     * Only has an effect in the oversea environment. With default content it uses English-locale
     * strings, otherwise it uses current-locale resources; any empty string leaves the Chinese
     * label already set.
     */
    public void updateOverseaProtocolText(RemindDialog dialog, final boolean useDefault) {
        Application context = GlobalData.getContext();
        if (GlobalData.isOverseaEnv()) {
            String title = ResourceManager.getString(context, "dialog_privacy_title");
            if (useDefault) {
                title = LanguageUtil.getStringByLocal(context, "dialog_privacy_title", Locale.ENGLISH);
            }
            if (!TextUtils.isEmpty(title))
                dialog.setTitleText(title);
            String agreeText = ResourceManager.getString(context, "dialog_agree");
            if (useDefault) {
                agreeText = LanguageUtil.getStringByLocal(context, "dialog_agree", Locale.ENGLISH);
            }
            if (!TextUtils.isEmpty(agreeText))
                dialog.setPositiveText(agreeText);
            String cancelText = ResourceManager.getString(context, "dialog_cancel");
            if (useDefault) {
                cancelText = LanguageUtil.getStringByLocal(context, "dialog_cancel", Locale.ENGLISH);
            }
            if (!TextUtils.isEmpty(cancelText))
                dialog.setNegativeText(cancelText);
        }
    }

    /******************海外隐私政策**********************************/

    /**
     * 启用海外隐私政策框
     */
    public void enableOverseaPrivacy(){
        this.enableOverseaPrivacyDialog = true;
    }

    public boolean getEnableOverseaPrivacy(){
        return this.enableOverseaPrivacyDialog;
    }

    /**
     * Oversea agreement is stored apart from the domestic SP flag and defaults to false when
     * absent.
     */
    public boolean getOverseaPrivacyState(Context context) {
        return SharedPreferencesUtil.getBoolean(context,
                "isAgree", false);
    }

    /**
     * False only stores the value. True calls listeners synchronously on the caller's thread in
     * this order: list, privacy listener, allin listener, then TaskDespatchManager. An exception
     * stops the remaining calls but is caught, and both statistic events are still recorded.
     */
    public void setOverseaPrivacyState(Context context, boolean agree) {
        SharedPreferencesUtil.setBoolean(context, "isAgree", agree);
        if (agree) {
            try {
                if (listenerList.size() > 0) {
                    for (final PermissionAgreeClickListener listener:listenerList) {
                        listener.onAgree();
                    }
                }
                if (permissionAgreeClickListener != null) {
                    permissionAgreeClickListener.onAgree();
                }

                if (allinPrivacyListener != null) {
                    allinPrivacyListener.onAgree();
                }
                TaskDespatchManager.onPrivacyAgree();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Statics.privacyDialogEvent("allin_sdk_privacy_policy_unused", null);//同意才会有这个事件
            Statics.privacyDialogEvent("allin_sdk_privacy_policy_agree_sync", null);
        }
    }

    public boolean isDelayAppCreate(){
        // Case-insensitive, so "TRUE" also enables the delay; a missing property yields false.
        return "true".equalsIgnoreCase(GlobalData.getProperties().getProperty("delay_app_create"));
    }


    /**
     * Added on the UI thread, the same thread the domestic agree handler uses to iterate the list.
     * A listener added after agreement is not called immediately.
     */
    public void setPrivacyAgreeListener(final PermissionAgreeClickListener listener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listenerList.add(listener);
            }
        });
    }

    public void showPrivacyProtocol(String platform) {
        // Any value other than "allin" is treated as a protocol id for openProtocolActivity.
        if("allin".equals(platform)) {
            showAllinPrivacyDialog();
        } else
            PermissionRemindManager.getInstance().openProtocolActivity(platform);
    }

    /**
     * The show event is recorded before the dialog is built. Disagree finishes the activity and
     * kills the process. Agree writes "isAgree" itself and notifies in the same order as
     * setOverseaPrivacyState, then records only the agree event.
     */
    public void showOverseaPrivacyDialog(final Activity activity) {
        Log.d(TAG, "showOverseaPrivacyDialog");
        if (activity == null || activity.isFinishing()) {
            Flog.d(TAG, "showOverseaPrivacyDialog activity is null");
            return;
        }
        Statics.privacyDialogEvent("allin_sdk_privacy_policy_show", null);
        RemindDialog dialog = getPermissionRemindDialog(activity);
        dialog
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onCancel: ");
                        Statics.privacyDialogEvent("allin_sdk_privacy_policy_disagree", null);
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.d(TAG, "agree: ");
                            SharedPreferencesUtil.setBoolean(activity, "isAgree", true);
                            if (listenerList.size() > 0) {
                                for (final PermissionAgreeClickListener listener:listenerList) {
                                    listener.onAgree();
                                }
                            }
                            if (permissionAgreeClickListener != null) {
                                permissionAgreeClickListener.onAgree();
                            }
                            if (allinPrivacyListener != null) {
                                allinPrivacyListener.onAgree();
                            }
                            TaskDespatchManager.onPrivacyAgree();
                            Statics.privacyDialogEvent("allin_sdk_privacy_policy_agree", null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (dialog instanceof PermissionProtocolDialog) {
            //等待协议回调后再弹协议框
            PermissionProtocolDialog dialog1 = (PermissionProtocolDialog) dialog;
            dialog1.showDialogAfterProtocolCallback();
        } else
            dialog.show();
    }
}
