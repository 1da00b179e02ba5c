/*
 * Exposes a file downloader to the game side through JSON-in, JSON-out bridge methods. start and
 * quickStart build a KwaiGameDownloadTask, hand it to KwaiGameDownloader with a listener, and
 * return the task id at once. The listener stores the task in downloadTasks when the download
 * starts and drops it on cancel. It also forwards every lifecycle event as a "Downloader" request
 * through AllinBridge. The query methods (status, progress, speed, receiveByte, totalByte,
 * currentConfig) look tasks up in that map by the "downloadId" the caller got back from start.
 * They answer with fallback values until onStart has registered the task.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.download.KwaiGameDownloadListener;
import com.kwai.opensdk.download.KwaiGameDownloadTask;
import com.kwai.opensdk.download.KwaiGameDownloader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloaderBridge extends BaseBridge {
    private static final String TAG = "DownloaderBridge";
    private static DownloaderBridge INSTANCE = new DownloaderBridge();
    /**
     * Task id to task, filled in by onStart and emptied by onCancel. Completed or failed tasks
     * stay here, so status queries still find them afterwards; a concurrent map is used because
     * listener callbacks and bridge queries touch it independently.
     */
    private ConcurrentHashMap<String, KwaiGameDownloadTask> downloadTasks = new ConcurrentHashMap<>();


    private DownloaderBridge() {

    }

    private void addTask(KwaiGameDownloadTask task) {
        try {
            if (downloadTasks.size() > 16) {
                Iterator<Map.Entry<String, KwaiGameDownloadTask>> iterator = downloadTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, KwaiGameDownloadTask> next = iterator.next();
                    // Pruning keeps only tasks that are neither DONE nor FAILED, so finished
                    // entries are dropped first when the map grows past 16.
                    if (next.getValue().getDownloadStatus() == KwaiGameDownloadTask.KwaiGameDownloadStatus.DONE || next.getValue().getDownloadStatus() == KwaiGameDownloadTask.KwaiGameDownloadStatus.FAILED) {
                        iterator.remove();
                    }
                }
                downloadTasks.put(task.getTaskId(), task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static BaseBridge getInstance() {
        return INSTANCE;
    }

    private void removeTasks(String id) {
        try {
            downloadTasks.remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the task and wires the one listener that keeps downloadTasks and the game side in
     * step; the task id returned by start/quickStart becomes queryable only after onStart below
     * runs.
     */
    private void starDownloadTask(KwaiGameDownloadTask task) {
        KwaiGameDownloader.getInstance().start(task, new KwaiGameDownloadListener() {
            @Override
            public void onCancel(KwaiGameDownloadTask task, String url) {
                // Removing here means later status or progress queries for this id fall back to
                // their "unknown task" values.
                removeTasks(task.getTaskId());
                Flog.d(TAG, "KwaiGameDownloader onCancel url = " + url);
                JSONObject resData = new JSONObject();
                try {
                    resData.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Downloader", "onCancel", resData);
            }

            @Override
            public void onCompleted(KwaiGameDownloadTask task, String filePath, String url) {
                Flog.d(TAG, "KwaiGameDownloader onCompleted url = " + url);
                JSONObject resData = new JSONObject();
                try {
                    resData.put("url", url);
                    resData.put("filePath", filePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Downloader", "onCompleted", resData);
            }

            @Override
            public void onFailed(KwaiGameDownloadTask task, String url, int reason, int errorCode, String msg) {
                // The reported url comes from the task's own download URL rather than the url
                // argument, so it matches what onStart reported for the same task.
                Flog.d(TAG, "KwaiGameDownloader onFailed url = " + task.getDownloadUrl() + " reason = " + reason + " errorCode = " + errorCode + " qosJSOn = " + msg);
                JSONObject resData = new JSONObject();
                try {
                    resData.put("url", task.getDownloadUrl());
                    resData.put("code", errorCode);
                    resData.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Downloader", "onFailed", resData);
            }

            @Override
            public void onProgress(KwaiGameDownloadTask task, long soFarBytes, long totalBytes, float speed) {
                Flog.d(TAG, "KwaiGameDownloader onProgress url = " + task.getDownloadUrl() + " speed = " + speed + " soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes);
                JSONObject resData = new JSONObject();
                try {
                    resData.put("url", task.getDownloadUrl());
                    float progress = 0;
                    // Guards the division: with totalBytes 0 the float quotient would be
                    // non-finite, which JSONObject cannot store. Otherwise progress is a 0..1
                    // fraction, e.g. 512 of 2048 bytes gives 0.25.
                    if (soFarBytes == 0 || totalBytes == 0) {
                        progress = 0;
                    } else {
                        progress = (float) soFarBytes / totalBytes;
                    }
                    resData.put("progress", progress);
                    resData.put("speed", speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Downloader", "onProgress", resData);
            }

            @Override
            public void onStart(KwaiGameDownloadTask task, long totalBytes) {
                // Registration point for the query methods: before this callback fires, a freshly
                // returned task id is not yet in the map.
                downloadTasks.put(task.getTaskId(), task);
                Flog.d(TAG, "KwaiGameDownloader onStart url = " + task.getDownloadUrl());
                JSONObject resData = new JSONObject();
                try {
                    resData.put("url", task.getDownloadUrl());
                    resData.put("filePath", task.getFilePath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Downloader", "onStart", resData);
            }
        });
    }

    public void clearCache(JSONObject data) {
        KwaiGameDownloader.getInstance().clearCache();
    }

    /**
     * Returns the task's settings in the same shape start accepts ("url", "filePath",
     * "customHeader", "backupUrls"), plus "policy". An unknown or missing downloadId yields an
     * empty object.
     */
    public JSONObject currentConfig(JSONObject data) {
        String key = data.optString("downloadId", "");

        KwaiGameDownloadTask task = downloadTasks.get(key);

        if (null != task) {
            JSONObject bjson = new JSONObject();
            try {
                bjson.put("url", task.getDownloadUrl());
                bjson.put("filePath", task.getFilePath());
                // Policy is flattened to an int: 0 for DEFAULT, 1 for any other policy.
                bjson.put("policy", task.getDownloadPolicy() == KwaiGameDownloadTask.KwaiGameDownloadPolicy.DEFAULT ? 0 : 1);
                JSONObject headerJson = new JSONObject();
                HashMap<String, String> headers = task.getHeaders();
                if (null != headers && headers.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        headerJson.put(next.getKey(), next.getValue());
                    }
                }
                bjson.put("customHeader", headerJson);
                List<String> backupUrls = task.getBackupUrls();
                JSONArray backupJson = new JSONArray();
                if (null != backupUrls && backupUrls.size() > 0) {
                    Iterator<String> iterator = backupUrls.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        backupJson.put(next);
                    }
                }
                bjson.put("backupUrls", backupJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bjson;
        } else
            return new JSONObject();
    }

    public float progress(JSONObject data) {
        String key = data.optString("downloadId", "");
        KwaiGameDownloadTask task = downloadTasks.get(key);
        float progress = 0;
        // An unknown id and a task that has not moved both report 0, so the caller cannot tell
        // them apart from this value alone.
        if (null != task)
            progress = task.getTaskExtra().getProgress();
        return progress;
    }

    /**
     * Minimal start: only "url" and "filePath" are read, with no backup URLs or headers; missing
     * keys become empty strings via optString.
     */
    public String quickStart(JSONObject data) {
        String url = data.optString("url");
        String path = data.optString("filePath");
        KwaiGameDownloadTask task = new KwaiGameDownloadTask.Builder()
                .setDownloadUrl(url)
                .setFilePath(path)
                .build();
        starDownloadTask(task);
        return task.getTaskId();
    }

    public long receiveByte(JSONObject data) {
        String key = data.optString("downloadId", "");
        KwaiGameDownloadTask task = downloadTasks.get(key);
        // -1 marks an unknown id, distinct from a known task that has received 0 bytes.
        long receiveByte = -1;
        if (null != task)
            receiveByte = task.getTaskExtra().getSoFarBytes();
        return receiveByte;
    }

    public float speed(JSONObject data) {
        String key = data.optString("downloadId", "");
        KwaiGameDownloadTask task = downloadTasks.get(key);
        float speed = 0;
        if (null != task)
            speed = task.getTaskExtra().getSpeed();
        return speed;
    }

    /**
     * Expects the settings nested under a "config" object, and reads it without a null check.
     * Returns the new task id before the download has started.
     */
    public String start(JSONObject data) {
        JSONObject config = data.optJSONObject("config");
        String url = config.optString("url");
        List<String> backupUrls = new LinkedList<>();
        JSONArray jsonArray = config.optJSONArray("backupUrls");
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                backupUrls.add(jsonArray.optString(i));
            }
        }
        String filepath = config.optString("filePath");
        HashMap<String, String> headers = new HashMap<>();
        JSONObject customerHeader = config.optJSONObject("customHeader");
        if (null != customerHeader) {
            Iterator<String> iterator = customerHeader.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Header values are stringified, so a numeric header such as 5 is sent as "5".
                String value = customerHeader.opt(next).toString();
                headers.put(next, value);
            }
        }
        KwaiGameDownloadTask task = new KwaiGameDownloadTask.Builder()
                .setDownloadUrl(url)
                .setFilePath(filepath)
                .setBackupUrls(backupUrls)
                .setHeaders(headers)
                .build();
        starDownloadTask(task);
        return task.getTaskId();
    }

    public int status(JSONObject data) {
        String key = data.optString("downloadId", "");
        KwaiGameDownloadTask task = downloadTasks.get(key);
        // Returns the ordinal of the task's download status enum, or -1 for an unknown id.
        int status = -1;
        if (null != task)
            status = task.getDownloadStatus().ordinal();
        return status;
    }

    public long totalByte(JSONObject data) {
        String key = data.optString("downloadId", "");
        KwaiGameDownloadTask task = downloadTasks.get(key);
        // -1 for an unknown id, mirroring receiveByte.
        long totalByte = -1;
        if (null != task)
            totalByte = task.getTaskExtra().getTotalBytes();
        return totalByte;
    }

}
