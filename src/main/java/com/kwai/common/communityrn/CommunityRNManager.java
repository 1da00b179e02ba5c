package com.kwai.common.communityrn;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

/**
 * The community task, registered when the options enable the community. The community pages
 * (a React Native module) are not part of this build, so a restart only logs the game info it
 * would be started with.
 */
public class CommunityRNManager extends TaskDespatchManager.Task {
    private static final String TAG = "CommunityRNManager";
    private static CommunityRNManager sInstance = new CommunityRNManager();

    public static CommunityRNManager getInstance() {
        return sInstance;
    }

    public void reStartWithGameInfo() {
        ReportModel model = KwaiUserDispatcher.getInstance().getReportModel();
        Flog.d(TAG, "reStartWithGameInfo gameId=" + KwaiUserDispatcher.getInstance().getGameId()
                + (model == null ? "" : " server=" + model.getServerId() + " role=" + model.getRoleId()));
    }
}
