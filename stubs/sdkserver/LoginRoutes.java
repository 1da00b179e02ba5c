/*
 * Stand-in server paths of sign-in: the check of a channel sign-in, which gives the game's own
 * login (KwaiLoginRequest), the user info and the anti-addiction status of that login
 * (UserInfoRequest, AntiAddictRequest). A channel sign-in counts when its token is the one the
 * channel's stand-in derives (stubs/com/vivo/unionsdk/open/VivoUnionSDK: the name-based UUID of
 * "<channel app id>:<openId>"). The game id is derived from the game and the channel account, the
 * game token from the game id; the server keeps what each sign-in told it (name, age) while it runs.
 */
package sdkserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class LoginRoutes implements SdkServer.Routes {

    /**
     * The channel apps registered for each game: game app id, channel, the channel's app id.
     */
    static final String[][] CHANNEL_APPS = {
            {"ks_demo_game", "vivo", "vivo_demo_app"},
    };

    /**
     * The users signed in so far, by game id: name and age (0 when not real-named).
     */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    @Override
    public void register(SdkServer server) {
        server.route("/game/login", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String command = call.param("command");
                if (command.equals("channel_login")) {
                    return channelLogin(call.param("app_id"), call.param("channel"), call.param("channel_data"));
                }
                if (command.equals("pack_token_conv")) {
                    return convert(call.param("app_id"), call.param("game_id"), call.param("game_token"));
                }
                return SdkServer.error(0, "unknown command: " + command);
            }
        });
        server.route("/game/user_info", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                JSONObject user = user(call);
                if (user == null) {
                    return SdkServer.error(0, "invalid game token");
                }
                int age = user.getInt("age");
                String gameId = call.param("game_id");
                return new JSONObject().put("result", 1).put("game_id", gameId).put("uid", uid(gameId))
                        .put("user_name", user.getString("name")).put("anonymous", false)
                        .put("certificated", age > 0).put("adult", age >= 18).put("age", age).toString();
            }
        });
        server.route("/game/anti_addiction/status", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                JSONObject user = user(call);
                if (user == null) {
                    return SdkServer.error(0, "invalid game token");
                }
                return new JSONObject().put("result", 1).put("addiction", addiction(user.getInt("age"))).toString();
            }
        });
    }

    private String channelLogin(String appId, String channel, String channelData) throws Exception {
        String channelAppId = null;
        for (String[] app : CHANNEL_APPS) {
            if (app[0].equals(appId) && app[1].equals(channel)) {
                channelAppId = app[2];
            }
        }
        if (channelAppId == null) {
            return SdkServer.error(0, "channel " + channel + " is not registered for " + appId);
        }
        JSONObject data = new JSONObject(channelData);
        String openId = data.optString("openId");
        if (openId.isEmpty() || !derive(channelAppId + ":" + openId).equals(data.optString("authToken"))) {
            return SdkServer.error(0, "channel sign-in check failed");
        }
        String name = data.optString("userName", openId);
        return login(derive(appId + ":" + channel + ":" + openId), name, data.optInt("age"));
    }

    /**
     * A sub-game's login for the player signed in to the host game.
     */
    private String convert(String appId, String gameId, String gameToken) throws Exception {
        JSONObject user = users.get(gameId);
        if (user == null || !derive("token:" + gameId).equals(gameToken)) {
            return SdkServer.error(0, "invalid game token");
        }
        return login(derive(appId + ":" + gameId), user.getString("name"), user.getInt("age"));
    }

    private String login(String gameId, String name, int age) throws Exception {
        boolean newUser = users.put(gameId, new JSONObject().put("name", name).put("age", age)) == null;
        JSONObject certification = new JSONObject().put("certificate", age > 0).put("remind", age <= 0)
                .put("canClose", true).put("message", age > 0 ? "" : "请完成实名认证");
        JSONObject addiction = addiction(age);
        addiction.put("remind_status", addiction.remove("remindStatus"));
        return new JSONObject().put("result", 1).put("uid", uid(gameId)).put("game_id", gameId)
                .put("game_token", derive("token:" + gameId)).put("new_user", newUser)
                .put("certification", certification).put("addiction", addiction).toString();
    }

    /**
     * The signed-in user whose game id and token the call carries, or null.
     */
    private JSONObject user(SdkServer.Call call) {
        String gameId = call.param("game_id");
        return derive("token:" + gameId).equals(call.param("game_token")) ? users.get(gameId) : null;
    }

    /**
     * Status 0: not real-named, 1: a minor, 2: an adult. Minors and players without a real name
     * are reminded, and synced again every 5 minutes.
     */
    private static JSONObject addiction(int age) throws Exception {
        int status = age <= 0 ? 0 : age < 18 ? 1 : 2;
        String[] messages = {"请完成实名认证，未实名的游戏时长受限", "未成年人游戏时长受限", ""};
        return new JSONObject().put("status", status).put("remindStatus", status == 2 ? 0 : 1)
                .put("message", messages[status]).put("interval", status == 2 ? 0 : 300)
                .put("canClose", true).put("anonymous", false);
    }

    private static String derive(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static int uid(String gameId) {
        return Integer.parseInt(gameId.substring(0, 7), 16);
    }
}
