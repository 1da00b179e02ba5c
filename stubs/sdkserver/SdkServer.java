/*
 * Stand-in for the SDK's servers (options, sign-in, orders, reports, ...), which can't be had here:
 * one small HTTP server on loopback, on the JDK's com.sun.net.httpserver. The developer property
 * "allin_server_host" points every request of the SDK at it (OkHttpManager), path and query kept.
 * It answers only the paths that the code calls, each answer computed from the request; any other
 * path answers 404.
 *
 * Each area of the SDK keeps its paths in its own Routes class and adds one line to AREAS.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer {

    /**
     * The areas whose paths the server answers, one line each.
     */
    private static final Routes[] AREAS = {
            new StartRoutes(),
            new LogRoutes(),
            new GameRoutes(),
            new WebRoutes(),
            new LoginRoutes(),
            new QuickJumpRoutes(),
            new BoxRoutes(),
            new ReportRoutes(),
            new NoticeRoutes(),
            new PayRoutes(),
            new TestSuiteRoutes(),
            new UpgradeRoutes(),
    };

    /**
     * The paths of one area: register adds each with server.route(path, handler).
     */
    public interface Routes {
        void register(SdkServer server);
    }

    /**
     * Answers one call with a JSON body (or an HTML page, which starts with "<"), or null for 404.
     */
    public interface Handler {
        String answer(Call call) throws Exception;
    }

    /**
     * One request: method, path, query and form parameters, headers and the raw body.
     */
    public static final class Call {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = read(exchange.getRequestBody());
            addParams(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addParams(body);
            }
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
        }

        /**
         * A query or form parameter, "" when absent.
         */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }

        private void addParams(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();

    private SdkServer(HttpServer server) {
        this.server = server;
        for (Routes area : AREAS) {
            area.register(this);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server at the address given (e.g. "http://127.0.0.1:18930"), on loopback only. If
     * that port is taken, it takes a free one: address() tells where it listens.
     */
    public static SdkServer start(String address) throws IOException {
        URI uri = URI.create(address);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), 0), 0);
        }
        if (!server.getAddress().getAddress().isLoopbackAddress()) {
            server.stop(0);
            throw new IOException("not a loopback address: " + address);
        }
        return new SdkServer(server);
    }

    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * The APK a path names (the part after the prefix), or null for 404.
     */
    public interface Apks {
        byte[] apk(String name) throws IOException;
    }

    /**
     * Answers every path under prefix with the APK that apks names.
     */
    public void apks(final String prefix, final Apks apks) {
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = apks.apk(exchange.getRequestURI().getPath().substring(prefix.length()));
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                if (bytes != null) {
                    out.write(bytes);
                }
                out.close();
            }
        });
    }

    /**
     * The answer of a refused call, in the shape the SDK reads ("result" other than 1).
     */
    public static String error(int result, String message) throws JSONException {
        return new JSONObject().put("result", result).put("error_msg", message).toString();
    }

    /**
     * A small real APK of that package and version, made with aapt as the build makes the game's.
     */
    static byte[] apk(String pkg, long versionCode) throws IOException {
        File dir = Files.createTempDirectory("stub-apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        File apk = new File(dir, pkg + ".apk");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                + versionCode + ".0\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt could not make " + apk);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        Files.delete(apk.toPath());
        Files.delete(manifest.toPath());
        Files.delete(dir.toPath());
        return bytes;
    }

    private void respond(HttpExchange exchange) throws IOException {
        int status = 404;
        String answer = null;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler != null) {
                answer = handler.answer(new Call(exchange));
            }
            if (answer != null) {
                status = 200;
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        String type = answer != null && answer.startsWith("<") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
