/*
 * Declares one POST call to the pay host at /api/agreement/apply that applies for an auto-renewal
 * agreement. The call returns a describer that the caller subscribes to for a
 * PayAgreementApplyBean. Each argument goes under the parameter name given in its annotation.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.net.KwaiHttpPost;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;

/**
 * Applies for an auto-renewal agreement (KwaiGameConstant.getAgreementApply()).
 */
public interface PayAgreementApplyRequest {

    /**
     * The arguments describe the game (app_id, game_id, channel, platform, app_type, app_version),
     * the user and network (open_id, net_type), a span as two longs (start_time, end_time),
     * view_page, the role and its server, and the order (order_id). Only platform, app_type and
     * net_type are ints, and only the two times are longs. Every other value is passed as a
     * string, including role_level and role_amount, so callers must convert numbers themselves
     * before the call.
     */
    @KwaiHttpPost(host = KwaiHttpHost.PAY, path = "/api/agreement/apply")
    KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(@KwaiHttpParam("app_id") String appId,
                                                                               @KwaiHttpParam("game_id") String gameId,
                                                                               @KwaiHttpParam("channel") String channel,
                                                                               @KwaiHttpParam("platform") int platform,
                                                                               @KwaiHttpParam("app_type") int appType,
                                                                               @KwaiHttpParam("open_id") String openId,
                                                                               @KwaiHttpParam("app_version") String appVersion,
                                                                               @KwaiHttpParam("net_type") int netType,
                                                                               @KwaiHttpParam("start_time") long startTime,
                                                                               @KwaiHttpParam("end_time") long endTime,
                                                                               @KwaiHttpParam("view_page") String viewPage,
                                                                               @KwaiHttpParam("server_id") String serverId,
                                                                               @KwaiHttpParam("server_name") String serverName,
                                                                               @KwaiHttpParam("role_id") String roleId,
                                                                               @KwaiHttpParam("role_name") String roleName,
                                                                               @KwaiHttpParam("role_level") String roleLevel,
                                                                               @KwaiHttpParam("role_amount") String roleAmount,
                                                                               @KwaiHttpParam("order_id") String orderId);
}
