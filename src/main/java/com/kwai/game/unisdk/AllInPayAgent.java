/*
 * Turns a JSON order string into a PayModel and starts payment with it, using one shared listener
 * to return the outcome to Unity. pay builds the model through createPayInfo and hands it to the
 * SDK client together with payListener. finish and onError both send to the UniSDK object's
 * OnPayCallback method, so Unity tells success from failure by the code field.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInPayAgent {
    private static final AllInPayListener payListener = new AllInPayListener() {
        @Override
        public void finish(PayResultModel payResultModel) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[Pay] pay finish. productID: %s", payResultModel.getProductID())
                    + String.format(" productName: %s", payResultModel.getProductName()));
            try {
                JSONObject jsonObject = new JSONObject();
                // Success always reports code 0, along with the product ID, name and extension
                // string echoed from the result.
                jsonObject.put("code", 0);
                jsonObject.put("productID", payResultModel.getProductID());
                jsonObject.put("productName", payResultModel.getProductName());
                jsonObject.put("extension", payResultModel.getExtension());
                UnityPlayer.UnitySendMessage("UniSDK", "OnPayCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code, String msg) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[Pay] pay error. code: %d", code) + String.format(" msg: %s", msg));
            try {
                JSONObject jsonObject = new JSONObject();
                // Failure messages carry only the SDK's code and msg, with no product fields.
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                UnityPlayer.UnitySendMessage("UniSDK", "OnPayCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * TAG is declared after payListener, but it is read only when a callback runs, and by then
     * class initialization has assigned it.
     */
    private static final String TAG = AllInPayAgent.class.getName();
    private static PayModel createPayInfo(String jsonData) throws JSONException {
        PayModel payModel = new PayModel();
        JSONObject jsonObject = new JSONObject(jsonData);

        // optString yields an empty string for any missing key, so absent text fields reach the
        // model as empty rather than null.
        payModel.setExtension(jsonObject.optString("extension"));
        // money may be a JSON number or a numeric string; 600 and "600" both give 600. A missing,
        // empty or decimal value such as "6.00" makes parseInt throw NumberFormatException. pay
        // catches it, so no payment starts and Unity gets no OnPayCallback.
        payModel.setPrice(Integer.parseInt(jsonObject.optString("money")));
        payModel.setProductId(jsonObject.optString("productId"));
        payModel.setProductName(jsonObject.optString("productName"));
        payModel.setProductDesc(jsonObject.optString("productDesc"));
        payModel.setRoleId(jsonObject.optString("roleId"));
        payModel.setRoleLevel(jsonObject.optString("roleLevel"));
        payModel.setRoleName(jsonObject.optString("roleName"));
        payModel.setServerId(jsonObject.optString("serverId"));
        payModel.setServerName(jsonObject.optString("serverName"));

        // From here several JSON keys differ from the setter names: businessName sets the merchant
        // name, notifyUrl the notify URL, currencyType the coin name and thirdPartyTradeNo the
        // order ID.
        payModel.setMerchantName(jsonObject.optString("businessName"));
        payModel.setPayNotifyUrl(jsonObject.optString("notifyUrl"));
        payModel.setAppID(jsonObject.optString("appId"));
        payModel.setCoinName(jsonObject.optString("currencyType"));
        payModel.setChannel(jsonObject.optString("channel"));
        payModel.setUserIp(jsonObject.optString("userIp"));
        payModel.setSign(jsonObject.optString("sign"));   //CP下单接口签名
        payModel.setOrderId(jsonObject.optString("thirdPartyTradeNo"));
        return payModel;
    }
    /**
     * 支付
     *
     * @param jsonData 支付验签数据
     */
    private static void pay(String jsonData) {
        if (UniConstant.LogDebug) Log.d(TAG, String.format("[Pay] pay. jsonData: %s", jsonData));
        try {
            // A parsing failure is only printed, and in that case the SDK client is not called.
            AllInSDKClient.pay(createPayInfo(jsonData), payListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
