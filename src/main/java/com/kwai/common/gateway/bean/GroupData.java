package com.kwai.common.gateway.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One server group; its own fields are read through ExtData, its servers come from "serverList".
 */
public class GroupData extends ExtData {
    @SerializedName("serverList")
    private List<ServerData> serverDatas = new ArrayList<>();

    public List<ServerData> getServerDatas() {
        return serverDatas;
    }
}
