/*
 * Buffers HTTP monitor rows in memory, turning each ContentValues into a JSONObject, and once
 * BATCH_SIZE rows have gathered hands them to a worker thread that posts them as {"data":[...]} to
 * the monitor URL. Rows short of a full batch stay in memory until more arrive. A failed upload is
 * only logged, and its rows are not kept.
 */
package com.kwai.common.internal.monitor;

import android.content.ContentValues;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects HTTP monitor rows (call_id, clientTimestamp, cmd, errorCode, cost, remoteip) and posts
 * them in batches of BATCH_SIZE to the monitor URL, whose own calls HttpCostInterceptor skips.
 */
public class MonitorHelper {
    private static final String TAG = "MonitorHelper";
    private static final int BATCH_SIZE = 20;

    /**
     * Shared by all callers and only touched under its own lock.
     */
    private static final List<JSONObject> sRows = new ArrayList<>();

    public static void insert(ContentValues values) {
        JSONObject row = new JSONObject();
        try {
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
        } catch (Exception e) {
            Flog.e(TAG, "bad row: " + e.getMessage());
            // A row whose value JSONObject rejects is dropped instead of buffered.
            return;
        }
        final JSONArray batch;
        synchronized (sRows) {
            sRows.add(row);
            if (sRows.size() < BATCH_SIZE) {
                return;
            }
            // Copied and cleared under the lock, so the 20 rows go in exactly one batch and the
            // next insert starts a new one while the upload runs unlocked.
            batch = new JSONArray(sRows);
            sRows.clear();
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                upload(batch);
            }
        });
    }

    private static void upload(JSONArray batch) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    new JSONObject().put("data", batch).toString());
            Response response = OkHttpManager.getOkHttpClient(null).newCall(OkHttpManager.getDefaultRequestBuild()
                    .url(KwaiGameConstant.getMonitorUrl()).post(body).build()).execute();
            Flog.d(TAG, "monitor upload " + response.code());
            // Closing releases the connection; the body is not read.
            response.close();
        } catch (Exception e) {
            Flog.e(TAG, "monitor upload failed: " + e.getMessage());
        }
    }
}
