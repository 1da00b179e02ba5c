/*
 * Turns FileDownloader callbacks for one download into DownloadTaskListener calls for two
 * audiences: the optional listener given for this task, and a static list of proxy listeners
 * shared by all downloads. Each callback first copies the task's target path into info.path if
 * that is empty, then updates the TaskInfo and notifies both audiences. When needInstall is set,
 * it also reports to the global callback from GlobalConfig, and on completion it checks the file
 * and starts the installer. completed, error, over and onInstall reach the per-task listener
 * through ThreadUtil.executeUI; the other callbacks, and every proxy-list call, run on the calling
 * thread.
 */
package com.kwai.allin.alive.plugin.app;

import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.util.AppUtils;
import com.kwai.allin.alive.util.ThreadUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import java.util.ArrayList;
import java.util.List;

public class LocalDownloadProxy extends FileDownloadLargeFileListener {

    /**
     * Static, so a listener registered here hears events from every download until it is removed,
     * in registration order.
     */
    private final static List<DownloadTaskListener> mProxyListener = new ArrayList<>();

    private final TaskInfo info;
    /**
     * May be null; each use checks it first.
     */
    private final DownloadTaskListener listener;

    public LocalDownloadProxy(TaskInfo taskInfo, DownloadTaskListener downloadTaskListener) {
        info = taskInfo;
        listener = downloadTaskListener;
    }

    /**
     * Called only from completed, after the install intent was tried, whether or not it started.
     */
    private void installCall(final TaskInfo task) {
        if(listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    listener.onInstall(task);
                }
            });
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.onInstall(task);
        }
    }

    public static void registerProxy(DownloadTaskListener listener) {
        // A listener that is already present (by equals) is not added again, so it is notified
        // only once per event.
        if(!mProxyListener.contains(listener)) {
            mProxyListener.add(listener);
        }
    }

    public static void unRegister(DownloadTaskListener listener) {
        // Removes one matching entry; a listener that was never registered is ignored.
        mProxyListener.remove(listener);
    }

    @Override
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        // For example, 300 of 1200 bytes sets progress to 25. A zero total leaves the previous
        // value.
        if(totalBytes != 0) {
            info.progress = (int) (soFarBytes * 100 / totalBytes);
        }

        if(listener != null) {
            listener.pending(info, soFarBytes, totalBytes);
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.pending(info, soFarBytes, totalBytes);
        }
    }

    @Override
    protected void started(BaseDownloadTask task) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        if(listener != null) {
            listener.started(info);
        }

        // Only tasks with needInstall set are reported to the global callback.
        if(info.needInstall) {
            GlobalConfig.getGlobalCallBack().onDownloadStart(info);
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.started(info);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        // The per-task listener gets completed before the file check, whatever the result.
        if(listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    listener.completed(info);
                }
            });
        }

        // Proxy listeners get completed only from here: only for needInstall tasks whose file
        // passes AppUtils.isFileComplete, using the path, md5 and package name copied below.
        if(info.needInstall) {
            AppInfo appInfo = new AppInfo();
            appInfo.localPath = info.path;
            appInfo.md5 = info.md5;
            appInfo.packageName = info.packageName;
            if (AppUtils.isFileComplete(appInfo)) {
                for (final DownloadTaskListener listener : mProxyListener) {
                    listener.completed(info);
                }
                GlobalConfig.getGlobalCallBack().onDownLoadComplete(info);

                // The result is only logged; installCall runs whether or not the installer was
                // started.
                final boolean call = AppUtils.gotoInstallApp(GlobalConfig.getContext().getApplicationContext(), info.path);
                Log.e("install", "call:" + call);
                installCall(info);
            } else {
                // A failed check goes as an error to the global callback and the proxy listeners,
                // while the per-task listener has already received completed.
                GlobalConfig.getGlobalCallBack().onDownLoadFail(info, "file is error");
                for (final DownloadTaskListener listener : mProxyListener) {
                    listener.error(info, new IllegalStateException("file is error"));
                }

                Log.e("install", "fail: file error");
            }
        }

    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    @Override
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        // The same truncating percentage as pending, skipped when the total is zero or unknown.
        if(totalBytes > 0) {
            info.progress = (int) (soFarBytes * 100 / totalBytes);
        }

        if(listener != null) {
            listener.progress(info, soFarBytes, totalBytes);
        }

        if(info.needInstall) {
            GlobalConfig.getGlobalCallBack().onDownloadChange(info);
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.progress(info, soFarBytes, totalBytes);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, final Throwable e) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        if(listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    listener.error(info, e);
                }
            });
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.error(info, e);
        }
    }

    /**
     * Not a FileDownloader override; it is called by the finish listener that DownLoadManager.load
     * attaches.
     */
    void over(BaseDownloadTask task) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        if(listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    listener.over(info);
                }
            });
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.over(info);
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        if(TextUtils.isEmpty(info.path)) {
            info.path = task.getTargetFilePath();
        }

        if (listener != null) {
            listener.paused(info, soFarBytes, totalBytes);
        }

        for (final DownloadTaskListener listener : mProxyListener) {
            listener.paused(info, soFarBytes, totalBytes);
        }
    }
}
