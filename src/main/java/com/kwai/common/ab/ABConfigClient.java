package com.kwai.common.ab;

import com.google.gson.JsonElement;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A/B values of the game, fetched from the SDK server when the SDK config arrives and after each
 * login, while the config's abtest_enable switch is on. After a fetch the listener is told which
 * keys are new or changed; their values are in effect at once.
 */
public class ABConfigClient {
    private static final String TAG = "ABConfigClient";

    private volatile Map<String, String> mValues = new HashMap<>();
    private volatile ABConfigChangeListener mListener;

    private ABConfigClient() {
        TaskDespatchManager.registerTask(new TaskDespatchManager.Task() {
            @Override
            public void onConfigSync() {
                fetch();
            }

            @Override
            public void onLoginSuccess() {
                fetch();
            }
        });
    }

    private static class ABConfigClientHolder {
        private static final ABConfigClient INSTANCE = new ABConfigClient();
    }

    public static ABConfigClient getInstance() {
        return ABConfigClientHolder.INSTANCE;
    }

    public boolean isEnable() {
        return ConfigTask.isABTestEnable();
    }

    /**
     * The value as the server sent it (text for strings, numbers and booleans, JSON text for
     * objects and arrays), or null for an unknown key.
     */
    public Object getValue(String key) {
        return mValues.get(key);
    }

    public void setABConfigChangeListener(ABConfigChangeListener listener) {
        mListener = listener;
    }

    private void fetch() {
        if (!isEnable()) {
            return;
        }
        ABConfigRequest.ABConfigBean bean = KwaiHttp.ins().create(ABConfigRequest.class)
                .requestABConfig(CommonConfig.getInstance().getAppId())
                .requestSync();
        if (bean == null || bean.result != 1 || bean.data == null) {
            Flog.e(TAG, "fetch A/B config failed");
            return;
        }
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : bean.data.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        List<String> changedKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!entry.getValue().equals(mValues.get(entry.getKey()))) {
                changedKeys.add(entry.getKey());
            }
        }
        mValues = values;
        Flog.d(TAG, "A/B config: " + values.size() + " keys, changed: " + changedKeys);
        ABConfigChangeListener listener = mListener;
        if (listener != null && !changedKeys.isEmpty()) {
            listener.addEffectiveImmediatelyKey(changedKeys);
        }
    }
}
