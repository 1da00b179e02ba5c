/*
 * Holds one analytics event, filled through the nested TaskBuilder. createTaskBuilder starts a
 * TASK event; createCustomBuilder starts a CUSTOM event whose action and name are both the key and
 * whose details are the content. The builder writes straight into one LogData, which build hands
 * out. Fields with no builder setter (subBiz, actionType, mode, source, and name outside custom
 * events) stay null, and createTime is stamped when the builder is created, not at build.
 */
package com.kwai.common.internal.log.model;

import android.os.Bundle;

import com.kwai.common.internal.report.IReportData;

/**
 * One analytics event, built with TaskBuilder (task events) or createCustomBuilder (custom
 * key/content events). The log plug-ins turn it into their own record.
 */
public class LogData implements IReportData {

    /**
     * Kind of event, as the analytics back end sorts them.
     */
    public enum KanasType {
        Element, TASK, PAGE, LAUNCH, CUSTOM
    }

    private KanasType kanasType = KanasType.TASK;
    private String action;
    /**
     * Starts as an empty Bundle and the builder never replaces it with null, so readers need no
     * null check.
     */
    private Bundle params = new Bundle();
    private String details;
    private String subBiz;
    private boolean realTime;
    /**
     * type, status and operationType stay 0 when their setters are not called.
     */
    private int type;
    private int status;
    private int operationType;
    private String sessionId;
    private long createTime = System.currentTimeMillis();
    private String name;
    private String actionType;
    private String mode;
    private String source;

    public static TaskBuilder createTaskBuilder() {
        return new TaskBuilder(KanasType.TASK);
    }

    /**
     * A custom event: the key is its action and name, the content its details.
     */
    public static TaskBuilder createCustomBuilder(String key, String content) {
        TaskBuilder builder = new TaskBuilder(KanasType.CUSTOM);
        builder.data.action = key;
        builder.data.name = key;
        builder.data.details = content;
        return builder;
    }

    public KanasType getKanasType() {
        return kanasType;
    }

    @Override
    public String getAction() {
        return action;
    }

    public Bundle getParams() {
        return params;
    }

    public String getDetails() {
        return details;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getActionType() {
        return actionType;
    }

    public String getMode() {
        return mode;
    }

    public String getSource() {
        return source;
    }

    public static class TaskBuilder {
        /**
         * One LogData per builder; each setter changes it in place.
         */
        private final LogData data = new LogData();

        /**
         * Private, so builders come only from the two factory methods, which fix the kind.
         */
        private TaskBuilder(KanasType kanasType) {
            data.kanasType = kanasType;
        }

        public TaskBuilder action(String action) {
            data.action = action;
            return this;
        }

        /**
         * A null bundle keeps the empty one, so plug-ins may always add to the params.
         */
        public TaskBuilder params(Bundle params) {
            if (params != null) {
                data.params = params;
            }
            return this;
        }

        public TaskBuilder realTime(boolean realTime) {
            data.realTime = realTime;
            return this;
        }

        public TaskBuilder sessionId(String sessionId) {
            data.sessionId = sessionId;
            return this;
        }

        public TaskBuilder status(int status) {
            data.status = status;
            return this;
        }

        public TaskBuilder operationType(int operationType) {
            data.operationType = operationType;
            return this;
        }

        public TaskBuilder type(int type) {
            data.type = type;
            return this;
        }

        public TaskBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        /**
         * Returns the builder's own object, not a copy: setters called after build still change
         * the built event, and a second build returns the same object.
         */
        public LogData build() {
            return data;
        }
    }
}
