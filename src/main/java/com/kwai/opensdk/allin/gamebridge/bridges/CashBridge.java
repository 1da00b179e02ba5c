/*
 * Starts a cash-out or shows the cash list on the last known activity, and reports the cash result
 * back to the game. Each listener callback packs its arguments into a JSON object and sends it
 * through AllinBridge under the "Cash" bridge with the callback's own name. The game therefore
 * receives onCashSuccess, onCashFailure or onCashCancel.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class CashBridge extends BaseBridge {
    public static final String TAG = CashBridge.class.getSimpleName();

    private static CashBridge INSTANCE = new CashBridge();
    private CashBridge() {
    }
    public static CashBridge getInstance(){
        return  INSTANCE;
    }

    public void cash(JSONObject jsonObject) {
        Flog.d(TAG, "cash: " + jsonObject.toString());
        String account = jsonObject.optString("account");
        // A missing or non-numeric money field is sent as 0, and a missing account as an empty
        // string.
        int money = jsonObject.optInt("money");
        AllInSDKClient.cash(ActivityLifeCycleManager.getInstance().getLastActivity(), account, money, new AllInCashListener() {
            @Override
            public void onCashSuccess(String result) {
                JSONObject requestObj = new JSONObject();
                try {
                    requestObj.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Cash", "onCashSuccess", requestObj);

            }

            @Override
            public void onCashFailure(int code, String msg) {

                JSONObject requestObj = new JSONObject();
                try {
                    // The SDK's code and message are passed through unchanged.
                    requestObj.put("code", code);
                    requestObj.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Cash", "onCashFailure", requestObj);


            }

            @Override
            public void onCashCancel(String result) {
                JSONObject requestObj = new JSONObject();
                try {
                    requestObj.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Cash", "onCashCancel", requestObj);

            }
        });
    }

    public void showCashList(JSONObject jsonObject )  {
        Flog.d(TAG, "showCashList" );
        // The account defaults to an empty string and is passed on as the user id.
        String userId = jsonObject.optString("account", "");
        AllInSDKClient.showCash(ActivityLifeCycleManager.getInstance().getLastActivity(),userId);
    }
}
