package com.kwai.opensdk.allin.gamebridge.bridges;

import static org.junit.Assert.assertEquals;

import com.kwai.common.GlobalData;
import com.kwai.game.Launcher;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The game asks the gateway for its zone and the zone's server list through the bridge; when the
 * gateway can't be reached, it hears the zone error and gets the list saved last time. Replies are
 * read through the proxy listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListBridgeTest {
    private static final List<JSONObject> replies = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Sends the command and returns the game's reply (its response object).
     */
    private static JSONObject command(String function, String data) throws Exception {
        int before = replies.size();
        AllinBridge.receiveProxyCommand("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"ServerList\","
                + "\"function\":\"" + function + "\",\"returnType\":2,\"data\":" + data + "}}");
        for (int i = 0; i < 100 && replies.size() == before; i++) {
            Launcher.step(50);
        }
        return replies.get(before).getJSONObject("response");
    }

    private static JSONArray groups(String serverListData) throws Exception {
        return new JSONObject(serverListData).getJSONArray("groupDatas");
    }

    @Test
    public void zoneAndServerListThenTheSavedListWhenTheGatewayFails() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                try {
                    replies.add(new JSONObject(msg));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });

        JSONObject zone = command("getGameZone", "{}").getJSONObject("data");
        assertEquals(0, zone.getInt("code"));
        assertEquals(1001, zone.getLong("zoneId"));
        assertEquals("华东大区", zone.getString("zoneName"));
        // Three groups of two servers, in pages of two groups.
        JSONArray groups = groups(command("getServerList", "{\"zoneId\":1001}").getJSONObject("data").getString("serverListData"));
        assertEquals(3, groups.length());
        String server = groups.getJSONObject(2).getJSONArray("serverList").getJSONObject(1).getString("originString");
        assertEquals("S6", new JSONObject(server).getString("serverName"));

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String host = GlobalData.getPropertieByKey("allin_server_host", "");
        GlobalData.getProperties().setProperty("allin_server_host", "http://127.0.0.1:" + closed.getLocalPort());
        assertEquals(-607, command("getGameZone", "{}").getJSONObject("data").getInt("code"));
        JSONObject error = command("getServerList", "{\"zoneId\":1001}").getJSONObject("error");
        assertEquals(-605, error.getInt("code"));
        assertEquals(3, groups(error.getString("serverListData")).length());
        GlobalData.getProperties().setProperty("allin_server_host", host);
    }
}
