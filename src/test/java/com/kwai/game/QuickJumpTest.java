package com.kwai.game;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's quick jump, configured on the SDK's server for each key.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickJumpTest {
    private final List<String> replies = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    private JSONObject quickJump(String key) throws Exception {
        replies.clear();
        JSONObject request = new JSONObject().put("router", "QuickJump").put("function", "quickJump")
                .put("returnType", 2).put("data", new JSONObject().put("key", key));
        String message = new JSONObject().put("header", new JSONObject().put("messageVersion", "2.1.8"))
                .put("request", request).toString();
        Launcher.bridge(message);
        Launcher.settle(5000);
        return new JSONObject(replies.get(0)).getJSONObject("response").getJSONObject("data");
    }

    @Test
    public void aConfiguredKeyJumpsAndAnUnknownOneAnswersNoMatchingKey() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                replies.add(msg);
            }
        });

        assertEquals("{\"code\":0,\"msg\":\"jump success\"}", quickJump("store").toString());
        assertEquals("{\"code\":-400,\"msg\":\"no matching key\"}", quickJump("nowhere").toString());
    }
}
