package com.kwai.common.mock.pay.bean;

/**
 * Answer of an auto-renewal agreement application. result 1 is success.
 */
public class PayAgreementApplyBean {
    public int result;
    public String error_msg = "";
}
