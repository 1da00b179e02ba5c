/*
 * Opens the test-suite panel through AllInSDKClient.showTestSuite and taps "动态监测" to open the
 * dynamic check dialog. It then taps "开始检测" and "确定", which ends the process in Robolectric's
 * record. A login is made after that. The dialog's DynamicCheckView must then list both login and
 * AllinUserListener among its feature ids. The view's rows are reached through
 * TestSuitePanelTest.find and rows.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckDialog;
import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckView;
import com.kwai.allin.testsuite.dynamiccheck.beans.DynamicCheckLogBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The test-suite panel's dynamic check of the SDK calls the game makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DynamicCheckTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void theDynamicCheckListsALoginMadeAfterItStarts() throws Exception {
        LoginTest.agree();
        // The literal "null" is passed as the method's argument text.
        Launcher.call("com.kwai.opensdk.allin.client.AllInSDKClient.showTestSuite", "null");
        Launcher.settle(5000);
        assertTrue(Launcher.tap("动态监测"));
        Launcher.settle(5000);
        // If the dialog was never created this is null, and the next line fails with an exception.
        Dialog check = DynamicCheckDialog.getInstanceMaybeNull();
        assertTrue(check.isShowing());
        assertTrue(Launcher.tap("开始检测"));
        Launcher.settle(5000);
        assertTrue(Launcher.tap("确定"));
        Launcher.settle(5000);
        // The app ends its process so that the check starts with the next one; here the process goes
        // on, already checking.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The login runs after the check started, so its calls are what the rows below must show.
        assertEquals(0, LoginTest.login().getInt("code"));
        List<String> features = new ArrayList<>();
        // find gathers every DynamicCheckView under the dialog's decor view into the given list;
        // only the first one's rows are read.
        for (Object row : TestSuitePanelTest.rows(TestSuitePanelTest.find(check.getWindow().getDecorView(), DynamicCheckView.class, new ArrayList<DynamicCheckView>()).get(0))) {
            features.add(((DynamicCheckLogBean) row).getFeatureId());
        }
        // The feature list is the failure message, so a missing id shows what was recorded
        // instead.
        assertTrue(features.toString(), features.contains("login"));
        assertTrue(features.toString(), features.contains("AllinUserListener"));
    }
}
