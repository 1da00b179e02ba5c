/*
 * Describes one download and carries its live state. The Builder fills the request fields of a
 * single task, and build stamps it with a random UUID id. Status and TaskExtra change only through
 * package-private methods, which the listener proxy in this package calls as callbacks arrive,
 * while callers outside the package can only read them.
 */
package com.kwai.opensdk.download;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One download of the game: what to fetch and where to, plus its state, which the listener proxy
 * keeps up to date as the callbacks pass.
 */
public class KwaiGameDownloadTask {

    /**
     * The ordinal is what the game receives as the status.
     */
    public enum KwaiGameDownloadStatus {
        /**
         * Reordering these constants changes the status numbers the game sees.
         */
        PENDING, DOWNLOADING, DONE, FAILED, CANCELED
    }

    public enum KwaiGameDownloadPolicy {
        DEFAULT
    }

    /**
     * Progress figures of a running task; progress is a fraction from 0 to 1.
     */
    public static class TaskExtra {
        private float progress;
        private long soFarBytes;
        private long totalBytes;
        private float speed;

        public float getProgress() {
            return progress;
        }

        public long getSoFarBytes() {
            return soFarBytes;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public float getSpeed() {
            return speed;
        }

        /**
         * progress is derived here: 250 of 1000 bytes gives 0.25. A total of zero or less gives 0
         * rather than NaN or a negative fraction.
         */
        void update(long soFarBytes, long totalBytes, float speed) {
            this.soFarBytes = soFarBytes;
            this.totalBytes = totalBytes;
            this.speed = speed;
            this.progress = totalBytes > 0 ? (float) soFarBytes / totalBytes : 0;
        }
    }

    private String taskId;
    private String downloadUrl;
    private String filePath;
    private List<String> backupUrls;
    private HashMap<String, String> headers;
    private KwaiGameDownloadPolicy downloadPolicy = KwaiGameDownloadPolicy.DEFAULT;
    /**
     * volatile, so a status set on one thread is seen by a reader on another.
     */
    private volatile KwaiGameDownloadStatus downloadStatus = KwaiGameDownloadStatus.PENDING;
    /**
     * One TaskExtra per task, never replaced, so a reference taken from getTaskExtra keeps showing
     * later updates.
     */
    private final TaskExtra taskExtra = new TaskExtra();

    private KwaiGameDownloadTask() {
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    /**
     * Lists and maps are kept exactly as the builder received them and returned as they are, so
     * the caller's later changes to them show in the task.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public KwaiGameDownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    public KwaiGameDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public TaskExtra getTaskExtra() {
        return taskExtra;
    }

    void setDownloadStatus(KwaiGameDownloadStatus status) {
        this.downloadStatus = status;
    }

    @Override
    public String toString() {
        return "KwaiGameDownloadTask{taskId=" + taskId + ", downloadUrl=" + downloadUrl
                + ", filePath=" + filePath + ", backupUrls=" + backupUrls + ", headers=" + headers
                + ", policy=" + downloadPolicy + ", status=" + downloadStatus + "}";
    }

    public static class Builder {
        /**
         * Every setter and build work on this one instance, so calling build twice returns the
         * same task with a new id, and setters called after build change the built task.
         */
        private final KwaiGameDownloadTask task = new KwaiGameDownloadTask();

        public Builder setDownloadUrl(String url) {
            task.downloadUrl = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            task.filePath = filePath;
            return this;
        }

        public Builder setBackupUrls(List<String> backupUrls) {
            task.backupUrls = backupUrls;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            task.headers = headers;
            return this;
        }

        /**
         * Gives the task a new unique id.
         */
        public KwaiGameDownloadTask build() {
            task.taskId = UUID.randomUUID().toString();
            return task;
        }
    }
}
