/*
 * Holds a fixed table of known store apps for the market fallback in AppHelper.choseMarket. Each
 * entry maps a short key to a Pair of a store package name and an activity class name inside that
 * store. The static block fills the table once, when the class loads. choseMarket reads only the
 * values: it checks first for installation and returns it as the intent package, and returns
 * second as the second array slot.
 */
package com.kwai.allin.alive.plugin.app;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class DefaultMarket {

    // 包
    private final static String PACKAGE_ALI_MARKET = "com.pp.assistant";
    /**
     * Store package names, each the first element of a table entry and the value checked with
     * isPackageExist.
     */
    private final static String PACKAGE_MI_MARKET = "com.xiaomi.market";
    private final static String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";
    private final static String PACKAGE_COOL_MARKET = "com.coolapk.market";
    private final static String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    private final static String PACKAGE_OPPO_MARKET = "com.oppo.market";
    private final static String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    private final static String PACKAGE_360_MARKET = "com.qihoo.appstore";
    private final static String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    private final static String PACKAGE_UCWEB_MARKET = "com.UCMobile";
    private final static String PACKAGE_ZTE_MARKET = "zte.com.market";
    private final static String PACKAGE_WANDOUJIA_MARKET = "com.wandoujia.phoenix2";

    // 详情页
    private final static String ALI_MARKET_PAGE = "com.pp.assistant.activity.MainActivity";
    /**
     * Activity class names inside each store, each the second element of the matching table entry.
     */
    private final static String MI_MARKET_PAGE = "com.xiaomi.market.ui.AppDetailActivity";
    private final static String MEIZU_MARKET_PAGE = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
    private final static String COOL_MARKET_PAGE = "com.coolapk.market.view.app.AppViewV8Activity";
    private final static String VIVO_MARKET_PAGE = "com.vivo.router.ui.jump.JumpActivity";
    private final static String OPPO_MARKET_PAGE = "a.a.a.aoz";
    private final static String HUAWEI_MARKET_PAGE = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
    private final static String PACKAGE_360_PAGE = "com.qihoo.appstore.distribute.SearchDistributionActivity";
    private final static String TENCENT_MARKET_PAGE = "com.tencent.pangu.link.SplashActivity";
    private final static String UCWEB_MARKET_PAGE = "com.UCMobile.main.UCMobile";
    private final static String ZTE_MARKET_PAGE = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";
    private final static String WANDOUJIA_MARKET_PAGE = "com.pp.assistant.activity.PPMainActivity";

    /**
     * Public and non-final, so other code can change its contents. choseMarket ignores the keys
     * and scans the values only, and HashMap iteration order does not follow the order of the puts
     * below.
     */
    public static Map<String, Pair<String, String>> MARKET_DEFAULT = new HashMap<>();

    static {
        // Each entry pairs a package constant with its matching page constant; adding a store
        // means adding both constants and one put here.
        Pair<String, String> xiaomi = new Pair<>(PACKAGE_MI_MARKET, MI_MARKET_PAGE);
        MARKET_DEFAULT.put("xiaomi", xiaomi);

        Pair<String, String> meizu = new Pair<>(PACKAGE_MEIZU_MARKET, MEIZU_MARKET_PAGE);
        MARKET_DEFAULT.put("meizu", meizu);

        Pair<String, String> vivo = new Pair<>(PACKAGE_VIVO_MARKET, VIVO_MARKET_PAGE);
        MARKET_DEFAULT.put("vivo", vivo);

        Pair<String, String> oppo = new Pair<>(PACKAGE_OPPO_MARKET, OPPO_MARKET_PAGE);
        MARKET_DEFAULT.put("oppo", oppo);

        Pair<String, String> huawei = new Pair<>(PACKAGE_HUAWEI_MARKET, HUAWEI_MARKET_PAGE);
        MARKET_DEFAULT.put("huawei", huawei);

        Pair<String, String> v360 = new Pair<>(PACKAGE_360_MARKET, PACKAGE_360_PAGE);
        MARKET_DEFAULT.put("360", v360);

        Pair<String, String> tencent = new Pair<>(PACKAGE_TENCENT_MARKET, TENCENT_MARKET_PAGE);
        MARKET_DEFAULT.put("ysdk", tencent);

        Pair<String, String> ucweb = new Pair<>(PACKAGE_UCWEB_MARKET, UCWEB_MARKET_PAGE);
        MARKET_DEFAULT.put("uc", ucweb);

        Pair<String, String> zte = new Pair<>(PACKAGE_ZTE_MARKET, ZTE_MARKET_PAGE);
        MARKET_DEFAULT.put("zte", zte);

        Pair<String, String> ppzs = new Pair<>(PACKAGE_ALI_MARKET, ALI_MARKET_PAGE);
        MARKET_DEFAULT.put("pp", ppzs);

        Pair<String, String> wdj = new Pair<>(PACKAGE_WANDOUJIA_MARKET, WANDOUJIA_MARKET_PAGE);
        MARKET_DEFAULT.put("wdj", wdj);

        Pair<String, String> cool = new Pair<>(PACKAGE_COOL_MARKET, COOL_MARKET_PAGE);
        MARKET_DEFAULT.put("cool", cool);
    }
}
