/*
 * Declares the order-creation call, posted to /api/order on the PAY host (the gateway config call
 * uses PAY_GATEWAY). The answer is read as OrderBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.pay.bean.OrderBean;

/**
 * Creates an SDK order (KwaiGameConstant.getOrderUrl()); the answer carries the channel pay data.
 */
public interface OrderRequest {

    /**
     * Sends 22 form fields, all as strings. Numbers such as price, role_level, point_count and
     * product_num must therefore be formatted by the caller. The Java parameter orderId is posted
     * as third_party_trade_no, the caller's own trade number, while order_id in the answer is the
     * SDK's order. sign is passed in ready-made and is not computed here. Each value goes out
     * under its annotation key, so the parameter order matters only to callers, who must keep the
     * long list of same-typed strings in step.
     */
    @KwaiHttpPost(host = KwaiHttpHost.PAY, path = "/api/order")
    KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(@KwaiHttpParam("app_id") String appId,
                                                       @KwaiHttpParam("channel") String channel,
                                                       @KwaiHttpParam("role_id") String roleId,
                                                       @KwaiHttpParam("role_name") String roleName,
                                                       @KwaiHttpParam("role_level") String roleLevel,
                                                       @KwaiHttpParam("server_id") String serverId,
                                                       @KwaiHttpParam("server_name") String serverName,
                                                       @KwaiHttpParam("product_id") String productId,
                                                       @KwaiHttpParam("product_name") String productName,
                                                       @KwaiHttpParam("product_desc") String productDesc,
                                                       @KwaiHttpParam("price") String price,
                                                       @KwaiHttpParam("coin_name") String coinName,
                                                       @KwaiHttpParam("notify_url") String notifyUrl,
                                                       @KwaiHttpParam("user_ip") String userIp,
                                                       @KwaiHttpParam("extension") String extension,
                                                       @KwaiHttpParam("game_id") String gameId,
                                                       @KwaiHttpParam("sign") String sign,
                                                       @KwaiHttpParam("third_party_trade_no") String orderId,
                                                       @KwaiHttpParam("point_id") String pointId,
                                                       @KwaiHttpParam("point_count") String pointCount,
                                                       @KwaiHttpParam("product_num") String productNum,
                                                       @KwaiHttpParam("ext_info") String extInfo);
}
