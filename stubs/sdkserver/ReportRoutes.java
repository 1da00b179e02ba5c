/*
 * Stand-in server path of the SDK's reports: the analytics library (stubs/com/kwai/kanas) posts each
 * event there. Each event received is written to the server's log, one line each, printed as
 * "server <- event <action> <params>".
 */
package sdkserver;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportRoutes implements SdkServer.Routes {

    private static final List<String> LOG = new CopyOnWriteArrayList<>();

    /**
     * The server's log so far: "event <action> <params as JSON>", oldest first.
     */
    public static List<String> log() {
        return LOG;
    }

    @Override
    public void register(SdkServer server) {
        server.route("/kanas/log", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                JSONObject event = call.json();
                String line = "event " + event.optString("action") + " " + event.optString("params");
                LOG.add(line);
                System.out.println("server <- " + line);
                return new JSONObject().put("result", 1).toString();
            }
        });
    }
}
