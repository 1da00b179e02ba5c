/*
 * Stand-in server path of the log upload (LogReportManager): takes the zip of the SDK's and the
 * game's logs, sent as a multipart form, and answers which file it got for which app.
 */
package sdkserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class LogRoutes implements SdkServer.Routes {

    private static final Pattern FILE = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    @Override
    public void register(SdkServer server) {
        server.route("/game/upload", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String appId = call.param("app_id");
                Matcher file = FILE.matcher(call.body);
                if (appId.isEmpty() || !file.find()) {
                    return SdkServer.error(0, "app_id and file are required");
                }
                return new JSONObject().put("result", 1).put("app_id", appId)
                        .put("file", file.group(1)).toString();
            }
        });
    }
}
