/*
 * Wraps the FileDownloader library in static calls. load creates and starts one task per TaskInfo,
 * with a LocalDownloadProxy as its listener. pause, cancel, progress and status find a task by an
 * id recomputed from url and path. init sets up the library once per process and is called lazily
 * only by load and queryStatus.
 */
package com.kwai.allin.alive.plugin.app;

import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.log.Log;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.SqliteDatabaseImpl;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * Static wrapper over FileDownloader. Task ids come from FileDownloadUtils.generateId(url, path, isDir),
 * so cancel, pause and progress must get the same url and path used when loading.
 */
public class DownLoadManager {
    private static final String TAG = "market";
    /**
     * Set only after setup runs. It stays false when there is no global context, so the next call
     * tries init again.
     */
    private static boolean isInit = false;

    private static int generateTaskId(String url, String path) {
        // Must use the same isDir rule that load uses in setPath, or the id will not match the
        // running task.
        boolean isDir = !TextUtils.isEmpty(path) && new File(path).isDirectory();
        return FileDownloadUtils.generateId(url, path, isDir);
    }

    public static void cancel(TaskInfo taskInfo) {
        int taskId = generateTaskId(taskInfo.url, taskInfo.path);
        Log.d("download", "cancel id:" + taskId + " / " + taskInfo.path);
        // The path is passed along with the id so the library can clear the task's record and its
        // file together.
        FileDownloader.getImpl().clear(taskId, taskInfo.path);
    }

    public static int getDownloadProgress(String url, String path) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return 0;
        }
        int taskId = generateTaskId(url, path);
        long soFar = FileDownloader.getImpl().getSoFar(taskId);
        long taskTotal = FileDownloader.getImpl().getTotal(taskId);

        if(taskTotal <= 0) {
            return 0;
        }

        // Truncated integer percentage: for example, 512 of 2048 bytes gives 51200 / 2048 = 25. An
        // unknown or zero total returned 0 above.
        return (int)(soFar * 100 / taskTotal);
    }

    public static void init() {
        if(GlobalConfig.getContext() == null || isInit) {
            return;
        }

        // Setup has to come before any getImpl use. If binding the download service throws, the
        // error is printed and init carries on.
        FileDownloader.setup(GlobalConfig.getContext());
        try {
            FileDownloader.getImpl().bindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileDownloader.setGlobalPost2UIInterval(200);

        // init
        DownloadMgrInitialParams.InitCustomMaker customMaker = new DownloadMgrInitialParams.InitCustomMaker();
        // Registers a custom maker, whose database is set on the next line to the library's SQLite
        // implementation.
        CustomComponentHolder.getImpl().setInitCustomMaker(customMaker);
        customMaker.database(SqliteDatabaseImpl.createMaker());

        isInit = true;
    }

    public static void load(final TaskInfo taskInfo, final DownloadTaskListener downloadTaskListener) {
        if(taskInfo == null || TextUtils.isEmpty(taskInfo.url)) {
            Log.d(TAG, "The file load info is null");
            return;
        }

        // One proxy per task: it keeps this TaskInfo and passes events on to the caller's listener
        // and to the registered proxy listeners.
        final LocalDownloadProxy listener = new LocalDownloadProxy(taskInfo, downloadTaskListener);

        init();

        final BaseDownloadTask task = FileDownloader.getImpl().create(taskInfo.url);

        if(!TextUtils.isEmpty(taskInfo.path)) {
            // Without a path the library picks its own target, which the proxy later copies back
            // into taskInfo.path.
            task.setPath(taskInfo.path, new File(taskInfo.path).isDirectory());
        }

        // The library retries a failed download up to three times on its own.
        task.setAutoRetryTimes(3);

        // The finish listener hands the end of the task to the proxy's package-private over
        // method.
        task.setWifiRequired(taskInfo.isWifiRequired)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        listener.over(task);
                    }
                })
                .setListener(listener);

        task.start();

    }

    public static void pause(TaskInfo taskInfo) {
        FileDownloader.getImpl().pause(generateTaskId(taskInfo.url, taskInfo.path));
    }

    public static void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public static byte queryStatus(String url, String path) {
        init();

        if(TextUtils.isEmpty(path)) {
            // Falls back to the library's default save path for the URL, so an id can still be
            // computed.
            path = FileDownloadUtils.getDefaultSaveFilePath(url);
        }

        return FileDownloader.getImpl().getStatus(generateTaskId(url, path), path);
    }
}
