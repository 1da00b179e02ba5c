/*
 * Sends QuickJump requests to AllinBridge and collects every answer through a proxy listener into
 * replies. One test walks four cases: a known and an unknown key, two requests outstanding
 * together and matched by header id, a photo key whose dialogs are tapped through in turn, and a
 * photo dialog left open while the main activity is destroyed.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.quickjump.GameJumpImageDialog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game's quick jump, configured on the SDK's server for each key.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickJumpTest {
    /**
     * Filled by the proxy listener set in the test; it is instance state, so each test has its own
     * list, and quickJump clears it before each request.
     */
    private final List<String> replies = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * The id in the header comes back in the answer's header, which is how the two requests sent
     * together are told apart below.
     */
    private static String message(String key, int id) throws Exception {
        JSONObject request = new JSONObject().put("router", "QuickJump").put("function", "quickJump")
                .put("returnType", 2).put("data", new JSONObject().put("key", key));
        return new JSONObject().put("header", new JSONObject().put("messageVersion", "2.1.8").put("id", id))
                .put("request", request).toString();
    }

    private JSONObject quickJump(String key) throws Exception {
        replies.clear();
        Launcher.bridge(message(key, 0));
        Launcher.settle(5000);
        // Reads only the first answer, so this needs the listener to be set and exactly one answer
        // per request.
        return new JSONObject(replies.get(0)).getJSONObject("response").getJSONObject("data");
    }

    @Test
    public void aConfiguredKeyJumpsAndAnUnknownOneAnswersNoMatchingKey() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        // The listener must be installed before the first quickJump, which reads replies.
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                replies.add(msg);
            }
        });

        assertEquals("{\"code\":0,\"msg\":\"jump success\"}", quickJump("store").toString());
        assertEquals("{\"code\":-400,\"msg\":\"no matching key\"}", quickJump("nowhere").toString());

        // Two jumps asked at once, before either is answered: each request gets its own answer.
        replies.clear();
        // Both commands go in before any settle, so neither is answered before the other is sent.
        AllinBridge.receiveProxyCommand(message("store", 1));
        AllinBridge.receiveProxyCommand(message("nowhere", 2));
        Launcher.settle(5000);
        Set<String> answers = new HashSet<>();
        for (String reply : replies) {
            JSONObject json = new JSONObject(reply);
            // Each answer is reduced to its id and code, for example 1 0 for store and 2 -400 for
            // nowhere; the set ignores the order in which they arrive.
            answers.add(json.getJSONObject("header").getInt("id") + " " + json.getJSONObject("response").getJSONObject("data").getInt("code"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1 0", "2 -400")), answers);

        // A photo sequence of in-app rules: each tap answers, 200 while a rule follows, and shows the next.
        replies.clear();
        Launcher.bridge(message("photos", 3));
        for (String rule : new String[]{"first", "second"}) {
            Launcher.settle(5000);
            Dialog photo = ShadowDialog.getLatestDialog();
            assertTrue(rule, photo instanceof GameJumpImageDialog && photo.isShowing());
            // Tapping the image answers the request and brings up the next rule's dialog, which
            // getLatestDialog finds on the next pass.
            photo.findViewById(R.id.iv_image).performClick();
        }
        Launcher.settle(5000);
        // Two taps give exactly two answers, one per tap, the last carrying 201.
        assertEquals(2, replies.size());
        assertEquals("{\"code\":200,\"msg\":\"kwaigame:\\/\\/first\"}", new JSONObject(replies.get(0)).getJSONObject("response").getJSONObject("data").toString());
        assertEquals(201, new JSONObject(replies.get(1)).getJSONObject("response").getJSONObject("data").getInt("code"));

        // A photo still open when the game's activity is destroyed leaves the SDK's lifecycle listeners.
        Launcher.bridge(message("photos", 4));
        Launcher.settle(5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GlobalData.getMainActivity().finish();
        Launcher.settle(5000);
        // A listener registered by the dialog is recognised by GameJumpImageDialog being its
        // enclosing class, as it is for an inner or anonymous class.
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            assertNotEquals(GameJumpImageDialog.class, listener.getClass().getEnclosingClass());
        }
    }
}
