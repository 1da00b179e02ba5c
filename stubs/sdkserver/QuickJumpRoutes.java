/*
 * Stand-in server path of the quick jump (GameJumpManager): the jumps configured for a game, each
 * under the key the game asks for (QuickJumpConfigRequest), and a photo sequence ("photos") of
 * in-app rules, each with a plain image this server draws.
 */
package sdkserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class QuickJumpRoutes implements SdkServer.Routes {

    private static final String IMAGE = "/quick_jump/image/";

    /**
     * The jumps configured for each game: app id, key, function type (0 direct, 2 app market),
     * jump type (1 in the app, 2 another app) and link.
     */
    private static final Object[][] JUMPS = {
            {"ks_demo_game", "store", 0, 2, "market://details?id=com.kwai.game"},
            {"ks_demo_game", "community", 0, 1, "kwaigame://community"},
            {"ks_demo_game", "update", 2, 2, "market://details?id=com.kwai.game"},
    };

    @Override
    public void register(SdkServer server) {
        server.route("/game/quick_jump/config", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String appId = call.param("app_id");
                if (appId.isEmpty()) {
                    return SdkServer.error(0, "app_id is required");
                }
                JSONArray items = new JSONArray();
                for (Object[] jump : JUMPS) {
                    if (jump[0].equals(appId)) {
                        items.put(new JSONObject().put("conf_key", jump[1]).put("function_type", jump[2])
                                .put("jump_detail", new JSONObject().put("jump_type", jump[3]).put("jump_link", jump[4])));
                    }
                }
                if (appId.equals("ks_demo_game")) {
                    JSONArray rules = new JSONArray();
                    for (String rule : new String[]{"first", "second"}) {
                        rules.put(new JSONObject().put("jump_rule_name", rule).put("jump_type", 1).put("jump_link", "kwaigame://" + rule)
                                .put("image_link", "http://" + call.headers.get("host") + IMAGE + rule + ".png"));
                    }
                    items.put(new JSONObject().put("conf_key", "photos").put("function_type", 1).put("jump_rules", rules));
                }
                return new JSONObject().put("result", 1).put("gameJumpConfWrapper", items).toString();
            }
        });
        server.apks(IMAGE, new SdkServer.Apks() {
            @Override
            public byte[] apk(String name) throws IOException {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
                return png.toByteArray();
            }
        });
    }
}
