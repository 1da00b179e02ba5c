/*
 * Implements IApp as one shared instance. Download calls go to DownLoadManager's static methods,
 * and install checks and app launches go to AppUtils with the global context. openMarket picks a
 * store app, then builds a market details intent for it. The store comes first from the current ad
 * app's store list in DataStore, and otherwise from the DefaultMarket table. queryAppState and
 * queryTaskStatus do nothing, and installApk always returns false.
 */
package com.kwai.allin.alive.plugin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.Logger;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.data.DataStore;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.listener.OnAppStatusQuery;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.util.AppUtils;

import java.util.Map;

public class AppHelper implements IApp {

    private static final AppHelper impl = new AppHelper();

    // 尝试选择一个市场
    private String[] choseMarket(Context context) {
        // Returns {store package, url, app package} for the first installed store in the current
        // ad app's list. The default table is used only when there is no current ad app or reading
        // it throws; that path returns just {store package, detail page}.
        try {
            AppInfo curAdInfo = DataStore.getInstance().getCurrentAdApp();
            if (curAdInfo != null) {
                for (AppInfo.StoreInfo info : curAdInfo.storeInfo) {
                    boolean exists = AppUtils.isPackageExist(context, info.packageNameStore);
                    if (exists) {
                        return new String[]{info.packageNameStore, info.url, info.packageNameApp};
                    }
                }
                // A non-null ad app with no installed store ends here, without trying the default
                // table.
                return null;
            }
        } catch (Exception e) {
            Log.e("chose", "data change");
        }

        // The table is a HashMap, so when several default stores are installed, which one is
        // picked does not follow insertion order.
        for(Map.Entry<String, Pair<String, String>> entry : DefaultMarket.MARKET_DEFAULT.entrySet()) {
            if(AppUtils.isPackageExist(context, entry.getValue().first)) {
                return new String[]{entry.getValue().first, entry.getValue().second};
            }
        }

        return null;
    }

    public static AppHelper getInstance() {
        return impl;
    }

    /**
     * 商店跳转
     */
    private boolean gotoMarket(Context context, String appId) {
        //先查询设备匹配的商店是否存在，如果存在优先跳转商店。
        String[] packages = choseMarket(context);

        // Only the three-element result from the ad app's store list carries an app package, so
        // the table fallback never fills in a missing appId.
        if(TextUtils.isEmpty(appId) && packages != null && packages.length > 2) {
            // 从市场中获取到
            appId = packages[2];
        }

        Uri uri = Uri.parse("market://details?id=" + appId);
        boolean success = false;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        // Setting the package sends the intent to the chosen store; with no store, any handler of
        // market URIs may take it.
        if (packages != null) {
            intent.setPackage(packages[0]);
        }

        // Needed because the global context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Checking first sends an unhandled intent to the fallback branch instead of failing in
        // startActivity.
        boolean available = AppUtils.isIntentAvailable(context, intent);

        if (available) {
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 先跳转到默认商店首页。
            if (packages != null && AppUtils.isPackageExist(context, packages[0])) {
                // Fallback when nothing handles the details URI: open the chosen store's launch
                // screen. success stays false if the store has no launch intent or launching
                // throws.
                Intent packageIntent = AppUtils.getLaunchIntent(context, packages[0]);
                if (packageIntent != null) {
                    packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(packageIntent);
                        success = true;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return success;
    }

    @Override
    public void setLogger(Logger logger) {
        // The field is static, so the logger applies to every Log call in the process.
        Log.logger = logger;
    }

    @Override
    public void queryAppState(String packageName, OnAppStatusQuery onAppStatusQuery) {

    }

    @Override
    public int getDownloadProgress(String key, String path) {
        // Returns a 0 to 100 percentage, and the key is used as the download URL.
        return DownLoadManager.getDownloadProgress(key, path);
    }

    @Override
    public void queryTaskStatus(String taskId) {

    }

    @Override
    public void loadAPK(TaskInfo taskInfo, DownloadTaskListener downloadTaskListener) {
        DownLoadManager.load(taskInfo, downloadTaskListener);
    }

    @Override
    public void pause(TaskInfo taskInfo) {
        DownLoadManager.pause(taskInfo);
    }

    @Override
    public void pauseAll() {
        DownLoadManager.pauseAll();
    }

    @Override
    public boolean installApk(String path) {
        // 已处理在download中
        return false;
    }

    @Override
    public boolean isInstall(String packName) {
        return AppUtils.isPackageExist(GlobalConfig.getContext(), packName);
    }

    @Override
    public boolean openApp(String packName) {
        return AppUtils.gotoApp(GlobalConfig.getContext(), packName, null);
    }

    @Override
    public boolean openMarket(String appId) {
        return gotoMarket(GlobalConfig.getContext(), appId);
    }

    @Override
    public byte queryDownloadStatus(String url, String path) {
        return DownLoadManager.queryStatus(url, path);
    }
}
