/*
 * Callbacks of a download task for its start, each progress step, and its completion, failure or
 * cancel, each passing the task it belongs to.
 */
package com.kwai.opensdk.download;

public interface KwaiGameDownloadListener {
    void onStart(KwaiGameDownloadTask task, long totalBytes);

    void onProgress(KwaiGameDownloadTask task, long soFarBytes, long totalBytes, float speed);

    void onCompleted(KwaiGameDownloadTask task, String filePath, String url);

    void onFailed(KwaiGameDownloadTask task, String url, int reason, int errorCode, String msg);

    void onCancel(KwaiGameDownloadTask task, String url);
}
