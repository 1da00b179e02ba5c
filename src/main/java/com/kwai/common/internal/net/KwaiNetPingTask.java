/*
 * Diagnoses failed network calls. doPingTask moves the work to a background thread, and only for
 * timeouts or unknown-host errors it pings a configured host once. It then reports the failed URL,
 * the error message, the ping target and the result under the ping-result action. Other
 * IOException types are ignored.
 */
package com.kwai.common.internal.net;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.allin.alive.util.ThreadUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.Call;

public class KwaiNetPingTask {

    public static void doPingTask(final Call call, final IOException e) {
        // Runs off the caller's thread because ping blocks until its process exits.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only these two failure types trigger the check; anything thrown inside is
                    // caught and printed, so no error leaves the task.
                    if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                        String errorUrl = call.request().url().url().toString();
                        String errorMsg = e.getMessage();

                        String pingUrl = KwaiGameConstant.getPingIP();
                        boolean pingResult = ping(GlobalData.getContext(), pingUrl);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("error_url", errorUrl);
                        params.put("error_msg", errorMsg);
                        params.put("ping_url", pingUrl);
                        params.put("ping_result", String.valueOf(pingResult));
                        SDKReport.report(SDKReport.ALLIN_SDK_NET_PING_RESULT, params);
                        Flog.d("KwaiNetPingTask", String.format("ping ip result：%s", params.toString()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static boolean ping(Context context, String ip) {
        boolean pingResult = false;
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            // Sends one echo request; ping exits with code 0 only when a reply arrived.
            process = runtime.exec("/system/bin/ping -c 1 " + ip);
            // waitFor has no timeout here, so the thread waits for as long as ping runs.
            int mPingResult = process.waitFor();
            if (mPingResult == 0) {
                pingResult = true;
            } else {
                pingResult = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The process is destroyed even after an exception, and in that case the result stays
            // false.
            if (process != null) {
                process.destroy();
            }
        }
        return pingResult;
    }
}
