/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas;

import android.app.Application;

import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.ClientCommon;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.common.GlobalData;
import com.kwai.kanas.prefs.KanasPrefs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Kanas {
    private static final Kanas INSTANCE = new Kanas();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    private volatile KanasConfig config;
    private volatile KanasEventHelper helper;

    public static Kanas get() {
        return INSTANCE;
    }

    /** Null until startWithConfig. */
    public KanasConfig getConfig() {
        return config;
    }

    public synchronized void startWithConfig(Application application, KanasConfig config) {
        this.config = config;
        KanasPrefs.init(application);
        LifecycleCallbacks callbacks = new LifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(callbacks);
        helper = new KanasEventHelper(application, config, callbacks);
    }

    /**
     * Builds the event (common package, element package) and hands it to the config's logger; an
     * error while building goes to the logger's logErrors. Does nothing before startWithConfig.
     */
    public void addEvent(String type, String action, String params, CommonParams commonParams) {
        KanasEventHelper eventHelper = helper;
        if (eventHelper == null) {
            return;
        }
        try {
            ClientLog.ReportEvent event = eventHelper.buildCommonReportEvent(commonParams);
            ClientEvent.ElementPackage element = eventHelper.buildElementPackage(action, params);
            ClientCommon.CommonPackage common = event.commonPackage;
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("action", element.action);
            json.put("params", element.params);
            json.put("sessionId", event.sessionId);
            json.put("timeZone", event.timeZone);
            json.put("userId", common.identityPackage.userId);
            json.put("deviceId", common.identityPackage.deviceId);
            json.put("globalId", common.identityPackage.globalId);
            json.put("productName", common.appPackage.productName);
            json.put("channel", common.appPackage.channel);
            json.put("versionName", common.appPackage.versionName);
            json.put("packageName", common.appPackage.packageName);
            json.put("container", common.appPackage.container);
            json.put("subBiz", common.subBiz);
            json.put("networkType", common.networkPackage.type);
            json.put("isp", common.networkPackage.isp);
            json.put("model", common.devicePackage.model);
            config.logger().logEvent(type, json.toString());
            upload(json.toString());
        } catch (Exception e) {
            config.logger().logErrors(e);
        }
    }

    private void upload(String line) {
        HttpUrl server = HttpUrl.parse(GlobalData.getPropertieByKey("allin_server_host", ""));
        if (server == null) {
            return;
        }
        Request request = new Request.Builder().url(server.resolve("/kanas/log"))
                .post(RequestBody.create(JSON, line)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.logger().logEvent("upload", "failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
