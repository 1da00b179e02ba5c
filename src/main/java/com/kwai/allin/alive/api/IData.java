/*
 * Data plugin contract: refreshing ad config and material, returning ad lists, show type, style
 * and config, checking whether the current ad app is installed or active, and keeping the ids of
 * executing tasks, which can be added, updated, listed, removed and finished.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.model.ADConfig;
import com.kwai.allin.alive.model.ADStyle;
import com.kwai.allin.alive.model.AdInfo;
import com.kwai.allin.alive.model.AppInfo;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.plugin.base.IPlugin;

import java.util.ArrayList;
import java.util.List;

public interface IData extends IPlugin {

    void updateAdConfig();

    AdInfo getAdActive();

    AdInfo getAdInstall();

    int updateMaterial();

    void query();

    void cleanData();

    boolean isCurrentAppInstall();

    boolean isCurrentAppActive();

    AppInfo getCurrentAdApp();

    List<AdInfo> getAdActivity();

    List<AdInfo> getShowAd();

    String getShowType();

    ADConfig getADConfig();

    ADStyle getStyle();

    ArrayList<KwaiAppTask> getMultiTasks(String pkgName, int num);

    KwaiAppTask isRunning(KwaiAppTask kwaiAppTask);

    void addExecutingActId(KwaiAppTask kwaiAppTask);

    void updateExecutingActId(KwaiAppTask kwaiAppTask);

    List<String> getExecutingActIds();

    void removeFinishActId(KwaiAppTask kwaiAppTask);

    void finishExecutingAct(KwaiAppTask kwaiAppTask);
}
