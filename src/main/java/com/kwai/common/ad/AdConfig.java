package com.kwai.common.ad;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ad-drift answer of the SDK server: ad product, ad type priority and the drift config per
 * product type.
 */
public class AdConfig {
    public int type;
    public List<Integer> types;
    public Map<Integer, JSONObject> adDrifts;
}
