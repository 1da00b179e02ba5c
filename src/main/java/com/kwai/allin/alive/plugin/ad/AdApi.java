/*
 * Serves ad tasks from a single shared instance. getNewTask builds a KwaiAppTask from cached ad
 * material, drops it when it does not fit the app's install state, and records it in DataStore's
 * executing list. createView wraps a task in a VideoAd view whose click leads into doTaskImpl.
 * doTaskImpl reports the click, then either downloads the ad app's APK, opens the market, or
 * deep-links into or launches the installed app, and marks the task "start". The shared
 * mDownloadProgressDialog is created on the UI thread by doTaskImpl and cleared by the download
 * listener or by the dialog's own dismiss callback. Exposure reports go through the global
 * callback.
 */
package com.kwai.allin.alive.plugin.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.IAd;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.api.IData;
import com.kwai.allin.alive.api.IServer;
import com.kwai.allin.alive.data.DataStore;
import com.kwai.allin.alive.dialog.DownloadProgressDialog;
import com.kwai.allin.alive.listener.IVideo;
import com.kwai.allin.alive.model.ADConfig;
import com.kwai.allin.alive.model.ADStyle;
import com.kwai.allin.alive.model.AdInfo;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.app.DefaultAdDownloadListener;
import com.kwai.allin.alive.plugin.base.IPluginInit;
import com.kwai.allin.alive.plugin.life.AppLife;
import com.kwai.allin.alive.plugin.life.LocalinitCallback;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.util.AppUtils;
import com.kwai.allin.alive.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdApi implements IAd, IPluginInit {

    /**
     * At most one progress dialog at a time; null means none is showing, and a new one is created
     * only while this is null.
     */
    private DownloadProgressDialog mDownloadProgressDialog;

    private static AdApi api = new AdApi();

    public static AdApi getInstance() {
        return api;
    }

    @Override
    public IVideo createView(final KwaiAppTask task, Map<String, String> extensions, final View.OnClickListener clickListener) {
        // Throws unless called on the main looper, because the method builds a view.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("you need call this method from UI thread");
        if (task == null) return null;
        AdInfo info = new AdInfo();
        info.id = task.adId;
        info.url = task.adUrl;
        info.cover = task.adThumb;
        info.type = task.adType;
        info.guide = task.adGuideText;
        // The sizes are strings parsed here; getNewTask fills them as "" + int, so "720" becomes
        // 720, while a non-numeric string throws NumberFormatException.
        info.width = Integer.valueOf(task.adSrcWidth);
        info.height = Integer.valueOf(task.adSrcHeight);
        AppInfo adApp = DataStore.getInstance().getCurrentAdApp();
        info.appName = adApp != null ? adApp.appName : null;
        info.action = task.taskAction;
        // An extension already on the task wins; only an empty one is replaced by the map
        // serialized as JSON, for example {"k":"v"}.
        task.extension = TextUtils.isEmpty(task.extension) ? getJSONFrom(extensions) : task.extension;
        VideoAd ad = new VideoAd(info);
        ad.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the ad runs the task as internal, so taskIgnore becomes true, and it
                // is reported under the video-click tag.
                doTaskImpl(task, true, "box_video_click");
            }
        });
        ad.setOnHideClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button only forwards to the caller's listener, which may be null.
                if (clickListener != null) clickListener.onClick(v);
            }
        });
        return ad;
    }

    private String getJSONFrom(Map<String, String> extensions) {
        // Returns null, not "{}", for a null or empty map.
        if (extensions == null || extensions.size() <= 0) return null;
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : extensions.entrySet()) {
            // An entry whose put throws is skipped, and the rest are still serialized.
            try{
                json.put(entry.getKey(), entry.getValue());
            }catch (Exception e){}
        }
        return json.toString();
    }

    @Override
    public void doTask(KwaiAppTask task, boolean isInternal) {
        // The public entry point reports under the task-click tag; createView's click uses the
        // video-click tag instead.
        doTaskImpl(task, isInternal, "box_task_click");
    }

    @Override
    public void doTaskImpl(final KwaiAppTask task, boolean isInternal, final String tag) {
        Log.d("task", "run task:" + task.taskId);
        // Reporting runs on a background thread, and the reportActivityStatus result is only
        // logged.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("ad:", "" + BoxAPI.getPlugin(IServer.class).reportActivityStatus(task.taskId));
                Map<String, String> params = new HashMap<>();
                params.put("app_id", task.appId);
                params.put("ad_id", task.adId);
                params.put("task_type", task.taskAction);
                params.put("task_id", task.taskId);
                GlobalConfig.getGlobalCallBack().reportAction(tag, params);
            }
        });
        task.taskIgnore = isInternal;
        final AppInfo app = BoxAPI.getPlugin(IData.class).getCurrentAdApp();
        // With no current ad app nothing is launched, although the click report above is already
        // queued.
        if (app == null) return;
        if (task.taskAction.equals("install")) {
            boolean success = false;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    final TaskInfo taskInfo = new TaskInfo();
                    taskInfo.url = app.downloadUrl;
                    taskInfo.md5 = app.md5;
                    // The file lands in the external cache dir under the URL's last path segment,
                    // so ".../files/game.apk" becomes "<cache>/game.apk".
                    taskInfo.path = new File(GlobalConfig.getContext().getExternalCacheDir(), taskInfo.url.substring(taskInfo.url.lastIndexOf('/') + 1)).toString();
                    taskInfo.needInstall = true;
                    // When the status query returns -3, the file at the local path is passed to
                    // isFileCompleteThenDelete before the download starts.
                    if (-3 == BoxAPI.getPlugin(IApp.class).queryDownloadStatus(taskInfo.url, taskInfo.path)) {
                        AppInfo deleteInfo = new AppInfo();
                        deleteInfo.localPath = taskInfo.path;
                        deleteInfo.downloadUrl = taskInfo.url;
                        deleteInfo.md5 = taskInfo.md5;
                        AppUtils.isFileCompleteThenDelete(deleteInfo);
                    }
                    // mApkDownloadListener drives the progress dialog from the download callbacks.
                    BoxAPI.getPlugin(IApp.class).loadAPK(taskInfo, mApkDownloadListener);

                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            // The game activity is preferred as the dialog host, and the last
                            // activity tracked by AppLife is the fallback.
                            Activity activity = null;
                            if (GlobalConfig.getInstance().getGameActivity() != null) {
                                activity = GlobalConfig.getInstance().getGameActivity();
                            } else {
                                activity = AppLife.getInstance().getLastActivity();
                            }

                            // No second dialog is opened while one exists. The dismiss runnable
                            // clears the field, so a later install can show a new one.
                            if (mDownloadProgressDialog == null && activity != null) {
                                mDownloadProgressDialog = new DownloadProgressDialog();
                                mDownloadProgressDialog.show(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        mDownloadProgressDialog = null;
                                    }
                                }, BoxAPI.getPlugin(IApp.class).getDownloadProgress(taskInfo.url, taskInfo.path));
                            }
                        }
                    });
                }
            };
            // With downloadDirect the APK is downloaded in-app. Otherwise, with a package name,
            // the market is tried and the download runs only if openMarket returns false. With no
            // package name the condition falls to !success, which is true, so the download runs.
            if (app.downloadDirect)  {
                run.run();
            } else if (!TextUtils.isEmpty(app.packageName) ? !BoxAPI.getPlugin(IApp.class).openMarket(app.packageName) : !success) {
                run.run();
            }
            // The status is set to "start" whether the download or the market path was taken.
            task.taskStatus = "start";
            DataStore.getInstance().updateExecutingActId(task);
        } else if (task.taskAction.equals("active") || task.taskAction.equals("activity")) {
            boolean success = false;
            try {
                // The deep link is limited to the ad app's package and started only if some
                // activity can resolve it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(task.taskUrl);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(app.packageName);
                if (AppUtils.isIntentAvailable(GlobalConfig.getContext(), intent)) {
                    GlobalConfig.getContext().startActivity(intent);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the deep link could not start, the app is launched by its package name instead.
            if (!success && !TextUtils.isEmpty(app.packageName)) success = AppUtils.gotoApp(GlobalConfig.getContext(), app.packageName, null);
            // Only a task that actually opened something is marked as started.
            if (success) {
                task.taskStatus = "start";
                DataStore.getInstance().updateExecutingActId(task);
            }
            // This extra open report goes out for one specific package whether or not the launch
            // succeeded.
            if ("com.smile.gifmaker".equals(app.packageName)) {
                Map<String, String> map = new HashMap<>();
                map.put("app_id", task.appId);
                map.put("ad_id", task.adId);
                GlobalConfig.getGlobalCallBack().reportAction("box_open_app", map);
            }
        }
    }

    /**
     * Each callback first runs the default listener, then updates the dialog only if one is
     * showing.
     */
    private DefaultAdDownloadListener mApkDownloadListener = new DefaultAdDownloadListener() {
        @Override
        public void started(TaskInfo task) {
            super.started(task);
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.downloadPending();
            }
        }

        @Override
        public void pending(TaskInfo task, long soFarBytes, long totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.downloadPending();
            }
        }

        @Override
        public void progress(TaskInfo task, long soFarBytes, long totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (mDownloadProgressDialog != null) {
                // The multiply comes before the divide to keep integer precision: 512 of 2048
                // bytes gives 51200 / 2048 = 25, while dividing first would give 0.
                int progress = (int) (soFarBytes * 100 / totalBytes);
                mDownloadProgressDialog.updateProgress(progress);
            }
        }

        @Override
        public void completed(TaskInfo task) {
            super.completed(task);
            if (mDownloadProgressDialog != null) {
                // Completion and error both close the dialog and clear the field so the next
                // install can show a fresh one.
                mDownloadProgressDialog.dismiss();
                mDownloadProgressDialog = null;
            }
        }

        @Override
        public void error(TaskInfo task, Throwable e) {
            super.error(task, e);
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.dismiss();
                mDownloadProgressDialog = null;
            }
        }

        @Override
        public void paused(TaskInfo task, long soFarBytes, long totalBytes) {
            // A pause leaves the dialog as it is.
            super.paused(task, soFarBytes, totalBytes);
        }
    };

    @Override
    public ADStyle getABStyle() {
        return DataStore.getInstance().getStyle();
    }

    @Override
    public ADConfig getADConfig() {
        return DataStore.getInstance().getADConfig();
    }

    @Override
    public KwaiAppTask getNewTask(String taskType) {
        Log.d("ad", "getNewTask:" + taskType);
        // An empty type or "all" is replaced by the data plugin's show type. An unrecognised type
        // leaves materials null, so result stays null.
        if (TextUtils.isEmpty(taskType) || taskType.equals("all")) taskType = BoxAPI.getPlugin(IData.class).getShowType();
        List<AdInfo> materials = null;
        if ("install".equals(taskType)) {
            // "install" and "active" wrap a single material, which may be null; the info != null
            // check below handles that case.
            materials = new ArrayList<>(Collections.singletonList(BoxAPI.getPlugin(IData.class).getAdInstall()));
        } else if ("active".equals(taskType)) {
            materials = new ArrayList<>(Collections.singletonList(BoxAPI.getPlugin(IData.class).getAdActive()));
        } else if ("activity".equals(taskType)) {
            // "activity" copies the whole list, but only its first element is used.
            materials = new ArrayList<>(BoxAPI.getPlugin(IData.class).getAdActivity());
        }
        KwaiAppTask result = null;
        if (materials != null && materials.size() > 0) {
            AdInfo info = materials.get(0);
            if (info != null) {
                KwaiAppTask task = new KwaiAppTask();
                task.appId = GlobalConfig.getInstance().getAdAppId();
                // Without actInfo the defaults are "" for id, link and description, "0" for expiry
                // and "false" for exposure.
                task.taskId = info.actInfo != null ? info.actInfo.id : "";
                task.taskExpireDate = info.actInfo != null ? info.actInfo.expireAt : "0";
                task.taskUrl = info.actInfo != null ? info.actInfo.deeplink : "";
                task.taskDes = info.actInfo != null ? info.actInfo.desc : "";
                task.exposure = info.actInfo != null ? "" + info.actInfo.exposure : "false";
                task.taskAction = info.action;
                task.adUrl = info.url;
                task.adId = info.id;
                task.adThumb = info.cover;
                task.adGuideText = info.guide;
                task.adSrcHeight = "" + info.height;
                task.adSrcWidth = "" + info.width;
                task.adType = "" + info.type;
                ADStyle style = DataStore.getInstance().getStyle();
                if (style != null) {
                    task.stylePolicy = style.policy;
                    task.styleValue = style.value;
                }
                result = task;
            }
        }
        AppInfo app = BoxAPI.getPlugin(IData.class).getCurrentAdApp();
        // isInstall is false when there is no current app or it has no package name.
        boolean isInstall = app != null && !TextUtils.isEmpty(app.packageName) ? AppUtils.isPackageExist(GlobalConfig.getContext(), app.packageName) : false;
        if (app != null) Log.d("getTask info", "" + app.toString());
        // An install task is dropped when the app is already installed, and an active or activity
        // task when it is not. Both return before the executing-list update and the material
        // refresh.
        if (result != null && result.taskAction.equals("install") && isInstall) {
            Log.e("getTask", "get install return null with isInstall");
            return null;
        }
        if (result != null && (result.taskAction.equals("activity") || result.taskAction.equals("active")) && !isInstall) {
            Log.e("getTask", "get active | activity return null with not install");
            return null;
        }
        if (result != null) {
            // The ad thumbnail is prefetched in the background through loadAPK with no listener.
            final String url = result.adThumb;
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    TaskInfo task = new TaskInfo();
                    task.url = url;
                    BoxAPI.getPlugin(IApp.class).loadAPK(task, null);
                }
            });
        }
        // DataStore looks up a matching executing task. If none is found the result is added;
        // otherwise the existing entry is kept and only its ignore flag is merged, so an existing
        // true and a new false give false.
        KwaiAppTask executing = DataStore.getInstance().isRunning(result);
        if (executing == null) DataStore.getInstance().addExecutingActId(result);
        else if (result != null) executing.taskIgnore = result.taskIgnore && executing.taskIgnore;//两个任务都忽略时才保持忽略
        // A material refresh is queued on each call that gets past the install-state checks, even
        // when no task was built.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BoxAPI.getPlugin(IData.class).updateMaterial();
            }
        });
        Log.e("getTask", result == null ? "null" : ("task_id:" + result.taskId + " action:" + result.taskAction));
        return result;
    }

    @Override
    public int getOrder() {
        // Order 0 among the plugins.
        return 0;
    }

    @Override
    public void init(LocalinitCallback l) {
        Log.d("init", "ad");
        // Init completes at once with code 1.
        l.onInitFinish(1, "cache success");
    }

    @Override
    public void reportExposure(final String type, final KwaiAppTask task) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("exposure_type", type);
                params.put("app_id", task.appId);
                params.put("ad_id", task.adId);
                params.put("task_type", task.taskAction);
                params.put("task_id", task.taskId);
                // "all" sends both the video and task exposure events, "gameTask" only the task
                // event, and "smallWindow" only the video event; any other type reports nothing.
                if ("all".equals(type)) {
                    GlobalConfig.getGlobalCallBack().reportAction("box_video_exposure", params);
                    GlobalConfig.getGlobalCallBack().reportAction("box_task_exposure", params);
                }
                if ("gameTask".equals(type)) {
                    GlobalConfig.getGlobalCallBack().reportAction("box_task_exposure", params);
                }
                if ("smallWindow".equals(type)) {
                    GlobalConfig.getGlobalCallBack().reportAction("box_video_exposure", params);
                }
            }
        });
    }


}
