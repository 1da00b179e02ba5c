/*
 * Keeps one lazily created registry that maps plugin interface classes to their implementations,
 * filled with the default plugins on first use. startWithConfig validates the configuration,
 * stores the caller's callback in GlobalConfig, then starts initialisation on a background thread
 * through ThreadUtil. Every registered plugin that also implements IPluginInit is initialised with
 * its own callback, in ascending getOrder. When the last callback arrives, one combined result is
 * posted to the UI thread through GlobalConfig's proxy callback. The outstanding count, error code
 * and error messages are shared by all callbacks and are changed only under the BoxAPI instance
 * lock.
 */
package com.kwai.allin.alive;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.allin.alive.api.IAd;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.api.IData;
import com.kwai.allin.alive.api.IHttpProxy;
import com.kwai.allin.alive.api.ILife;
import com.kwai.allin.alive.api.ILog;
import com.kwai.allin.alive.api.IRecommend;
import com.kwai.allin.alive.api.IServer;
import com.kwai.allin.alive.data.DataStore;
import com.kwai.allin.alive.listener.OnGlobalCallBack;
import com.kwai.allin.alive.plugin.ad.AdApi;
import com.kwai.allin.alive.plugin.app.AppHelper;
import com.kwai.allin.alive.plugin.app.DownLoadManager;
import com.kwai.allin.alive.plugin.base.IPlugin;
import com.kwai.allin.alive.plugin.base.IPluginInit;
import com.kwai.allin.alive.plugin.life.AppLife;
import com.kwai.allin.alive.plugin.life.LocalinitCallback;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.plugin.net.HttpUtil;
import com.kwai.allin.alive.plugin.recommand.Recommend;
import com.kwai.allin.alive.plugin.server.ServeAPI;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxAPI {

    public static final String TAG = "API";
    private static BoxAPI api;
    private Map<Class<? extends IPlugin>, IPlugin> plugins = new HashMap<>();

    /**
     * Looks up the exact class given as key, so a plugin stored under its interface is not found
     * by its concrete class, and the reverse holds too. Returns null when there is no entry.
     */
    private <T extends IPlugin> T find(Class<T> clazz) {
        if (plugins.containsKey(clazz)) {
            return clazz.cast(plugins.get(clazz));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IPlugin> T getPlugin(Class<T> clazz) {
        // Creating the registry here means plugins can be fetched before startWithConfig has run.
        // Only default and added plugins are present, and none of them is initialised yet.
        initPlugin();
        return api.find(clazz);
    }

    /**
     * One callback per initialisable plugin. Every callback behaves the same, so which plugin gets
     * which callback does not affect the result.
     */
    private List<LocalinitCallback> mInitCallBacks = new ArrayList<>();
    private int mInitCallBackCount = 0;
    /**
     * 1 means every plugin reported success so far. 101 marks a round with at least one failure.
     */
    private int mInitErrorCode = 1;
    private String mInitErrorMsg = "";

    private void initData() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A second start counts and reports afresh.
                mInitCallBacks.clear();
                mInitErrorCode = 1;
                mInitErrorMsg = "";
                Set<Map.Entry<Class<? extends IPlugin>, IPlugin>> set = plugins.entrySet();
                List<IPluginInit> pList = new ArrayList<>();

                for (Map.Entry<Class<? extends IPlugin>, IPlugin> entry : set) {
                    if (entry.getValue() instanceof IPluginInit) {
                        pList.add((IPluginInit) entry.getValue());
                        mInitCallBacks.add(new LocalinitCallback() {
                            @Override
                            public void onInitFinish(int code, String msg) {
                                synchronized (BoxAPI.this) {
                                    // Stays 1 only while every reported code is 1, and never
                                    // returns to 1 within a round. For example, codes 1, 0, 1 give
                                    // 1, then 101, then 101, and the messages from the failures
                                    // are appended.
                                    mInitErrorCode = mInitErrorCode == 1 && code == 1 ? 1 : 101;
                                    if (code != 1) {
                                        mInitErrorMsg += msg;
                                        Log.e(TAG, "init fail msg:" + msg);
                                    }
                                    mInitCallBackCount--;
                                    if (mInitCallBackCount == 0) {
                                        // Copies the values while still holding the lock, so the
                                        // UI runnable reports this round's result even if the
                                        // fields change afterwards.
                                        final int errorCode = mInitErrorCode;
                                        final String errorMsg = mInitErrorMsg;
                                        ThreadUtil.executeUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                GlobalConfig.getGlobalCallBack().onInitFinish(errorCode == 1 ? errorCode : 101
                                                        , TextUtils.isEmpty(errorMsg) ? "init finish" : errorMsg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
                // Sorts by getOrder from high to low. The loop below walks the list backwards, so
                // orders 3, 1, 2 become [3, 2, 1] and are initialised as 1, 2, 3.
                Collections.sort(pList, new Comparator<IPluginInit>() {
                    /**
                     * 优先级数值大的，往后排（优先级小）
                     */
                    public int compare(IPluginInit o1, IPluginInit o2) {
                        return o2.getOrder() - o1.getOrder();
                    }
                });
                // The total is set before any init call, so no callback can decrement it from a
                // smaller starting value.
                synchronized (BoxAPI.this) {
                    mInitCallBackCount = mInitCallBacks.size();
                }
                for (int i = pList.size() - 1; i >= 0; i--) {
                    IPluginInit ipi = pList.get(i);
                    try {
                        // A plugin that throws from init is counted as failed with code 101, so
                        // the round still reaches zero.
                        ipi.init(mInitCallBacks.get(i));
                    } catch (Exception e) {
                        mInitCallBacks.get(i).onInitFinish(101, "fail:" + ipi);
                    }
                }

            }
        });

    }


    private void initDefaultPlugin() {
        // Each default plugin is keyed by its interface, which is the key getPlugin and the
        // PluginStore constants use.
        plugins.put(ILog.class, new Log());
        plugins.put(ILife.class, AppLife.getInstance());
        plugins.put(IApp.class, AppHelper.getInstance());
        plugins.put(IHttpProxy.class, HttpUtil.getInstance());
        plugins.put(IData.class, DataStore.getInstance());
        plugins.put(IServer.class, ServeAPI.getInstance());
        plugins.put(IAd.class, AdApi.getInstance());
        plugins.put(IRecommend.class, Recommend.getInstance());

    }

    /**
     * Synchronized so that threads arriving together for the first time still create only one
     * registry.
     */
    private static synchronized void initPlugin() {
        if (api == null) {
            api = new BoxAPI();
            api.initDefaultPlugin();
        }
    }

    /**
     * Config is validated first; callBack is checked and stored before initialisation starts, so
     * a fast init reports to it.
     */
    public static void startWithConfig(Context context, Map<String, String> params, OnGlobalCallBack callBack) {
        // Throws before anything else if params is null or app_id is empty.
        GlobalConfig.getInstance().init(context, params);
        DownLoadManager.init();
        initPlugin();
        // Checked after the registry exists but before any callback is stored or initialisation
        // begins.
        if (callBack == null) {
            throw new IllegalArgumentException(" call back is null");
        }
        GlobalConfig.getInstance().setGlobalCallBack(callBack);
        api.initData();
    }

    public void addPlugin(IPlugin plugin) {
        // Keyed by the concrete class, so it must be fetched with that class. A plugin of the same
        // class replaces the existing entry.
        plugins.put(plugin.getClass(), plugin);
    }

}
