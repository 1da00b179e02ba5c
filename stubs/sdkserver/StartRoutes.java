/*
 * Stand-in server paths of the SDK's start: the options of a game (ConfigTask), among them its
 * privacy settings, and the texts that explain the permissions the SDK asks for (PermissionModel).
 */
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

class StartRoutes implements SdkServer.Routes {

    /**
     * Why the SDK asks each permission, as the permission hint shows it.
     */
    private static final String[][] PERMISSION_TEXTS = {
            {"android.permission.READ_PHONE_STATE", "读取设备信息：用于识别设备、保障账号安全"},
            {"android.permission.WRITE_EXTERNAL_STORAGE", "存储权限：用于保存游戏资源和日志"},
            {"android.permission.ACCESS_FINE_LOCATION", "位置权限：用于提供与位置相关的服务"},
    };

    @Override
    public void register(SdkServer server) {
        // Every game asks for privacy consent before it starts and takes feedback (FeedbackAgent).
        server.route("/game/options", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String appId = call.param("app_id");
                if (appId.isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONObject options = new JSONObject().put("result", 1).put("app_id", appId)
                        .put("privacy_remind", true).put("feedback_enable", true);
                // A/B values on, the game-center deep link on, server lists in pages of 2 groups,
                // the customer-service page's address (this machine).
                options.put("abtest_enable", true).put("spring_festival_activity_switch", true)
                        .put("game_server_page_size", 2)
                        .put("customer_service_url", "http://" + call.headers.get("host") + "/web/page?title=Customer%20service");
                return options.toString();
            }
        });
        server.route("/game/permission/info", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONArray permissions = new JSONArray();
                for (String[] text : PERMISSION_TEXTS) {
                    permissions.put(new JSONObject().put("code", text[0]).put("desc", text[1]));
                }
                return new JSONObject().put("result", 1).put("permissions", permissions).toString();
            }
        });
    }
}
