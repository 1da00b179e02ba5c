package com.kwai.game.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.game.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * A game-center link opens the running game, which runs the link's task: its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SFAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void aGameCenterLinkOpensItsPage() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        Method init = SFAgent.class.getDeclaredMethod("init", String.class);
        init.setAccessible(true);
        init.invoke(null, "ksdemogame");
        Launcher.settle(2000);
        assertTrue(Launcher.link("ksdemogame://home/gameCenter?url=http%3A%2F%2F127.0.0.1%2Fsf%3Fday%3D1"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/sf?day=1", page.getStringExtra(KwaiWebViewActivity.EXTRA_URL));
    }
}
