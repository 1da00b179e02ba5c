/*
 * Bridges the SDK's analytics events to the Kanas library through one shared instance. init must
 * run first: it stores the agent, starts the middleware if asked, and starts Kanas with a config
 * that reads privacy, device id and logging answers from the given KanasParamConfig whenever Kanas
 * asks. Only after that does init store the config, which is what reportData checks. reportData
 * turns an event's Bundle and the agent's common values into a JSON string for addEvent;
 * unCaughtException does the same for a crash, without that check. Log lines go to the logger that
 * was set, or to Android's debug log when none is set.
 */
package com.kwai.sdk.allin.base.kanas;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Logger;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.location.Location;
import com.kwai.opensdk.allin.internal.task.AzerothInit;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's side of the Kanas analytics library. init starts Kanas with a config made from the log
 * plug-in's KanasParamConfig; each reported event goes to Kanas with its Bundle params as JSON,
 * joined by the game's common report parameters that the agent holds.
 */
public class KanasManager {
    /**
     * Suffix of every log tag; the config's log tag goes in front of it.
     */
    private static final String TAG = "Kanas";
    /** Kanas' platform code of an Android phone. */
    private static final int PLATFORM_ANDROID_PHONE = 1;

    private static final KanasManager sInstance = new KanasManager();

    /**
     * The fields are volatile so that a write by one thread is seen by others; log copies each one
     * into a local once, so a single call uses a single value.
     */
    private volatile IKanasLogger logger;
    private volatile KanasParamConfig paramConfig;
    /**
     * Source of userId, zoneId and the other common values added to each event; when it is null,
     * none are added.
     */
    private volatile CommonConfig.KanasAgent agent;

    public static KanasManager getInstance() {
        return sInstance;
    }

    public void setLogger(IKanasLogger logger) {
        this.logger = logger;
    }

    /**
     * Starts the middleware first when the config asks for it; otherwise the host has started it.
     */
    public void init(Application application, final KanasParamConfig config, CommonConfig.KanasAgent agent) {
        // The agent is stored before Kanas starts, but paramConfig only after startWithConfig
        // returns, so reportData drops events until then.
        this.agent = agent;
        if (config.isNeedInitAzeroth()) {
            AzerothInit.onAppCreate(application);
        }
        Kanas.get().startWithConfig(application, new KanasConfig() {
            @Override
            public Supplier<String> safetyId() {
                return null;
            }

            @Override
            public Supplier<Integer> styleType() {
                return new Supplier<Integer>() {
                    @Override
                    public Integer get() {
                        return 0;
                    }
                };
            }

            @Override
            public Supplier<Boolean> isAgreePrivacy() {
                return new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        // This is read each time Kanas asks, so a later privacy agreement takes
                        // effect without a restart; with no listener, privacy counts as not
                        // agreed.
                        return config.getPrivacyListener() != null && config.getPrivacyListener().isAgreePrivacy();
                    }
                };
            }

            @Override
            public Logger logger() {
                return new Logger() {
                    @Override
                    public void logErrors(Throwable e) {
                        // Kanas' errors go to the config's listener when one is set; otherwise
                        // they go to this manager's error log with the full stack trace.
                        if (config.getKanasLoggerListener() != null) {
                            config.getKanasLoggerListener().onError(e);
                        } else {
                            log(true, Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void logEvent(String type, String event) {
                        // With no listener set, the events of Kanas' own logger are dropped.
                        if (config.getKanasLoggerListener() != null) {
                            config.getKanasLoggerListener().onLogEvent(type, event);
                        }
                    }
                };
            }

            @Override
            public int platform() {
                return PLATFORM_ANDROID_PHONE;
            }

            @Override
            public Supplier<String> deviceId() {
                return new Supplier<String>() {
                    @Override
                    public String get() {
                        // With no privacy listener the device id is the empty string; otherwise
                        // the listener's answer is passed through unchecked.
                        return config.getPrivacyListener() == null ? "" : config.getPrivacyListener().getDeviceId();
                    }
                };
            }

            @Override
            public String iuId() {
                return "";
            }

            @Override
            public KanasAgent agent() {
                return new KanasAgent() {
                    @Override
                    public Location location() {
                        // Kanas gets no location and no A/B test config.
                        return null;
                    }

                    @Override
                    public Map<String, String> abTestConfig() {
                        return null;
                    }
                };
            }
        });
        paramConfig = config;
        log(false, "init appId=" + config.getAppId());
    }

    /**
     * Dropped, with a log line, before init.
     */
    public void reportData(KanasLogData data) {
        // Because paramConfig is set only at the end of init, this check also drops events
        // reported while init is still running.
        if (paramConfig == null) {
            log(false, "not initialised, dropped " + data.getAction());
            return;
        }
        JSONObject params = new JSONObject();
        try {
            Bundle bundle = data.getParams();
            if (bundle != null) {
                // Each Bundle value becomes its String.valueOf text: an int 5 is sent as "5", and
                // a null value as "null".
                for (String key : bundle.keySet()) {
                    params.put(key, String.valueOf(bundle.get(key)));
                }
            }
            // The agent is copied once, so all common values come from the same agent even if init
            // replaces it in the meantime.
            CommonConfig.KanasAgent commonAgent = agent;
            if (commonAgent != null) {
                // A common value that is set overwrites a Bundle entry with the same key; an empty
                // or null one leaves that entry in place. For example, a Bundle userId of "a"
                // stays when the agent's userId is empty, but becomes "42" when the agent gives
                // "42".
                putIfSet(params, "userId", commonAgent.getUserId());
                putIfSet(params, "zoneId", commonAgent.getZoneId());
                putIfSet(params, "serverId", commonAgent.gameServerId());
                putIfSet(params, "scenes", commonAgent.getScenes());
                putIfSet(params, "extension", commonAgent.getExtension());
                putIfSet(params, "level", commonAgent.getLevel());
            }
            putIfSet(params, "details", data.getDetails());
        } catch (JSONException e) {
            log(true, "bad params of " + data.getAction() + ": " + e);
        }
        // The type is the enum constant's name, such as "PAGE"; the sub-business travels in the
        // common params.
        Kanas.get().addEvent(String.valueOf(data.getKanasLogType()), data.getAction(), params.toString(),
                commonParams(data.getSubBiz()));
    }

    /**
     * Sends the crash as an event of type EXCEPTION named after the throwable's class.
     */
    public void unCaughtException(Thread thread, Throwable throwable) {
        // Unlike reportData, this does not wait for init, adds none of the agent's common values
        // and passes null common params.
        JSONObject params = new JSONObject();
        try {
            // A null thread gives an empty name; a null message is written as "null".
            params.put("thread", thread == null ? "" : thread.getName());
            params.put("message", String.valueOf(throwable.getMessage()));
            params.put("stack", Log.getStackTraceString(throwable));
        } catch (JSONException e) {
            log(true, "bad exception params: " + e);
        }
        // The event name is the throwable's full class name, such as
        // java.lang.IllegalStateException.
        Kanas.get().addEvent("EXCEPTION", throwable.getClass().getName(), params.toString(), null);
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        // TextUtils.isEmpty treats null and "" alike, so neither one is written.
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Only the sub-business is set; encryption is off, and the other values are null.
     */
    private static CommonParams commonParams(final String subBiz) {
        return new CommonParams() {
            @Override
            public String sdkName() {
                return null;
            }

            @Override
            public String subBiz() {
                return subBiz;
            }

            @Override
            public boolean needEncrypt() {
                return false;
            }

            @Override
            public String h5ExtraAttr() {
                return null;
            }

            @Override
            public String container() {
                return null;
            }
        };
    }

    private void log(boolean error, String msg) {
        IKanasLogger kanasLogger = logger;
        KanasParamConfig config = paramConfig;
        // Before init the tag is just "Kanas"; after init with log tag "Game", it is "GameKanas".
        String tag = (config == null ? "" : config.getLogTag()) + TAG;
        // Without a logger, every line goes to Android's debug log, errors included; with one,
        // errors use e and all other lines use d.
        if (kanasLogger == null) {
            Log.d(tag, msg);
        } else if (error) {
            kanasLogger.e(tag, msg);
        } else {
            kanasLogger.d(tag, msg);
        }
    }
}
