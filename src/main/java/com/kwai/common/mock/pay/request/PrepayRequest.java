/*
 * Declares the prepay call as a POST to the pay gateway host, not to the pay host used by the
 * agreement and order-query calls. The answer comes back as a PrepayBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.pay.bean.PrepayBean;

/**
 * Prepay through the pay gateway for an existing order.
 */
public interface PrepayRequest {

    /**
     * src_order_id names the order that already exists. Every argument is a string, product_cnt
     * included, so a count such as 2 must be sent as "2".
     */
    @KwaiHttpPost(host = KwaiHttpHost.PAY_GATEWAY, path = "/pay/prepay")
    KwaiHttp.KwaiHttpDescriber<PrepayBean> prePay(@KwaiHttpParam("channel") String channel,
                                                  @KwaiHttpParam("src_order_id") String srcOrderId,
                                                  @KwaiHttpParam("prepay_info") String prepayInfo,
                                                  @KwaiHttpParam("ext_info") String extInfo,
                                                  @KwaiHttpParam("order_type") String orderType,
                                                  @KwaiHttpParam("content") String content,
                                                  @KwaiHttpParam("product_id") String productId,
                                                  @KwaiHttpParam("product_cnt") String productCnt);
}
