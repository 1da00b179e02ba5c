/*
 * Builds and sends the box's HTTP requests for task status, ad config, ad material, app status and
 * task flow. Each request adds app ids and the device identifiers from addDeviceInfo, and returns
 * the raw response text, or null when any exception is thrown. init refreshes material and, only
 * when that returns 1, starts a status check, a config update, the activity and network
 * registrations and a presence report; it reports the state to the callback either way. checkTask
 * runs the status query on a worker under a static lock, so triggers from init, onResume and
 * onConnect run one at a time, and stores the result in DataStore.
 */
package com.kwai.allin.alive.plugin.server;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.IData;
import com.kwai.allin.alive.api.IServer;
import com.kwai.allin.alive.data.DataStore;
import com.kwai.allin.alive.data.DataUtil;
import com.kwai.allin.alive.listener.ActivityLifeListener;
import com.kwai.allin.alive.plugin.base.IPluginInit;
import com.kwai.allin.alive.plugin.life.AppLife;
import com.kwai.allin.alive.plugin.life.LocalinitCallback;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.plugin.net.HttpUtil;
import com.kwai.allin.alive.plugin.net.LocalNetReceive;
import com.kwai.allin.alive.plugin.net.NetworkChange;
import com.kwai.allin.alive.util.AppUtils;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServeAPI extends LocalNetReceive implements IServer, IPluginInit,
        ActivityLifeListener {

    private static final ServeAPI api = new ServeAPI();

    /**
     * Serialises checkTask's query-then-store step across worker threads.
     */
    private static final Object lock = new Object();
    private static boolean mIsUpdate = false;


    public static ServeAPI getInstance() {
        return api;
    }

    @Override
    public void init(LocalinitCallback callback) {
        Log.d("init", "server");
        // Only a result of 1 starts the follow-up work; every value, including failures, is passed
        // to the callback unchanged, so callback must not be null.
        int initState = BoxAPI.getPlugin(IData.class).updateMaterial();
        if (initState == 1) {
            checkTask();
            updateConfig();
            AppLife.getInstance().register(this);
            reportFirst();
            // Registers this receiver so that onConnect triggers a fresh status check.
            NetworkChange.getInstance().register(ServeAPI.this);
        }
        callback.onInitFinish(initState, "server finish");
    }

    @Override
    public String reportActivityStatus(final String taskId) {
        // Each request builder starts a new map and adds app_id and ad_app_id only when they are
        // non-empty, so empty ids are left out rather than sent blank.
        final Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }

        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            params.put("ad_app_id", GlobalConfig.getInstance().getAdAppId());
        }
        addDeviceInfo(params);
        // act_id carries the single taskId; this request is sent as a POST with an empty third
        // argument, while every other request here uses GET.
        params.put("act_id", taskId);
        try {
            return HttpUtil.getInstance().postData(ServerConstant.getTaskStatus(), params, "", HttpUtil.getDefaultHeader());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String requestActivityStatus() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }

        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            params.put("ad_app_id", GlobalConfig.getInstance().getAdAppId());
        }
        addDeviceInfo(params);
        // Only the task ids DataStore lists as executing are queried, joined by commas; when there
        // are none, no request is made and a fixed empty status list is returned.
        List<String> ids = DataStore.getInstance().getExecutingActIds();
        if (ids != null && ids.size() > 0) {
            params.put("act_id", TextUtils.join(",", ids));
            try {
                return HttpUtil.getInstance().get(ServerConstant.getTaskStateQueryUrl(), params, HttpUtil.getDefaultHeader());
            } catch (Exception e) {
                return null;
            }
        }
        // 没有执行中的任务时返回空的状态列表
        return "{\"result\":1,\"activity_status\":[]}";
    }

    @Override
    public String requestAdConfig() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }

        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            params.put("ad_app_id", GlobalConfig.getInstance().getAdAppId());
        }
        addDeviceInfo(params);
        try {
            return HttpUtil.getInstance().get(ServerConstant.getAdConfig(), params, HttpUtil.getDefaultHeader());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String requestAdMaterial() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }

        // The material request sends the game type as pack_type and the executing ids under
        // executing_act_id, and has no ad_app_id.
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getGameType())) {
            params.put("pack_type", GlobalConfig.getInstance().getGameType());
        }
        List<String> ids = DataStore.getInstance().getExecutingActIds();
        if (ids != null && ids.size() > 0) {
            params.put("executing_act_id", TextUtils.join(",", ids));
        }
        addDeviceInfo(params);
        try {
            return HttpUtil.getInstance().get(ServerConstant.getAdMeterial(), params, HttpUtil.getDefaultHeader());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String requestAppStatus() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            params.put("ad_app_id", GlobalConfig.getInstance().getAdAppId());
        }
        addDeviceInfo(params);
        try {
            return HttpUtil.getInstance().get(ServerConstant.getAppStatusQuery(), params, HttpUtil.getDefaultHeader());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String requestMultiTasks(final int count) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAppId())) {
            params.put("app_id", GlobalConfig.getInstance().getAppId());
        }
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            params.put("ad_app_id", GlobalConfig.getInstance().getAdAppId());
        }
        addDeviceInfo(params);
        // count goes to the server as the num parameter, e.g. 3 becomes "3".
        params.put("num", String.valueOf(count));
        try {
            return HttpUtil.getInstance().get(ServerConstant.getAppFlow(), params, HttpUtil.getDefaultHeader());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onConnect() {
        // After a reconnect, waits 1000 ms through the UI-thread delay, then moves to a worker;
        // checkTask itself queues a further worker job.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        checkTask();
                    }
                });
            }
        }, 1000L);
    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public int getOrder() {
        return -1;
    }

    private void checkTask() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.d("server", "time:start-" + System.currentTimeMillis());
                    // The result may be null after a failed request, or the fixed empty list when
                    // nothing is executing; either is handed to updateActStatus as is.
                    String deviceStatus = requestActivityStatus();
                    // The raw status text is logged only in debug mode.
                    if (GlobalConfig.getInstance().isDebug()) {
                        Log.d("server", "status query:" + deviceStatus);
                    }
                    DataStore.getInstance().updateActStatus(deviceStatus);
                    Log.d("server", "time:end-" + System.currentTimeMillis());
                }
            }
        });
    }

    private void updateConfig() {
        BoxAPI.getPlugin(IData.class).updateAdConfig();
    }

    /**
     * Each identifier is added only when non-empty; the device id goes under the key "idfa", and
     * the global id is taken from GlobalConfig.
     */
    private void addDeviceInfo(Map<String, String> params) {
        if (!TextUtils.isEmpty(DataUtil.getDeviceId())) {
            params.put("idfa", DataUtil.getDeviceId());
        }
        if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
            params.put("imei", DataUtil.getIMEI());
        }
        if (!TextUtils.isEmpty(DataUtil.getImeis())) {
            params.put("imeis", DataUtil.getImeis());
        }
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getGlobalId())) {
            params.put("global_id", GlobalConfig.getInstance().getGlobalId());
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Every resumed activity triggers another status check and another presence report.
        checkTask();
        reportFirst();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Reports whether two fixed packages are installed, using 1 for present and 2 for absent, in
     * the event box_ks_exist.
     */
    private void reportFirst() {
        Map<String, String> params = new HashMap<>();
        int ks_exist = AppUtils.isPackageExist(GlobalConfig.getContext(), "com.smile.gifmaker") ? 1 : 2;
        int neb_exist = AppUtils.isPackageExist(GlobalConfig.getContext(), "com.kuaishou.nebula") ? 1 : 2;
        params.put("is_ks_exist", "" + ks_exist);
        params.put("is_nebula_exist", "" + neb_exist);
        GlobalConfig.getGlobalCallBack().reportAction("box_ks_exist", params);
    }

}
