/*
 * Tracks which game's app id is current and keys the per-game login tokens and server options by
 * that id. switchGame sets the id and, for a sub-game whose options are not cached, starts a
 * background fetch that fills the options map later. Every token and option getter resolves its
 * key through getCurrentParasiticAppId, so while no sub-game is current they read the host's
 * entries. The maps are concurrent because the fetch writes to them from a worker thread.
 */
package com.kwai.opensdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.login.GameToken;
import com.kwai.common.option.GlobalOptionBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * Multi-game state: the host game may switch to a "parasitic" sub-game with its own app id. Keeps
 * the current app id, each sub-game's login token and its server options (fetched when the game
 * switches to it). With no switch, or after switching back to the host's own app id, the host game
 * is current and isInParasiticGame is false.
 */
public class MultiGame {
    private static final String TAG = "MultiGame";
    private static final MultiGame sInstance = new MultiGame();

    /**
     * volatile, so a switch made on one thread is seen by the getters running on others.
     */
    private volatile String currentAppId;
    private final Map<String, GameToken> tokens = new ConcurrentHashMap<>();
    private final Map<String, GlobalOptionBean> options = new ConcurrentHashMap<>();
    private int liveId;
    private String liveAppName;

    public static MultiGame getInstance() {
        return sInstance;
    }

    public void switchGame(String appId) {
        currentAppId = appId;
        Flog.d(TAG, "switchGame " + appId);
        // Options are fetched only once per app id, because a later switch finds the key already
        // present. A failed fetch stores nothing, so the next switch to that id tries again.
        if (isInParasiticGame() && !options.containsKey(appId)) {
            fetchOptions(appId);
        }
    }

    public void switchLive(int liveId, String liveAppName) {
        this.liveId = liveId;
        this.liveAppName = liveAppName;
    }

    public boolean isInParasiticGame() {
        // The id is read once into a local, so the empty check and the equals see the same value
        // even if switchGame runs meanwhile.
        String appId = currentAppId;
        return !TextUtils.isEmpty(appId) && !appId.equals(CommonConfig.getInstance().getAppId());
    }

    public String getCurrentParasiticAppId() {
        // Falls back to the host's app id, which is also the key for the host's own token and
        // options.
        return isInParasiticGame() ? currentAppId : CommonConfig.getInstance().getAppId();
    }

    public void cacheParasiticGameToken(GameToken gameToken) {
        if (gameToken != null) {
            // The token is stored under whichever game is current when this is called, so it must
            // be cached before switching away.
            tokens.put(getCurrentParasiticAppId(), gameToken);
        }
    }

    public GameToken getParasiticGameToken() {
        return tokens.get(getCurrentParasiticAppId());
    }

    public String getCurrentParasiticGameToken() {
        GameToken token = getParasiticGameToken();
        // Gives an empty string, not null, when no token is cached for the current game.
        return token == null ? "" : token.getGameToken();
    }

    public String getCurrentParasiticGameId() {
        GameToken token = getParasiticGameToken();
        return token == null ? "" : token.getGameId();
    }

    /**
     * The current sub-game's options, null until they have arrived.
     */
    public GlobalOptionBean getGlobalOptionBean() {
        // appId is null only when no sub-game is current and the host app id is null too.
        String appId = getCurrentParasiticAppId();
        return appId == null ? null : options.get(appId);
    }

    private void fetchOptions(final String appId) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the worker thread, where execute() blocks until the answer
                    // arrives. "app_id=" is appended straight to the option config URL, so that
                    // URL must end where a query parameter can follow.
                    Response response = OkHttpManager.getOkHttpClient(null).newCall(OkHttpManager.getDefaultRequestBuild()
                            .get().url(KwaiGameConstant.getOptionConfigUrl() + "app_id=" + appId).build()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // The bean is stored only when parsing yields non-null, and any parse
                        // exception lands in the catch below.
                        GlobalOptionBean bean = new Gson().fromJson(response.body().string(), GlobalOptionBean.class);
                        if (bean != null) {
                            options.put(appId, bean);
                        }
                    } else {
                        Flog.e(TAG, "options of " + appId + ": " + response.code());
                        response.close();
                    }
                } catch (Exception e) {
                    // Every failure is only logged, and getGlobalOptionBean keeps answering null
                    // for this id.
                    Flog.e(TAG, "options of " + appId + " failed: " + e.getMessage());
                }
            }
        });
    }
}
