package com.kwai.game;

import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import sdkserver.ReportRoutes;

/**
 * Plays the game's part in tests: agrees to the privacy prompt, calls the agents and the bridge by
 * name on the engine's own thread, and reads what came back (bridge replies through the proxy
 * listener) and what reached the server stand-in.
 */
final class Engine {
    static final List<String> replies = new CopyOnWriteArrayList<>();

    static void play() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        replies.clear();
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                replies.add(msg);
            }
        });
    }

    /**
     * A static method of a com.kwai.game.unisdk agent, private ones too, called as the game's
     * scripts call it.
     */
    static Object call(String agent, String name, final Object... args) throws Exception {
        for (final Method method : Class.forName("com.kwai.game.unisdk." + agent).getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return onEngineThread(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return method.invoke(null, args);
                    }
                });
            }
        }
        throw new NoSuchMethodException(agent + "." + name);
    }

    static void bridge(String router, String function, String data) throws Exception {
        final String json = "{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"" + router
                + "\",\"function\":\"" + function + "\",\"returnType\":2,\"data\":" + data + "}}";
        onEngineThread(new Callable<Object>() {
            @Override
            public Object call() {
                return AllinBridge.receiveProxyCommand(json);
            }
        });
    }

    /**
     * The data of the newest bridge reply.
     */
    static JSONObject replyData() throws Exception {
        Launcher.settle(3000);
        return new JSONObject(replies.get(replies.size() - 1)).getJSONObject("response").getJSONObject("data");
    }

    /**
     * The params of each event of that action the server stand-in has received so far, waiting up
     * to five seconds for count of them.
     */
    static List<JSONObject> events(String action, int count) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; ; Launcher.step(50)) {
            events.clear();
            for (String line : ReportRoutes.log()) {
                if (line.startsWith("event " + action + " {")) {
                    events.add(new JSONObject(line.substring(("event " + action + " ").length())));
                }
            }
            if (events.size() >= count || System.currentTimeMillis() > end) {
                return events;
            }
        }
    }

    private static Object onEngineThread(Callable<Object> work) throws Exception {
        FutureTask<Object> task = new FutureTask<>(work);
        new Thread(task, "engine").start();
        while (!task.isDone()) {
            Launcher.step(20);
        }
        return task.get();
    }
}
