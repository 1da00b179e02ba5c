/*
 * Recommendation plugin contract: fetching several KwaiAppTasks through an OnResult callback,
 * looking a task up by id, doing, pausing or reporting exposure of a task, and registering an
 * install listener.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.listener.AppInstallListener;
import com.kwai.allin.alive.listener.OnResult;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.plugin.base.IPlugin;

import java.util.List;

public interface IRecommend extends IPlugin {

    void getMultiTasks(String[] output, int total, OnResult<List<KwaiAppTask>> result);

    KwaiAppTask getAppTask(String id);

    void doTask(KwaiAppTask appTask, boolean startApp, @ImageType int imageType);

    void registerInstallListener(AppInstallListener listener);

    // 1.广告的展示类型。0：表示列表, 1:表示横幅小，2，表示横幅大
    @interface ImageType {
        /**
         * doTask and taskExposure take these values as imageType.
         */
        int LIST = 0;
        int BANNER_SMALL = 1;
        int BANNER_BIG = 2;
    }

    void taskExposure(KwaiAppTask appTask, @ImageType int imageType);

    void pause(KwaiAppTask appTask);

}
