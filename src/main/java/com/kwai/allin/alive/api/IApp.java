/*
 * App plugin contract: opening apps or the market, installing an APK, checking installs, loading
 * and pausing downloads described by TaskInfo, and reading progress or a byte status code by url,
 * id or package.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.Logger;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.listener.OnAppStatusQuery;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.base.IPlugin;

public interface IApp extends IPlugin {

    boolean openApp(String pkg);

    boolean installApk(String apkPath);

    void loadAPK(TaskInfo intent, DownloadTaskListener downloadTaskListener);

    void pause(TaskInfo downTaskInfo);

    void pauseAll();

    int getDownloadProgress(String url, String pkg);

    byte queryDownloadStatus(String id, String pkg);

    boolean isInstall(String pkg);

    void setLogger(Logger log);

    boolean openMarket(String pkg);

    /**
     * Unlike the other queries, the result arrives through the OnAppStatusQuery callback instead
     * of a return value.
     */
    void queryAppState(final String pkg, final OnAppStatusQuery callback);

    void queryTaskStatus(String pkgList);
}
