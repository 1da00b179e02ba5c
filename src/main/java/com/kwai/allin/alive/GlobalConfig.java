/*
 * Holds process-wide SDK configuration in one eagerly created instance. It keeps app id and game
 * type from the start parameters, flags and ids set later by setters, the application context, a
 * weak reference to the starting activity, and a Handler on the main looper. getGlobalCallBack
 * hands out a proxy that forwards each event to the callback given to setGlobalCallBack, so
 * callers can fire events without a null check. Before a callback is registered, events are
 * dropped and onTaskDone reports true. getContext and getHandler return null until init has run.
 */
package com.kwai.allin.alive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.allin.alive.listener.OnGlobalCallBack;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GlobalConfig {
    private static GlobalConfig config = new GlobalConfig();
    private boolean mDebug;
    private boolean mTest;
    private OnGlobalCallBack mGlobalCallBack;
    /**
     * Held weakly so the configuration does not keep the activity alive. getGameActivity returns
     * null once the activity is collected.
     */
    private WeakReference<Activity> gameActivity;
    /**
     * Static and always the application context, taken in init.
     */
    private static Context mContext;
    private Handler mHandler;
    private String mAppId;
    private String mAdAppId;
    private String mChannel;
    private String mGameType;
    private boolean mShowTip;
    private boolean mNeedShowNotice;
    private String mGlobalId;
    private boolean mUseLoginForActive = false;
    //    代理CallBack,主要方便，不去判断GlobalCallBack是否为空
    private OnGlobalCallBack myProxyCallBack = new OnGlobalCallBack() {
        @Override
        public void onInitFinish(int code, String msg) {
            // The registered callback is read on every event, so a callback set after the proxy
            // was handed out still receives later events.
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onInitFinish(code, msg);
            }
        }

        @Override
        public boolean onTaskDone(KwaiAppTask result, int code) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                return GlobalConfig.getInstance().mGlobalCallBack.onTaskDone(result, code);
            }
            // With no registered callback, a finished task is reported as handled.
            return true;
        }

        @Override
        public void onShowTip(String content) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onShowTip(content);
            }
        }

        @Override
        public void onDownLoadFail(TaskInfo task, String reason) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onDownLoadFail(task, reason);
            }

        }

        @Override
        public void onDownloadChange(TaskInfo task) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onDownloadChange(task);
            }
        }

        @Override
        public void onDownloadStart(TaskInfo task) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onDownloadStart(task);
            }
        }

        @Override
        public void onDownLoadComplete(TaskInfo task) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onDownLoadComplete(task);
            }

        }

        @Override
        public void onInstalled(TaskInfo task) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.onInstalled(task);
            }
        }

        @Override
        public void reportAction(String s, Map<String, String> map) {
            if (GlobalConfig.getInstance().mGlobalCallBack != null) {
                GlobalConfig.getInstance().mGlobalCallBack.reportAction(s, map);
            }
        }
    };

    public static Context getContext() {
        return mContext;
    }

    public static GlobalConfig getInstance() {
        return config;
    }

    /**
     * Returns the proxy rather than the stored callback, so the result is never null.
     */
    public static OnGlobalCallBack getGlobalCallBack() {
        return getInstance().myProxyCallBack;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isTest() {
        return mTest;
    }

    public boolean useLoginForActive(){
        return mUseLoginForActive;
    }

    public Activity getGameActivity() {
        if (gameActivity != null) {
            return gameActivity.get();
        }
        return null;
    }

    public static Handler getHandler() {
        return getInstance().mHandler;
    }

    public String getChannel() {
        return mChannel;
    }

    public void enableDebug(boolean debug) {
        this.mDebug = debug;
    }

    public void setEnv(boolean test) {
        this.mTest = test;
    }


    public void setGlobalCallBack(OnGlobalCallBack globalCallBack) {
        mGlobalCallBack = globalCallBack;
    }


    /**
     * @param context
     * @param params  必须包含 app_id
     */
    void init(Context context, Map<String, String> params) {
        if (params == null) {
            throw new IllegalArgumentException(" init params is null");
        }
        // Both fields are overwritten before validation, so a call with an empty app_id still
        // replaces the previous values before throwing.
        mAppId = params.get("app_id");
        mGameType = params.get("game_type");
        if (TextUtils.isEmpty(mAppId)) {
            throw new IllegalArgumentException(" app_id is empty");
        }
        // Stores the application context so that no activity is held strongly. A null context
        // fails here with a NullPointerException.
        mContext = context.getApplicationContext();
        // A non-activity context leaves any earlier activity reference in place.
        if (context instanceof Activity) {
            gameActivity = new WeakReference<>((Activity) context);
        }

        // Posts to the main looper, whatever thread init runs on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public String getAppId() {
        return mAppId;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setAdAppId(String adAppId) {
        this.mAdAppId = adAppId;
    }

    public String getAdAppId() {
        return mAdAppId;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void enableShowTip(boolean tipFlag) {
        mShowTip = tipFlag;
    }

    public boolean canShowTip() {
        return mShowTip;
    }

    public void setNeedShowNotice(boolean needShow) {
        mNeedShowNotice = needShow;
    }

    public boolean isNeedShowNotice() {
        return mNeedShowNotice;
    }

    public void setGlobalId(String mGlobalId) {
        this.mGlobalId = mGlobalId;
    }

    public String getGlobalId() {
        return mGlobalId;
    }

    public void setUseLoginForActive(boolean use) {
        mUseLoginForActive = use;
    }
}
