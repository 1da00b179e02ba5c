/*
 * Times every HTTP call that passes through an OkHttp chain and records it for monitoring.
 * intercept gives each call an id from a shared counter and measures how long proceed takes. In
 * its finally block it fills a ContentValues with the id, wall-clock start, URL-encoded path,
 * status code, cost in ms and remote IP. getResult pulls a result code out of the JSON body
 * through getResponse. report turns the values into a map sent to SDKReport, and MonitorHelper
 * then stores the same values. Calls whose encoded path ends with the log tag are not recorded,
 * and failures are reported and rethrown.
 */
package com.kwai.common.internal.net;

import android.content.ContentValues;
import android.text.TextUtils;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.common.internal.report.SDKReport;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCostInterceptor implements Interceptor {
    /**
     * Log tag, also used in intercept as the path suffix that marks requests kept out of the
     * records.
     */
    private static final String TAG = "monitor";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared across instances and threads; seeded with the wall-clock time in ms, then
     * getAndIncrement hands out consecutive ids, e.g. seed 5000 gives 5000, 5001, 5002.
     */
    private static final AtomicLong mCallId = new AtomicLong(System.currentTimeMillis());
    private static final boolean logHeaders = false;


    /**
     * True when a Content-Encoding header is present and is not identity, compared
     * case-insensitively; e.g. gzip gives true, while a missing header or IDENTITY gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Returns the whole body as text, or null when there is no body or reading fails. Reads happen
     * on clones of the buffered bytes, so whoever gets the response can still read the body.
     */
    private String getResponse(Response response) {
        try {
            final ResponseBody responseBody = response.body();
            if (null != responseBody) {
                final BufferedSource source = responseBody.source();
                // Pulls the entire body into the source's buffer; Long.MAX_VALUE means read until
                // the stream ends.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                // A gzip body is inflated from a clone into a fresh buffer, leaving the compressed
                // bytes in the source untouched.
                if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                    GzipSource gzippedResponseBody = null;
                    try {
                        gzippedResponseBody = new GzipSource(buffer.clone());
                        buffer = new Buffer();
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        if (null != gzippedResponseBody) {
                            gzippedResponseBody.close();
                        }
                    }
                }

                // Charset comes from the Content-Type; UTF-8 is used when the type or its charset
                // is absent, or when the named charset is not supported.
                Charset charset = UTF8;
                final MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }
                }

                return buffer.clone().readString(charset);

            }

        } catch (IOException e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Maps a response to the string that report sends as result: the JSON field result if present,
     * else code, else -1. E.g. {"result":1} gives 1 and {"code":500} gives 500. A null response,
     * an empty or non-JSON body, or an object with neither field gives -1.
     */
    private String getResult(Response response) {
        if (null == response) {
            return "-1";
        }
        final String content = getResponse(response);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("result")) {
                    return jsonObject.optString("result");
                } else if (jsonObject.has("code")) {
                    return jsonObject.optString("code");
                } else {
                    return "-1";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "-1";
            }
        }
        return "-1";
    }

    /**
     * Builds a flat string map from the recorded values and sends it as the network-info event;
     * nothing is sent when cmd is missing or empty. Any exception, including a bad escape during
     * the decode, is logged and dropped.
     */
    private void report(ContentValues values, String result) {
        try {
            final String cmd = values.getAsString("cmd");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            final Map<String, String> map = new HashMap<>();
            // Every value is copied as a string, so numbers such as cost and call_id arrive as
            // text.
            for (String key : values.keySet()) {
                map.put(key, values.getAsString(key));
            }

            // url carries the decoded path, e.g. %2Fapi%2Flogin back to /api/login, next to the
            // encoded cmd.
            if (map.containsKey("cmd")) {
                map.put("url", URLDecoder.decode(map.get("cmd"), "UTF-8"));
            }

            // code and client_timestamp duplicate errorCode and clientTimestamp under other key
            // names; the original keys stay in the map as well.
            if (map.containsKey("errorCode")) {
                map.put("code", map.get("errorCode"));
            }

            if (map.containsKey("clientTimestamp")) {
                map.put("client_timestamp", map.get("clientTimestamp"));
            }

            map.put("result", result);

            SDKReport.report("allin_sdk_network_info", map);

            // When config enables the old report style, the same map is also sent with the encoded
            // path itself as the event name.
            if (ConfigTask.isSdkOldHttpReport()) {
                SDKReport.report(cmd, map);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        final Request request = chain.request();
        final String cmd = chain.request().url().encodedPath();
        final ContentValues values = new ContentValues();
        // Id and wall-clock start are taken before proceeding, so a failed call still gets them.
        final long callId = mCallId.getAndIncrement();
        long t1 = System.currentTimeMillis();
        long cost = 0;
        // These stay at 0 and -1 when proceed throws, so a failed call is recorded with cost 0 and
        // errorCode -1.
        int code = -1;
        try {
            long start = System.nanoTime();
            response = chain.proceed(request);
            long end = System.nanoTime();
            // nanoTime gives a monotonic duration; toMillis truncates, so a 1.9 ms call is
            // recorded as 1.
            cost = TimeUnit.NANOSECONDS.toMillis((end - start));
            code = response.code();
        } catch (Exception e) {
            Flog.d(TAG, "HTTP FAILED: " + e);

            // IOExceptions propagate to the caller. Any other exception is reported here and then
            // rethrown as well. The finally block records the call either way.
            if (e instanceof IOException) {
                throw e;
            }


            // Only non-IO exceptions get here; they produce a separate error event keyed by the
            // raw, unencoded path.
            Map<String, String> map = new HashMap<>();
            map.put("url", cmd);
            map.put("error_msg", e.getMessage());
            SDKReport.report("allin_sdk_net_request_error", map);



            // Cancels the underlying call, unless it is already cancelled, before rethrowing.
            if (null != chain) {
                Call call = chain.call();
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            throw e;
        } finally {
            // Record every call except the monitor upload itself
            String encodedCmd;
            try {
                // URLEncoder turns each slash into %2F, so /v1/monitor becomes %2Fv1%2Fmonitor and
                // still ends with the tag, which keeps that path out of the records.
                encodedCmd = URLEncoder.encode(cmd, "UTF-8");
                if (!encodedCmd.endsWith(TAG)) {
                    values.put("call_id", callId);
                    values.put("clientTimestamp", t1);
                    values.put("cmd", encodedCmd);
                    values.put("errorCode", code);
                    values.put("cost", cost);
                    // Each link is null-checked because a connection may not exist at this point;
                    // the IP is then stored as an empty string.
                    if (null != chain && null != chain.connection() && null != chain.connection().socket() && null != chain.connection().socket().getInetAddress()) {
                        values.put("remoteip", chain.connection().socket().getInetAddress().getHostAddress());
                    } else {
                        values.put("remoteip", "");
                    }
                    // report only copies the values, so MonitorHelper.insert receives them as
                    // built; getResult reads the response body when there is one and yields -1
                    // when proceed failed.
                    report(values, getResult(response));
                    MonitorHelper.insert(values);
                }
            } catch (Exception e) {

            }
        }
        return response;
    }

    /**
     * Heuristic text check: it decodes at most 16 code points from the first 64 bytes and rejects
     * any control character that is not whitespace. E.g. a JSON object passes, while a NUL byte
     * fails.
     */
    boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
