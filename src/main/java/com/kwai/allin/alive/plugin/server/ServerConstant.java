/*
 * Builds the server URLs: each getter appends a fixed path to the host from getHost. The host is
 * resolved again on every call, so a change to the property, the test flag or the online host
 * applies to the next URL built.
 */
package com.kwai.allin.alive.plugin.server;

import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;

public class ServerConstant {

    private static final String HOST_TEST = KwaiGameConstant.HOST_TEST;
    /**
     * Not final, so setHostOnline can replace the online host for all URLs built after the call.
     */
    private static String HOST_ONLINE = KwaiGameConstant.HOST_ONLINE;

    public static void setHostOnline(String hostOnline) {
        HOST_ONLINE = hostOnline;
    }

    /**
     * Priority: a non-empty allin_server_host property wins, then the test host when the config is
     * in test mode, and otherwise the online host.
     */
    public static final String getHost() {
        // The developer setting that sends the SDK's OkHttp requests to another server
        // (OkHttpManager) sends the box's too, which may go out through HttpURLConnection.
        String server = GlobalData.getPropertieByKey("allin_server_host", "");
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        if (GlobalConfig.getInstance().isTest()) {
            return HOST_TEST;
        }
        return HOST_ONLINE;
    }

    //查询任务状态
    public final static String getTaskStateQueryUrl() {
        return getHost() + "/app/ad/activity/status";
    }

    //任务状态上报
    public final static String getTaskStatus() {
        return getHost() + "/app/ad/activity/exposure/status";
    }

    public final static String getAdConfig() {
        return getHost() + "/app/ad/config";
    }

    public final static String getAdMeterial() {
        return getHost() + "/app/ad/material";
    }

    public final static String getAppFlow() {
        return getHost() + "/app/ad/promotion/flow";
    }

    public final static String getAppStatusQuery() {
        return getHost() + "/app/ad/active/status";
    }
}
