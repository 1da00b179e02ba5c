package com.kwai.common.mock.pay.bean;

/**
 * Answer of a prepay (pay gateway) request. result 1 is success.
 */
public class PrepayBean {
    public int result;
    public String error_msg = "";
}
