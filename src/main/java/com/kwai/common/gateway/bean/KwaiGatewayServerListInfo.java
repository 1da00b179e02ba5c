/*
 * Holds one page of the gateway server list as parsed from the answer, together with the raw JSON,
 * which is kept apart from the parsed fields.
 */
package com.kwai.common.gateway.bean;

import java.util.List;

/**
 * One page of the server list: {"code":0,"msg":"","data":{"pages":2,"count":150,
 * "recommend":{...},"datas":[{...,"serverList":[{...}]}]}}; code 0 is success. KwaiHttp hands the
 * raw JSON to setJson, which GatewayServerListData.convert reads.
 */
public class KwaiGatewayServerListInfo {
    private int code;
    private String msg;
    private ServerListData data;
    /**
     * Marked transient so field-based parsing leaves it alone; only setJson fills it.
     */
    private transient String originJSON;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ServerListData getData() {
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
        // Prints the whole raw JSON, which can be long for a large page.
        return "KwaiGatewayServerListInfo{code=" + code + ", msg=" + msg + ", json=" + originJSON + "}";
    }

    /**
     * Fields are exposed only through getters; datas holds this page's groups, each carrying its
     * own server list.
     */
    public static class ServerListData {
        private int pages;
        private int count;
        private RecommendData recommend;
        private List<GroupData> datas;

        public int getPages() {
            return pages;
        }

        public int getCount() {
            return count;
        }

        public RecommendData getRecommend() {
            return recommend;
        }

        public List<GroupData> getDatas() {
            return datas;
        }
    }
}
