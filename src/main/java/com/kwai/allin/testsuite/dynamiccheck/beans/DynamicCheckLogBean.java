/*
 * Holds one dynamic-check entry read from a JSON object: a required flag, a method label, feature
 * id and name, a params string, a callback flag, and a map from callback method names to their
 * params. parseJSON fills the fields from JSON, and copyValue takes them from another bean. Both
 * write into the same callbacks map and add to it rather than replace it. The getters return the
 * stored values, and getCallbacks returns the map itself.
 */
package com.kwai.allin.testsuite.dynamiccheck.beans;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCheckLogBean {
    private boolean isRequired;
    private String method;
    private boolean isCallback;
    private String featureId;
    private String featureName;
    private String params;
    /**
     * Created with the object, so parseJSON and copyValue can add entries without a null check; a
     * repeated callback method name keeps only the last params seen.
     */
    private HashMap<String, String> callbacks = new HashMap<>();

    public void parseJSON(JSONObject jsonObject) {
        isRequired = jsonObject.optBoolean("isRequired", false);
        // The "()" suffix is added even when "method" is absent, so a missing method gives the
        // label "()".
        method = jsonObject.optString("method", "") + "()";
        featureName = jsonObject.optString("featureName", "");
        featureId = jsonObject.optString("featureId", "");
        isCallback = jsonObject.optBoolean("isCallback", false);
        params = jsonObject.optString("params", "");

        JSONArray callbackResult = jsonObject.optJSONArray("callbackResult");
        // A missing or non-array "callbackResult" leaves the callbacks map as it was.
        if (callbackResult != null && callbackResult.length() > 0) {
            for (int i = 0; i < callbackResult.length(); i++) {
                // The exception is caught per element, so one bad entry is logged and the loop
                // goes on to the next.
                try {
                    JSONObject callbackItem = (JSONObject) callbackResult.get(i);
                    String callbackMethod = callbackItem.optString("callbackMethod");
                    // Entries with no "callbackMethod" are skipped, so every key in the map is a
                    // non-empty name.
                    if (!TextUtils.isEmpty(callbackMethod)) {
                        String callbackParams = callbackItem.optString("callbackParams", "");
                        callbacks.put(callbackMethod, callbackParams);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public void copyValue(DynamicCheckLogBean bean) {
        isRequired = bean.isRequired;
        method = bean.method;
        isCallback = bean.isCallback;
        featureName = bean.featureName;
        featureId = bean.featureId;
        // putAll merges rather than clears, so entries already in this bean stay unless the other
        // bean has the same key.
        callbacks.putAll(bean.getCallbacks());
        params = bean.params;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getMethod() {
        return method;
    }

    public boolean isCallback() {
        return isCallback;
    }

    public HashMap<String, String> getCallbacks() {
        return callbacks;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getParams() {
        return params;
    }


}
