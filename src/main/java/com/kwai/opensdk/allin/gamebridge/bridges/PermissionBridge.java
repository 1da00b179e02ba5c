/*
 * Exposes privacy, permission-limit and policy operations to the game side as methods that take a
 * JSON parameter object and forward to the SDK client or the permission managers. Answers go back
 * in one of two ways: as a plain return value, or, for the two proxy listeners, as later
 * "Permission" requests pushed through AllinBridge. The single instance is created eagerly and
 * reached through getInstance.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionBridge extends BaseBridge {

    /**
     * Preference key under which setPermissionLimitTime stores the limit, written as a decimal
     * string.
     */
    public static final String PERMISSION_LIMIT = "PermissionLimitTime";

    private final String TAG = PermissionBridge.class.getSimpleName();

    /**
     * Created when the class loads, so every caller of getInstance gets this same object.
     */
    private static PermissionBridge sInstance = new PermissionBridge();

    private PermissionBridge() {

    }

    public static PermissionBridge getInstance() {
        return sInstance;
    }

    /**
     * 开启海外隐私模式总开关
     */
    public void enableOverseaPrivacy(JSONObject params) {
        Flog.d(TAG, "enableOverseaPrivacy");
        AllInSDKClient.enableOverseaPrivacy();
    }

    /**
     * 获取海外隐私授权状态
     */
    public boolean getOverseaPrivacyState(JSONObject params) {
        boolean privacyState = AllInSDKClient.getOverseaPrivacyState(
                GlobalData.getContext());
        Flog.d(TAG, "getOverseaPrivacyState privacyState:" + privacyState);
        return privacyState;
    }

    /**
     * 设置海外隐私授权状态
     */
    public boolean setOverseaPrivacyState(JSONObject params) {
        // A missing "agree" key reads as false, so an empty params object is stored as "not
        // agreed".
        boolean privacyState = params.optBoolean("agree");
        Flog.d(TAG, "setOverseaPrivacyState privacyState:" + privacyState);
        AllInSDKClient.setOverseaPrivacyState(GlobalData.getContext(), privacyState);
        // Returns true whatever state was stored; the result only tells the caller the call went
        // through.
        return true;
    }

    /**
     * Persists a permission limit time and applies it to PermissionLimitManager. A null argument
     * is rejected with false. Any non-null object, even an empty one, succeeds.
     */
    public boolean setPermissionLimitTime(JSONObject data) {
        Flog.d(TAG, "setPermissionLimitTime data = " + data);
        if (data == null) {
            Flog.d(TAG, "setPermissionLimitTime data error!");
            return false;
        }

        // With no "limitTime" key the default is 48 * 60 * 60 * 1000 = 172,800,000.
        long limitTime = data.optLong("limitTime", 48 * 60 * 60 * 1000);
        //存入到sp中
        DataUtil.saveSPValue(PERMISSION_LIMIT, String.valueOf(limitTime));
        PermissionLimitManager.getInstance().setPermissionLimitTime(limitTime);

        return true;
    }

    /**
     * Routes permission requests from PermissionLimitManager to the game. Each request becomes a
     * "Permission"/"onPermissionProxyCallback" request carrying "requestCode" and a "permissions"
     * array.
     */
    public void setPermissionProxyListener(JSONObject data) {
        Flog.d(TAG, "setPermissionProxyListener");
        PermissionLimitManager.getInstance().setPermissionProxyListener(
                new PermissionLimitManager.PermissionProxyListener() {
                    @Override
                    public void proxyPermission(final int requestCode, final String[] permissions) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("requestCode", requestCode);
                            JSONArray jsonArray = new JSONArray();
                            // A null permissions array still yields an empty JSON array, so the
                            // game always sees the "permissions" key.
                            if (permissions != null) {
                                for (int i = 0; i < permissions.length; i++) {
                                    jsonArray.put(permissions[i]);
                                }
                            }
                            response.put("permissions", jsonArray);
                            AllinBridge.getInstance()
                                    .sendAllinRequest("Permission", "onPermissionProxyCallback", response);
                            Flog.d(TAG, "onPermissionProxyCallback");
                        } catch (JSONException e) {
                            Flog.d(TAG, "onPermissionProxyCallback data error!");
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * When the user taps agree in the permission reminder, the game receives an empty
     * "Permission"/"onPolicyAgreeCallback" request.
     */
    public void setPolicyProxyListener(JSONObject params) {
        Flog.d(TAG, "setPolicyProxyListener");
        AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
            @Override
            public void onAgree() {
                AllinBridge.getInstance().sendAllinRequest("Permission", "onPolicyAgreeCallback",
                        new JSONObject());
            }
        });
    }


    /**
     * Passes the "protocol" string through unchanged; a missing key becomes an empty string, which
     * is still forwarded.
     */
    public void showCustomPrivacyProtocol(JSONObject params) {
        String protocol = params.optString("protocol");
        Flog.d(TAG, "showCustomPrivacyProtocol:" + protocol);
        AllInSDKClient.showPrivacyProtocol(protocol);
    }


    /**
     * Maps a numeric protocol code to the protocol name the client expects, then shows it.
     */
    public void showPrivacyProtocol(JSONObject params) {
        // A missing "protocol" reads as 0, so an empty params object opens "allin".
        int protocol = params.optInt("protocol");
        String privacyProtocol = "";
        switch (protocol) {
            case 0:
                privacyProtocol = "allin";
                break;
            case 1:
                privacyProtocol = "policy";
                break;
            case 2:
                privacyProtocol = "privacy";
                break;
            case 3:
                privacyProtocol = "privacy_child";
                break;
            case 4:
                privacyProtocol = "third_part";
                break;
            default:
                privacyProtocol = "";
                break;
        }

        Flog.d(TAG, "showPrivacyProtocol: " + privacyProtocol);
        // Codes outside 0–4 give an empty name, and the call returns silently without showing
        // anything.
        if (!TextUtils.isEmpty(privacyProtocol)) {
            AllInSDKClient.showPrivacyProtocol(privacyProtocol);
        }
    }
}
