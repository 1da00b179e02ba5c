/*
 * A write-only message header whose setters fill fields that Gson serializes by field name, so
 * renaming a field changes its JSON key.
 */
package com.kwai.opensdk.allin.gamebridge.bean;

/**
 * Header of a bridge message; Gson writes the fields under these names.
 */
public class HeaderBean {
    private String messageVersion;
    /**
     * It is a primitive, so it is written as false when never set, while unset String fields stay
     * null.
     */
    private boolean needCallback;
    private String platForm;
    private String navigation;
    private String sessionId;

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
