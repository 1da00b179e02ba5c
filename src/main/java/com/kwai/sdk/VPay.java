/*
 * Implements IPay on top of VivoUnionHelper. pay checks login and the model, builds an order from
 * the JSON in PayModel.getData, and starts payment with that JSON's "sign". Each PayModel waits in
 * payModelMaps until the callback returns the same cpOrderNumber. Success then goes to
 * checkPayInfo for verification, an unknown status to checkOrderInfo, and failures to onPayFail,
 * all through AllInServer.
 */
package com.kwai.sdk;

import android.text.TextUtils;

import com.kwai.common.AllInServer;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.interfaces.IPay;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VPay implements IPay {

    /**
     * Keyed by order ID. getOrderBean overwrites that ID with biz_content's cpOrderNumber, so the
     * callback's getCpOrderNumber finds the entry.
     */
    private Map<String, PayModel> payModelMaps = new HashMap<>();

    private static final String TAG = "VPayAA";

    /**
     * data is JSON whose "biz_content" field is itself a JSON string, giving notifyUrl,
     * cpOrderNumber and extInfo. It also writes cpOrderNumber into the model as its order ID. On
     * parse failure the error is logged, and the order uses empty notifyUrl and extInfo with the
     * existing ID.
     */
    private OrderBean getOrderBean(PayModel payModel) {
        if (payModel == null) {
            return null;
        }
        String notifyUrl = "";
        String originObj = payModel.getData();
        String extInfo = "";
        if (!TextUtils.isEmpty(originObj)) {
            try {
                JSONObject oJSONObject = new JSONObject(originObj);
                String contents = oJSONObject.optString("biz_content");
                if (!TextUtils.isEmpty(contents)) {
                    JSONObject objcon = new JSONObject(contents);
                    notifyUrl = objcon.optString("notifyUrl");
                    payModel.setOrderId(objcon.optString("cpOrderNumber"));
                    extInfo = objcon.optString("extInfo");
                }
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
            }

        }
        return new OrderBean(payModel.getOrderId(), extInfo, notifyUrl,
                String.valueOf(payModel.getPrice()), payModel.getProductName(),
                payModel.getProductDesc(), getRoleInfoBean(payModel));
    }

    public RoleInfoBean getRoleInfoBean(PayModel payModel) {
        if (payModel != null) {
            String vipLevel = payModel.getVip();
            String roleLevel = payModel.getRoleLevel();
            String accountId = payModel.getRoleId();
            String roleName = payModel.getRoleName();
            String serverName = payModel.getServerName();
            // The first and fourth fields are left blank. The role ID is passed in the account-ID
            // position.
            return new RoleInfoBean("", vipLevel, roleLevel, "", accountId, roleName, serverName);
        }
        return null;
    }

    @Override
    public boolean isMethodSupport(String method) {
        // Accepts every pay method name.
        return true;
    }

    @Override
    public void pay(PayModel payModel) {
        // A player must be logged in, meaning openId is set, otherwise the pay fails with 3016.
        if (TextUtils.isEmpty(VSDK.openId)) {
            AllInServer.getInstance().onPayFail(3016, "pay fail,please login");
            Flog.d(TAG, " pay fail ,please login");
            return;
        }
        if (payModel == null) {
            Flog.d(TAG, "pay fail,please set pay model");
            AllInServer.getInstance().onPayFail(3004, "pay fail, pay model is null");
            return;
        }
        // This first call also rewrites the order ID from biz_content, so it has to run before the
        // map put below.
        if (getOrderBean(payModel) == null) {
            Flog.d(TAG, "pay fail,please set pay model");
            AllInServer.getInstance().onPayFail(3004, "pay fail, pay model is null");
            return;
        }
        payModelMaps.put(payModel.getOrderId(), payModel);
        String originObj = payModel.getData();
        String sign = "";
        try {
            JSONObject oJSONObject = new JSONObject(originObj);
            // The sign is read from the top-level JSON. It stays empty if data is not valid JSON.
            sign = oJSONObject.optString("sign");
        } catch (Exception e) {
            Flog.d(TAG, "" + e.getMessage());
        }
        // Re-parses the same data and rebuilds the order bean, with the same ID as before.
        VivoPayInfo vivoPayInfo = VivoUnionHelper.createPayInfo(VSDK.openId, sign, getOrderBean(payModel));
        VivoUnionHelper.payV2(VUser.getLastActivity(), vivoPayInfo, mVivoPayCallback);
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(VSDK.openId)) {
            // openId is added only after login, so the map is empty before that.
            extra.put("openId", VSDK.openId);
        }
        return extra;
    }

    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int retCode, OrderResultInfo orderResultInfo) {
            Flog.d(TAG, "onVivoPayResult: " + orderResultInfo.getTransNo());
            Flog.d(TAG, "CpOrderNumber: " + orderResultInfo.getCpOrderNumber());

            // 0 is success and -1 is a user cancel, which fails with 3003 and drops the stored
            // model. -100 is an unknown status that triggers an order check. Every other code
            // fails with 3002, with a message from ErrorCodeUtil such as "code:-6  msg:支付渠道异常".
            if (retCode == 0) {
                handlePaySuccess(orderResultInfo);
            } else if (retCode == -1) {
                AllInServer.getInstance().onPayFail(3003, ErrorCodeUtil.getPayErrorMessage(retCode));
                Flog.d(TAG, "pay fail ,user cancel pay");
                payModelMaps.remove(orderResultInfo.getCpOrderNumber());
            } else if (retCode == -100) {
                Flog.d(TAG, "pay fail ,unknow status");
                handlePayFinish(orderResultInfo);
            } else {
                AllInServer.getInstance().onPayFail(3002, ErrorCodeUtil.getPayErrorMessage(retCode));
                Flog.d(TAG, "pay fail ,code:" + retCode);
            }
        }
    };

    private void handlePayFinish(OrderResultInfo orderResultInfo) {
        // The transaction is reported complete first. The order check with code 3020 runs only if
        // the model is still stored, and the entry is removed either way.
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
        PayResultModel payResultModel = new PayResultModel();
        if (payModelMaps.get(orderResultInfo.getCpOrderNumber()) != null) {
            PayModel payModel = payModelMaps.get(orderResultInfo.getCpOrderNumber());
            payResultModel.setProductID(payModel.getProductId());
            payResultModel.setProductName(payModel.getProductName());
            AllInServer.getInstance().checkOrderInfo(3020, payModel);
        }
        payModelMaps.remove(orderResultInfo.getCpOrderNumber());
    }

    private void handlePaySuccess(OrderResultInfo orderResultInfo) {
        // Completion is reported and the stored model supplies the product ID and name. The model
        // is removed, and the result is sent for verification as Gson JSON of the SDK's order
        // info. With no stored model, the product fields stay unset.
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
        PayResultModel payResultModel = new PayResultModel();
        if (payModelMaps.get(orderResultInfo.getCpOrderNumber()) != null) {
            PayModel payModel = payModelMaps.get(orderResultInfo.getCpOrderNumber());
            payResultModel.setProductID(payModel.getProductId());
            payResultModel.setProductName(payModel.getProductName());
        }
        payModelMaps.remove(orderResultInfo.getCpOrderNumber());
        AllInServer.getInstance().checkPayInfo(VSDK.CHANNEL, new Gson().toJson(orderResultInfo), payResultModel);
    }

}
