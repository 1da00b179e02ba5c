package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRefusalTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * No pay before sign-in. Without money no pay starts and nothing is answered; the order server
     * refuses an order without a product, and a channel without pay settings.
     */
    @Test
    public void paysWithoutLoginOrAFieldAreRefused() throws Exception {
        LoginTest.agree();
        assertEquals(3016, PayTest.pay(PayTest.ORDER).getInt("code"));
        assertEquals(0, LoginTest.login().getInt("code"));
        int sent = Launcher.sent().size();
        LoginTest.call("AllInPayAgent", "pay", PayTest.ORDER.replace("\"money\":600,", ""));
        assertEquals(sent, Launcher.sent().size());
        JSONObject refused = PayTest.pay(PayTest.ORDER.replace("\"productId\":\"gem60\",", ""));
        assertEquals(3009, refused.getInt("code"));
        assertEquals("product_id is required", refused.getString("msg"));
        assertEquals(3009, PayTest.pay(PayTest.ORDER.replace("\"vivo\"", "\"other\"")).getInt("code"));
    }
}
