/*
 * Stand-in server paths of the box (com.kwai.allin.alive): the apps it recommends to a game, the ad
 * app of the game with its install task and its ad control, the status of the tasks, the click
 * reports, and the download of each app's APK on loopback. Each APK is a small real one of the
 * app's package, made with aapt as the build makes the game's.
 */
package sdkserver;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class BoxRoutes implements SdkServer.Routes {

    private static final String APK = "/box/apk/";

    /**
     * The apps the box recommends: task (act) id, app id, name, package.
     */
    private static final String[][] TASKS = {
            {"1001", "box_app_1", "跑酷小镇", "com.kwai.box.demo.runner"},
            {"1002", "box_app_2", "星际农场", "com.kwai.box.demo.farm"},
            {"1003", "box_app_3", "方块消消", "com.kwai.box.demo.blocks"},
            {"1004", "box_app_4", "海岛钓鱼", "com.kwai.box.demo.fishing"},
    };

    private final Map<String, byte[]> apks = new HashMap<>();

    @Override
    public void register(SdkServer server) {
        server.route("/app/ad/promotion/flow", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONArray data = new JSONArray();
                for (int i = 0; i < TASKS.length && i < Integer.parseInt(call.param("num")); i++) {
                    data.put(new JSONObject().put("act_id", TASKS[i][0]).put("app_id", TASKS[i][1])
                            .put("name", TASKS[i][2]).put("package_name", TASKS[i][3])
                            .put("desc", "试试" + TASKS[i][2]).put("md5", md5(apk(TASKS[i][3])))
                            .put("download_link", link(call, TASKS[i][3])));
                }
                return new JSONObject().put("result", 1).put("data", data).toString();
            }
        });
        // The game's ad app is the first app recommended; its install ad carries the install task.
        server.route("/app/ad/material", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                String[] task = TASKS[0];
                JSONObject app = new JSONObject().put("ad_app_id", task[1]).put("name", task[2])
                        .put("android_package", task[3]).put("md5", md5(apk(task[3])))
                        .put("download_link", link(call, task[3])).put("download_direct", true);
                JSONObject activity = new JSONObject().put("id", task[0]).put("desc", "安装" + task[2])
                        .put("expire_at", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
                JSONObject install = new JSONObject().put("id", "ad_" + task[0]).put("type", "1")
                        .put("guide_txt", "立即下载").put("width", 640).put("height", 360).put("activity", activity);
                return new JSONObject().put("result", 1).put("ad_app_info", app)
                        .put("ads", new JSONObject().put("install_ad", install)).toString();
            }
        });
        // Install tasks are settled on the phone; no other task completes here.
        server.route("/app/ad/activity/status", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                JSONArray status = new JSONArray();
                for (String id : call.param("act_id").split(",")) {
                    if (task(id) != null) {
                        status.put(new JSONObject().put("act_id", Integer.parseInt(id)).put("complete_status", false));
                    }
                }
                return new JSONObject().put("result", 1).put("activity_status", status).toString();
            }
        });
        // The ad control of the game's ad app: the close button of its ads shows (value 1), from
        // the start (policy 0); its install ad is of type 1.
        server.route("/app/ad/config", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (call.param("app_id").isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONObject style = new JSONObject().put("value", "1").put("policy", "0");
                JSONArray positions = new JSONArray().put(new JSONObject().put("name", "install").put("ad_type", "1"));
                return new JSONObject().put("result", 1).put("ab_config", new JSONObject().put("ad_style", style))
                        .put("ad_position_config", positions).toString();
            }
        });
        server.route("/app/ad/active/status", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                return new JSONObject().put("result", 1).put("active_status", false).toString();
            }
        });
        server.route("/app/ad/activity/exposure/status", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                if (task(call.param("act_id")) == null) {
                    return SdkServer.error(0, "no task " + call.param("act_id"));
                }
                return new JSONObject().put("result", 1).toString();
            }
        });
        server.apks(APK, new SdkServer.Apks() {
            @Override
            public byte[] apk(String name) throws IOException {
                String pkg = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : "";
                return task(pkg) != null ? BoxRoutes.this.apk(pkg) : null;
            }
        });
    }

    /**
     * The task of an act id or of a package, or null.
     */
    private static String[] task(String key) {
        for (String[] task : TASKS) {
            if (task[0].equals(key) || task[3].equals(key)) {
                return task;
            }
        }
        return null;
    }

    private static String link(SdkServer.Call call, String pkg) {
        return "http://" + call.headers.get("host") + APK + pkg + ".apk";
    }

    private synchronized byte[] apk(String pkg) throws IOException {
        byte[] bytes = apks.get(pkg);
        if (bytes != null) {
            return bytes;
        }
        bytes = SdkServer.apk(pkg, 1);
        apks.put(pkg, bytes);
        return bytes;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
