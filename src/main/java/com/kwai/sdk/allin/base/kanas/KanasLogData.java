/*
 * Mutable holder of one analytics event, filled through setters. KanasManager.reportData reads it
 * and uses the type, action, params, details and sub-business.
 */
package com.kwai.sdk.allin.base.kanas;

import android.os.Bundle;

/**
 * One analytics event as the log plug-in hands it to KanasManager.
 */
public class KanasLogData {
    /**
     * String.valueOf turns this into the event type string, so a null type is sent as "null".
     */
    private KanasLogType kanasLogType;
    /**
     * The event name; KanasManager also puts it in its log lines when an event is dropped or its
     * params fail.
     */
    private String action;
    /**
     * Each value is written into the event JSON as its String.valueOf text, so numbers and
     * booleans arrive as strings.
     */
    private Bundle params;
    /**
     * Added under the key "details" only when non-empty; it overwrites any Bundle entry with that
     * key, because it is put last.
     */
    private String details;
    /**
     * Passed to Kanas as the sub-business of the common params; null passes through.
     */
    private String subBiz;
    private boolean realTime;
    private int type;
    private int status;
    private int operationType;
    private String sessionId;
    private long createTime;
    private String name;
    private String actionType;
    private String mode;
    private String source;

    public KanasLogType getKanasLogType() {
        return kanasLogType;
    }

    public void setKanasLogType(KanasLogType kanasLogType) {
        this.kanasLogType = kanasLogType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
