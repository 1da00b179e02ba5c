/*
 * Runs recommended app tasks on background threads and reports each step through the global
 * callback. doTask reports the click, checks the local APK download state and may download an ad
 * asset. It then either downloads and installs the app or opens it, and ends the task with code 1
 * or 102. getMultiTasks loads tasks from DataStore, caches them by appId in a static map, pauses
 * an older download whose URL changed, and returns the list on the UI thread. doTask and pauseImpl
 * build the same APK path from getFileName under the external cache directory, so a pause refers
 * to the file doTask downloads.
 */
package com.kwai.allin.alive.plugin.recommand;

import android.text.TextUtils;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.api.IRecommend;
import com.kwai.allin.alive.api.IServer;
import com.kwai.allin.alive.data.DataStore;
import com.kwai.allin.alive.listener.AppInstallListener;
import com.kwai.allin.alive.listener.OnResult;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.notice.DownloadNoticeManager;
import com.kwai.allin.alive.plugin.app.DefaultAdDownloadListener;
import com.kwai.allin.alive.plugin.app.DownLoadManager;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.util.AppUtils;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.allin.box.KBox;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.manager.ToastManager;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Recommend implements IRecommend {


    /**
     * Eagerly created static instance; the constructor overwrites it, so getInstance returns the
     * most recently constructed Recommend rather than always this first one.
     */
    private static Recommend mRecommend = new Recommend();
    /**
     * Tasks keyed by appId, shared across instances and written from worker threads, hence the
     * concurrent map; getMultiTasks fills it, getAppTask reads it and removeAppTask drops single
     * entries.
     */
    private static ConcurrentHashMap<String, KwaiAppTask> mTask = new ConcurrentHashMap<>();

    /**
     * Read and set only inside the UI-thread job of getMultiTasks, so DownloadNoticeManager.init
     * runs once per instance, on the first non-mock call.
     */
    private boolean callNoticeRegister;

    public Recommend() {
        mRecommend = this;
    }

    public static Recommend getInstance() {
        return mRecommend;
    }

    /**
     * Accepts the listener but keeps no reference to it, so nothing in this class ever calls it.
     */
    @Override
    public void registerInstallListener(AppInstallListener listener) {

    }

    /**
     * Returns at once: in mock mode it only shows a fixed toast, and a null task does nothing.
     * Everything else runs on a ThreadUtil worker, and the click report goes to a further worker
     * so its blocking server call does not hold up the download or open step.
     */
    @Override
    public void doTask(final KwaiAppTask appTask,
                       final boolean isNewUser,
                       final int imageType) {
        final String TEST_TIPS = "mock doTask, 请分包平台选择分流插件分包后测试";
        if (KBox.isMock()) {
            ToastManager.showToast(GlobalData.getContext(), TEST_TIPS);
            return;
        }
        if (appTask == null) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                boolean isExist = true;
                // The click report and the reportActivityStatus call are made only when the task
                // has a non-empty taskId.
                if (!TextUtils.isEmpty(appTask.taskId)) {
                    final String taskId = appTask.taskId;
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Posts the task status to the server on this worker and logs the raw
                            // response, which may be null when the request throws.
                            Log.d("ad:", "" + BoxAPI.getPlugin(IServer.class).reportActivityStatus(taskId));
                            Map<String, String> params = new HashMap<>();
                            params.put("app_id", appTask.appId);
                            params.put("ad_id", appTask.adId);
                            params.put("task_type", appTask.taskAction);
                            params.put("task_id", appTask.taskId);
                            params.put("image_type", "" + imageType);
                            Log.d("doTask: taskAction:",appTask.taskAction+" exposeImageType:"+imageType);
                            GlobalConfig.getGlobalCallBack().reportAction("box_task_click", params);
                        }
                    });
                }
                byte state;
                // The path is appId plus md5 plus ".apk" under the external cache directory, e.g.
                // appId "a1" and md5 "ff" give "a1ff.apk"; the status lookup below uses this path
                // together with taskUrl.
                File file = new File(GlobalConfig.getContext().getExternalCacheDir(),
                        getFileName(appTask));
                String path = file.toString();
                AppInfo app = new AppInfo();
                state = BoxAPI.getPlugin(IApp.class).queryDownloadStatus(appTask.taskUrl, path);

                // For status -3 an AppInfo describing this file is passed to
                // AppUtils.isFileCompleteThenDelete; state is not queried again, so the branches
                // further down still see -3.
                if (-3 == state) {
                    app.localPath = path;
                    app.downloadUrl = appTask.taskUrl;
                    app.packageName = appTask.appPackage;
                    app.md5 = appTask.appMd5;
                    AppUtils.isFileCompleteThenDelete(app);
                }

                String adTaskUrl = appTask.adUrl;
                // adType "1" also downloads the asset at adUrl, named after its last path segment,
                // so a URL ending in "/x/icon.png" is saved as "icon.png"; when that finishes,
                // DownloadNoticeManager receives the completed task.
                if ("1".equals(appTask.adType)) {
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.url = adTaskUrl;
                    int pos = adTaskUrl.lastIndexOf('/');
                    String fileName = adTaskUrl.substring(pos + 1);
                    File adFile = new File(GlobalConfig.getContext().getExternalCacheDir(), fileName);
                    taskInfo.path = adFile.toString();
                    DownLoadManager.load(taskInfo, new DefaultAdDownloadListener() {
                        @Override
                        public void completed(TaskInfo task) {
                            DownloadNoticeManager.getInstance().onIconComplete(task);
                        }
                    });
                }
                // The installed state decides the action: a missing package gives "install" and a
                // present one gives "active". Without a context the task keeps the action it
                // arrived with.
                if (GlobalConfig.getContext() != null) {
                    boolean app_exist = AppUtils.isPackageExist(GlobalConfig.getContext(), appTask.appPackage);
                    isExist = app_exist;
                    if (!isExist) {
                        appTask.taskAction = "install";
                    } else {
                        appTask.taskAction = "active";
                    }
                }
                Log.d("recommend", "do task:" + appTask.appId);
                if ("install".equals(appTask.taskAction)) {
                    // State 0 is reported as a new download click, and states -2, 2 and -1 as a
                    // continued download. Any other state sends no report but still reaches
                    // loadAPK below.
                    if (state == 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("app_id", appTask.appId);
                        params.put("ad_id", appTask.adId);
                        params.put("task_type", appTask.taskAction);
                        params.put("task_id", appTask.taskId);
                        GlobalConfig.getGlobalCallBack().reportAction("box_click_to_download", params);

                    } else if (state == -2
                            || state == 2
                            || state == -1) {
                        //继续下载
                        Map<String, String> params = new HashMap<>();
                        params.put("app_id", appTask.appId);
                        params.put("ad_id", appTask.adId);
                        params.put("task_type", appTask.taskAction);
                        params.put("task_id", appTask.taskId);
                        GlobalConfig.getGlobalCallBack().reportAction("box_download_continue", params);
                    }

                    // Same path as the status query above, so the query and the download refer to
                    // one file; needInstall asks loadAPK to install once the download ends.
                    TaskInfo task = new TaskInfo();
                    task.appId = appTask.appId;
                    task.url = appTask.taskUrl;
                    task.md5 = appTask.appMd5;
                    task.packageName = appTask.appPackage;
                    task.path = path;
                    task.needInstall = true;

                    BoxAPI.getPlugin(IApp.class).loadAPK(task, new DefaultAdDownloadListener() {
                        @Override
                        public void completed(TaskInfo taskInfo) {
                            super.completed(taskInfo);
                            // Code 1 is the success result, used both here and when openApp
                            // succeeds below.
                            GlobalConfig.getGlobalCallBack().onTaskDone(appTask, 1);
                        }

                        @Override
                        public void error(TaskInfo taskInfo, Throwable throwable) {
                            super.error(taskInfo, throwable);
                            // Network failures (socket, unknown host, timeout, download network
                            // policy) are only logged and leave the task without a result. Every
                            // other error ends it with code 102.
                            if (throwable instanceof SocketException
                                    || throwable instanceof UnknownHostException
                                    || throwable instanceof SocketTimeoutException
                                    || throwable instanceof FileDownloadNetworkPolicyException) {
                                //网络异常
                                Log.d("recommend", "fail:net error");
                            } else {
                                GlobalConfig.getGlobalCallBack().onTaskDone(appTask, 102);
                            }
                        }
                    });
                } else {
                    // For an "active" task, openApp's boolean maps to result 1 on true and 102 on
                    // false.
                    if (BoxAPI.getPlugin(IApp.class).openApp(appTask.appPackage)) {
                        GlobalConfig.getGlobalCallBack().onTaskDone(appTask, 1);
                    } else {
                        GlobalConfig.getGlobalCallBack().onTaskDone(appTask, 102);
                    }
                }
            }
        });

    }

    @Override
    public KwaiAppTask getAppTask(String appId) {
        // Returns null for an appId that was never cached or has been removed.
        if (mTask.containsKey(appId)) {
            return mTask.get(appId);
        }
        return null;
    }

    /**
     * Joins appId and md5 with no separator; a null field turns into the text "null", e.g. appId
     * "7" with no md5 gives "7null.apk".
     */
    public String getFileName(KwaiAppTask appTask) {
        String appId = appTask.appId;
        String md5 = appTask.appMd5;
        return appId + md5 + ".apk";
    }

    /**
     * Queues two independent jobs. The UI-thread job returns one fixed fake task in mock mode and
     * otherwise initialises download notifications once. Outside mock mode, a worker job loads
     * tasks from DataStore and hands them back on the UI thread. The callback gets the DataStore
     * list as returned, which may be null and may hold entries that were not cached.
     */
    @Override
    public void getMultiTasks(final String[] taskAction,
                              final int count,
                              final OnResult<List<KwaiAppTask>> onResult) {
        //首次进来时初始化下载通知
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (KBox.isMock()) {
                    //mock 模式下返回假数据
                    final ArrayList<KwaiAppTask> resultList = new ArrayList<>();
                    KwaiAppTask mockTask = new KwaiAppTask();
                    mockTask.taskId = "mockId";
                    mockTask.taskAction = "active";
                    mockTask.taskUrl = "mockUrl";
                    mockTask.appId = "mockAppId";
                    mockTask.appName = "mockAppName";
                    mockTask.appMd5 = "mockAppMd5";
                    mockTask.appPackage = "mockAppPackage";
                    mockTask.appInstall = true;
                    mockTask.adType = "1";
                    mockTask.adUrl = "mockAdUrl";
                    mockTask.adGuideText = "mockAdGuideText";
                    mockTask.adSmallBannerUrl = "mockAdSmallBannerUrl";
                    mockTask.videoUrl = "mockVideoUrl";
                    mockTask.adBigBannerUrl = "mockAdBigBannerUrl";
                    resultList.add(mockTask);
                    if (onResult != null){
                        onResult.onResult(resultList);
                    }
                    return;
                }
                if (!callNoticeRegister) {
                    DownloadNoticeManager.getInstance().init();
                    callNoticeRegister = true;
                }
            }
        });
        if (KBox.isMock()) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("recommend", "call request:count" + count);
                // Actions are joined with commas, e.g. {"install", "active"} becomes
                // "install,active".
                ArrayList<KwaiAppTask> list = DataStore.getInstance().getMultiTasks(TextUtils.join(",", taskAction), count);
                if (list != null && list.size() > 0) {
                    for (KwaiAppTask task : list) {
                        // Only tasks with both an appId and a taskUrl are cached, so every cached
                        // entry has a non-empty taskUrl and the equals call below cannot hit a
                        // null.
                        if (!TextUtils.isEmpty(task.appId) && !TextUtils.isEmpty(task.taskUrl)) {
                            if (mTask.containsKey(task.appId)) {
                                KwaiAppTask oldTask = mTask.get(task.appId);
                                // When a fresh task replaces a cached one with a different URL,
                                // the old download is paused before the new task takes the slot.
                                if (oldTask != null && !oldTask.taskUrl.equals(task.taskUrl)) {
                                    pauseImpl(oldTask);
                                }
                            }
                            mTask.put(task.appId, task);
                        }
                    }
                }
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("recommend", "call result:" + (list != null ? list.size() : "null"));
                        if (onResult != null) {
                            onResult.onResult(list);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void pause(final KwaiAppTask task) {
        if (task == null) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //只处理 下载链接的 安装任务
                if ("install".equals(task.taskAction)) {
                    pauseImpl(task);
                }
            }
        });
    }

    /**
     * Removes the cache entry only; a download started for that task is not paused here.
     */
    public void removeAppTask(String appId) {
        mTask.remove(appId);
    }


    /***
     * 上报推荐位曝光
     */
    @Override
    public void taskExposure(KwaiAppTask task, int exposeImageType) {
        if (task == null) {
            return;
        }
        if (task.isExposureReport()) {
            return;
        }
        //推荐位曝光
        Map<String, String> params = new HashMap<>();
        params.put("app_id", task.appId);
        params.put("ad_id", task.adId);
        params.put("task_type", task.taskAction);
        params.put("task_id", task.taskId);
        params.put("image_type", "" + exposeImageType);
        task.setExposureImageType(exposeImageType);
        GlobalConfig.getGlobalCallBack().reportAction("box_task_recommend_exposure", params);
    }

    /**
     * Rebuilds the TaskInfo from the same fields and cache path that doTask uses for loadAPK, so
     * IApp.pause addresses that same download.
     */
    private void pauseImpl(KwaiAppTask task) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.appId = task.appId;
        taskInfo.url = task.taskUrl;
        taskInfo.md5 = task.appMd5;
        taskInfo.packageName = task.appPackage;
        File file = new File(
                GlobalConfig.getContext().getExternalCacheDir(),
                getFileName(task)
        );
        String path = file.toString();
        taskInfo.path = path;
        taskInfo.needInstall = true;
        BoxAPI.getPlugin(IApp.class).pause(taskInfo);
    }

}
