/*
 * No-op DownloadTaskListener: every callback, onInstall included, has an empty body. It can be
 * passed where a listener is required but no reaction to download events is wanted.
 */
package com.kwai.allin.alive.plugin.app;

import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.model.TaskInfo;

public class DefaultAdDownloadListener implements DownloadTaskListener {
    @Override
    public void pending(TaskInfo taskInfo, long sofar, long total) {

    }

    @Override
    public void started(TaskInfo taskInfo) {

    }

    @Override
    public void progress(TaskInfo taskInfo, long sofar, long total) {

    }

    @Override
    public void error(TaskInfo taskInfo, Throwable error) {

    }

    @Override
    public void completed(TaskInfo taskInfo) {

    }

    @Override
    public void paused(TaskInfo taskInfo, long soFarBytes, long totalBytes) {

    }

    @Override
    public void over(TaskInfo taskInfo) {

    }

    @Override
    public void onInstall(TaskInfo taskInfo) {

    }
}
