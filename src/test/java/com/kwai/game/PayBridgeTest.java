/*
 * Sends Pay and Cash requests to AllinBridge as JSON messages through Launcher.bridge after
 * signing in, then reads the outcome from the last request the SDK pushed back to the game. send
 * builds the message envelope and waits, and last checks that the newest pushed message is the
 * expected router.function before returning its data.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's Pay and Cash routers on AllinBridge after sign-in; answers come through the native
 * channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {
    /**
     * A payModel in the bridge's field names; the test drops its vip field to get a different
     * failure answer.
     */
    private static final String PAY_MODEL = "{\"productNum\":1,\"price\":600,\"productId\":\"gem60\","
            + "\"productName\":\"60 gems\",\"productDesc\":\"a bag\",\"roleId\":\"r1\",\"roleLevel\":\"10\","
            + "\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"merchantName\":\"Demo\",\"vip\":\"0\","
            + "\"payNotifyUrl\":\"http://cp.example/n\",\"appID\":\"ks_demo_game\",\"sign\":\"cp\",\"channel\":\"vivo\","
            + "\"userIp\":\"10.0.0.1\",\"orderId\":\"cp-1\",\"extension\":\"e1\",\"coinName\":\"CNY\"}";

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * returnType goes into the request unchanged; the test uses 1 where the answer is the direct
     * reply string, as for getSupportProvider, and 2 where it comes later as a pushed request.
     */
    private static String send(String router, String function, int returnType, String data) throws Exception {
        String reply = Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"" + router
                + "\",\"function\":\"" + function + "\",\"returnType\":" + returnType + ",\"data\":" + data + "}}");
        Launcher.settle(10000);
        return reply;
    }

    /**
     * The last request the SDK sent the game: router.function, then its data.
     */
    private static JSONObject last(String routerFunction) throws Exception {
        List<JSONObject> replies = Launcher.replies();
        // Only the newest message is looked at, so the check fails if anything else was pushed
        // after the call being tested.
        JSONObject request = replies.get(replies.size() - 1).getJSONObject("request");
        assertEquals(routerFunction, request.getString("router") + "." + request.getString("function"));
        return request.getJSONObject("data");
    }

    @Test
    public void payAndCashAnswerAsTheSdkComputes() throws Exception {
        LoginTest.agree();
        assertEquals(0, LoginTest.login().getInt("code"));

        send("Pay", "pay", 2, "{\"payModel\":" + PAY_MODEL + "}");
        assertEquals(3002, last("Pay.onPayFailed").getJSONObject("error").getInt("code"));
        send("Pay", "pay", 2, "{\"payModel\":" + PAY_MODEL.replace("\"vip\":\"0\",", "") + "}");
        // Here the code is a string at the top of the data, not a number inside an error object as
        // in the previous answer.
        assertEquals("3004", last("Pay.onPayFailed").getString("code"));

        assertEquals("[]", send("Pay", "getSupportProvider", 1, "{}"));
        send("Cash", "cash", 2, "{\"account\":\"a1\",\"money\":100}");
        assertEquals(1004, last("Cash.onCashFailure").getInt("code"));
    }
}
