/*
 * Declares a GET to /api/order/query on the pay host, keyed by order_id and app_id, whose answer
 * is parsed into a QueryOrderBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.mock.pay.bean.QueryOrderBean;

/**
 * Order query (KwaiGameConstant.getOrderQueryUrl()): whether the server has the payment.
 */
public interface QueryOrderRequest {

    @KwaiHttpGet(host = KwaiHttpHost.PAY, path = "/api/order/query")
    KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(@KwaiHttpParam("order_id") String orderId,
                                                                 @KwaiHttpParam("app_id") String appId);
}
