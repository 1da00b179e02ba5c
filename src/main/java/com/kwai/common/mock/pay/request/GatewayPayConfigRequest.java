/*
 * Declares the pay-gateway config call on the PAY_GATEWAY host. The answer is read as
 * GatewayPayConfigBean, where a result of 1 means success.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;

/**
 * Pay settings of the pay gateway for a channel.
 */
public interface GatewayPayConfigRequest {

    /**
     * All five flags are posted as strings, not booleans, so the caller chooses their text form.
     * Each flag goes out under the snake_case key in its annotation, not its Java name.
     */
    @KwaiHttpPost(host = KwaiHttpHost.PAY_GATEWAY, path = "/pay/config")
    KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestGatewayPayConfig(@KwaiHttpParam("channel") String channel,
                                                                             @KwaiHttpParam("is_subscribe") String isSubscribe,
                                                                             @KwaiHttpParam("is_oversea") String isOversea,
                                                                             @KwaiHttpParam("is_sandbox") String isSandbox,
                                                                             @KwaiHttpParam("is_test") String isTest);
}
