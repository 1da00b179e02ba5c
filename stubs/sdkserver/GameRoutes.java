/*
 * Stand-in server paths of the game's own services on the SDK server: its A/B values, the
 * sensitive-word check, the gateway's zone and paged server list, and the open ids of game ids.
 */
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

class GameRoutes implements SdkServer.Routes {

    /**
     * The A/B keys and their variants; each device gets one variant of each (a key with one
     * variant has the same value for all).
     */
    private static final String[][] EXPERIMENTS = {
            {"shop_layout", "grid", "list"},
            {"reward_rate", "1.0", "1.5"},
            {"max_level", "60"},
    };

    /**
     * The gateway's zone and its server groups, each with its servers.
     */
    private static final long ZONE_ID = 1001;
    private static final String ZONE_NAME = "华东大区";
    private static final String[] GROUPS = {"1-2服", "3-4服", "5-6服"};
    private static final int SERVERS_PER_GROUP = 2;

    @Override
    public void register(SdkServer server) {
        server.route("/game/abtest/client_conf/all", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                String device = call.headers.get("device-id");
                JSONObject values = new JSONObject();
                for (String[] experiment : EXPERIMENTS) {
                    int bucket = Math.floorMod((device + experiment[0]).hashCode(), experiment.length - 1);
                    values.put(experiment[0], experiment[1 + bucket]);
                }
                return new JSONObject().put("result", 1).put("data", values).toString();
            }
        });
        // The text's words found among the words asked for (types, comma separated).
        server.route("/game/sensitive/check", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return new JSONObject().put("code", 1).put("msg", "app_id is required").toString();
                }
                String text = call.param("text").toLowerCase();
                JSONArray found = new JSONArray();
                for (String word : call.param("types").split(",")) {
                    if (!word.isEmpty() && text.contains(word.toLowerCase())) {
                        found.put(word);
                    }
                }
                return new JSONObject().put("code", 0).put("msg", "").put("words", found).toString();
            }
        });
        server.route("/game/gateway/zone", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return new JSONObject().put("code", 1).put("msg", "app_id is required").toString();
                }
                JSONObject zone = new JSONObject().put("zoneId", ZONE_ID).put("zoneName", ZONE_NAME)
                        .put("appVersion", call.param("app_version"));
                return new JSONObject().put("code", 0).put("msg", "").put("data", zone).toString();
            }
        });
        // page_num (from 1) of the zone's groups, page_size groups a page; the newest server is
        // the recommended one.
        server.route("/game/gateway/server_list", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                int page = Integer.parseInt(call.param("page_num"));
                int size = Integer.parseInt(call.param("page_size"));
                if (call.param("app_id").isEmpty() || page < 1 || size < 1) {
                    return new JSONObject().put("code", 1).put("msg", "bad page request").toString();
                }
                JSONArray groups = new JSONArray();
                for (int g = (page - 1) * size; g < Math.min(page * size, GROUPS.length); g++) {
                    groups.put(group(g));
                }
                JSONObject data = new JSONObject().put("pages", (GROUPS.length + size - 1) / size)
                        .put("count", GROUPS.length).put("datas", groups)
                        .put("recommend", server(GROUPS.length - 1, SERVERS_PER_GROUP - 1));
                return new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
            }
        });
        // Each game id gets the open id the player has in this app.
        server.route("/game/relation/openid", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String appId = call.param("app_id");
                if (appId.isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONObject openIds = new JSONObject();
                for (String gameId : call.param("game_ids").split(",")) {
                    if (!gameId.isEmpty()) {
                        openIds.put(gameId, openId(appId, gameId));
                    }
                }
                return new JSONObject().put("result", 1).put("open_ids", openIds).toString();
            }
        });
    }

    private static JSONObject group(int g) throws Exception {
        JSONArray servers = new JSONArray();
        for (int s = 0; s < SERVERS_PER_GROUP; s++) {
            servers.put(server(g, s));
        }
        return new JSONObject().put("groupId", g + 1).put("groupName", GROUPS[g]).put("serverList", servers);
    }

    private static JSONObject server(int g, int s) throws Exception {
        int id = g * SERVERS_PER_GROUP + s + 1;
        return new JSONObject().put("serverId", ZONE_ID * 100 + id).put("serverName", "S" + id)
                .put("status", s == SERVERS_PER_GROUP - 1 ? "new" : "normal");
    }

    private static String openId(String appId, String gameId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((appId + ":" + gameId).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        return hex.toString();
    }
}
