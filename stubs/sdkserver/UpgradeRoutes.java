/*
 * Stand-in server paths of a game's newest release: for the SDK's forced upgrade (UpdateManager),
 * with its APK on loopback, a small real one of the game's package at that version; for the
 * channel's update check (com.kwai.sdk.CheckUpdate), with the package and a download token of the
 * channel's store (the name-based UUID of "<app id>:<versionCode>"). The newest release is the
 * setting -Dstub.release=<versionCode> (none when unset); every release is forced.
 */
package sdkserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

class UpgradeRoutes implements SdkServer.Routes {

    private static final String APK = "/app/channel/apk/";

    /**
     * The games: app id, package.
     */
    private static final String[][] GAMES = {
            {"ks_demo_game", "com.kwai.game"},
    };

    @Override
    public void register(SdkServer server) {
        server.route("/app/channel/version", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (pkg(call.param("app_id")) == null) {
                    return SdkServer.error(0, "no game " + call.param("app_id"));
                }
                JSONObject answer = new JSONObject().put("result", 1);
                long release = Long.parseLong(System.getProperty("stub.release", "0"));
                if (release > 0) {
                    answer.put("data", new JSONObject().put("versionCode", release).put("versionName", release + ".0")
                            .put("forceUpgrade", true).put("description", "新版本 " + release + ".0")
                            .put("downloadUrl", "http://" + call.headers.get("host") + APK + call.param("app_id") + "/" + release + ".apk"));
                }
                return answer.toString();
            }
        });
        server.route("/app/version/query-from-channel", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String release = System.getProperty("stub.release", "");
                if (pkg(call.param("app_id")) == null || release.isEmpty()) {
                    return SdkServer.error(0, "no release of " + call.param("app_id"));
                }
                String token = UUID.nameUUIDFromBytes((call.param("app_id") + ":" + release).getBytes(StandardCharsets.UTF_8)).toString();
                return new JSONObject().put("result", 1).put("data", new JSONObject().put("packageName", pkg(call.param("app_id")))
                        .put("token", token).put("versionCode", release).put("versionName", release + ".0")).toString();
            }
        });
        server.apks(APK, new SdkServer.Apks() {
            @Override
            public byte[] apk(String name) throws IOException {
                String[] parts = name.split("/");
                String pkg = parts.length == 2 && parts[1].matches("[0-9]+\\.apk") ? pkg(parts[0]) : null;
                return pkg == null ? null : SdkServer.apk(pkg, Long.parseLong(parts[1].replace(".apk", "")));
            }
        });
    }

    private static String pkg(String appId) {
        for (String[] game : GAMES) {
            if (game[0].equals(appId)) {
                return game[1];
            }
        }
        return null;
    }
}
