/*
 * Static wrappers around the vivo union SDK for payment and order bookkeeping. createPayInfo
 * builds a payment request from an OrderBean, the configured app id and the caller's signature and
 * openId, and payV2 hands it to vivo. queryMissOrderResult asks vivo for unfinished orders, whose
 * results arrive through the handler VSDK registers. The reportOrderComplete overloads turn single
 * numbers or lists into one list call.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionHelper {
    private static final String TAG = "VivoUnionHelper";

    public static VivoPayInfo createPayInfo(String openId, String vivoSignature, OrderBean orderBean) {

        // The app id comes from the same properties key VSDK uses at init, with an empty default.
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(GlobalData.getPropertieByKey(VSDK.APP_ID, "")) // 支付应用的APPID
                .setCpOrderNo(orderBean.getCpOrderNumber()) // 开发者的订单号
                .setExtInfo(orderBean.getExtInfo()) // 扩展信息
                .setNotifyUrl(orderBean.getNotifyUrl()) // 回调地址
                .setOrderAmount(orderBean.getOrderAmount()) // 订单金额
                .setProductDesc(orderBean.getProductDesc()) // 产品描述
                .setProductName(orderBean.getProductName()) // 商品名称
                .setVivoSignature(vivoSignature) // 签名
                .setExtUid(openId) // 游戏账号的uid
                .build();
        return vivoPayInfo;
    }

    public static void payV2(Activity activity, VivoPayInfo pay, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, pay, callback);
    }

    /**
     * 查询丢单信息
     *
     * @param openId 用户openId
     */
    public static void queryMissOrderResult(String openId) {
        Flog.v(TAG, "queryMissOrderResult start");
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    public static void reportOrderComplete(String transNo) {
        // A null or empty number is skipped without calling vivo.
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> transNoList = new ArrayList<String>();
        transNoList.add(transNo);
        // Unlike the list overload, this single-number form reports the order as non-consumable.
        reportOrderComplete(transNoList, false);
    }

    /**
     * 上报成功订单
     *
     * @param transNo 订单号
     */
    public static void reportOrderComplete(String transNo, boolean isConsumable) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> transNoList = new ArrayList<String>();
        transNoList.add(transNo);
        reportOrderComplete(transNoList, isConsumable);
    }

    public static void reportOrderComplete(List<String> transNoList) {
        if (transNoList == null || transNoList.isEmpty()) {
            return;
        }
        // Lists, such as those from VSDK.checkOrder, are reported as consumable.
        reportOrderComplete(transNoList, true);
    }

    public static void reportOrderComplete(List<String> transNoList, boolean isConsumable) {
        // This base overload does no empty check and passes the list and flag straight to vivo.
        VivoUnionSDK.reportOrderComplete(transNoList, isConsumable);
    }
}
