package com.kwai.common.mock.pay.bean;

/**
 * Answer of the order query: result 1 is a found order, and status "PAID" means the server has
 * the payment.
 */
public class QueryOrderBean {
    public static final String STATUS_PAID = "PAID";

    public int result;
    public String error_msg = "";
    public String order_id = "";
    public String status = "";

    public boolean isPaid() {
        return result == 1 && STATUS_PAID.equals(status);
    }
}
