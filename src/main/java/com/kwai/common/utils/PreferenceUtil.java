package com.kwai.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.common.login.GameToken;
import com.kwai.common.user.login.model.BlackTagLoginToken;

/**
 * Values kept in the SDK's preferences (through DataUtil's get/saveSPValue).
 */
public class PreferenceUtil {
    private static final String KEY_BLACK_TAG_TOKEN = "KEY_BLACK_TAG_TOKEN";
    private static final String KEY_GAME_TOKEN = "KEY_GAME_TOKEN_";

    public static String get(String key) {
        return DataUtil.getSPValue(key);
    }

    public static void save(String key, String value) {
        DataUtil.saveSPValue(key, value);
    }

    public static void saveBlackTagToken(Context context, BlackTagLoginToken token) {
        save(KEY_BLACK_TAG_TOKEN, token == null ? "" : new Gson().toJson(token));
    }

    /**
     * The stored token, or null.
     */
    public static BlackTagLoginToken getBlackTagToken(Context context) {
        String json = get(KEY_BLACK_TAG_TOKEN);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BlackTagLoginToken.class);
    }

    /**
     * The game token stored for a login channel (GameToken.toJSON form), or null.
     */
    public static GameToken getGameToken(Context context, String channel) {
        String json = get(KEY_GAME_TOKEN + channel);
        return TextUtils.isEmpty(json) ? null : new GameToken(json);
    }
}
