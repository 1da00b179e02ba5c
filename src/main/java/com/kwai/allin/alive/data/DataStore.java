/*
 * Keeps one shared store of ad data for the current process: the ad app's info, the install,
 * active and activity ads, the ad-position config, and the list of tasks being executed, mirrored
 * into DBHelper rows. init reloads saved tasks from the database and deletes expired rows, while
 * updateMaterial and updateAdConfig fetch server JSON and parse it into the fields. updateAdFirst
 * must set mAppInfo before the ad entries are built, because each ad copies the app name from it.
 * Task status moves from CREATE to FINISH or FAIL through updateActStatus, and finishExecutingAct
 * then runs the callback on a background thread and removes or rewrites the task. getShowType and
 * getShowAd pick which kind of ad to show from the install and active state and each ad's exposure
 * flag.
 */
package com.kwai.allin.alive.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.PluginStore;
import com.kwai.allin.alive.api.IData;
import com.kwai.allin.alive.api.IServer;
import com.kwai.allin.alive.model.ADConfig;
import com.kwai.allin.alive.model.ADStyle;
import com.kwai.allin.alive.model.ActInfo;
import com.kwai.allin.alive.model.AdInfo;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.plugin.base.IPluginInit;
import com.kwai.allin.alive.plugin.life.LocalinitCallback;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.plugin.server.ServeAPI;
import com.kwai.allin.alive.util.AppUtils;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data数据类
 * 1. 有效期内的活动
 * 2. 当前进程的应用信息
 * 3. 广告素材
 * 4. 广告控制信息
 */
public class DataStore implements IData, IPluginInit {

    /**
     * Status values stored in KwaiAppTask.taskStatus and the task_status column; CREATE is set
     * when a task is added, and FINISH or FAIL come from server or local install checks.
     */
    public static final String FAIL = "fail";
    public static final String FINISH = "finish";
    public static final String START = "start";
    public static final String CREATE = "create";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DataStore store = new DataStore();

    /**
     * 缓存下载中/待激活的任务
     */
    private ArrayList<KwaiAppTask> mExecutingActIds = new ArrayList<>();

    /**
     * 缓存广告app的信息
     */
    private AppInfo mAppInfo;

    /**
     * 返回当前app广告安装信息
     */
    private AdInfo mAdInstall;

    /**
     * 返回当前app广告激活信息
     */
    private AdInfo mAdActive;

    /**
     * 返回当前app活动的广告信息
     */
    private List<AdInfo> mAdActivities = new ArrayList<>();

    /**
     * SDK广告样式，用于控制广告样式显示
     */
    private ADStyle mAdStyle;

    /**
     * 广告控制相关
     */
    private ADConfig mAdConfig = new ADConfig();

    public static DataStore getInstance() {
        return store;
    }

    /**
     * 获取数据库对应table
     */
    private ContentValues getContentValues(KwaiAppTask task, String status) {
        // Column names here must match the keys read back in getKwaiAppTask, because init rebuilds
        // tasks from these rows; key_task_ignore is read there but not put here.
        ContentValues values = new ContentValues();
        values.put("ad_app_id", task.getAppId());
        values.put("ad_size_h", task.getSrcHeight());
        values.put("ad_size_w", task.getSrcWidth());
        values.put("key_ad_thumb", task.getThumb());
        values.put("ad_url", task.getAdUrl());
        values.put("task_expire", task.getExpireDate());
        values.put("task_id", task.getTaskId());
        values.put("task_url", task.getTaskUrl());
        values.put("task_extension", task.getExtension());
        values.put("task_type", task.taskAction);
        values.put("key_task_des", task.taskDes);
        // Status is taken from the argument rather than from the task; every caller shown passes
        // task.taskStatus.
        values.put("task_status", status);
        return values;
    }

    /**
     * 封装KwaiAppTask
     *
     * @param values 数据库对应值
     */
    private KwaiAppTask getKwaiAppTask(ContentValues values) {
        KwaiAppTask task = new KwaiAppTask();
        task.appId = values.getAsString("ad_app_id");
        task.adSrcHeight = values.getAsString("ad_size_h");
        task.adSrcWidth = values.getAsString("ad_size_w");
        task.adThumb = values.getAsString("key_ad_thumb");
        task.adUrl = values.getAsString("ad_url");
        task.taskExpireDate = values.getAsString("task_expire");
        task.taskId = values.getAsString("task_id");
        task.taskUrl = values.getAsString("task_url");
        task.extension = values.getAsString("task_extension");
        task.taskAction = values.getAsString("task_type");
        task.taskDes = values.getAsString("key_task_des");
        task.taskStatus = values.getAsString("task_status");
        // Boolean.valueOf gives true only for the text "true", ignoring case, so a missing or null
        // column yields false and the task is treated as not ignored.
        task.taskIgnore = Boolean.valueOf(values.getAsString("key_task_ignore"));
        return task;
    }

    /**
     * 按任务id查找正在执行的任务
     *
     * @param taskId 任务key
     */
    private KwaiAppTask getKwaiAppTaskWithId(String taskId) {
        // Returns the first task whose id matches; each stored task needs a non-null taskId, or
        // equals throws here.
        for (KwaiAppTask t : mExecutingActIds) {
            if (t.taskId.equals(taskId)) {
                return t;
            }
        }
        return null;
    }

    private ActInfo getActInfo(JSONObject object) {
        // optString returns an empty string for missing keys and optBoolean returns false, so an
        // activity without exposure counts as not yet exposed and can still be chosen by
        // getShowType.
        ActInfo act = new ActInfo();
        act.id = object.optString("id");
        act.deeplink = object.optString("deeplink");
        act.detail = object.optString("detail");
        act.expireAt = object.optString("expire_at");
        act.exposure = object.optBoolean("exposure");
        act.desc = object.optString("desc");
        return act;
    }

    /**
     * Reads mAppInfo.appName, so mAppInfo must already be set; updateAdFirst meets this by parsing
     * ad_app_info first.
     */
    private void updateAdActive(JSONObject data) {
        AdInfo info = new AdInfo();
        info.id = data.optString("id");
        info.type = data.optString("type");
        info.url = data.optString("url");
        info.cover = data.optString("cover");
        info.guide = data.optString("guide_txt");
        info.width = data.optInt("width");
        info.height = data.optInt("height");
        JSONObject actJson = data.optJSONObject("activity");
        if (actJson != null) {
            info.actInfo = getActInfo(actJson);
        }

        //记录app信息
        info.appName = mAppInfo.appName;
        info.action = "active";
        mAdActive = info;
    }

    /**
     * Appends instead of replacing; updateAdFirst clears mAdActivities just before, so each
     * refresh leaves at most one activity ad.
     */
    private void updateAdActivity(JSONObject data) {
        AdInfo info = new AdInfo();
        info.id = data.optString("id");
        info.type = data.optString("type");
        info.url = data.optString("url");
        info.cover = data.optString("cover");
        info.guide = data.optString("guide_txt");
        info.width = data.optInt("width");
        info.height = data.optInt("height");
        info.action = "activity";

        //记录app信息
        info.appName = mAppInfo.appName;
        JSONObject actJson = data.optJSONObject("activity");
        if (actJson != null) {
            info.actInfo = getActInfo(actJson);
        }
        mAdActivities.add(info);
    }

    private void updateAdApp(JSONObject object) {
        AppInfo info = new AppInfo();
        // A server app id is pushed into GlobalConfig; the block below then saves it to
        // preferences, or restores the last saved id when neither source has one.
        info.appId = object.optString("ad_app_id");
        if (!TextUtils.isEmpty(info.appId)) {
            GlobalConfig.getInstance().setAdAppId(info.appId);
        }
        //本地数据如果获取不到服务端数据，则使用sp中数据，如果服务端获取数据，则更新sp数据
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getAdAppId())) {
            DataUtil.saveSPValue("last_ad_app_id", GlobalConfig.getInstance().getAdAppId());
        } else {
            GlobalConfig.getInstance().setAdAppId(DataUtil.getSPValue("last_ad_app_id", ""));
        }
        info.appName = object.optString("name");
        info.appType = object.optString("type");
        info.downloadUrl = object.optString("download_link");
        info.md5 = object.optString("md5");
        info.packageName = object.optString("android_package");
        // Defaults to true when the server omits download_direct.
        info.downloadDirect = object.optBoolean("download_direct", true);
        JSONObject schemaJson = object.optJSONObject("schema");
        if (schemaJson != null) {
            info.schemaStart = schemaJson.optString("start_up");
            info.schemaActive = schemaJson.optString("active");
        }

        // For each store link the app package is checked while no installed package has been
        // found; the first installed one becomes packageName. Separately, the first entry whose
        // store package is installed gives compatiblePack. Example: links [pa/sa, pb/sb] with only
        // sb installed leave isInstall false and set packageName to pb.
        JSONArray storeInfoArr = object.optJSONArray("store_link");
        if (storeInfoArr != null && storeInfoArr.length() > 0) {
            int size = storeInfoArr.length();
            String compatiblePack = null;
            for (int i = 0; i < size; i++) {
                JSONObject storeObject = storeInfoArr.optJSONObject(i);
                AppInfo.StoreInfo storeInfo = new AppInfo.StoreInfo();
                storeInfo.store = storeObject.optString("store");
                storeInfo.url = storeObject.optString("url");
                storeInfo.packageNameApp = storeObject.optString("app_package");
                storeInfo.packageNameStore = storeObject.optString("store_package");
                info.storeInfo.add(storeInfo);
                if (!info.isInstall) {
                    info.isInstall = AppUtils.isPackageExist(GlobalConfig.getContext(), storeInfo.packageNameApp);
                    if (info.isInstall) {
                        info.packageName = storeInfo.packageNameApp;
                    }
                }
                if (!info.isInstall && TextUtils.isEmpty(compatiblePack)) {
                    if (AppUtils.isPackageExist(GlobalConfig.getContext(), storeInfo.packageNameStore)) {
                        compatiblePack = storeInfo.packageNameApp;
                    } else {
                        compatiblePack = null;
                    }
                }
            }
            // When set, compatiblePack replaces packageName after the loop.
            if (!TextUtils.isEmpty(compatiblePack)) {
                info.packageName = compatiblePack;
            }
        }
        mAppInfo = info;
    }

    /**
     * Built the same way as the active and activity ads, marked with action install; it also reads
     * mAppInfo.appName.
     */
    private void updateAdInstall(JSONObject data) {
        AdInfo info = new AdInfo();
        info.id = data.optString("id");
        info.type = data.optString("type");
        info.cover = data.optString("cover");
        info.url = data.optString("url");
        info.guide = data.optString("guide_txt");
        info.width = data.optInt("width");
        info.height = data.optInt("height");
        JSONObject activityObject = data.optJSONObject("activity");
        if (activityObject != null) {
            info.actInfo = getActInfo(activityObject);
        }
        info.action = "install";

        //记录app信息
        info.appName = mAppInfo.appName;
        mAdInstall = info;
    }

    private void updateAppActive(KwaiAppTask act) {
        // Synchronous server call; the task status changes only when the reply parses and result
        // is 1.
        String request = BoxAPI.getPlugin(PluginStore.SERVER).requestAppStatus();
        try {
            JSONObject object = new JSONObject(request);
            int result = object.optInt("result", 0);
            if (result == 1) {
                boolean status = object.optBoolean("active_status");
                // active_status true gives FINISH, false gives FAIL, and the same flag is copied
                // to mAppInfo.isActive so isCurrentAppActive reflects it.
                act.taskStatus = status ? FINISH : FAIL;
                if (mAppInfo != null) {
                    mAppInfo.isActive = status;
                }
            } else {
                Log.d("active", "request: error" + object.optString("msg") + " " + result);
            }
        } catch (Exception e) {
        }
        // Logged even when the reply failed to parse, since the parse error is swallowed above.
        Log.d("active", "request: finish");
    }

    /**
     * 更新广告配置数据
     */
    private void updateConfig(JSONObject response) {
        // A null response changes nothing; ad_style is replaced only when present, otherwise the
        // previous mAdStyle stays.
        if (response != null) {
            JSONObject config = response.optJSONObject("ab_config");
            if (config != null) {
                JSONObject configJSON = config.optJSONObject("ad_style");
                if (configJSON != null) {
                    mAdStyle = new ADStyle();
                    mAdStyle.value = configJSON.optString("value"); //关闭按钮是否显示
                    mAdStyle.policy = configJSON.optString("policy"); //关闭按钮出现策略
                }
            }

            // Builds a map from position name to ad_type; entries with an empty name are skipped,
            // and for a repeated name the later entry wins.
            JSONArray adArray = response.optJSONArray("ad_position_config");
            if (adArray != null) {
                HashMap<String, String> adConfig = new HashMap<>();
                int size = adArray.length();
                for (int i = 0; i < size; i++) {
                    // A non-object element throws ClassCastException, which reaches the catch in
                    // updateAdConfig and stops the rest of the update.
                    JSONObject object = (JSONObject) adArray.opt(i);
                    String name = object.optString("name");
                    String type = object.optString("ad_type");
                    if (!TextUtils.isEmpty(name)) {
                        adConfig.put(name, type);
                    }
                }
                mAdConfig.setAdType(adConfig);
            }
        }
    }

    @Override
    public void addExecutingActId(KwaiAppTask task) {
        if (task == null) return;

        // A task added again is reset to CREATE, and any in-memory entries with the same id take
        // that status too.
        task.taskStatus = CREATE;
        if (!mExecutingActIds.contains(task)) {
            mExecutingActIds.add(task);
        } else {
            for (KwaiAppTask t : mExecutingActIds) {
                if (t.taskId.equals(task.taskId)) {
                    t.taskStatus = task.taskStatus;
                }
            }
        }

        ContentValues values = getContentValues(task, task.taskStatus);
        // The row is inserted whether or not the task was already in the list.
        Log.d("db", "insert:" + DBHelper.getInstance().insert(values));
    }

    /**
     * 删除本地无用数据
     */
    @Override
    public void cleanData() {
        // Runs on a ThreadUtil worker and deletes the database rows of every in-memory task for
        // the current ad app; the tasks stay in mExecutingActIds. A non-numeric taskId makes
        // parseLong throw and stops the loop.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AppInfo info = getCurrentAdApp();
                if (info != null) {
                    String appId = info.appId;
                    if (mExecutingActIds != null && mExecutingActIds.size() > 0) {
                        for (KwaiAppTask t : mExecutingActIds) {
                            DBHelper.getInstance().delete(Long.parseLong(t.taskId), appId);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finishExecutingAct(KwaiAppTask task) {
        if (task == null) return;

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("callback", "task:" + task.taskId + " /ignore:" + task.taskIgnore);
                // result stays true for ignored tasks, so they are always removed; in debug mode
                // they also show a toast on the UI thread.
                boolean result = true;
                if (!task.taskIgnore) {
                    //调用回调
                    result = GlobalConfig.getGlobalCallBack().onTaskDone(task, FINISH.equals(task.taskStatus) ? 1 : 102);
                } else if (GlobalConfig.getInstance().isDebug()) {
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GlobalConfig.getContext(), "task " + task.taskStatus + " " + task.taskId + ":" + task.taskAction, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                if (result) {
                    removeFinishActId(task);
                } else {
                    ContentValues values = getContentValues(task, task.taskStatus);
                    DBHelper.getInstance().update(Long.parseLong(task.taskId), task.appId, values);
                }
            }
        });
    }

    @Override
    public ADConfig getADConfig() {
        // These getters return the live fields; the list from getAdActivity is the same one
        // updateAdFirst clears and refills.
        return mAdConfig;
    }

    @Override
    public AdInfo getAdActive() {
        return mAdActive;
    }

    @Override
    public List<AdInfo> getAdActivity() {
        return mAdActivities;
    }

    @Override
    public AdInfo getAdInstall() {
        return mAdInstall;
    }

    @Override
    public AppInfo getCurrentAdApp() {
        return mAppInfo;
    }

    /**
     * 返回正在执行的actIds，用于更新任务
     */
    @Override
    public List<String> getExecutingActIds() {
        // Collects ids of tasks past CREATE whose id parses as a non-negative int. Example:
        // {12,START}, {7,CREATE}, {abc,START}, {-1,FINISH} give ["12"]; a null status or an id
        // beyond int range throws and is skipped.
        List<String> result = new ArrayList<>();
        for (KwaiAppTask task : mExecutingActIds) {
            try {
                if (!task.taskStatus.equals(CREATE) && Integer.parseInt(task.taskId) >= 0) {
                    result.add(task.taskId);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public ArrayList<KwaiAppTask> getMultiTasks(String caller, int needNumber) {
        ServeAPI api = ServeAPI.getInstance();
        // Synchronous request; an empty reply leaves result at 0, so an empty list is returned.
        String request = api.requestMultiTasks(needNumber);
        ArrayList<KwaiAppTask> results = new ArrayList<>();
        try {
            JSONObject object = null;
            int result = 0;
            if (!TextUtils.isEmpty(request)) {
                object = new JSONObject(request);
                result = object.optInt("result");
            }

            if (result == 1) {
                JSONArray response = object.optJSONArray("data");
                int size = response != null ? response.length() : 0;
                for (int i = 0; i < size; i++) {
                    JSONObject data = (JSONObject) response.opt(i);
                    KwaiAppTask task = new KwaiAppTask();
                    task.adType = data.optString("res_type");
                    task.adUrl = data.optString("res_url");
                    task.adBigBannerUrl = data.optString("big_banner_url");
                    task.adSmallBannerUrl = data.optString("small_banner_url");
                    task.adGuideText = data.optString("desc");
                    task.appId = data.optString("app_id");
                    task.appName = data.optString("name");
                    task.appMd5 = data.optString("md5");
                    task.appPackage = data.optString("package_name");
                    // Installed apps become active tasks and others become install tasks.
                    task.appInstall = AppUtils.isPackageExist(GlobalConfig.getContext(), task.appPackage);
                    task.taskUrl = data.optString("download_link");
                    task.videoUrl = data.optString("video_url");
                    // Without act_id the task keeps KwaiAppTask's default taskId.
                    String actId = data.optString("act_id");
                    if (!TextUtils.isEmpty(actId)) {
                        task.taskId = actId;
                    }
                    task.taskAction = task.appInstall ? "active" : "install";

                    if (task.appInstall) {
                        // caller is matched by substring: installed tasks need active, activity or
                        // all in it, and uninstalled ones need install or all. Example: caller
                        // "all" keeps both kinds. A null caller throws inside the try and returns
                        // the tasks gathered so far.
                        if (caller.contains("active") || caller.contains("activity") || caller.contains("all")) {
                            results.add(task);
                        }
                    } else {
                        if (caller.contains("install") || caller.contains("all")) {
                            results.add(task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed; tasks added before the failure are still returned.
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public int getOrder() {
        return -2;
    }

    /**
     * 返回当前需要展示的广告列表
     *
     * @return 顺序为：安装-激活-活动
     */
    @Override
    public List<AdInfo> getShowAd() {
        // Returns one install ad, one active ad, or every activity ad, following getShowType; a
        // null type gives an empty list.
        String type = BoxAPI.getPlugin(IData.class).getShowType();

        List<AdInfo> result = new ArrayList<>();
        if ("install".equals(type)) {
            if (BoxAPI.getPlugin(IData.class).getAdInstall() != null) {
                result.add(BoxAPI.getPlugin(IData.class).getAdInstall());
            }
        } else if ("active".equals(type)) {
            if (BoxAPI.getPlugin(IData.class).getAdActive() != null) {
                result.add(BoxAPI.getPlugin(IData.class).getAdActive());
            }
        } else if ("activity".equals(type)) {
            if (BoxAPI.getPlugin(IData.class).getAdActivity() != null && !BoxAPI.getPlugin(IData.class).getAdActivity().isEmpty()) {
                List<AdInfo> info = BoxAPI.getPlugin(IData.class).getAdActivity();
                result.addAll(info);
            }
        }
        return result;
    }

    @Override
    public String getShowType() {
        // Order of checks: an app that is not installed gets the install ad, an installed app that
        // is not active gets the active ad, and any installed app may get the first activity ad.
        // Each needs non-null actInfo with exposure false.
        boolean isInstall = BoxAPI.getPlugin(IData.class).isCurrentAppInstall();
        Log.d("AD", "current app is install:" + isInstall);
        if (!isInstall) {
            if (mAdInstall != null && mAdInstall.actInfo != null && !mAdInstall.actInfo.exposure) {
                return "install";
            }
            // Example: an app that is not installed, whose install ad is already exposed, reaches
            // neither later branch, since both require installation, so the result is null.
            Log.d("AD", "current app is exposure with exposure");
        }

        boolean isActive = BoxAPI.getPlugin(IData.class).isCurrentAppActive();
        Log.d("AD", "current app is active:" + isActive);
        if (isInstall && !isActive) {
            if (mAdActive != null && mAdActive.actInfo != null && !mAdActive.actInfo.exposure) {
                return "active";
            }
        }
        if (isInstall && mAdActivities.size() > 0) {
            AdInfo act = mAdActivities.get(0);
            if (act != null && act.actInfo != null && !act.actInfo.exposure) {
                return "activity";
            }
        }
        return null;
    }

    @Override
    public ADStyle getStyle() {
        return mAdStyle;
    }

    @Override
    public void init(LocalinitCallback localinitCallback) {
        Log.d("init", "DataStore");

        // 每次进程重新获取缓存
        List<ContentValues> values = DBHelper.getInstance().queryAll(DBHelper.NAMES);
        Log.d("local", "cache:" + (values == null ? "null" : values.size()));
        if (values != null && values.size() > 0) {
            for (ContentValues v : values) {
                KwaiAppTask task = getKwaiAppTask(v);
                mExecutingActIds.add(task);
            }
        }
        if (mExecutingActIds.size() > 0) {
            for (KwaiAppTask task : mExecutingActIds) {
                // Expiry is compared in milliseconds with the current time; 0 or a negative value
                // means no expiry. Expired rows are deleted from the database but stay in memory
                // for this process.
                if (!TextUtils.isEmpty(task.taskExpireDate)) {
                    long actDate = Long.parseLong(task.taskExpireDate);
                    if (0 < actDate && actDate < System.currentTimeMillis()) {
                        Log.e("task", "fail task:" + task.taskId + " with time");
                        DBHelper.getInstance().delete(Long.parseLong(task.taskId), task.appId);
                    }
                }
            }
        }

        DataUtil.getIMEI();
        DataUtil.getDeviceId();

        // Reported with code 1 once local data is read; a non-numeric expiry or task id throws
        // before this line.
        localinitCallback.onInitFinish(1, "DataStore local data read finish");
    }

    @Override
    public boolean isCurrentAppActive() {
        // The flag comes from the server, set by updateAdFirst or updateAppActive.
        return mAppInfo != null && mAppInfo.isActive;
    }

    @Override
    public boolean isCurrentAppInstall() {
        // Checked against the installed packages on every call, using the packageName chosen in
        // updateAdApp.
        return mAppInfo != null && AppUtils.isPackageExist(GlobalConfig.getContext(), mAppInfo.packageName);
    }

    @Override
    public KwaiAppTask isRunning(KwaiAppTask di) {
        if (mExecutingActIds != null && mExecutingActIds.size() > 0 && di != null) {
            for (KwaiAppTask i : mExecutingActIds) {
                // Matches by taskId, but returns null when the incoming task is already "finish",
                // even if an entry with that id exists.
                if (!i.taskId.equals(di.taskId) || "finish".equals(di.taskStatus)) {
                    continue;
                }
                return i;
            }
        }
        return null;
    }

    @Override
    public void query() {
        // Debug dump of the task table on a worker thread; each row is logged through the platform
        // log with its column names.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = DBHelper.getInstance().query(DBHelper.NAMES, null, null);
                String[] columnsName = cursor.getColumnNames();
                if (!cursor.isBeforeFirst()) {
                    cursor.moveToFirst();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < columnsName.length; i++) {
                        builder.append("\n").append(columnsName[i]).append("=").append(cursor.getString(i));
                    }

                    android.util.Log.e("db", "be query:" + builder.toString());
                }

                while (cursor.moveToNext()) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < columnsName.length; i++) {
                        builder.append("\t").append(columnsName[i]).append("=").append(cursor.getString(i));
                    }
                    android.util.Log.e("box_db", "query:" + builder.toString());
                }
                // The cursor is closed only after every row has been read.
                cursor.close();
                android.util.Log.e("box_db", "query:finish");
            }
        });
    }

    @Override
    public void removeFinishActId(KwaiAppTask task) {
        if (task == null) return;

        Log.e("task", "remove task:" + task.taskId);
        // The task leaves memory before the database delete; a non-numeric taskId then makes
        // parseLong throw and leaves the row in place.
        mExecutingActIds.remove(task);
        DBHelper.getInstance().delete(Long.parseLong(task.taskId), task.appId);
    }

    /**
     * 将正在执行的任务移除
     */
    public void updateActStatus(String jsonArray) {
        // 更新executingActIDS中任务的状态
        List<KwaiAppTask> ignores = new ArrayList<>();
        // Holds the last active task found past CREATE, whose status is settled by a server call
        // below.
        KwaiAppTask appTask = null; //获取激活任务
        try {
            if (!TextUtils.isEmpty(jsonArray)) {
                JSONObject object = new JSONObject(jsonArray);
                int result = object.optInt("result");
                // Server statuses are applied only when result is 1; a missing activity_status
                // array throws, the catch skips the rest, and the local checks below still run.
                if (result == 1) {
                    JSONArray array = object.optJSONArray("activity_status");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject status = array.optJSONObject(i);
                        if (status != null) {
                            // act_id is read as an int and turned back into text, so it matches
                            // only stored ids written in plain decimal.
                            int id = status.optInt("act_id");
                            boolean complete = status.optBoolean("complete_status");
                            KwaiAppTask act = getKwaiAppTaskWithId("" + id);
                            if (act != null) {
                                // Complete gives FINISH and an expiry already past gives FAIL; an
                                // incomplete task with no expiry set is dropped and not queued.
                                if (complete) {
                                    Log.e("task", "finish task:" + id + " with finish");
                                    act.taskStatus = FINISH;
                                } else if (!TextUtils.isEmpty(act.taskExpireDate)) {
                                    long actDate = Long.parseLong(act.taskExpireDate);
                                    if (0 < actDate && actDate < System.currentTimeMillis()) {
                                        Log.e("task", "fail task:" + id + " with time");
                                        act.taskStatus = FAIL;
                                    }
                                } else {
                                    act = null;
                                }
                            }
                            if (act != null && !ignores.contains(act)) ignores.add(act);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        for (KwaiAppTask kwaiAppTask : mExecutingActIds) {
            KwaiAppTask act = kwaiAppTask;
            if (act == null) continue;
            // Install tasks past CREATE are settled locally: FINISH when the current ad app's
            // package is installed, FAIL otherwise.
            if ("install".equals(act.taskAction) && !CREATE.equals(act.taskStatus)) {
                AppInfo info = BoxAPI.getPlugin(IData.class).getCurrentAdApp();
                // Without a current app or package name the install task keeps its status and is
                // not queued.
                if (info != null && !TextUtils.isEmpty(info.packageName)) {
                    boolean isInstall = AppUtils.isPackageExist(GlobalConfig.getContext(), info.packageName);
                    act.taskStatus = isInstall ? FINISH : FAIL;
                    Log.e("task", "local task:" + act.taskId);
                    if (!ignores.contains(act)) ignores.add(act);
                }
                continue;
            }
            if ("active".equals(act.taskAction) && !CREATE.equals(act.taskStatus)) {
                appTask = act;
            }
        }

        // Makes a network request on the calling thread before any task is finished.
        if (appTask != null) {
            updateAppActive(appTask);
        }
        if (appTask != null && !ignores.contains(appTask)) ignores.add(appTask);
        if (ignores.size() > 0) {
            for (KwaiAppTask act : ignores) {
                if (act != null) {
                    Log.d("ad", "id:" + act.taskId + " action:" + act.taskAction);
                    AppInfo mAdInfo = BoxAPI.getPlugin(IData.class).getCurrentAdApp();
                    // Active tasks are held back when login-based activation is on and the current
                    // app's package is the one named in this condition; all other queued tasks go
                    // to finishExecutingAct.
                    if (GlobalConfig.getInstance().useLoginForActive() && "active".equals(act.taskAction) && mAdInfo != null && "com.smile.gifmaker".equals(mAdInfo.packageName)) {
                        continue;
                    }
                    finishExecutingAct(act);
                }
            }
        }
    }

    @Override
    public void updateAdConfig() {
        //更新广告配置信息
        IServer api = BoxAPI.getPlugin(IServer.class);
        // A null or malformed reply throws into the catch below and leaves the config unchanged.
        String response = api.requestAdConfig();
        try {
            //更新本地广告配置信息
            updateConfig(new JSONObject(response));
        } catch (Exception e) {

        }
    }

    /**
     * 更新广告信息
     */
    public void updateAdFirst(JSONObject response) {
        // The app info must be parsed first, because the ad builders below read mAppInfo.appName.
        JSONObject object = response.optJSONObject("ad_app_info");
        if (object != null) {
            updateAdApp(object);
        }

        //表示今日是否首次激活
        boolean active = response.optBoolean("active_status");
        // Each flag is copied into both mAppInfo and mAdConfig, and only when app info exists.
        if (mAppInfo != null) {
            mAppInfo.isActive = active;
            mAdConfig.isActive = active;
        }

        //判断昨日是否是新增用户
        boolean yesterdayActive = response.optBoolean("yestoday_first_active");
        if (mAppInfo != null) {
            mAppInfo.isYesterdayActive = yesterdayActive;
            mAdConfig.isYesterdayActive = yesterdayActive;
        }

        //当前app是否静默期用户
        boolean silence = response.optBoolean("silence_exceed");
        if (mAppInfo != null) {
            mAppInfo.isSilence = silence;
            mAdConfig.isSilence = silence;
        }

        //获取广告信息
        JSONObject adObject = response.optJSONObject("ads");
        // ads is required; without it this throws, and updateMaterial catches the exception.
        JSONObject installAd = adObject.optJSONObject("install_ad");
        if (installAd != null) {
            updateAdInstall(installAd);
        } else {
            // A missing ad clears the previous one so getShowType cannot pick an outdated ad.
            mAdInstall = null;
        }
        JSONObject activeAd = adObject.optJSONObject("active_ad");
        if (activeAd != null) {
            updateAdActive(activeAd);
        } else {
            mAdActive = null;
        }

        JSONObject activityAd = adObject.optJSONObject("activity_ad");
        // Cleared on every refresh, even when activity_ad is missing.
        mAdActivities.clear();
        if (activityAd != null) {
            updateAdActivity(activityAd);
        }
    }

    @Override
    public void updateExecutingActId(KwaiAppTask info) {
        // In-memory entries with the same id take the new status only when the task is found in
        // the list.
        if (mExecutingActIds.contains(info)) {
            for (KwaiAppTask t : mExecutingActIds) {
                if (t.taskId.equals(info.taskId)) {
                    t.taskStatus = info.taskStatus;
                }
            }
        }

        ContentValues values = getContentValues(info, info.taskStatus);
        long id = -1;
        try {
            id = Long.parseLong(info.taskId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A non-numeric id leaves -1 and skips the database update; an id of "-1" also parses to
        // -1 and is skipped.
        if (id == -1) {
            return;
        }
        Log.d("db", "update:" + DBHelper.getInstance().update(id, info.appId, values));
    }

    /**
     * 更新当前进程的广告素材
     *
     * @return 结果码
     */
    @Override
    public int updateMaterial() { //获取广告信息
        // 101 is returned when the server reply is empty; otherwise the server's result is
        // returned, or 0 when it is missing.
        int result = 101;
        //获取最新的广告素材
        IServer api = BoxAPI.getPlugin(IServer.class);
        String response = api.requestAdMaterial();
        //解析response result == 1则更新当前广告素材
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                result = object.optInt("result");
                if (result == 1) {
                    // The response text is changed only for the log below.
                    response = "request ad success:" + response;
                    DataStore.getInstance().updateAdFirst(object);
                }
            } catch (Exception e) {
                // An exception from updateAdFirst is caught here, and the result already read,
                // possibly 1, is still returned.
                e.printStackTrace();
                Log.e("server", response + "\n");
            }
        }
        Log.d("server", result == 1 ? "success" : "" + response);
        //失败则返回
        return result;
    }
}
