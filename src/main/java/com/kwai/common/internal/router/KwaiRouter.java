package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.web.KwaiWebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens the SDK's pages by route name (KwaiRouterCatalog) and hands their answers back:
 * get(name).with(key, value)...request(response) starts the page of that name with the values as
 * typed extras, from the resumed activity; the page answers with get(name).callback(json), which
 * reaches the response of the last request of that name. A response waits until answered, or
 * until the activity it was requested from is destroyed.
 */
public class KwaiRouter {
    private static final String TAG = "KwaiRouter";
    private static final KwaiRouter INSTANCE = new KwaiRouter();
    private final Map<String, Class<? extends Activity>> routes = new HashMap<>();
    private final Map<String, PendingResponse> responses = new HashMap<>();
    private Activity resumedActivity;

    private KwaiRouter() {
        routes.put(KwaiRouterCatalog.ACTIVITY_WEB, KwaiWebViewActivity.class);
    }

    public static KwaiRouter getInstance() {
        return INSTANCE;
    }

    public RouterOperator get(String catalog) {
        return new RouterOperator(catalog);
    }

    public synchronized void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    public synchronized void onActivityPause(Activity activity) {
        if (resumedActivity == activity)
            resumedActivity = null;
    }

    /**
     * Drops the responses requested from this activity, which is being destroyed.
     */
    public synchronized void release(Activity activity) {
        if (resumedActivity == activity)
            resumedActivity = null;
        Iterator<PendingResponse> iterator = responses.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().activity == activity)
                iterator.remove();
        }
    }

    private void answer(String catalog, String result, boolean remove) {
        PendingResponse pending;
        synchronized (this) {
            pending = remove ? responses.remove(catalog) : responses.get(catalog);
        }
        if (pending == null) {
            Log.d(TAG, "no response waits for " + catalog);
            return;
        }
        pending.response.handleResponse(result);
    }

    private void request(String catalog, Bundle extras, RouterResponse response) {
        Class<? extends Activity> target = routes.get(catalog);
        if (target == null) {
            Log.e(TAG, "no route for " + catalog);
            return;
        }
        Activity from;
        synchronized (this) {
            from = resumedActivity;
            responses.remove(catalog);
            if (response != null)
                responses.put(catalog, new PendingResponse(response, from));
        }
        Context context = from != null ? from : GlobalData.getMainActivity();
        if (context == null)
            context = GlobalData.getContext();
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class PendingResponse {
        final RouterResponse response;
        final Activity activity;

        PendingResponse(RouterResponse response, Activity activity) {
            this.response = response;
            this.activity = activity;
        }
    }

    /**
     * One use of a route: the values to send with a request, or an answer to the route's
     * requester.
     */
    public class RouterOperator {
        private final String catalog;
        private final Bundle extras = new Bundle();

        RouterOperator(String catalog) {
            this.catalog = catalog;
        }

        /**
         * Integer and Boolean values are sent as int and boolean extras, anything else as its
         * string.
         */
        public RouterOperator with(String key, Object value) {
            if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else {
                extras.putString(key, value == null ? null : String.valueOf(value));
            }
            return this;
        }

        public void request() {
            KwaiRouter.this.request(catalog, extras, null);
        }

        public void request(RouterResponse response) {
            KwaiRouter.this.request(catalog, extras, response);
        }

        /**
         * Answers the route's last requester; the response is then dropped.
         */
        public void callback(String result) {
            answer(catalog, result, true);
        }

        /**
         * Answers the route's last requester, which keeps waiting for more.
         */
        public void callbackUnRemove(String result) {
            answer(catalog, result, false);
        }
    }

    public interface RouterResponse {
        void handleResponse(String response);
    }
}
