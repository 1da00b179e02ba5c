/*
 * Keeps per-app state for the jump prompt in a private preferences file that resets each calendar
 * day. It holds a boolean not-show flag keyed by the raw app id and an exposure count keyed with
 * the exposure: prefix. Each public read or write of that state runs clearSP first, which wipes
 * the whole file once the stored date is not today. It also fetches the jump config synchronously
 * and caches the last response whose result is 1 in memory.
 */
package com.kwai.common.quickjump;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.option.GameJumpConfigBean;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.quickjump.request.QuickJumpConfigRequest;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.MultiGame;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickJumpModel {
    private static final String QUICK_CHECK_SP = "kwai_allin_quickjump_sp";
    private static final String EXPOSURE_COUNT_PREFIX = "exposure:";

    private QuickJumpModel() {
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that one-time creation thread-safe.
     */
    private static class QuickJumpModelHolder {
        private static final QuickJumpModel INSTANCE = new QuickJumpModel();
    }

    public static QuickJumpModel getInstance() {
        return QuickJumpModelHolder.INSTANCE;
    }

    private SharedPreferences sharedPreferences;
    private final String KEY_SP_DATE = "save_date";
    private GameJumpConfigBean mCacheConfigBean;

    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalData.getContext().getSharedPreferences(QUICK_CHECK_SP, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * On a fresh file the stored date is "", so the first call clears the file and records today.
     * The clear is committed before the date is put back, so the date survives the wipe and later
     * calls on the same day keep the data.
     */
    private void clearSP() {
        String saveDate = getSharedPreferences().getString(KEY_SP_DATE, "");
        String todayStr = getTodayStr();
        if (!saveDate.equals(todayStr)) {
            // 清除
            Editor edit = getSharedPreferences().edit();
            edit.clear().commit();
            edit.putString(KEY_SP_DATE, getTodayStr()).commit();
        }
    }

    private String getTodayStr() {
        // Formats with the device's default time zone, so the daily reset follows local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * True unless saveNotShowKeyToSP stored true for this id today.
     */
    public boolean canShow(String gameId) {
        clearSP();
        return !getSharedPreferences().getBoolean(gameId, false);
    }

    /**
     * Null until requestSyncJumpConfig gets a response with result 1.
     */
    public GameJumpConfigBean getCacheConfigBean() {
        return mCacheConfigBean;
    }

    /**
     * 获取曝光次数
     */
    public int getExposureCount(String appId) {
        clearSP();
        appId = EXPOSURE_COUNT_PREFIX + appId;
        int count = getSharedPreferences().getInt(appId, 0);
        return count;
    }

    /**
     * 增加曝光次数
     */
    public void increaseExposureCount(String appId) {
        clearSP();
        appId = EXPOSURE_COUNT_PREFIX + appId;
        int count = getSharedPreferences().getInt(appId, 0) + 1;
        getSharedPreferences().edit().putInt(appId, count).commit();
    }

    /**
     * 是否到达今日曝光上限
     *
     * @param limit 曝光上限
     */
    public boolean isReachExposureLimit(String appId, int limit) {
        // With a limit of 3, counts 0 to 2 give false, and 3 or more give true.
        return getExposureCount(appId) >= limit;
    }

    public GameJumpConfigBean requestSyncJumpConfig() {
        String appid = MultiGame.getInstance().getCurrentParasiticAppId();
        String channel = DataUtil.getChannel();
        String serverId = CommonConfig.getInstance().getKanasAgent().gameServerId();
        ReportModel userModel = KwaiUserDispatcher.getInstance().getReportModel();
        // Sent as an empty string when no report model is available.
        String roleLevel = "";
        if (userModel != null) {
            roleLevel = userModel.getRoleLevel();
        }
        GameJumpConfigBean gameJumpConfigBean = (GameJumpConfigBean) KwaiHttp.ins().create(QuickJumpConfigRequest.class)
                .requestGameJumpConfig(appid, channel, serverId, roleLevel)
                .requestSync();
        // A response whose result is not 1 is still returned but not cached, so an earlier good
        // config stays in the cache.
        if (gameJumpConfigBean != null && gameJumpConfigBean.getResult() == 1) {
            mCacheConfigBean = gameJumpConfigBean;
        }
        return gameJumpConfigBean;
    }

    public void saveNotShowKeyToSP(String appId, boolean notShow) {
        try {
            Editor editor = getSharedPreferences().edit();
            clearSP();
            editor.putBoolean(appId, notShow);
            editor.commit();
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
