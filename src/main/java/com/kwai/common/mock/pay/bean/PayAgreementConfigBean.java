package com.kwai.common.mock.pay.bean;

/**
 * Auto-renewal agreement settings of the game. result 1 is success.
 */
public class PayAgreementConfigBean {
    public int result;
    public String error_msg = "";
}
