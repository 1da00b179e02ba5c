/*
 * Plain settings for KanasManager.init. Defaults are an empty log tag, middleware started by init,
 * and no listeners or app id. init keeps this object and reads the listeners through it each time
 * Kanas asks, so a listener set after init still takes effect.
 */
package com.kwai.sdk.allin.base.kanas;

/**
 * What the log plug-in gives KanasManager.init: the app id, the log tag, whether Kanas starts the
 * middleware itself, and the listeners for privacy and for Kanas' own errors and events.
 */
public class KanasParamConfig {

    /**
     * getDeviceId's answer goes to Kanas unchanged; isAgreePrivacy is asked on every Kanas privacy
     * check.
     */
    public interface KanasPrivacyListener {
        String getDeviceId();

        boolean isAgreePrivacy();
    }

    /**
     * When set, Kanas' errors go here instead of to the manager's own log, and Kanas' events go
     * nowhere else.
     */
    public interface KanasLoggerListener {
        void onError(Throwable throwable);

        void onLogEvent(String type, String event);
    }

    private KanasPrivacyListener privacyListener;
    private KanasLoggerListener kanasLoggerListener;
    private String appId;
    /**
     * Put in front of "Kanas" in the manager's log tags; it is empty by default.
     */
    private String logTag = "";
    /**
     * True by default, so init starts the middleware unless it is told the host already has.
     */
    private boolean needInitAzeroth = true;

    public KanasPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    public void setPrivacyListener(KanasPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    public KanasLoggerListener getKanasLoggerListener() {
        return kanasLoggerListener;
    }

    public void setKanasLoggerListener(KanasLoggerListener kanasLoggerListener) {
        this.kanasLoggerListener = kanasLoggerListener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public boolean isNeedInitAzeroth() {
        return needInitAzeroth;
    }

    public void setNeedInitAzeroth(boolean needInitAzeroth) {
        this.needInitAzeroth = needInitAzeroth;
    }
}
