/*
 * Exposes gateway zone and server-list lookups to the game bridge. Each method starts an
 * asynchronous Gateway call and builds its reply inside the listener, which AllinBridge sends
 * against the original requestJSON. Zone results always go in the success slot, with the status
 * code inside the object. Server-list failures go in the error slot and successes in the result
 * slot. In both server-list cases the origin map is serialized to a JSON string under
 * "serverListData". An exception while building a reply is only printed, and then no reply is
 * sent.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.gateway.Gateway;
import com.kwai.common.gateway.bean.GatewayServerListData;
import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;
import com.kwai.common.gateway.listener.GatewayServerListListener;
import com.kwai.common.gateway.listener.KwaiGatewayZoneListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.Map;

import org.json.JSONObject;

public class ServerListBridge extends BaseBridge {
    private final String TAG = ServerListBridge.class.getSimpleName();

    private static ServerListBridge INSTANCE = new ServerListBridge();

    private ServerListBridge() {
    }

    public static ServerListBridge getInstance() {
        return INSTANCE;
    }

    public void getGameZone(JSONObject param, final JSONObject requestJSON) {
        Flog.d(TAG, "getGameZone");
        Gateway.getInstance().getGameZone(new KwaiGatewayZoneListener() {
            @Override
            public void onResult(int code, long zoneId, String zoneName, KwaiGatewayZoneInfo kwaiGatewayZoneInfo) {
                try {
                    JSONObject resultJSON = new JSONObject();
                    // The gateway's code, zone id and zone name are copied unchanged, whatever the
                    // code says about success.
                    resultJSON.put("code", code);
                    resultJSON.put("zoneId", zoneId);
                    resultJSON.put("zoneName", zoneName);
                    // "zoneInfo" carries the raw origin JSON text. "kwaiGatewayZoneInfo" carries
                    // only its "data" field and is added only when that text is non-empty.
                    // A zone error comes with no info.
                    String zoneInfoString = kwaiGatewayZoneInfo == null ? null : kwaiGatewayZoneInfo.getOriginJSON();
                    resultJSON.put("zoneInfo", zoneInfoString);
                    if (!TextUtils.isEmpty(zoneInfoString)) {
                        // If the origin text is not valid JSON, the constructor throws, the catch
                        // below swallows it, and no response is sent.
                        JSONObject zoneInfo = new JSONObject(zoneInfoString);
                        // optString gives "" when "data" is missing, and turns a nested object
                        // into its JSON text.
                        resultJSON.put("kwaiGatewayZoneInfo", zoneInfo.optString("data"));
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, resultJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getServerList(JSONObject param, final JSONObject requestJSON) {
        Flog.d(TAG, "getServerList");
        // optLong gives 0 when "zoneId" is missing or not numeric, and that 0 is then requested as
        // the region.
        long regionId = param.optLong("zoneId");
        Gateway.getInstance().getServerList(regionId, new GatewayServerListListener() {
            @Override
            public void onFail(int code, String msg, GatewayServerListData gatewayServerListData) {
                try {
                    JSONObject resultJSON = new JSONObject();
                    resultJSON.put("code", code);
                    resultJSON.put("msg", msg);
                    // The list saved from the last success (or the pages merged so far) goes in
                    // the same form as on success: convert leaves no origin string on the list.
                    if (gatewayServerListData != null && gatewayServerListData.getOriginMap() != null) {
                        resultJSON.put("serverListData", new JSONObject(gatewayServerListData.getOriginMap()).toString());
                    }

                    // Failures use the second argument of sendAllinResponse and leave the success
                    // slot null.
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, resultJSON, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(GatewayServerListData gatewayServerListData) {
                try {
                    JSONObject resultJSON = new JSONObject();
                    // gatewayServerListData is dereferenced without a check; a null here is caught
                    // below and no response is sent.
                    Map<String, Object> map = gatewayServerListData.getOriginMap();
                    if (map != null) {
                        // The whole origin map is serialized, as on failure.
                        JSONObject serverListJSON = new JSONObject(map);
                        resultJSON.put("serverListData", serverListJSON.toString());
                        Log.d(TAG, serverListJSON.toString());
                    }
                    // When the origin map is null, an empty object is still sent as a success.
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, resultJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
