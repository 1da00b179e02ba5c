/*
 * Tracks resource download progress by id and forwards each change to
 * AllInSDKClient.onCDNResourceDownloadReport. A task gets a random UUID and is stored in a shared
 * static map, then updated by id, then completed, which sends a final report and drops it from the
 * map. Every step, creation included, sends a report with the task's current status, error, file
 * size and downloaded size. Calls must follow the order create, any number of syncs, then one
 * completion; ids not in the map are rejected with false.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CDNReportAgent {
    private static final String TAG = CDNReportAgent.class.getName();

    /**
     * Holds only tasks still in progress, keyed by their UUID string; completion removes the
     * entry, so later sync or complete calls with that id return false.
     */
    private static final Map<String, CDNReportTask> CDNReportTasks = new HashMap<String, CDNReportTask>();

    /**
     * 生成一个唯一的资源下载的 taskId
     *
     * @param url      下载的链接
     * @param fileSize 文件的大小
     * @return 唯一的 taskId
     */
    private static String generateCDNReportTask(String url, int fileSize) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[CDN] generate CDN task. url: %s fileSize: %d", url, fileSize));
        }
        // The new task starts as DOWNLOADING with downloadedSize 0, so the first report sent below
        // shows no progress yet.
        CDNReportTask task = new CDNReportTask(url, fileSize);
        CDNReportTasks.put(task.id, task);
        submitCDNReportTask(task);
        return task.id;
    }

    /**
     * 更新下载进度
     *
     * @param taskId         通过 generateCDNReportTask 生成唯一的 taskId
     * @param downloadedSize 当前的下载进度
     * @return 成功更新进度，返回 true
     */
    private static boolean syncCDNReportTask(String taskId, int downloadedSize) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[CDN] sync CDN task. taskId: %s downloadedSize: %d", taskId, downloadedSize));
        }
        CDNReportTask task = CDNReportTasks.get(taskId);
        if (task == null) {
            return false;
        }
        task.downloadedSize = downloadedSize;
        submitCDNReportTask(task);
        return true;
    }

    /**
     * 完成一个资源下载
     *
     * @param taskId 通过 generateCDNReportTask 生成唯一的 taskId
     * @param error  当前资源下载的错误信息，可以空
     * @return 完成成功时，返回 true
     */
    private static boolean CDNReportTaskComplete(String taskId, String error) {
        CDNReportTask task = CDNReportTasks.get(taskId);
        if (task == null) {
            return false;
        }
        task.error = error;
        // Both null and "" count as success; any other text, such as "timeout", marks the task
        // FAILED and is sent as the report's error.
        if (task.error == null || task.error.length() == 0) {
            task.statusType = DownloadStatusType.FINISHED;
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[CDN] CDN task complete success. taskId: %s", taskId));
            }
        } else {
            task.statusType = DownloadStatusType.FAILED;
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[CDN] CDN task complete failed. taskId: %s error: %s", taskId, error));
            }
        }
        submitCDNReportTask(task);
        CDNReportTasks.remove(taskId);
        return true;
    }

    private static void submitCDNReportTask(CDNReportTask task) {
        // fileSize fills two argument positions; the other arguments are fixed as null, 0 or
        // DownloadResourceType.UNKOWN for every report.
        AllInSDKClient.onCDNResourceDownloadReport(task.id, task.url, null, null, task.statusType, task.error, 0,
                DownloadResourceType.UNKOWN, task.fileSize, task.downloadedSize, task.fileSize, 0, null);
    }

    private static class CDNReportTask {
        String id;
        String url;
        int fileSize;
        String error;
        int downloadedSize;
        DownloadStatusType statusType = DownloadStatusType.DOWNLOADING;

        CDNReportTask(String url, int fileSize) {
            this.id = UUID.randomUUID().toString();
            this.url = url;
            this.fileSize = fileSize;
        }
    }

}
