/*
 * Holds the parsed zone answer and, separately, its raw JSON. Its getters give the code, the
 * message, the zone id and name, and the raw text.
 */
package com.kwai.common.gateway.bean;

/**
 * The zone answer {"code":0,"msg":"","data":{"zoneId":1,"zoneName":"..."}}; code 0 is success.
 * KwaiHttp hands the raw JSON to setJson.
 */
public class KwaiGatewayZoneInfo {
    private int code;
    private String msg;
    private ZoneData data;
    /**
     * Marked transient so parsing leaves it unset; only setJson fills it.
     */
    private transient String originJSON;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZoneData getData() {
        return data;
    }

    public String getOriginJSON() {
        return originJSON;
    }

    public void setJson(String json) {
        originJSON = json;
    }

    @Override
    public String toString() {
        return "KwaiGatewayZoneInfo{code=" + code + ", msg=" + msg + ", json=" + originJSON + "}";
    }

    public static class ZoneData {
        /**
         * Declared as long, so zone ids beyond the int range parse without overflow.
         */
        private long zoneId;
        private String zoneName;

        public long getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }
    }
}
