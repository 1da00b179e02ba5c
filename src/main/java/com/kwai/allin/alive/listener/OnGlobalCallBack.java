package com.kwai.allin.alive.listener;

import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;

import java.util.Map;

/**
 * Global callback of the box SDK, handed to BoxAPI.startWithConfig.
 */
public abstract class OnGlobalCallBack {

    public abstract void onInitFinish(int code, String msg);

    /**
     * Returns true when the task is handled and may be removed from the executing list.
     */
    public abstract boolean onTaskDone(KwaiAppTask task, int code);

    public abstract void onShowTip(String content);

    public abstract void onDownLoadFail(TaskInfo task, String reason);

    public abstract void onDownloadChange(TaskInfo task);

    public abstract void onDownloadStart(TaskInfo task);

    public abstract void onDownLoadComplete(TaskInfo task);

    public abstract void onInstalled(TaskInfo task);

    public abstract void reportAction(String action, Map<String, String> params);
}
