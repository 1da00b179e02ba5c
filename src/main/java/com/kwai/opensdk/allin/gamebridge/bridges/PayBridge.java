/*
 * Handles payments, product queries, subscription renewals and a spending report for requests that
 * arrive over the bridge. pay and the renewal methods translate a nested JSON model into the SDK's
 * PayModel or RenewalModel, in which nearly every field is required, and hand it to AllInSDKClient
 * or AutoRenewalApi. Payment results come back through a single lazily built AllInPayListener held
 * in a field. That listener pushes onPaySuccess or onPayFailed events through
 * AllinBridge.sendAllinRequest, whereas product queries answer the original request with
 * sendAllinResponse. Renewals build their model on the calling thread and make the SDK call on a
 * background executor.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.renewal.RenewalModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.autorenewal.AutoRenewalApi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBridge extends BaseBridge {
    private static PayBridge INSTANCE = new PayBridge();
    public static final String TAG = PayBridge.class.getSimpleName();

    /**
     * Built by the first getPayListener call and reused afterwards, so every pay call reports
     * through this same listener.
     */
    private AllInPayListener payListener;

    private PayBridge() {

    }

    public static PayBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the listener lazily behind a null check. Nothing in this class clears the field, so
     * later calls return the existing listener.
     */
    public AllInPayListener getPayListener() {
        if (payListener == null) {
            payListener = new AllInPayListener() {
                // An empty or null product id, name or extension is sent as "", and all three are
                // "" when result is null. The fields are nested under payResult and sent as
                // Pay/onPaySuccess. A JSONException skips the send entirely.
                @Override
                public void finish(PayResultModel result) {
                    Flog.d(TAG, "onPayCallback finish:");
                    String productId = "";
                    String productName = "";
                    String extension = "";
                    JSONObject param = new JSONObject();
                    try {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getProductID())) {
                                productId = result.getProductID();
                            }
                            if (!TextUtils.isEmpty(result.getProductName())) {
                                productName = result.getProductName();
                            }
                            if (!TextUtils.isEmpty(result.getExtension())) {
                                extension = result.getExtension();
                            }
                        }
                        param.put("productId", productId);
                        param.put("productName", productName);
                        param.put("extension", extension);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("payResult", param);
                        //支付
                        AllinBridge.getInstance().sendAllinRequest("Pay", "onPaySuccess", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors are nested as {"error":{"code":int,"msg":...}} and sent as
                // Pay/onPayFailed. This shape differs from the flat code/msg object that pay sends
                // when its parameters are bad.
                @Override
                public void onError(int code, String msg) {
                    Flog.d(TAG, "onPayCallback error onError: " + msg);
                    JSONObject param = new JSONObject();

                    try {
                        JSONObject errorJSON = new JSONObject();
                        errorJSON.put("code", code);
                        errorJSON.put("msg", msg);

                        param.put("error", errorJSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Pay", "onPayFailed", param);
                }
            };

        }
        return payListener;
    }

    /**
     * 获取支持的providerId
     *
     * @param originJsonObject
     * @return
     */
    public List<Integer> getSupportProvider(JSONObject originJsonObject) {
        // The argument is not read; the list comes straight from AutoRenewalApi.
        return AutoRenewalApi.getInstance().getSupportProvider();
    }

    /**
     * Has three possible outcomes. It returns a blank RenewalModel when the request is null or its
     * "model" object is missing or empty. It returns a filled model when every key below is
     * present. It returns null when any getString, getInt or getLong throws, for example on a
     * missing key or a non-numeric price.
     */
    public RenewalModel jsonToRenewal(JSONObject originJsonObject) {
        RenewalModel renewalModel = new RenewalModel();
        JSONObject payModelJsonObject = null;
        if (originJsonObject != null) {
            payModelJsonObject = originJsonObject.optJSONObject("model");
        }
        if (payModelJsonObject != null && payModelJsonObject.length() > 0) {
            try {
                renewalModel.setPrice(payModelJsonObject.getInt("price"));
                renewalModel.setProductId(payModelJsonObject.getString("productId"));
                renewalModel.setProductName(payModelJsonObject.getString("productName"));
                renewalModel.setRoleId(payModelJsonObject.getString("roleId"));

                renewalModel.setRoleName(payModelJsonObject.getString("roleName"));
                renewalModel.setServerId(payModelJsonObject.getString("serverId"));
                renewalModel.setServerName(payModelJsonObject.getString("serverName"));
                renewalModel.setAppID(payModelJsonObject.getString("appID"));

                renewalModel.setSign(payModelJsonObject.getString("sign"));
                renewalModel.setChannel(payModelJsonObject.getString("channel"));
                renewalModel.setUserIp(payModelJsonObject.getString("userIp"));
                renewalModel.setExtension(payModelJsonObject.getString("extension"));

                // firstPrice is read as a long, while price, days and provider are read as ints.
                renewalModel.setFirstPrice(payModelJsonObject.getLong("firstPrice"));
                renewalModel.setDays(payModelJsonObject.getInt("days"));
                renewalModel.setGameId(payModelJsonObject.getString("gameId"));
                renewalModel.setProvider(payModelJsonObject.getInt("provider"));

                renewalModel.setUserIp(payModelJsonObject.getString("userIp"));
                renewalModel.setNotifyUrl(payModelJsonObject.getString("notifyUrl"));


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return renewalModel;
    }

    /**
     * 支付
     *
     * @param originJsonObject
     */
    public void pay(JSONObject originJsonObject) {
        // Expects the order under payModel. A null request, a missing or empty payModel, or any
        // missing required key produces error 3004. In that case nothing reaches the SDK, and a
        // Pay/onPayFailed event is sent with code "3004" as a string and the message "PayBridge
        // pay params error!".
        Flog.d(TAG, "pay start!");
        PayModel payModel = new PayModel();
        JSONObject payModelJsonObject = null;
        if (originJsonObject != null) {
            payModelJsonObject = originJsonObject.optJSONObject("payModel");
        }
        String errorCode = "";
        String msg = "";
        if (payModelJsonObject == null || payModelJsonObject.length() <= 0) {
            errorCode = String.valueOf(3004);
            msg = TAG + " pay params error!";
        } else {
            try {
                payModel.setProductNum(payModelJsonObject.getInt("productNum"));
                payModel.setPrice(payModelJsonObject.getInt("price"));

                payModel.setProductId(payModelJsonObject.getString("productId"));
                payModel.setProductName(payModelJsonObject.getString("productName"));
                payModel.setProductDesc(payModelJsonObject.getString("productDesc"));
                payModel.setRoleId(payModelJsonObject.getString("roleId"));

                payModel.setRoleLevel(payModelJsonObject.getString("roleLevel"));
                payModel.setRoleName(payModelJsonObject.getString("roleName"));
                payModel.setServerId(payModelJsonObject.getString("serverId"));
                payModel.setServerName(payModelJsonObject.getString("serverName"));

                payModel.setMerchantName(payModelJsonObject.getString("merchantName"));
                payModel.setVip(payModelJsonObject.getString("vip"));
                payModel.setPayNotifyUrl(payModelJsonObject.getString("payNotifyUrl"));
                payModel.setAppID(payModelJsonObject.getString("appID"));

                payModel.setCoinName("CNY");
                payModel.setSign(payModelJsonObject.getString("sign"));
                payModel.setChannel(payModelJsonObject.getString("channel"));
                payModel.setUserIp(payModelJsonObject.getString("userIp"));

                payModel.setOrderId(payModelJsonObject.getString("orderId"));
                payModel.setExtension(payModelJsonObject.getString("extension"));
                // Replaces the CNY value set above with the request's coinName, which is required.
                payModel.setCoinName(payModelJsonObject.getString("coinName"));
                // isSubscribe is read with optBoolean, defaulting to false, so it is the one
                // payModel key that may be absent.
                payModel.setSubscribe(payModelJsonObject.optBoolean("isSubscribe", false));


            } catch (Exception e) {
                e.printStackTrace();
                errorCode = String.valueOf(3004);
                msg = TAG + " pay params error!";
            }
        }
        // Only an empty errorCode sends the model to the SDK; the shared listener then reports the
        // outcome later.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorCode)) {
            AllInSDKClient.pay(payModel, getPayListener());
        } else {
            JSONObject param = new JSONObject();
            try {
                //支付失败
                param.put("code", errorCode);
                param.put("msg", msg);
                Flog.d(TAG, "onPayCallback PayModel data error! code = " + errorCode + " msg = " + msg);
                AllinBridge.getInstance().sendAllinRequest("Pay", "onPayFailed", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询商品详情
     *
     * @param originJsonObject
     */
    public void queryProductDetails(JSONObject jsonObject, final JSONObject originJsonObject) {
        // queryConfig must be present, because it is dereferenced without a null check. productIds
        // is optional and yields an empty list when absent. An entry that cannot be read is logged
        // and skipped, so the list keeps the order of the readable ids.
        Flog.d(TAG, "queryProductDetails");
        List<String> productIdlist = new LinkedList<>();
        JSONObject paramJsonObject = jsonObject.optJSONObject("queryConfig");
        JSONArray jsonArray = paramJsonObject.optJSONArray("productIds");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    productIdlist.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        boolean isSubscribe = paramJsonObject.optBoolean("isSubscribe", false);
        // extendJSON is passed through as raw text and is not parsed here.
        String extendJSON = paramJsonObject.optString("extendJSON", "");
        AllInSDKClient.queryProductDetails(productIdlist, isSubscribe, extendJSON, new ICallback<List<ProductDetail>>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>PayBridge onError:" + s);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", i);
                    jsonObject.put("msg", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(originJsonObject, jsonObject, null);
            }

            // A null list is treated as empty. Gson serialises the list to a string, so
            // productList holds JSON text rather than a nested array, for example "[]" when there
            // are no products. The receiver must parse it again.
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                if (productDetails == null) {
                    productDetails = new ArrayList<>();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("productList", new Gson().toJson(productDetails));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(originJsonObject, null, jsonObject);
            }
        });
    }

    /**
     * 续费
     *
     * @param originJsonObject
     */
    public void renewal(JSONObject originJsonObject) {
        // A null model from jsonToRenewal makes the task a no-op with no callback. A blank model,
        // from a missing "model" object, still goes to the SDK.
        Flog.d(TAG, "renewal start!");
        final RenewalModel model = jsonToRenewal(originJsonObject);
        // The SDK call runs on AsyncTask's shared serial executor, off the calling thread. The
        // main activity is fetched when the task runs, not when renewal is called.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (model != null && AutoRenewalApi.getInstance() != null) {
                    Flog.d(TAG, " AutoRenewalApi.getInstance().renewal:" + model.toString());
                    AutoRenewalApi.getInstance().renewal(GlobalData.getMainActivity(), model);
                }
            }
        });


    }

    /**
     * 续费（内置弹框）
     *
     * @param originJsonObject
     */
    public void renewalWithUI(JSONObject originJsonObject) {
        // Uses the same parsing and threading as renewal, but calls renewalWithUI instead of
        // renewal.
        Flog.d(TAG, "renewalWithUI start!");
        final RenewalModel model = jsonToRenewal(originJsonObject);
        Flog.d(TAG, " jsonToRenewal:" + String.valueOf(model));
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (model != null && AutoRenewalApi.getInstance() != null) {
                    Flog.d(TAG, " AutoRenewalApi.getInstance().renewal:" + model.toString());
                    AutoRenewalApi.getInstance().renewalWithUI(GlobalData.getMainActivity(), model);
                }
            }
        });
    }

    public void reportGameConsumption(JSONObject jsonObject) {
        Flog.d(TAG, "reportGameConsumption");
        // optDouble yields NaN when purchaseAmount is missing or not numeric, and that NaN is
        // passed on unchanged.
        double purchaseAmount = jsonObject.optDouble("purchaseAmount");
        AllInSDKClient.reportGameConsumption(purchaseAmount);
    }
}
