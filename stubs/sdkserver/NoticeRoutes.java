/*
 * Stand-in server path of the game notices (GameNotice): the notice a game shows at login and the
 * one it shows in game.
 */
package sdkserver;

import org.json.JSONObject;

class NoticeRoutes implements SdkServer.Routes {

    /**
     * The notices the server holds, by NoticeType name.
     */
    private static final String[][] NOTICES = {
            {"LoginNoticeType", "登录公告：服务器将于今晚 2:00 至 4:00 维护"},
            {"GameNoticeType", "游戏公告：新版本活动已开启"},
    };

    @Override
    public void register(SdkServer server) {
        // The game is named by the SDK's app-id header.
        server.route("/game/notice", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (!call.headers.containsKey("app-id") || call.headers.get("app-id").isEmpty()) {
                    return SdkServer.error(0, "app-id is required");
                }
                for (String[] notice : NOTICES) {
                    if (notice[0].equals(call.param("notice_type"))) {
                        return new JSONObject().put("result", 1).put("content", notice[1]).toString();
                    }
                }
                return SdkServer.error(0, "no notice of type " + call.param("notice_type"));
            }
        });
    }
}
