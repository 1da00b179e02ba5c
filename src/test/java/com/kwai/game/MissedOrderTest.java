/*
 * Checks that orders paid without the game listening are reported complete at the next sign-in:
 * two payV2 calls go straight to the union SDK with test payment on, then login() runs, and the
 * union SDK's log lines are read back from Robolectric's ShadowLog.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MissedOrderTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Two orders the account paid while the game was not there to hear it are reported complete
     * at its next sign-in, once, together.
     */
    @Test
    public void missedOrdersAreReportedCompleteOnceAtSignIn() throws Exception {
        LoginTest.agree();
        // Test payment is on only for these two orders and is turned off before sign-in, so the
        // login itself pays nothing.
        VivoUnionSDK.setTestPaid(true);
        for (String order : new String[]{"KO1", "KO2"}) {
            VivoUnionSDK.payV2(null, new VivoPayInfo.Builder().setCpOrderNo(order).setExtUid("vivo_test_user").build(),
                    new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int retCode, OrderResultInfo orderResultInfo) {
                        }
                    });
        }
        VivoUnionSDK.setTestPaid(false);
        assertEquals(0, LoginTest.login().getInt("code"));
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK")) {
            if (item.msg.startsWith("reportOrderComplete ")) {
                // Replacing a T and the digits after it with a bare T keeps the check independent
                // of those digits; T17 and T9 both become T.
                reports.add(item.msg.replaceAll("T\\d+", "T"));
            }
        }
        assertEquals("[reportOrderComplete [T, T] consumable=true]", reports.toString());
    }
}
