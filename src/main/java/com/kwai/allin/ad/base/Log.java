/*
 * Routes SDK logging and event reporting through replaceable static hooks. Every level prefixes
 * the tag with DEFAULT_TAG, so "config" becomes "ad_2.1.8_config", and passes it to logger, which
 * by default writes to android.util.Log. report adds extra attributes and sends them to the Report
 * hook when one is set; otherwise it prints them as a debug line.
 */
package com.kwai.allin.ad.base;

import com.kwai.allin.ad.newapi.ADApiV2;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志开关
 * */
public class Log {

    private static final String DEFAULT_TAG = "ad_2.1.8";

    public interface Logger {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public interface Report {
        void report(String event, Map<String, String> attr);
    }

    private static Logger logger = new Logger() {
        @Override
        public void v(String tag, String msg) {
            android.util.Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    };

    private static Report report;

    private static String changeTag(String tag) {
        return DEFAULT_TAG + "_" + tag;
    }

    public static void v(String tag, String msg) {
        if (null != logger) {
            logger.v(changeTag(tag), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (null != logger) {
            logger.d(changeTag(tag), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (null != logger) {
            logger.i(changeTag(tag), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (null != logger) {
            logger.w(changeTag(tag), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (null != logger) {
            logger.e(changeTag(tag), msg);
        }
    }

    /**
     * A null logger turns every level call into a no-op through the null checks.
     */
    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }

    public static void setReport(Report report) {
        Log.report = report;
    }

    /**
     * Adds ad_pid, and sdk_version when ad_product is present, directly into the caller's map, so
     * the caller sees those keys afterwards.
     */
    public static void report(String event, Map<String, String> attr) {
        if (attr != null) {
            attr.put("ad_pid", ADApiV2.getInstance().getPid());
        }
        if (attr != null && attr.containsKey("ad_product")) {
            attr.put("sdk_version", ADApiV2.getInstance().getSDKVersion(attr.get("ad_product")) + "");
        }
        if (null != report) {
            report.report(event, attr);
        } else {
            StringBuilder ret = new StringBuilder();
            ret.append("Action:");
            ret.append(event);
            // With no Report hook and a null attr nothing is logged; otherwise the line reads like
            // "Action:load ad_slot:x ..." in the map's iteration order.
            if (attr != null) {
                for (Map.Entry<String, String> entry : attr.entrySet()) {
                    ret.append(" ");
                    ret.append(entry.getKey());
                    ret.append(":");
                    ret.append(entry.getValue());
                }
                d("report", ret.toString());
            }
        }
    }

    /**
     * Builds a fresh mutable map so report can add its keys; the int arguments are stored as
     * decimal strings.
     */
    public static void reportLoad(String eventName, int source, int adType, String adSlot, String product) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_product", product);
        params.put("ad_slot", adSlot);
        params.put("ad_type", "" + adType);
        params.put("ad_source", "" + source);
        report(eventName, params);
    }
}
