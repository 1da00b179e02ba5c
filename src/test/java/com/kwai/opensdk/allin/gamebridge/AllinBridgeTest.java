/*
 * Sends router and function requests to the bridge after play starts the app and agrees to the
 * privacy prompt. With returnType 1 the answer is the returned string. With returnType 2 the call
 * returns "" and the answer arrives later among Launcher.replies. The tests cover the channel, an
 * unknown router, a header without a version, Launcher.init launch data, isSupportFunction,
 * uploadLog, and setConfig read back by getConfig.
 */
package com.kwai.opensdk.allin.gamebridge;

import static org.junit.Assert.assertEquals;

import com.kwai.game.Launcher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's JSON commands to AllinBridge.receiveProxyCommand, sent once the Unity player (and so
 * the game's native plug-in) runs; answers come back as the reply string or through the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AllinBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    private static void play() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
    }

    /**
     * Builds a version 2.1.8 request. data is spliced in raw, so it must be valid JSON.
     */
    private static String send(String router, String function, int returnType, String data) throws Exception {
        return Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"" + router
                + "\",\"function\":\"" + function + "\",\"returnType\":" + returnType + ",\"data\":" + data + "}}");
    }

    /**
     * Settles for 5000 and returns the newest reply. With no replies, get(-1) throws.
     */
    private static JSONObject lastReply() throws Exception {
        Launcher.settle(5000);
        List<JSONObject> replies = Launcher.replies();
        return replies.get(replies.size() - 1);
    }

    @Test
    public void syncRepliesReturnAndAsyncOnesComeThroughTheNativeChannel() throws Exception {
        play();
        assertEquals("vivo", send("Launcher", "getChannel", 1, "{}"));

        // An unknown router returns "". The error then comes back as an App.onCommonError request,
        // not a response, with code -1.
        assertEquals("", send("Nope", "getChannel", 1, "{}"));
        JSONObject error = lastReply().getJSONObject("request");
        assertEquals("App.onCommonError", error.getString("router") + "." + error.getString("function"));
        assertEquals(-1, error.getJSONObject("data").getInt("code"));

        // A message without a version is logged as such and still answered.
        assertEquals("2.1.8", Launcher.bridge("{\"header\":{},\"request\":{\"router\":\"Launcher\","
                + "\"function\":\"getSDKVersion\",\"returnType\":1}}"));
    }

    @Test
    public void launcherInitAnswersLaterWithTheLaunchData() throws Exception {
        play();
        // config is a JSON string inside data, hence the escaped quotes.
        assertEquals("", send("Launcher", "init", 2, "{\"config\":\"{\\\"gameName\\\":\\\"demo\\\"}\"}"));
        JSONObject reply = lastReply();
        // Later answers carry SDKToGame as the header's navigation.
        assertEquals("SDKToGame", reply.getJSONObject("header").getString("navigation"));
        JSONObject response = reply.getJSONObject("response");
        assertEquals("Launcher.init", response.getString("router") + "." + response.getString("function"));
        JSONObject launch = response.getJSONObject("data").getJSONObject("launchData");
        assertEquals("vivo", launch.getString("channel"));
        assertEquals("ks_demo_game", launch.getString("appId"));
        assertEquals("vivo", launch.getString("marketChannel"));
    }

    @Test
    public void appIsSupportFunctionKnowsEachRoutersFunctions() throws Exception {
        play();
        assertEquals("true", send("App", "isSupportFunction", 1, "{\"router\":\"Launcher\",\"function\":\"getChannel\"}"));
        assertEquals("false", send("App", "isSupportFunction", 1, "{\"router\":\"Launcher\",\"function\":\"getNothing\"}"));
        // Routers beyond Launcher are known too, such as AllinApkUpgrade's gotoDownloadApk.
        assertEquals("true", send("App", "isSupportFunction", 1, "{\"router\":\"AllinApkUpgrade\",\"function\":\"gotoDownloadApk\"}"));
    }

    @Test
    public void launcherUploadLogAnswersWithTheServersResult() throws Exception {
        play();
        // returnType 0 is used for logInfo, and its answer is not checked. The message is logged
        // before the upload asked for next.
        send("Launcher", "logInfo", 0, "{\"message\":\"hello from the game\"}");
        assertEquals("", send("Launcher", "uploadLog", 2, "{\"flagName\":\"mylog\"}"));
        JSONObject response = lastReply().getJSONObject("response");
        assertEquals("uploadLog", response.getString("function"));
        assertEquals(1, response.getJSONObject("data").getInt("code"));
        // msg is itself a JSON string, and its file is flagName plus ".zip".
        assertEquals("mylog.zip", new JSONObject(response.getJSONObject("data").getString("msg")).getString("file"));
    }

    @Test
    public void launcherConfigSetByTheGameIsReadBack() throws Exception {
        play();
        // configs is passed as a JSON string, and setConfig answers "true".
        assertEquals("true", send("Launcher", "setConfig", 1, "{\"configs\":\"{\\\"scopes\\\":[\\\"user_info\\\",\\\"friends\\\"]}\"}"));
        JSONObject config = new JSONObject(send("Launcher", "getConfig", 1, "{}"));
        assertEquals("[\"user_info\",\"friends\"]", config.getJSONArray("scopes").toString());
        // The appId ks_demo_game is in the read-back config although setConfig did not set it.
        assertEquals("ks_demo_game", config.getString("appId"));
    }
}
