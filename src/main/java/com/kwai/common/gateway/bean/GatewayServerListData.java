/*
 * Attaches raw JSON fragments to beans that were already parsed from a gateway server-list
 * response, so each bean's ExtData methods can read fields the beans do not model. convert parses
 * the entity's original JSON and picks out data.recommend and data.datas. It passes each fragment
 * to the matching RecommendData, GroupData and, through each group's serverList, ServerData as
 * that bean's originString. JSON entries are matched to beans by list index only. Converted groups
 * are appended to groupDatas, and the whole-response text is cleared at the end.
 */
package com.kwai.common.gateway.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class GatewayServerListData extends  ExtData {

    /**
     * Set by convert whenever the entity has a recommend bean, even if the JSON had no recommend
     * object.
     */
    private RecommendData recommendData;

    /**
     * Starts empty, and every convert call appends to it, so two calls hold the groups of both
     * responses.
     */
    private List<GroupData> groupDatas ;

    public GatewayServerListData(){
        groupDatas = new ArrayList<GroupData>();
    }

    private void convertGroupData(List<GroupData> groupDataList,JSONArray array){

        if (groupDataList == null || groupDataList.size() == 0){
            return;
        }

        if (array != null){
            // The loop follows the bean list's size and reads the JSON array at the same index. If
            // the array is shorter, get throws, the exception is caught for that item, and that
            // group gets no origin string.
            for (int i =0; i < groupDataList.size(); i++) {
                try {
                    convertItemGroupData(groupDataList.get(i), (JSONObject) array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (groupDatas == null){
            groupDatas = new ArrayList<GroupData>();
        }
        // Groups are still added when the array was null; they then carry no origin string.
        groupDatas.addAll(groupDataList);

    }

    private void convertItemGroupData(GroupData groupData,JSONObject obj){
        if (obj == null || groupData == null){
            return;
        }

        try {
            // The server array is passed on to the group's ServerData beans and is left out of the
            // group's own string.
            if (obj.has("serverList")){
                Object object = obj.get("serverList");
                if (object instanceof JSONArray){
                    convertServerData(groupData.getServerDatas(), obj.getJSONArray("serverList"));
                }
            }

            // Every other key is copied with getString, so values are stored as text:
            // {"id":3,"serverList":[...]} leaves {"id":"3"} as the group's originString.
            Iterator<String> it = obj.keys();
            JSONObject object1 = new JSONObject();
            while (it.hasNext()){
                String key = it.next();
                if ("serverList".equals(key))
                    continue;

                object1.put(key,obj.getString(key));

            }

            groupData.setOriginString(object1.toString());

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private void convertRecommendData(RecommendData recommendData1,JSONObject jsonObject){
        if (jsonObject != null){
            recommendData1.setOriginString(jsonObject.toString());
        }
        // Stored even when jsonObject is null, in which case the bean's origin string is left as
        // it was.
        this.recommendData = recommendData1;
    }

    private void convertServerData(List<ServerData> serverData,JSONArray array){

        if (serverData == null
                || serverData.size() ==0
                || array == null){
            return;
        }

        try {
            // Same index matching as for groups; one failure stops the remaining servers.
            for (int i =0; i < serverData.size(); i ++){
                JSONObject object = (JSONObject) array.get(i);
                serverData.get(i).setOriginString(object.toString());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    public void convert(KwaiGatewayServerListInfo entity){

        // A null entity or data returns before any state changes.
        if (entity == null || entity.getData() == null){
            return;
        }
        setOriginString(entity.getOriginJSON());

        JSONObject recommendObject = null;
        JSONArray groupDataArray = null;
        try {
            JSONObject object = new JSONObject(originString);

            // If data, recommend or datas is missing or of another type, the matching fragment
            // stays null and those beans get no origin string.
            if (object.has("data")){
       
                JSONObject data = object.getJSONObject("data");
                if (data.has("recommend")){
                     Object object1 = data.get("recommend");
                     if (object1 instanceof JSONObject)
                         recommendObject = data.getJSONObject("recommend");
                }

                if (data.has("datas")){
                    Object object1 = data.get("datas");
                    if (object1 instanceof JSONArray){
                        groupDataArray = data.getJSONArray("datas");
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        final RecommendData mRecommendData = entity.getData().getRecommend();
        if (mRecommendData != null){
            convertRecommendData(mRecommendData,recommendObject);
        }

        final List<GroupData> groupDatas1 = entity.getData().getDatas();
        if (groupDatas1 != null && groupDatas1.size() > 0){
            convertGroupData(groupDatas1,groupDataArray);
        }

        // The full response text is not kept on this object once it has been split across the
        // beans.
        setOriginString("");
    }

    public List<GroupData> getGroupDatas() {
        return groupDatas;
    }

    /**
     *  将所有的原始json数据转换为 Map数据格式
     * */
    public Map<String, Object> getOriginMap(){
        JSONObject obj = null;
        try {
            // Gson serializes this object's fields, including originString, recommendData and
            // groupDatas; if the result does not parse, obj stays null and an empty map is
            // returned.
            obj = new JSONObject(new Gson().toJson(this));
        }catch (JSONException e){
            e.printStackTrace();
        }

        return getMap(obj);
    }

    public RecommendData getRecommendData() {
        return recommendData;
    }
}
