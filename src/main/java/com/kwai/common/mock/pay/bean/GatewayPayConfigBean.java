package com.kwai.common.mock.pay.bean;

/**
 * Pay settings of the pay gateway for a channel. result 1 is success.
 */
public class GatewayPayConfigBean {
    public int result;
    public String error_msg = "";
}
