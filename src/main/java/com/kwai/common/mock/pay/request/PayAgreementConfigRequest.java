/*
 * Declares a GET to the pay host at /api/agreement/config that fetches one app's auto-renewal
 * agreement settings as a PayAgreementConfigBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;

/**
 * Auto-renewal agreement settings (KwaiGameConstant.getAgreementConfig()).
 */
public interface PayAgreementConfigRequest {

    /**
     * ts is typed as a string, not a number, so the caller formats it before the call.
     */
    @KwaiHttpGet(host = KwaiHttpHost.PAY, path = "/api/agreement/config")
    KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestPayAgreement(@KwaiHttpParam("app_id") String appId,
                                                                           @KwaiHttpParam("ts") String ts);
}
