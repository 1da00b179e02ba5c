/*
 * Pays through the game's pay agent after signing in and reads OnPayCallback; lastOrder pulls the
 * order number the union SDK received out of its log. Orders come back unpaid with 3002 unless the
 * union SDK's test-paid switch is on, and a new product gets a new order number.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game pays after sign-in: an order on the server stand-in, the union SDK's pay stand-in,
 * OnPayCallback back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The pay agent's order JSON; PayRefusalTest reuses it, removing or replacing single fields.
     */
    static final String ORDER = "{\"productId\":\"gem60\",\"productName\":\"60 gems\",\"productDesc\":\"a bag\","
            + "\"money\":600,\"roleId\":\"r1\",\"roleLevel\":\"10\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"businessName\":\"Demo\",\"notifyUrl\":\"http://cp.example/n\","
            + "\"appId\":\"ks_demo_game\",\"currencyType\":\"CNY\",\"channel\":\"vivo\",\"userIp\":\"10.0.0.1\","
            + "\"sign\":\"cp\",\"thirdPartyTradeNo\":\"cp-1\",\"extension\":\"e1\"}";

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * The result is the newest OnPayCallback sent, so a pay that sends none returns an earlier
     * callback, or null if there was none.
     */
    static JSONObject pay(String json) throws Exception {
        LoginTest.call("AllInPayAgent", "pay", json);
        return LoginTest.last("OnPayCallback");
    }

    /**
     * The order number the union SDK was last asked to pay.
     */
    private static String lastOrder() {
        String order = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK")) {
            // The pattern is anchored at payV2 and keeps the word characters after cpOrderNo=;
            // since every log line is scanned, the last match wins.
            Matcher m = Pattern.compile("^payV2 .*cpOrderNo=(\\w+)").matcher(item.msg);
            if (m.find()) {
                order = m.group(1);
            }
        }
        return order;
    }

    @Test
    public void ordersAnswerUnpaidUnlessTheUnionPayPaid() throws Exception {
        LoginTest.agree();
        assertEquals(0, LoginTest.login().getInt("code"));

        JSONObject unpaid = pay(ORDER);
        assertEquals(3002, unpaid.getInt("code"));
        assertEquals("code:-2  msg:其他支付错误", unpaid.getString("msg"));
        String first = lastOrder();
        assertEquals(3002, pay(ORDER.replace("gem60", "gem300")).getInt("code"));
        // A different product must reach the union SDK under a new order number.
        assertNotEquals(first, lastOrder());

        VivoUnionSDK.setTestPaid(true);
        JSONObject paid = pay(ORDER);
        // Switched off right after, so the last pay of the same order gets an unpaid answer again.
        VivoUnionSDK.setTestPaid(false);
        assertEquals(0, paid.getInt("code"));
        assertEquals("gem60", paid.getString("productID"));
        assertEquals("60 gems", paid.getString("productName"));
        assertEquals(3002, pay(ORDER).getInt("code"));
    }
}
