/*
 * Turns a payment return code into one readable line. Codes -11 through -1 each have a fixed
 * Chinese message, and any other code gets a generic one. The result is formatted as "code:<code>
 * msg:<message>", so -1 gives "code:-1  msg:取消支付". VPay uses it for failure messages.
 */
package com.kwai.sdk;

public class ErrorCodeUtil {

    public static String getPayErrorMessage(int code) {
        String msg = null;
        switch (code) {
            case -11:
                msg = "安全服务插件版本不支持";
                break;
            case -10:
                msg = "服务端返回异常";
                break;
            case -9:
                msg = "重复下单";
                break;
            case -8:
                msg = "实名认证失败";
                break;
            case -7:
                msg = "收银台初始化失败";
                break;
            case -6:
                msg = "支付渠道异常";
                break;
            case -5:
                msg = "非足额支付";
                break;
            case -4:
                msg = "支付结果超时";
                break;
            case -3:
                msg = "支付参数不全";
                break;
            case -2:
                msg = "其他支付错误";
                break;
            case -1:
                msg = "取消支付";
                break;
            default:
                msg = "其他错误";
        }
        return String.format("code:%s  msg:%s", code, msg);
    }
}
