package com.kwai.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.kwai.common.GlobalData;
import com.tencent.map.geolocation.TencentLocationManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * Plays the phone's and the engine's part, since neither can run here: under Robolectric it makes
 * the Application and MainActivity as a phone would, opens the activities the app starts, and
 * prints what a person would see (activities, dialogs with their texts and [buttons], toasts,
 * notifications, permission requests) and every message the SDK sends to the game. It takes one
 * command a line from standard input; "help" lists them. The server stand-in answers the SDK.
 * The app's data stays in target/launcher-data from one run to the next, as on a phone.
 * Tests use start(), tap(), settle(), top(), call(), location(), onUnityThread() and sent() to drive the program the same way.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = Launcher.Phone.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String HELP = "commands: tap <text> (a button, or Allow/Deny for a permission) | back | png <file>"
            + " | call <Agent.method> [arguments as JSON, comma separated] | bridge <json> | link <uri>"
            + " | page <bridge> <message> (the web page calls its JS bridge) | location <latitude> <longitude> [name]"
            + " | wait <ms> | help | quit";
    private static final File DATA = new File("target/launcher-data");
    private static SdkServer server;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Map<Object, String> shown = new HashMap<>();
    private static final Set<Object> asked = new HashSet<>();
    private static final Set<Object> answered = new HashSet<>();
    private static int toasts;
    private static int messages;
    private static final List<Intent> outside = new ArrayList<>();
    private static final ExecutorService unity = Executors.newSingleThreadExecutor();
    /**
     * How the game's native plug-in (stubs/native) logs each message of AllinBridge.sendMessageToProxy.
     */
    public static final String NATIVE_CHANNEL = "AllinBridge.sendMessageToProxy ";

    private static Context providersMadeFor;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The game's Application with the data a phone keeps between runs.
     */
    public static class Phone extends MainApplication {
        @Override
        protected void attachBaseContext(Context base) {
            copy(DATA, new File(base.getDataDir(), "shared_prefs"));
            super.attachBaseContext(base);
        }
    }

    /**
     * Starts the server stand-in at the address of the developer setting (or a free port) and
     * points the SDK there, before the Application is made.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        Properties settings = GlobalData.getProperties();
        settings.load(new FileInputStream("src/main/assets/allin_developer_config.properties"));
        server = SdkServer.start(settings.getProperty("allin_server_host"));
        settings.setProperty("allin_server_host", server.address());
    }

    @Test
    public void run() throws Exception {
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.put(line);
                    }
                    lines.put("quit");
                } catch (Exception ignored) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("server stand-in at " + server.address() + "\n" + HELP);
        start();
        settle(15000);
        while (!closed()) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                step(50);
                continue;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("error: " + cause);
            }
            settle(15000);
        }
        if (closed()) {
            System.out.println("the app has closed");
        }
        QueuedWork.waitToFinish();
        copy(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs"), DATA);
    }

    /**
     * True once the app has no activity left or has killed its process (Process.killProcess).
     */
    private static boolean closed() {
        return stack.isEmpty() || ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    private static void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("tap")) {
            System.out.println(tap(rest) ? "tapped " + rest : "nothing to tap reads " + rest);
        } else if (words[0].equals("back")) {
            back();
        } else if (words[0].equals("png")) {
            png(new File(rest));
        } else if (words[0].equals("call")) {
            String[] call = rest.split("\\s+", 2);
            onUnityThread(call[0], call.length > 1 ? call[1] : "");
        } else if (words[0].equals("bridge")) {
            bridge(rest);
        } else if (words[0].equals("link")) {
            System.out.println(link(rest) ? "link opened" : "no app answers " + rest);
        } else if (words[0].equals("page")) {
            page(rest);
        } else if (words[0].equals("location")) {
            String[] place = rest.split("[\\s,]+");
            location(Double.parseDouble(place[0]), Double.parseDouble(place[1]), place.length > 2 ? place[2] : null);
        } else if (words[0].equals("wait")) {
            step(Long.parseLong(rest));
        } else {
            System.out.println(HELP);
        }
    }

    /**
     * Launches the game as the phone's launcher does, on a phone with its calendar provider.
     */
    public static MainActivity start() throws Exception {
        // Frames come as the clock passes each vsync, as on a phone; unpaused, every frame moves
        // the clock on, so a frame callback that asks for the next frame (PerformanceReportTask)
        // would run the clock without end.
        ShadowChoreographer.setPaused(true);
        if (ShadowContentResolver.getProvider(CalendarContract.CONTENT_URI) == null) {
            Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        }
        // The phone is the maker's own: its ad SDK starts only there.
        ShadowBuild.setManufacturer("vivo");
        // The phone makes the content providers of the app's manifest when it starts the app.
        if (providersMadeFor != RuntimeEnvironment.getApplication()) {
            providersMadeFor = RuntimeEnvironment.getApplication();
            PackageManager pm = providersMadeFor.getPackageManager();
            for (ProviderInfo provider : pm.getPackageInfo(providersMadeFor.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        stack.clear();
        shown.clear();
        toasts = 0;
        messages = 0;
        outside.clear();
        return (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /**
     * Opens a link as the phone does: the activity whose intent filter takes it gets it, as a new
     * intent when it runs (MainActivity is singleTask). False when the app takes no such link.
     */
    public static boolean link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            return false;
        }
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(target.activityInfo.name)) {
                controller.newIntent(intent);
                return true;
            }
        }
        open(intent.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
        return true;
    }

    /**
     * What the app asked the phone to open outside itself (a store, an installer, ...) since start.
     */
    public static List<Intent> outside() {
        return outside;
    }

    /**
     * The activity on top of the screen, null once the app has closed.
     */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets time pass until nothing new has shown for a second (at most maxMillis).
     */
    public static void settle(long maxMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + maxMillis; System.currentTimeMillis() < end
                && System.currentTimeMillis() - quietSince < 1000 && !stack.isEmpty(); ) {
            if (step(50)) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * One tick of the phone: runs what is due on the main thread, then prints what changed.
     * True if anything did.
     */
    public static boolean step(long millis) throws InterruptedException {
        boolean changed = false;
        for (long end = System.currentTimeMillis() + millis; ; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            changed |= report();
            if (System.currentTimeMillis() >= end) {
                return changed;
            }
        }
    }

    /**
     * Messages the game was told so far, one "<object>.<method> <message>" each.
     */
    public static List<String> sent() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            list.add(item.msg);
        }
        return list;
    }

    /**
     * Sends a JSON command to AllinBridge.receiveProxyCommand on the engine's thread, as the game's
     * scripts do; returns the direct reply (returnType 1), "" for the others.
     */
    public static String bridge(String json) throws Exception {
        return (String) onUnityThread("com.kwai.opensdk.allin.gamebridge.AllinBridge.receiveProxyCommand", JSONObject.quote(json));
    }

    /**
     * Messages the SDK sent through AllinBridge's native channel so far, each parsed, oldest first.
     */
    public static List<JSONObject> replies() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String line : sent()) {
            if (line.startsWith(NATIVE_CHANNEL)) {
                list.add(new JSONObject(line.substring(NATIVE_CHANNEL.length())));
            }
        }
        return list;
    }

    /**
     * Calls a static method on the engine's thread as "call" does; returns what it returns.
     */
    public static Object call(String name, String args) throws Exception {
        return onUnityThread(name, args);
    }

    /**
     * Puts the phone at a place: a fix of its GPS provider; the phone's geocoder names the place
     * (its city) when a name is given, else it knows no address there.
     */
    public static void location(double latitude, double longitude, String name) {
        List<Address> addresses = new ArrayList<>();
        if (name != null) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(name);
            addresses.add(address);
        }
        Geocoder geocoder = ReflectionHelpers.getField(TencentLocationManager.getInstance(RuntimeEnvironment.getApplication()), "geocoder");
        shadowOf(geocoder).setFromLocation(addresses);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Clicks the view that reads text: in the top dialog first, then in the activities from the top;
     * "Allow" and "Deny" answer a permission request.
     */
    public static boolean tap(String text) {
        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request != null && (text.equals("Allow") || text.equals("Deny")) && answered.add(request)) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, text.equals("Allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (text.equals("Allow")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        for (View root : windows(true)) {
            View view = find(root, text);
            if (view != null) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the web page on top, which the host's WebView can't run: "CallJava {...}" calls
     * window.CallJava.postMessage('{...}').
     */
    private static void page(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        WebView web = null;
        for (View root : windows(true)) {
            web = web != null ? web : webView(root);
        }
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(words[0]);
        if (bridge == null) {
            System.out.println("no page on screen has the bridge " + words[0]);
            return;
        }
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, words.length > 1 ? words[1] : "");
    }

    /**
     * The first WebView in view's tree, or null.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void back() {
        List<View> windows = windows(true);
        if (windows.isEmpty()) {
            return;
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            windows.get(0).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * The windows on screen, dialogs above activities; the top one first when topFirst.
     */
    private static List<View> windows(boolean topFirst) {
        List<View> list = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            list.add(controller.get().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                list.add(dialog.getWindow().getDecorView());
            }
        }
        if (topFirst) {
            Collections.reverse(list);
        }
        return list;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // a list: all its rows, as the person sees them by scrolling
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                texts(rows.getView(i, null, (ViewGroup) view), out);
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view.hasOnClickListeners() ? " [" + text + "]" : "\n  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        Class<? extends Activity> type;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return null;
        }
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("opens outside the app: " + intent.toUri(0));
            outside.add(intent);
            return null;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        System.out.println("activity " + type.getSimpleName() + " opens");
        controller.setup();
        return controller;
    }

    /**
     * Prints what opened, closed or changed since the last look. True if anything did.
     */
    private static boolean report() {
        boolean changed = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            StringBuilder text = new StringBuilder();
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), text);
            }
            String now = dialog.isShowing() ? "dialog" + text : "dialog closes";
            String before = shown.put(dialog, now);
            if (!now.equals(before) && !(before == null && !dialog.isShowing())) {
                System.out.println(now);
                changed = true;
            }
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            open(intent);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                System.out.println("activity " + activity.getClass().getSimpleName() + " closes");
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
                changed = true;
                continue;
            }
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            String name = content == null ? null : content.getClass().getName();
            if (name != null && !name.equals(shown.put(activity, name))) {
                System.out.println("activity " + activity.getClass().getSimpleName() + " shows " + name);
                changed = true;
            }
            WebView web = webView(activity.getWindow().getDecorView());
            if (web != null) {
                String url = shadowOf(web).getLastLoadedUrl();
                changed |= url != null && print(web, "page " + url);
                String script = shadowOf(web).getLastEvaluatedJavascript();
                changed |= script != null && print(shadowOf(web), "page runs " + script);
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && asked.add(request)) {
                System.out.println("the system asks for " + Arrays.toString(request.requestedPermissions) + " [Allow] [Deny]");
                changed = true;
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            String text = "notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " - " + notification.extras.get(Notification.EXTRA_TEXT);
            if (notification.contentView != null) {
                // a notification with a view of its own shows that view's texts
                StringBuilder texts = new StringBuilder();
                texts(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
                text = "notification" + texts;
            }
            if (!text.equals(shown.put(notification, text))) {
                System.out.println(text);
                changed = true;
            }
        }
        List<String> sent = sent();
        for (; messages < sent.size(); messages++) {
            System.out.println("game <- " + sent.get(messages));
            changed = true;
        }
        return changed;
    }

    /**
     * Prints text unless it is what was last printed for key. True if printed.
     */
    private static boolean print(Object key, String text) {
        if (text.equals(shown.put(key, text))) {
            return false;
        }
        System.out.println(text);
        return true;
    }

    /**
     * Calls a static method by name, private ones too, on the engine's thread as the game's scripts
     * do, e.g. "AllInUserAgent.login" or "ADAgent.showAD" with "\"pos\", \"scene\"". Short class
     * names are taken from com.kwai.game.unisdk. JSON objects are handed to string parameters as text;
     * a Context parameter gets the game's activity, whatever is written (e.g. null).
     */
    public static Object onUnityThread(String name, String args) throws Exception {
        int dot = name.lastIndexOf('.');
        String className = name.substring(0, dot);
        Class<?> type = Class.forName(className.contains(".") ? className : "com.kwai.game.unisdk." + className);
        JSONArray values = new JSONArray("[" + args + "]");
        Method method = null;
        for (Method candidate : type.getDeclaredMethods()) {
            if (candidate.getName().equals(name.substring(dot + 1)) && candidate.getParameterTypes().length == values.length()) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + " with " + values.length() + " arguments");
        }
        final Object[] params = new Object[values.length()];
        for (int i = 0; i < params.length; i++) {
            Class<?> p = method.getParameterTypes()[i];
            Object value = values.get(i);
            params[i] = Context.class.isAssignableFrom(p) ? UnityPlayer.currentActivity
                    : p == String.class ? (value == JSONObject.NULL ? null : value.toString())
                    : p == int.class ? values.getInt(i) : p == long.class ? values.getLong(i)
                    : p == boolean.class ? values.getBoolean(i) : p == double.class ? values.getDouble(i)
                    : p == float.class ? (float) values.getDouble(i) : value;
        }
        method.setAccessible(true);
        final Method target = method;
        Future<Object> result = unity.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return target.invoke(null, params);
            }
        });
        while (!result.isDone()) {
            step(20);
        }
        if (method.getReturnType() != void.class) {
            System.out.println("returns " + result.get());
        }
        return result.get();
    }

    /**
     * Writes what the screen shows: the activities, then the dialogs over them, centred.
     */
    private static void png(File file) throws Exception {
        List<View> windows = windows(false);
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            try {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                System.out.println("can't keep " + file + ": " + e);
            }
        }
    }
}
