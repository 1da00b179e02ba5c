/*
 * Drives the mock build's test-suite panel on a 411 by 891 dp screen. The test finds the floating
 * button among the window manager's views, opens the panel, taps each info entry, and checks the
 * log rows it writes. It then cancels the test-environment switch and closes the panel. It reopens
 * the panel through AllInSDKClient.showTestSuite. Last, it finishes the main activity and checks
 * that the floating button's window and the float manager are gone. The static helpers find and
 * rows walk a view tree and are package-visible.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kwai.allin.testsuite.TestSuiteDialog;
import com.kwai.allin.testsuite.TestSuiteFloatManager;
import com.kwai.allin.testsuite.view.LogView;
import com.kwai.allin.testsuite.view.TestSuiteFloatView;
import com.kwai.common.GlobalData;
import com.kwai.common.utils.EnvSpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's test-suite panel of the mock build, on the launcher's phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TestSuitePanelTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * The views of type in view's tree.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Walks depth-first, adding a view before its descendants, so found keeps
        // parent-before-child order. A matching ViewGroup is still searched below.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * The rows of the lists in view's tree.
     */
    static List<Object> rows(View view) {
        List<Object> rows = new ArrayList<>();
        // Joins the adapter items of every ListView in tree order, returning the items themselves
        // rather than their views.
        for (ListView list : find(view, ListView.class, new ArrayList<ListView>())) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.add(adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void theFloatingButtonOpensThePanelWhoseEntriesLogTheirInfo() throws Exception {
        LoginTest.agree();
        View button = null;
        ShadowWindowManagerImpl windows = Shadow.extract(Launcher.top().getWindowManager());
        for (View window : windows.getViews()) {
            // Keeps the last window whose tree holds a TestSuiteFloatView; the window's root view
            // is what gets clicked. If no window matches, button stays null and performClick
            // throws.
            if (!find(window, TestSuiteFloatView.class, new ArrayList<TestSuiteFloatView>()).isEmpty()) {
                button = window;
            }
        }
        assertTrue(button.performClick());
        Launcher.settle(5000);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof TestSuiteDialog && panel.isShowing());

        // The entries are tapped in this order. The log must then hold exactly one row per tap, in
        // the same order, each starting with the label followed by ":\n".
        String[] entries = {"SDK基础信息", "服务器地址", "设备信息", "渠道信息", "包体信息", "插件能力"};
        for (String entry : entries) {
            assertTrue(entry, Launcher.tap(entry));
        }
        Launcher.settle(5000);
        // Reads the rows from the first LogView found in the panel's decor view.
        List<Object> log = rows(find(panel.getWindow().getDecorView(), LogView.class, new ArrayList<LogView>()).get(0));
        assertEquals(entries.length, log.size());
        for (int i = 0; i < entries.length; i++) {
            assertTrue(log.get(i).toString(), log.get(i).toString().startsWith(entries[i] + ":\n"));
        }
        // Indexes 0, 3 and 4 are the rows of SDK基础信息, 渠道信息 and 包体信息 in the entries array.
        assertTrue(log.get(0).toString().contains("SDK版本号:2.1.8"));
        assertTrue(log.get(3).toString().contains("当前渠道:vivo"));
        assertTrue(log.get(4).toString().contains("包名:com.kwai.game"));

        // The environment switch asks first; cancelled, nothing changes.
        CheckBox testEnv = find(panel.getWindow().getDecorView(), CheckBox.class, new ArrayList<CheckBox>()).get(0);
        assertTrue(Launcher.tap("测试环境"));
        Launcher.settle(5000);
        // Tapping the switch's label shows a confirmation dialog with this message before anything
        // changes.
        assertEquals("切换环境需要重启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Launcher.tap("取消"));
        Launcher.settle(5000);
        // After cancelling, both the checkbox and the stored environment flag stay off.
        assertFalse(testEnv.isChecked());
        assertFalse(EnvSpUtil.isTestEnv(RuntimeEnvironment.getApplication()));

        // Closed, the game opens it again by the SDK's call, from its own thread.
        find(panel.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
        Launcher.settle(5000);
        assertFalse(panel.isShowing());
        // The argument is passed as the string "null", and the call is expected to return true.
        assertEquals(true, Launcher.call("com.kwai.opensdk.allin.client.AllInSDKClient.showTestSuite", "null"));
        Launcher.settle(5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TestSuiteDialog && ShadowDialog.getLatestDialog().isShowing());

        // The game's activity closes: its floating button goes with it.
        GlobalData.getMainActivity().finish();
        Launcher.settle(5000);
        // Finishing the game's activity must remove the floating button's window and clear the
        // float manager's instance.
        assertFalse(windows.getViews().contains(button));
        assertNull(TestSuiteFloatManager.getInstanceMaybeNull());
    }
}
