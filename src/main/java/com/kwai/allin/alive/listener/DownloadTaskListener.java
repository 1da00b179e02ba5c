/*
 * Receives the stages of one download, each with its TaskInfo; pending, progress and paused also
 * carry the bytes so far and the total bytes.
 */
package com.kwai.allin.alive.listener;

import com.kwai.allin.alive.model.TaskInfo;

public interface DownloadTaskListener {
    void pending(TaskInfo task, long soFarBytes, long totalBytes);

    void started(TaskInfo task);

    void progress(TaskInfo task, long soFarBytes, long totalBytes);

    void error(TaskInfo task, Throwable e);

    void completed(TaskInfo task);

    void paused(TaskInfo task, long soFarBytes, long totalBytes);

    void over(TaskInfo task);

    void onInstall(TaskInfo task);
}
