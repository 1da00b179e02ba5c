package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sign-in through the union SDK's stand-in and the server stand-in, as the game asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Calls a static method of a game agent (com.kwai.game.unisdk), private ones too, as the
     * game's scripts do, and lets the phone settle.
     */
    static void call(String agent, String name, Object... args) throws Exception {
        for (Method method : Class.forName("com.kwai.game.unisdk." + agent).getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
        Launcher.settle(10000);
    }

    /**
     * The last message of that name the game was told, as JSON.
     */
    static JSONObject last(String method) throws Exception {
        List<String> sent = Launcher.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith("UniSDK." + method + " ")) {
                return new JSONObject(sent.get(i).substring(method.length() + 8));
            }
        }
        return null;
    }

    /**
     * Starts the program, agrees to the privacy prompt and allows the phone state.
     */
    static void agree() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        assertTrue(Launcher.tap("同意"));
        Launcher.settle(5000);
        assertTrue(Launcher.tap("Allow"));
        Launcher.settle(5000);
    }

    /**
     * Signs in, denying the storage permission asked before it: the game's OnLoginCallback, waited
     * for up to 10 s.
     */
    static JSONObject login() throws Exception {
        call("AllInUserAgent", "login");
        assertTrue(Launcher.tap("Deny"));
        for (long end = System.currentTimeMillis() + 10000; last("OnLoginCallback") == null && System.currentTimeMillis() < end; ) {
            Launcher.step(50);
        }
        Launcher.settle(3000);
        return last("OnLoginCallback");
    }

    static String derive(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    public void loginAnswersTheGameLoginOfTheTestAccount() throws Exception {
        System.setProperty("stub.vivo.login", "cancel");
        agree();
        assertEquals(2007, login().getInt("code"));

        System.clearProperty("stub.vivo.login");
        Launcher.step(2000); // VUser refuses logins less than 2 s apart
        call("AllInUserAgent", "login");
        JSONObject login = last("OnLoginCallback");
        assertEquals(0, login.getInt("code"));
        String gameId = derive("ks_demo_game:vivo:vivo_test_user");
        assertEquals(gameId, login.getString("userId"));
        assertEquals(derive("token:" + gameId), login.getString("token"));

        // The game's bridge asks again and is answered the same sign-in.
        Launcher.step(2000);
        final List<String> replies = new ArrayList<>();
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                replies.add(msg);
            }
        });
        AllinBridge.receiveProxyCommand("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"Account\","
                + "\"function\":\"login\",\"returnType\":2,\"data\":{}}}");
        Launcher.settle(10000);
        JSONObject response = null;
        for (String reply : replies) {
            JSONObject message = new JSONObject(reply);
            if (message.has("response") && "login".equals(message.getJSONObject("response").getString("function"))) {
                response = message.getJSONObject("response");
            }
        }
        JSONObject account = response.getJSONObject("data").getJSONObject("accountInfo");
        assertEquals(gameId, account.getString("gameUserId"));
        assertEquals(login.getString("token"), account.getString("gameUserToken"));
    }
}
