/*
 * Opens a web game through WebGameAgent.openGame after agreeing to the privacy and permission
 * prompts. The test then plays the page's side by posting messages to the JavaScript interfaces
 * registered on the game's WebView. It checks the requested orientation and the loaded URL, and a
 * Launcher.init answer delivered as evaluated JavaScript. It also checks an empty toast, and back
 * handling handed to the page. Last, it checks closing through CloseGame, which destroys the
 * activity and sends UniSDK.OnWebGameClose.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.game.unisdk.WebGameAgent;
import com.kwai.game.webgame.WebGameViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The web game, its page playing its part through the JS bridges the SDK gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebGameTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Looks up the interface registered under the given bridge name, posts the message as the page
     * would, then settles for 5000.
     */
    private static void page(WebView web, String bridge, String message) throws Exception {
        ((BaseWebView.JSBridge) shadowOf(web).getJavascriptInterface(bridge)).postMessage(message);
        Launcher.settle(5000);
    }

    @Test
    public void openGameTalksToTheSdkAndItsCloseSendsOnWebGameClose() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        Launcher.tap("Allow");
        Launcher.settle(5000);

        String url = GlobalData.getPropertieByKey("allin_server_host", "") + "/web/game";
        WebGameAgent.openGame("{\"packageUrl\":\"" + url + "\",\"orientation\":\"Landscape\"}");
        Launcher.settle(5000);
        Activity game = Launcher.top();
        assertTrue(game instanceof WebGameViewActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        WebView web = Launcher.webView(game.getWindow().getDecorView());
        // The loaded URL is packageUrl plus a params query holding the other options URI-encoded;
        // here that is only the orientation, and packageUrl is left out.
        assertEquals(url + "?params=" + Uri.encode("{\"orientation\":\"Landscape\"}"), shadowOf(web).getLastLoadedUrl());
        // onPageFinished is fired by hand because the shadow WebView loads nothing, and the later
        // steps expect a loaded page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        // The page asks the SDK's bridge, as the game does, and gets the answer.
        String init = "{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"Launcher\","
                + "\"function\":\"init\",\"returnType\":2,\"data\":{}}}";
        // The bridge request is quoted with JSONObject.quote, so it travels as a string inside the
        // proto field.
        page(web, "CallJava", "{\"event\":\"SendToSDK\",\"proto\":" + JSONObject.quote(init) + "}");
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The answer reaches the page as a script that calls window.OnReceiveFromAllinSDK only if
        // that function exists.
        assertTrue(script, script.startsWith("window.OnReceiveFromAllinSDK&&window.OnReceiveFromAllinSDK({"));
        assertTrue(script, script.contains("\"launchData\":{\"channel\":\"vivo\""));
        // A plain-text event carries no data: the toast shows with no message.
        page(web, "CallJava", "Toast");
        assertEquals("", ShadowToast.getTextOfLatestToast());

        // Back goes to the loaded page, which closes the game itself.
        game.onBackPressed();
        Launcher.settle(2000);
        // Back is handed to the page's OnBackPressed, and the activity is not finishing, so
        // closing is left to the page.
        assertEquals("window.OnBackPressed&&window.OnBackPressed()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(game.isFinishing());
        page(web, "CloseGame", "");
        // A CloseGame message, even an empty one, destroys the activity.
        assertTrue(game.isDestroyed());
        // The sent message ends in a space, so OnWebGameClose carries an empty payload.
        assertTrue(Launcher.sent().contains("UniSDK.OnWebGameClose "));
    }
}
