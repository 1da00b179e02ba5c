/*
 * Wraps the caller's listener so that each download callback first updates the task's status or
 * progress figures and then forwards the call unchanged. Start, completion, failure and cancel are
 * also written to the dynamic-check log, while progress is not. The wrapped listener may be null,
 * and then only the task is updated. Because the task is updated before forwarding, a listener
 * that reads the task inside a callback already sees the new state.
 */
package com.kwai.opensdk.download;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

/**
 * Stands between the download module and the caller's listener: keeps the task's status and
 * progress up to date, writes the check log of each callback and hands the callback on.
 */
public class KwaiGameDownloadProxyListener implements KwaiGameDownloadListener {
    private final KwaiGameDownloadListener listener;

    public KwaiGameDownloadProxyListener(KwaiGameDownloadListener listener) {
        this.listener = listener;
    }

    private void log(String method, String url) {
        // Every entry goes under the downloader-start feature key, and the callback name tells
        // them apart.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_START,
                method, new Pair<String, Object>("url", url));
    }

    @Override
    public void onStart(KwaiGameDownloadTask task, long totalBytes) {
        task.setDownloadStatus(KwaiGameDownloadTask.KwaiGameDownloadStatus.DOWNLOADING);
        // The figures restart at 0 of totalBytes, so progress reads 0.
        task.getTaskExtra().update(0, totalBytes, 0);
        log("onStart", task.getDownloadUrl());
        if (listener != null) {
            listener.onStart(task, totalBytes);
        }
    }

    @Override
    public void onProgress(KwaiGameDownloadTask task, long soFarBytes, long totalBytes, float speed) {
        // No check log here, since progress can fire many times per download.
        task.getTaskExtra().update(soFarBytes, totalBytes, speed);
        if (listener != null) {
            listener.onProgress(task, soFarBytes, totalBytes, speed);
        }
    }

    @Override
    public void onCompleted(KwaiGameDownloadTask task, String filePath, String url) {
        task.setDownloadStatus(KwaiGameDownloadTask.KwaiGameDownloadStatus.DONE);
        // Reuses the last known total so the figures read as complete: a total of 5000 gives 5000
        // of 5000 and progress 1.0. If no total was ever reported, it is 0 and progress stays 0.
        long total = task.getTaskExtra().getTotalBytes();
        task.getTaskExtra().update(total, total, 0);
        log("onCompleted", url);
        if (listener != null) {
            listener.onCompleted(task, filePath, url);
        }
    }

    @Override
    public void onFailed(KwaiGameDownloadTask task, String url, int reason, int errorCode, String msg) {
        // Failure and cancel leave the last progress figures as they were.
        task.setDownloadStatus(KwaiGameDownloadTask.KwaiGameDownloadStatus.FAILED);
        log("onFailed", url);
        if (listener != null) {
            listener.onFailed(task, url, reason, errorCode, msg);
        }
    }

    @Override
    public void onCancel(KwaiGameDownloadTask task, String url) {
        task.setDownloadStatus(KwaiGameDownloadTask.KwaiGameDownloadStatus.CANCELED);
        log("onCancel", url);
        if (listener != null) {
            listener.onCancel(task, url);
        }
    }
}
