package com.kwai.common.mock.pay.bean;

/**
 * Answer of the order API: result 1 is success, order_id is the SDK order, and data is the channel
 * pay data (a JSON string with biz_content and sign) that the pay plug-in reads from
 * PayModel.getData().
 */
public class OrderBean {
    public int result;
    public String error_msg = "";
    public String order_id = "";
    public String data = "";
}
