/*
 * Stand-in web pages, so that the SDK's web views open pages on this machine: a plain page, a web
 * game page that talks to the SDK through the JS bridges WebGamePage registers, and the game's user
 * agreement and privacy policy (the string resources url_user_info and url_product_privacy).
 */
package sdkserver;

class WebRoutes implements SdkServer.Routes {

    @Override
    public void register(SdkServer server) {
        // The title comes from the query ("title"), so each caller can tell its page apart. With
        // "bridge", the button sends the text field to window.<bridge>.postMessage.
        server.route("/web/page", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) {
                String title = call.param("title").isEmpty() ? "Web page" : call.param("title");
                String bridge = call.param("bridge");
                return page(title, bridge.isEmpty() ? "" : "<input id='m' value='hello'>"
                        + "<button onclick=\"window['" + escape(bridge) + "'].postMessage(m.value)\">Send</button>");
            }
        });
        // The web game: its page params as given, what the SDK sends it, and its own close.
        server.route("/web/game", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) {
                return page("Web game", "<p>" + escape(call.param("params")) + "</p><pre id='log'></pre>"
                        + "<button onclick='CallJava.postMessage(JSON.stringify({event:\"GetDeviceId\",callback:\"OnDeviceId\"}))'>"
                        + "Device id</button><button onclick='CloseGame.postMessage(\"\")'>Close</button><script>"
                        + "function show(d){log.textContent+=JSON.stringify(d)+'\\n'}"
                        + "window.OnReceiveFromAllinSDK=show;window.OnDeviceId=show;"
                        + "window.OnBackPressed=function(){CloseGame.postMessage('')}</script>");
            }
        });
        server.route("/web/agreement", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) {
                return page("用户协议", "<p>使用本游戏即表示您同意本协议。</p>");
            }
        });
        server.route("/web/privacy", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) {
                return page("隐私政策", "<p>本游戏只在您同意后收集设备信息。</p>");
            }
        });
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
                .replace("\"", "&quot;");
    }
}
