/*
 * Drives KBox tasks and downloads for Unity. initKBox starts KBoxAPI with an app id and the shared
 * kBoxCallBack, getMultiTasks fetches a task list and caches it in taskMap through handleTask,
 * doTask runs a cached task by appId, and downloadApk starts a standalone download with its own
 * listener. Every result goes back as a JSON string sent with UnityPlayer.UnitySendMessage to the
 * UniSDK object, each kind of event under its own method name. taskMap is the only shared state,
 * so doTask can act only on appIds from the latest non-empty getMultiTasks result, and that result
 * must arrive before doTask is called.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.PluginStore;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.listener.OnResult;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.box.KBoxCallBack;
import com.google.gson.Gson;
import com.kwai.opensdk.kwaigame.client.KBoxAPI;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxAgent {

    private static final String TAG = BoxAgent.class.getCanonicalName();
    /**
     * Written only by handleTask, which clears it first, so it holds only the latest non-empty
     * list. A later task with the same appId replaces an earlier one.
     */
    private static final Map<String, KwaiAppTask> taskMap = new HashMap<>(); // tasks by appId

    /**
     * KBox回调接口
     */
    private static final KBoxCallBack kBoxCallBack = new KBoxCallBack() {
        // Tips from KBox are ignored.
        @Override
        public void onShowTip(String s) {

        }

        // Forwards i as code, together with appId and taskStatus, to OnTaskDoneCallback. It
        // returns true even when building the JSON fails.
        @Override
        public boolean onTaskDone(KwaiAppTask kwaiAppTask, int i) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", i);
                responseObject.put("appId", kwaiAppTask.getAppId());
                responseObject.put("taskStatus", kwaiAppTask.taskStatus);
                UnityPlayer.UnitySendMessage("UniSDK","OnTaskDoneCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        // Passes i as code and s as msg, unchanged, to OnKBoxInitCallback.
        @Override
        public void onInitFinish(int i, String s) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", i);
                responseObject.put("msg", s);
                UnityPlayer.UnitySendMessage("UniSDK","OnKBoxInitCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInstalled(TaskInfo taskInfo) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("appId", taskInfo.appId);
                UnityPlayer.UnitySendMessage("UniSDK","OnInstalledCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownLoadComplete(TaskInfo taskInfo) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("appId", taskInfo.appId);
                UnityPlayer.UnitySendMessage("UniSDK","OnTaskDownloadCompleteCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Like the start and complete events, this sends only the appId. The message string s is
        // dropped, so Unity learns which task failed but not why.
        @Override
        public void onDownLoadFail(TaskInfo taskInfo, String s) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("appId", taskInfo.appId);
                UnityPlayer.UnitySendMessage("UniSDK","OnTaskDownloadFailCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadStart(TaskInfo taskInfo) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("appId", taskInfo.appId);
                UnityPlayer.UnitySendMessage("UniSDK","OnTaskDownloadStartCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only this event adds a progress field, copied from taskInfo.progress as is.
        @Override
        public void onDownloadChange(TaskInfo taskInfo) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("appId", taskInfo.appId);
                responseObject.put("progress", taskInfo.progress);
                UnityPlayer.UnitySendMessage("UniSDK","OnTaskDownloadChangeCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Turns a getMultiTasks result into an OnGetMultiTasksCallback message. A null or empty list
     * sends code -1 and leaves taskMap untouched; otherwise taskMap is rebuilt and the whole list
     * is sent with code 0.
     */
    private static void handleTask(List<KwaiAppTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("code", -1);
                UnityPlayer.UnitySendMessage("UniSDK","OnGetMultiTasksCallback",responseObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            // Clearing first drops tasks from earlier lists, so doTask cannot run a stale one.
            // Null entries are skipped; for example, [A, null, B] caches A and B.
            taskMap.clear();
            for (int i = 0; i < tasks.size(); i++) {
                KwaiAppTask task = tasks.get(i);
                if (task != null) {
                    taskMap.put(task.appId, task);
                }
            }

            // Gson serialises the original list, including any null entries, and parsing that into
            // a JSONArray nests it as real JSON rather than as an escaped string. Any failure here
            // is caught by the broad handler after taskMap has already been rebuilt, and no
            // callback is sent.
            String json = new Gson().toJson(tasks);

            JSONObject responseObject = new JSONObject();
            responseObject.put("code", 0);
            responseObject.put("kwaiAppTasks", new JSONArray(json));
            UnityPlayer.UnitySendMessage("UniSDK","OnGetMultiTasksCallback",responseObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the APP plugin with a listener created per call instead of kBoxCallBack. Its events go
     * to OnDownloadApkStarted, Completed, Install and Error callbacks and to
     * OnDownloadingApkCallback; pending, paused and over are ignored.
     */
    public static void downloadApk(String url, boolean needInstall, boolean isWifiRequired) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[KBox] doDownloadAPKTask url: %s, needInstall: %s, isWifiRequired: %s", url, needInstall, isWifiRequired));
        }
        // Only url and the two flags are filled in. The appId in the callbacks comes from the
        // TaskInfo the plugin passes back.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.url = url;
        taskInfo.needInstall = needInstall;
        taskInfo.isWifiRequired = isWifiRequired;
        BoxAPI.getPlugin(PluginStore.APP).loadAPK(taskInfo, new DownloadTaskListener() {
            @Override
            public void started(TaskInfo taskInfo) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("appId", taskInfo.appId);
                    UnityPlayer.UnitySendMessage("UniSDK","OnDownloadApkStartedCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void pending(TaskInfo taskInfo, long l, long l1) {

            }

            // The two long arguments are ignored; only taskInfo.progress is sent.
            @Override
            public void progress(TaskInfo taskInfo, long l, long l1) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("appId", taskInfo.appId);
                    responseObject.put("progress", taskInfo.progress);
                    UnityPlayer.UnitySendMessage("UniSDK","OnDownloadingApkCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void paused(TaskInfo taskInfo, long l, long l1) {

            }

            @Override
            public void completed(TaskInfo taskInfo) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("appId", taskInfo.appId);
                    UnityPlayer.UnitySendMessage("UniSDK","OnDownloadApkCompletedCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstall(TaskInfo taskInfo) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("appId", taskInfo.appId);
                    UnityPlayer.UnitySendMessage("UniSDK","OnDownloadApkInstallCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void over(TaskInfo taskInfo) {

            }

            // The throwable is dropped, so Unity receives only the appId of the failed download.
            @Override
            public void error(TaskInfo taskInfo, Throwable throwable) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("appId", taskInfo.appId);
                    UnityPlayer.UnitySendMessage("UniSDK","OnDownloadApkErrorCallback",responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Looks up the task cached by handleTask. An unknown appId, or a call made before
     * getMultiTasks has delivered a result, does nothing and sends no message.
     */
    public static void doTask(String appId, boolean isSilenceTest) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[KBox] doTask: %s %s", appId, isSilenceTest));
        }
        KwaiAppTask kwaiAppTask = taskMap.get(appId);
        if (kwaiAppTask != null) {
            BoxAPI.getPlugin(PluginStore.RECOMMEND).doTask(kwaiAppTask, isSilenceTest, 0);
        }
    }

    /**
     * Queries the RECOMMEND plugin with the array {"all"} and limit. The result is logged as JSON
     * even when LogDebug is off, then handed to handleTask.
     */
    private static void getMultiTasks(int limit) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[KBox] getMultiTasks: %s", limit));
        }
        BoxAPI.getPlugin(PluginStore.RECOMMEND).getMultiTasks(new String[]{"all"}, limit, new OnResult<List<KwaiAppTask>>() {
            @Override
            public void onResult(List<KwaiAppTask> result) {
                Log.d(TAG, String.format("[KBox] onResult: %s", new Gson().toJson(result)));
                handleTask(result);
            }
        });
    }

    /**
     * 初始化KBox SDK
     **/
    private static void initKBox(String appId, boolean isDebug) {
        // appId goes into the config map under the key "app_id". setEnv runs before
        // startWithConfig so the debug flag is set before KBox starts with kBoxCallBack.
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[KBox] initKBox: %s %s", appId, isDebug));
        }
        final Map<String, String> config = new HashMap<>();
        config.put("app_id", appId);
        GlobalConfig.getInstance().setEnv(isDebug);
        KBoxAPI.getInstance().startWithConfig(UnityPlayer.currentActivity, config, kBoxCallBack);
    }
}
