/*
 * Ad plugin contract: performing or looking up a KwaiAppTask, reporting its exposure for a
 * package, building an IVideo view for it with query parameters and a click listener, and
 * returning the ad style and config.
 */
package com.kwai.allin.alive.api;

import android.view.View;

import com.kwai.allin.alive.listener.IVideo;
import com.kwai.allin.alive.model.ADConfig;
import com.kwai.allin.alive.model.ADStyle;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.plugin.base.IPlugin;

import java.util.Map;

public interface IAd extends IPlugin {

    void doTask(KwaiAppTask kwaiAppTask, boolean start);

    KwaiAppTask getNewTask(String taskId);

    void doTaskImpl(KwaiAppTask task, boolean inAppDownload, String forwardTo);

    void reportExposure(String pkg, KwaiAppTask task);

    IVideo createView(KwaiAppTask task, Map<String, String> queryParams, View.OnClickListener listener);

    ADStyle getABStyle();

    ADConfig getADConfig();
}
