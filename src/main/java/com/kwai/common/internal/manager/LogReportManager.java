/*
 * Uploads the SDK log root, which holds the game logs too, as one zip. uploadLogFile runs on a
 * worker thread: it zips the root into the app cache under a name made from the given name, posts
 * it as a multipart form to the upload URL, deletes the zip, and answers the listener on the main
 * thread with a code and message. getsGameLogDir tells GameLog where to write, or returns an empty
 * string before a context exists.
 */
package com.kwai.common.internal.manager;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ZipUtils;
import com.kwai.opensdk.MultiGame;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Zips the SDK and game logs (the SDK log root holds both) and uploads them to the SDK server.
 */
public class LogReportManager {
    private static final String TAG = "LogReportManager";
    /**
     * Code for no zip, an exception, or a success body lacking "result".
     */
    private static final int RESULT_FAIL = -1;

    public interface LogUploadListener {
        void onResult(int code, String msg);
    }

    /**
     * The folder GameLog writes to; "" before the SDK has a context.
     */
    public static String getsGameLogDir() {
        Context context = GlobalData.getContext();
        if (context == null) {
            // An empty path makes GameLog skip its file write instead of failing.
            return "";
        }
        return DataUtil.getGameAppLogDir(context).getAbsolutePath();
    }

    public static void uploadLogFileWithDeviceID(LogUploadListener listener) {
        uploadLogFile(DataUtil.getDeviceId(), listener);
    }

    /**
     * Uploads on a worker thread; the listener (may be null) is answered on the main thread.
     */
    public static void uploadLogFile(final String fileName, final LogUploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                int code = RESULT_FAIL;
                String msg;
                try {
                    // A null or empty name falls back to "log", so the file is log.zip.
                    File zip = zipLogs(TextUtils.isEmpty(fileName) ? "log" : fileName);
                    if (zip == null) {
                        msg = "no log to upload";
                    } else {
                        Response response = OkHttpManager.getOkHttpClient(null).newCall(buildRequest(zip)).execute();
                        // The body is read before the status check so msg carries the server's
                        // text in both cases.
                        msg = response.body() != null ? response.body().string() : "";
                        // Deleted once a response arrives, success or not; if an exception comes
                        // earlier the zip stays until zipLogs next deletes a file of that name.
                        zip.delete();
                        if (response.isSuccessful()) {
                            // On a 2xx reply the code is the JSON "result", e.g. {"result":1}
                            // gives 1; a body that is not JSON throws, leaving code at -1 with the
                            // exception message.
                            code = new JSONObject(msg).optInt("result", RESULT_FAIL);
                        } else {
                            // On a non-2xx reply the HTTP status is the code, e.g. 500.
                            code = response.code();
                        }
                    }
                } catch (Exception e) {
                    msg = String.valueOf(e.getMessage());
                }
                Flog.d(TAG, "upload log result " + code + " " + msg);
                answer(listener, code, msg);
            }
        });
    }

    private static File zipLogs(String name) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return null;
        }
        File logRoot = DataUtil.getLogRootDir(context);
        if (!logRoot.exists()) {
            return null;
        }
        // Characters other than letters, digits, "_", "." and "-" become "_", e.g. "a:b/c" gives
        // "a_b_c.zip", so the name cannot leave the cache folder.
        File zip = new File(context.getCacheDir(), name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".zip");
        if (zip.exists()) {
            zip.delete();
        }
        // Null when zipping fails, which the caller reports as "no log to upload".
        return ZipUtils.zip(new File[]{logRoot}, zip) ? zip : null;
    }

    private static Request buildRequest(File zip) {
        String appId = MultiGame.getInstance().getCurrentParasiticAppId();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("device_id", DataUtil.getDeviceId())
                .addFormDataPart("file", zip.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), zip))
                .build();
        // The app id goes both in the query string and in the form.
        return OkHttpManager.getDefaultRequestBuild()
                .url(KwaiGameConstant.getUploadUrl() + "app_id=" + appId)
                .post(body)
                .build();
    }

    private static void answer(final LogUploadListener listener, final int code, final String msg) {
        // With no listener the result is only logged.
        if (listener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }
}
