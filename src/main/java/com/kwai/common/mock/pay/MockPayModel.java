/*
 * Builds the mock payment HTTP requests and returns them as KwaiHttp describers without running
 * them. Each method gets a request interface from KwaiHttp.ins().create and passes it its
 * arguments. Most calls add the app id from CommonConfig. Order and agreement-apply requests also
 * read the current game login from MockLoginModel. The class is a process-wide singleton with no
 * fields of its own, so all calls share only the state held by those other singletons.
 */
package com.kwai.common.mock.pay;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;
import com.kwai.common.mock.pay.bean.OrderBean;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;
import com.kwai.common.mock.pay.bean.PrepayBean;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.mock.pay.request.GatewayPayConfigRequest;
import com.kwai.common.mock.pay.request.OrderRequest;
import com.kwai.common.mock.pay.request.PayAgreementApplyRequest;
import com.kwai.common.mock.pay.request.PayAgreementConfigRequest;
import com.kwai.common.mock.pay.request.PrepayRequest;
import com.kwai.common.mock.pay.request.QueryOrderRequest;
import com.kwai.common.pay.model.PayModel;

public class MockPayModel {

    private MockPayModel(){};

    /**
     * The holder class is initialised the first time getInstance reads INSTANCE, so the instance
     * is created lazily. The JVM's class-initialisation locking makes that single creation
     * thread-safe without explicit synchronisation.
     */
    private static class PayModelHolder {
        private static MockPayModel INSTANCE = new MockPayModel();
    }

    public static MockPayModel getInstance() {
        return PayModelHolder.INSTANCE;
    }

    /**
     * Sends the app id together with the current wall-clock time in milliseconds, turned into a
     * decimal string. Each call therefore carries a different timestamp value.
     */
    public KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestAgreement() {
        return KwaiHttp.ins().create(PayAgreementConfigRequest.class).requestPayAgreement(
                CommonConfig.getInstance().getAppId(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns null instead of a describer when nobody is logged in, so callers must check for null
     * before using the result. The game id comes from the login bean, not from payModel, and
     * everything else comes from payModel.
     */
    public KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(PayModel payModel) {
        GameLoginBean gameLoginBean = MockLoginModel.getInstance().getCurrentGameLogin();
        if (gameLoginBean == null) {
            return null;
        }

        // Price and product count are turned into strings by concatenation, for example a price of
        // 6 becomes "6". The last argument is always an empty string.
        return KwaiHttp.ins().create(OrderRequest.class).requestOrder(
                CommonConfig.getInstance().getAppId(),
                payModel.getChannel(),
                payModel.getRoleId(),
                payModel.getRoleName(),
                payModel.getRoleLevel(),
                payModel.getServerId(),
                payModel.getServerName(),
                payModel.getProductId(),
                payModel.getProductName(),
                payModel.getProductDesc(),
                payModel.getPrice() + "",
                payModel.getCoinName(),
                payModel.getPayNotifyUrl(),
                payModel.getUserIp(),
                payModel.getExtension(),
                gameLoginBean.getGame_id(),
                payModel.getSign(),
                payModel.getOrderId(),
                payModel.getPointId(),
                payModel.getPointCount(),
                payModel.getProductNum() + "", "");
    }

    public KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(
            String channel/*渠道*/,
            int appType/*支付标签*/,
            String openId/*游戏openId*/,
            String appVersion/*游戏版本*/,
            int netType/*网络状态*/,
            long startTime/*登陆时间*/,
            long endTime/*支付时间*/,
            String viewPage/*从哪个页面呼起*/,
            String serverId/*区服*/,
            String serverName/*区服昵称*/,
            String roleId/*角色id*/,
            String roleName/*角色昵称*/,
            String roleLevel/*角色等级*/,
            String roleAmount/*支付数量*/,
            String orderId/*订单id*/) {

        // Unlike requestOrder, this method goes ahead without a login and then sends an empty
        // string as openId1. The openId parameter is still passed on separately, further down.
        String openId1 = MockLoginModel.getInstance().getCurrentGameLogin() != null ? MockLoginModel.getInstance().getCurrentGameLogin().getGame_id() : "";

        // The constant 1 is always sent right after channel. The other arguments are passed in the
        // same order as the parameters.
        return KwaiHttp.ins().create(PayAgreementApplyRequest.class).requestPayAgreementApply(
                CommonConfig.getInstance().getAppId(),
                openId1,
                channel,
                1,
                appType,
                openId,
                appVersion,
                netType,
                startTime,
                endTime,
                viewPage,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                roleAmount,
                orderId);
    }

    public KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestPayConfig(String channel) {
        // Only the channel changes between calls; the four flag arguments are always the string
        // "false".
        return KwaiHttp.ins().create(GatewayPayConfigRequest.class).requestGatewayPayConfig(
                channel,
                "false",
                "false",
                "false",
                "false"
        );
    }

    public KwaiHttp.KwaiHttpDescriber<PrepayBean> requestPrepay(
            String channel,
            String srcOrderId,
            String prepayInfo,
            String extInfo,
            String orderType,
            String content,
            String productId,
            String productCnt
    ) {

        // Passes all eight strings on unchanged and in the same order, with no app id or login
        // data added.
        return KwaiHttp.ins().create(PrepayRequest.class).prePay(
                channel, srcOrderId, prepayInfo, extInfo, orderType, content, productId, productCnt);

    }

    public KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(String orderId){
        // The order id comes first, followed by the configured app id.
        return KwaiHttp.ins().create(QueryOrderRequest.class).requestQueryOrder(orderId, CommonConfig.getInstance().getAppId());
    }
}
