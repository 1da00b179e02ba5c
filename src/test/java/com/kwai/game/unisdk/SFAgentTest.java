/*
 * Initialises SFAgent with the scheme ksdemogame by reflection, then sends it gameCenter links. A
 * page on another host must start no activity. A page on the login host's /web/sf must start
 * KwaiWebViewActivity carrying that URL.
 */
package com.kwai.game.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.kwai.common.KwaiGameConstant;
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

        // The static init(String) is reached by reflection, and setAccessible allows it even when
        // it is not public.
        Method init = SFAgent.class.getDeclaredMethod("init", String.class);
        init.setAccessible(true);
        init.invoke(null, "ksdemogame");
        Launcher.settle(2000);
        // A page on another host opens nothing; one on the SDK's web host opens.
        assertTrue(Launcher.link("ksdemogame://home/gameCenter?url=" + Uri.encode("https://other.example/sf")));
        // No activity is waiting in the started queue after the link to the other host.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The page lies on KwaiGameConstant.getLoginHost() and is URI-encoded into the link's url
        // parameter.
        String url = KwaiGameConstant.getLoginHost() + "/web/sf?day=1";
        assertTrue(Launcher.link("ksdemogame://home/gameCenter?url=" + Uri.encode(url)));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started page carries the decoded URL as its EXTRA_URL.
        assertEquals(url, page.getStringExtra(KwaiWebViewActivity.EXTRA_URL));
    }
}
