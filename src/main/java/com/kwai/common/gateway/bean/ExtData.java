/*
 * Keeps a raw JSON object string and turns parts of it into plain Java maps and lists. getExtObj
 * parses originString again on every call and looks up one top-level key. Nested objects become
 * HashMaps through getMap, and arrays become Lists through getListMap; the two recurse into each
 * other down to leaf values. Subclasses supply the text through setOriginString.
 */
package com.kwai.common.gateway.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@hide}
 * 提供如下接口
 *      1.获取原数据
 *      2. 获取Map格式数据+递归
 *
 *      3.获取扩展字段
 * */

public abstract class ExtData {

    /**
     * Raw JSON object text read by getExtObj; text that does not parse as an object makes
     * getExtObj return an empty string.
     */
    protected String originString;

    /**
     * Looks for a public static TYPE field on the object's class, as the boxed number and boolean
     * classes have, and reports whether it holds a primitive class. Integer gives int.class, so
     * true; String has no such field, so the exception is caught and the result is false.
     */
    private boolean isPrimitive(Object obj){
        try {
            return ((Class) Objects.requireNonNull(obj.getClass().getField( "TYPE" ).get( null ))).isPrimitive();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取外部扩充信息
     * */
    public  Object getExtObj(String key){

        // A blank key, a missing key and a parse failure all return the same empty string rather
        // than null.
        if (TextUtils.isEmpty(key))
            return "";

        try {
            JSONObject jsonObject = new JSONObject(originString);

            // Example: with originString {"a":{"b":[1,2]}} and key "a", the result is a HashMap
            // mapping "b" to a List holding 1 and 2.
            if (jsonObject.has(key)){
                Object obj = jsonObject.get(key);
                if (obj instanceof JSONObject){
                    return getMap((JSONObject) obj);
                }
                else if (obj instanceof JSONArray){
                    return  getListMap((JSONArray) obj);
                } else {
                    // Strings, numbers, booleans and JSONObject.NULL come back exactly as org.json
                    // produced them.
                    return obj ;
                }
            }else {
                return "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Keeps element order; null gives an empty list; a JSONException stops the loop and returns
     * the elements converted so far.
     */
    public List<Object> getListMap(JSONArray jsonArray){
        List<Object> list = new ArrayList<>();
        if (jsonArray == null){
            return list;
        }
        try {
            for (int i =0; i < jsonArray.length(); i++){
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject){
                    list.add(getMap((JSONObject) obj));
                }else if(obj instanceof JSONArray) {
                    list.add(getListMap((JSONArray) obj));
                }
                else {
                    list.add(obj);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A HashMap is used, so the JSON key order is not kept. Null gives an empty map, and a
     * JSONException returns whatever entries were already added.
     */
    public Map<String, Object> getMap(JSONObject obj){
        Map<String,Object> map = new HashMap<>();
        if (obj == null){
            return map;
        }
        try {
            Iterator<String> keys = obj.keys();

            while (keys.hasNext()){
                String key = keys.next();
                Object value = obj.get(key);
                if (value instanceof JSONObject){
                   map.put(key,getMap((JSONObject) value));
                }else if(value instanceof JSONArray) {
                    map.put(key,getListMap((JSONArray) value));
                }
                else {
                    map.put(key,value);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return map;
    }

    public String getOriginString() {
        return originString;
    }

    protected void setOriginString(String originString) {
        this.originString = originString;
    }
}
