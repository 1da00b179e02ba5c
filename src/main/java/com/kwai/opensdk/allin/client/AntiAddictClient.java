/*
 * Static entry points that pass the game's anti-addiction calls to the shared
 * KwaiAntiAddictionDispatcher singleton and log each call through Flog. The three methods hold no
 * state of their own, so all of them act on the same dispatcher. Only registering the delegate
 * also writes a Check record and a dynamic-check log entry, which makes it the single step
 * recorded for this feature.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.allin.annotation.Check;
import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

/**
 * 快手SDK 防沉迷客户端
 */
@NeedCheck
public class AntiAddictClient {
    private static final String TAG = "AntiAddictClient";

    /**
     * 是否开启自定义防沉迷UI
     *
     * @param customEnable 是否自定义防沉迷UI
     */
    public static void enableCustomUI(boolean customEnable) {
        Flog.v(TAG, " enableCustomUi " + customEnable);
        // The flag is stored on the dispatcher singleton, so it lasts beyond this call and is
        // shared with the other two methods.
        KwaiAntiAddictionDispatcher.getIns().enableCustomUI(customEnable);
    }

    /**
     * 注册防沉迷消息回调处理接口
     *
     * @param callback 回调的实例
     */
    @ForCheck(current = "setup_antiAddict", expect = "setup_antiAddict", function = "antiAddict", model = "\u9632\u6c89\u8ff7")
    public static void setupAntiAddictDelegate(AllInAntiAddictDelegate callback) {
        // The JSON repeats the @ForCheck values above and also adds the method name, so both must
        // be edited together if either changes.
        Check.write("{\"expect\":[\"setup_antiAddict\"],\"current\":\"setup_antiAddict\",\"_method\":\"setupAntiAddictDelegate\",\"function\":\"antiAddict\",\"model\":\"\u9632\u6c89\u8ff7\"}");
        Flog.v(TAG, " has setupAntiAddictDelegate");
        KwaiAntiAddictionDispatcher.getIns().registerAntiAddictDelegate(callback);
        // Runs after registerAntiAddictDelegate, so the dynamic-check entry is written only once
        // the dispatcher has been handed the callback.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ANTI_ADDICT);
    }

    /**
     * 同步防沉迷状态信息给快手SDK
     */
    public static void syncAntiAddictStatus() {
        Flog.v(TAG, " syncAntiAddictStatus ");
        // Passes no data, so any status that is synced comes from state the dispatcher already
        // holds.
        KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
    }

}
