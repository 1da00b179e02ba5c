package com.kwai.allin.ad;

import com.kwai.game.Launcher;
import com.kwai.game.unisdk.ADAgent;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * The game's side of the ad tests: the server stand-in before the program starts, the start as
 * the person goes through it, the agent's static methods and the bridge's commands, each followed
 * by the time the phone needs.
 */
public abstract class AdGame {
    static final String POSITIONS = "{\"ADs\":[{\"position\":\"home\",\"adType\":\"BANNER\"},"
            + "{\"position\":\"revive\",\"adType\":\"REWARD_VIDEO\"},{\"position\":\"pause\",\"adType\":\"INTERACTION\"}]}";

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Starts the game on the maker's phone and agrees to the prompt and the permission.
     */
    static void open() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        Launcher.tap("Allow");
        Launcher.settle(5000);
    }

    /**
     * Starts the game and registers a banner, a reward video and an interstitial position.
     */
    static void start() throws Exception {
        open();
        agent("initAD", POSITIONS);
    }

    static void agent(String method, String... args) throws Exception {
        ClassParameter[] params = new ClassParameter[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = ClassParameter.from(String.class, args[i]);
        }
        ReflectionHelpers.callStaticMethod(ADAgent.class, method, params);
        Launcher.settle(5000);
    }

    static String bridge(String function, String data, int returnType) throws Exception {
        String answer = AllinBridge.receiveProxyCommand("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"Ad\",\"function\":\""
                + function + "\",\"returnType\":" + returnType + ",\"data\":" + data + "}}");
        Launcher.settle(5000);
        return answer;
    }

    /** The messages the game got from index on. */
    static List<String> since(int index) {
        List<String> sent = Launcher.sent();
        return sent.subList(index, sent.size());
    }
}
