/*
 * Stand-in server path of the test suite (TestSuiteImpl): is a device id or game id on the game's
 * developer white list (TestSuiteRequest)? The developers' white list is the setting
 * -Dstub.whitelist=<id>,<id>,... (empty when unset).
 */
package sdkserver;

import java.util.Arrays;

import org.json.JSONObject;

class TestSuiteRoutes implements SdkServer.Routes {

    @Override
    public void register(SdkServer server) {
        server.route("/game/white_list/check", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty() || !"DEVELOPER_WHITE_LIST".equals(call.param("type"))) {
                    return SdkServer.error(0, "app_id and a known type are required");
                }
                boolean listed = Arrays.asList(System.getProperty("stub.whitelist", "").split(",")).contains(call.param("id"));
                return new JSONObject().put("result", 1).put("status", listed).toString();
            }
        });
    }
}
