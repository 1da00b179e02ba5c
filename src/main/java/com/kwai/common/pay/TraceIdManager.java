package com.kwai.common.pay;

import java.util.UUID;

/**
 * Holds the trace id that ties the reports of one run together; reports without their own trace
 * id get this one.
 */
public class TraceIdManager {

    private static final TraceIdManager sInstance = new TraceIdManager();

    private final String traceId = UUID.randomUUID().toString();

    private TraceIdManager() {
    }

    public static TraceIdManager getInstance() {
        return sInstance;
    }

    public String getTraceId() {
        return traceId;
    }
}
