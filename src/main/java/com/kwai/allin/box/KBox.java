/*
 * Box plugin entry that most calls hand to plugins fetched from BoxAPI.getPlugin by store key: AD,
 * DATA, SERVER, HTTP and LOG. getNewTask picks a task type from install state, a known game id and
 * the current ad app. doTaskImpl either starts a channel login and reports for the "active" task
 * or hands the task to the AD plugin. onInitWithActivity routes HTTP through OkHttpManager and
 * logging to Flog. The mock branches return stub tasks and views when isMock is true.
 */
package com.kwai.allin.box;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.Logger;
import com.kwai.allin.alive.PluginStore;
import com.kwai.allin.alive.listener.AdHandler;
import com.kwai.allin.alive.listener.HttpProxy;
import com.kwai.allin.alive.listener.IVideo;
import com.kwai.allin.alive.listener.OnGlobalCallBack;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.plugin.server.ServerConstant;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.KBoxAPI;

import java.util.HashMap;
import java.util.Map;

public class KBox extends KBoxAPI implements IPlugin {
    /**
     * Shared-preferences key read by getGameID when the SDK client has no valid game id.
     */
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";
    private static final String TAG = "KBOX";
    /**
     * These two package names are the ones for which isKs returns true.
     */
    private static final String PACKAGE_NAME = "com.smile.gifmaker";
    private static final String PACKAGE_NAME_KS_NEBULA = "com.kuaishou.nebula";

    public KBox() {
        // Stores this instance in the api field inherited from KBoxAPI.
        api = this;
    }

    @Override
    public Object createUI(Object _t, Map<String, String> extras, View.OnClickListener listener) {
        KwaiAppTask t = (KwaiAppTask) _t;
        // exposure is a string; only "true", in any case, skips building a view, while null or
        // other text lets it proceed.
        if (Boolean.valueOf(t.exposure)) {
            return null;
        }
        if (isMock()) {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock createUI, 请分包平台选择分流插件分包后测试");
            return new mockCreateUI(listener);
        }
        // The AD plugin builds the real view from the task, extras and click listener.
        return BoxAPI.getPlugin(PluginStore.AD).createView(t, extras, listener);
    }

    @Override
    public void doTask(Object _t, boolean isUserClick) {

        if (isMock()) {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock doTask, 请分包平台选择分流插件分包后测试");
            return;
        }

        // The object must be a KwaiAppTask or the cast throws; "box_task_click" is the action name
        // used for reporting.
        doTaskImpl((KwaiAppTask) _t, isUserClick, "box_task_click");
    }

    private void doTaskImpl(KwaiAppTask _t, boolean isUserClick, String actionType) {
        // The login path runs only for the current ad app's two packages, an "active" task and an
        // empty game id; every other case goes to the AD plugin.
        if (isKs() && "active".equals(_t.taskAction) && TextUtils
                .isEmpty(getGameID())) {
            KwaiAppTask t = _t;
            // taskIgnore is set before the DATA plugin records the task as executing, so the
            // record carries the click flag.
            t.taskIgnore = isUserClick;
            BoxAPI.getPlugin(PluginStore.DATA).updateExecutingActId(t);
            // Only onError and onSuccess act: each sets taskStatus to "fail" or "finish" and
            // closes the executing task in the DATA plugin.
            AllInSDKClient.login(new AllInUserListener() {
                @Override
                public void onQueryResult(String s) {

                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onCertificationCompletion(int i, String s) {

                }

                @Override
                public void onError(int errcode, String errmsg) {
                    t.taskStatus = "fail";
                    Flog.d("box", "ks_ad_login:fail" + "code:" + errcode + " msg:" + errmsg);
                    BoxAPI.getPlugin(PluginStore.DATA).finishExecutingAct(t);
                }

                @Override
                public void onSuccess(AccountModel accountModel) {
                    t.taskStatus = "finish";
                    Flog.d("box", "ks_ad_login:success" + accountModel.getSdkUserId());
                    BoxAPI.getPlugin(PluginStore.DATA).finishExecutingAct(t);
                }

                @Override
                public void onSwitchAccount(AccountModel accountModel) {

                }

                @Override
                public void onLogoffAccount() {

                }

                @Override
                public void onBindResult(int i, BindResult bindResult) {

                }

                @Override
                public void onUnBindResult(int i, BindResult bindResult) {

                }
            }, UserType.Login.CHANNEL);


            // Reporting runs on a worker thread alongside the login and does not wait for its
            // result; getGlobalCallBack must be non-null here.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BoxAPI.getPlugin(PluginStore.SERVER).reportActivityStatus(_t.taskId);
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", _t.appId);
                    params.put("ad_id", _t.adId);
                    params.put("task_type", _t.taskAction);
                    params.put("task_id", _t.taskId);
                    GlobalConfig.getGlobalCallBack().reportAction(actionType, params);
                    Log.d("report", "action:" + actionType);

                    // A new map is used so the "box_open_app" event carries only app_id and ad_id.
                    params = new HashMap<>();
                    params.put("app_id", _t.appId);
                    params.put("ad_id", _t.adId);
                    GlobalConfig.getGlobalCallBack().reportAction("box_open_app", params);
                    Log.d("report", "action:box_open_app");
                }
            });
        } else {
            BoxAPI.getPlugin(PluginStore.AD).doTaskImpl(_t, isUserClick, actionType);
        }
    }

    @Override
    public String getGameID() {
        // The SDK client's game id wins when valid; otherwise the stored value is returned, which
        // may be empty.
        if (NoneUtil.isValidString(AllInSDKClient.getGameId())) {
            return AllInSDKClient.getGameId();
        }
        return DataUtil.getSPValue(ALLIN_GAME_ID);
    }

    @Override
    public void startWithConfig(Context context, Map<String, String> config, Object callback) {
        Flog.d(TAG, "box init start");
        // The callback must be a KBoxCallBack, which extends OnGlobalCallBack, so the cast below
        // holds; any other type throws IllegalArgumentException.
        if (callback instanceof KBoxCallBack) {
            if (isMock()) {
                Flog.d(TAG, "box mock init finish");
                ((KBoxCallBack) callback).onInitFinish(1, "mock 初始化完成");
            } else {
                BoxAPI.startWithConfig(context, config, ((OnGlobalCallBack) callback));
            }
        } else {
            throw new IllegalArgumentException(" call back need be KBoxCallBack");
        }
    }

    @Override
    public Object getNewTask(String type) {
        if (isMock()) {
            KwaiAppTask task = new KwaiAppTask();
            task.taskId = "mockId";
            task.taskAction = "active";
            task.taskUrl = "mockUrl";
            task.appId = "mockAppId";
            task.appName = "mockAppName";
            task.appMd5 = "mockAppMd5";
            task.appPackage = "mockAppPackage";
            task.appInstall = true;
            task.adType = "1";
            task.adUrl = "mockAdUrl";
            task.adGuideText = "mockAdGuideText";
            return task;
        }

        // The global id is restored from DataUtil lazily, only when unset and a non-empty value is
        // stored.
        if (TextUtils.isEmpty(GlobalConfig.getInstance().getGlobalId())) {
            String globalId = DataUtil.getGlobalId();
            if (!TextUtils.isEmpty(globalId)) {
                GlobalConfig.getInstance().setGlobalId(globalId);
            }
        }

        // 任务前置状态变更
        boolean packageExistFlag = BoxAPI.getPlugin(PluginStore.DATA).isCurrentAppInstall();
        // needLook is true once a game id is known.
        boolean needLook = !TextUtils.isEmpty(getGameID());

        // When the app is installed and no game id is known, "all" narrows to "active".
        if (packageExistFlag && !needLook && "all".equals(type)) {
            type = "active";
        }

        // 先获取监控任务
        KwaiAppTask _t = BoxAPI.getPlugin(PluginStore.AD).getNewTask(type);
        // The fallback applies only when the AD plugin found nothing and isKs is true: installed
        // with a game id asks for "activity", installed without one asks for "active", and not
        // installed asks for "install". The result may still be null.
        if (_t == null && isKs()) {
            if (packageExistFlag) {
                if (needLook) {
                    //返回查看
                    _t = BoxAPI.getPlugin(PluginStore.AD).getNewTask("activity");
                } else {
                    //返回激活
                    _t = BoxAPI.getPlugin(PluginStore.AD).getNewTask("active");
                }
            } else { //返回安装
                _t = BoxAPI.getPlugin(PluginStore.AD).getNewTask("install");
            }
        }
        return _t;
    }

    public static KBoxAPI newInstance() {
        return new KBox();
    }

    public static boolean isMock() {
        return false;
    }

    private boolean isKs() {
        // No current ad app counts as false.
        AppInfo appInfo = BoxAPI.getPlugin(PluginStore.DATA).getCurrentAdApp();
        if (appInfo != null && (PACKAGE_NAME.equals(appInfo.packageName)
                || PACKAGE_NAME_KS_NEBULA.equals(appInfo.packageName))
        ) {
            return true;
        }
        return false;
    }

    public static String getAppPackage() {
        AppInfo appInfo = BoxAPI.getPlugin(PluginStore.DATA).getCurrentAdApp();

        // Callers get an empty string rather than null when there is no current ad app.
        if (appInfo == null) {
            return "";
        }
        return appInfo.packageName;
    }

    @Override
    public void onAppCreate(Application app) {
        // A non-empty overseas host replaces the online server host at application creation.
        if (!TextUtils.isEmpty(GlobalData.getOverseaAllinHost())) {
            ServerConstant.setHostOnline(GlobalData.getOverseaAllinHost());
        }
    }

    @Override
    public boolean isRuning() {
        return false;
    }

    @Override
    public void onInitWithActivity() {
        // The global id is restored before the plugins are wired.
        String globalId = DataUtil.getGlobalId();
        if (!TextUtils.isEmpty(globalId)) {
            GlobalConfig.getInstance().setGlobalId(globalId);
        }

        // All plugin HTTP traffic goes through mHttpProxy, which forwards to OkHttpManager.
        BoxAPI.getPlugin(PluginStore.HTTP).setHttpProxy(mHttpProxy);

        // Plugin log output is forwarded to Flog at matching levels.
        BoxAPI.getPlugin(PluginStore.LOG).setLogger(new Logger() {
            @Override
            public void d(String tag, String msg) {
                Flog.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Flog.e(tag, msg);
            }
        });

    }

    @Override
    public void reportExposure(String actionType, Object _t) {
        // A null task is logged and ignored; a non-null object that is not a KwaiAppTask makes the
        // cast throw.
        if (_t == null) {
            Log.e("report", "KwaiAppTask is null");
            return;
        }
        KwaiAppTask task = (KwaiAppTask) _t;
        BoxAPI.getPlugin(PluginStore.AD).reportExposure(actionType, task);
    }

    /**
     * Field initializer, so the proxy exists before onInitWithActivity hands it to the HTTP
     * plugin; each method forwards its arguments unchanged.
     */
    private HttpProxy mHttpProxy = new HttpProxy() {
        @Override
        public String get(String url, Map<String, String> head, Map<String, String> param) {
            return OkHttpManager.HttpProxyImpl.get(url, head, param);
        }

        @Override
        public String postFrom(String url, Map<String, String> head, Map<String, String> param) {
            return OkHttpManager.HttpProxyImpl.postFrom(url, head, param);
        }

        @Override
        public String postFormJSON(String url, Map<String, String> head, Map<String, String> param) {
            return OkHttpManager.HttpProxyImpl.postFormJSON(url, head, param);
        }

        @Override
        public String postData(String url, Map<String, String> head, String data, Map<String, String> param) {
            return OkHttpManager.HttpProxyImpl.postData(url, head, data, param);
        }
    };

    /**
     * Mock view and ad handler: getView builds a full-screen view that forwards clicks to the
     * listener from the constructor, and the other methods only show a toast.
     */
    class mockCreateUI implements IVideo, AdHandler {
        private View view;
        private View.OnClickListener mListener;

        public mockCreateUI(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public View getView() {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock getView, 请分包平台选择分流插件分包后测试");
            view = new View(GlobalData.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // #88000000 is black with partial alpha, giving a translucent overlay.
            view.setBackgroundColor(Color.parseColor("#88000000"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener receives the built view, not the clicked argument, though
                        // they are the same here.
                        mListener.onClick(view);
                    }
                }
            });
            return view;
        }

        @Override
        public void play() {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock play, 请分包平台选择分流插件分包后测试");
        }

        @Override
        public void pause() {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock pause, 请分包平台选择分流插件分包后测试");
        }

        @Override
        public void resume() {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock resume, 请分包平台选择分流插件分包后测试");
        }


        @Override
        public void stop() {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock stop, 请分包平台选择分流插件分包后测试");
        }

        @Override
        public void setOnClick(View.OnClickListener listener) {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock setOnClick, 请分包平台选择分流插件分包后测试");
        }

        @Override
        public void setOnHideClick(View.OnClickListener listener) {
            ToastManager.showToast(GlobalData.getContext(),
                    "mock setOnHideClick, 请分包平台选择分流插件分包后测试");
            // view stays null until getView has run, so the listener may receive null.
            if (mListener != null) {
                mListener.onClick(view);
            }
        }

    }
}
