/*
 * Mirrors each app download as a status-bar notification and acts on that notification's state.
 * pending creates or reuses a per-app DownloadNotice in a shared static map. The later listener
 * callbacks (started, progress, paused, error, completed) change its status, progress text and
 * click action, then render it through updateNotice, createRemoteView and showNotify. stateChange,
 * onNoticeDelete, onPackageAdd and onNetStatusChange read that state to resume, pause or install
 * through the recommend plugin, and clearNotice drops an app's state. Status codes are shared by
 * every method: 1 pending, 6 started, 3 downloading, -2 paused, -1 failed, -3 finished.
 */
package com.kwai.allin.alive.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.PluginStore;
import com.kwai.allin.alive.listener.DownloadTaskListener;
import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.app.LocalDownloadProxy;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.util.FileUtil;
import com.kwai.allin.alive.util.ResUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.allin.alive.util.ViewUtil;
import com.kwai.common.utils.PendingIntentHelper;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton listener whose state all lives in static maps, so every instance method and the static
 * render helpers see the same notices.
 */
public class DownloadNoticeManager implements DownloadTaskListener {
    private static final String PUSH_CHANNEL_ID = "APP_DOWNLOAD";
    private static final String PUSH_CHANNEL_NAME = "DOWNLOAD";
    private static final DownloadNoticeManager manager = new DownloadNoticeManager();
    /**
     * One DownloadNotice per app id: only pending adds entries, the other callbacks read them, and
     * only clearNotice removes them.
     */
    private static ConcurrentHashMap<String, DownloadNotice> mNotices = new ConcurrentHashMap<>();
    /**
     * Package name to the app id whose download completed, so onPackageAdd can tell which app a
     * newly added package belongs to.
     */
    private static ConcurrentHashMap<String, String> mPackageComplete = new ConcurrentHashMap<>();
    /**
     * App id to the number of automatic resumes done after a network error; error adds entries at
     * 0 and onNetStatusChange stops resuming at 3.
     */
    private static ConcurrentHashMap<String, Integer> mNetError = new ConcurrentHashMap<>();
    /**
     * Decoded icon bitmaps filled by onIconComplete and read by createRemoteView.
     */
    private static ConcurrentHashMap<String, Bitmap> mIcons = new ConcurrentHashMap<>();
    static final String KEY_APP_ID = "box_app_id";
    /**
     * Actions for intents aimed at NoticeReceive. The click action follows the notice state:
     * change while downloading or paused, retry after a hard error, install after completion.
     * Delete is set as the notification's delete intent in showNotify.
     */
    static final String ACTION_DOWNLOAD_CHANGE = "notice_action_change";
    static final String ACTION_DOWNLOAD_RETRY = "notice_action_retry";
    static final String ACTION_DOWNLOAD_INSTALL = "notice_action_install";
    static final String ACTION_DOWNLOAD_DELETE = "notice_action_delete";
    /**
     * Target icon size in pixels, set by init; zero until init runs with a context.
     */
    private static int mIconW;
    private static int mIconH;
    /**
     * Last issued notification id; ids are handed out by pre-increment, so the first one is 2.
     */
    private static int PUSH_NOTIFICATION_ID = 1;

    /**
     * Drops the app's entries from the static maps and cancels its notification by the id
     * currently stored on its DownloadNotice. With a null context the maps are still cleared but
     * the notification stays.
     */
    private void clearNotice(Context context, String appId) {
        mIcons.remove(appId);
        mPackageComplete.remove(appId);
        mNetError.remove(appId);
        DownloadNotice downloadNotice = mNotices.remove(appId);
        if (downloadNotice != null && context != null) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(downloadNotice.id);
            }
        }
    }

    /**
     * Fills the download layout with icon, progress, name, status and button. It returns a new
     * RemoteViews only when none could be reused. It returns null both on failure and after
     * updating the existing notification's content view in place; updateNotice tells these apart
     * by whether task.notice is set.
     */
    public static RemoteViews createRemoteView(Context context, DownloadNotice task) {
        if (!DownloadNotice.check(task)) return null;

        // A missing layout resource (id 0) yields null, so updateNotice falls back to the stored
        // notification or shows nothing.
        int layout = ResUtil.getLayout(context, "box_notification_download");
        if (layout == 0) {
            return null;
        }

        Notification notification = task.notice;
        RemoteViews remoteView = notification != null ? notification.contentView : null;

        // A content view built from another layout is not reused; a fresh one replaces it.
        if (remoteView != null && layout != remoteView.getLayoutId()) {
            remoteView = null;
        }

        boolean create = false;
        if (remoteView == null) {
            create = true;
            remoteView = new RemoteViews(context.getPackageName(), layout);
        }

        // mIcons is keyed by icon file path (see onIconComplete), matching iconLocal, which is null
        // for a task with no ad url. Without a decoded icon the default drawable is shown.
        if (task.iconLocal != null && mIcons.containsKey(task.iconLocal)) {
            Bitmap bitmap = mIcons.get(task.iconLocal);
            remoteView.setImageViewBitmap(ResUtil.getId(context, "download_icon"), bitmap);
        } else {
            remoteView.setImageViewResource(ResUtil.getId(context, "download_icon"),
                    ResUtil.getDrawable(context, "box_default_app_icon"));
        }


        // Progress is out of 100; the DownloadNotice default of -1 is passed through unchanged
        // until progress or completed sets a value.
        remoteView.setProgressBar(ResUtil.getId(context, "download_progress"), 100, task.progress, false);
        if (task.status == -2) {
            Log.d("notice", "call remote:" + task.toString());
        }
        remoteView.setTextViewText(ResUtil.getId(context, "download_name"), task.appName);
        remoteView.setTextViewText(ResUtil.getId(context, "download_status"), getStatusDes(task.status));
        remoteView.setTextViewText(ResUtil.getId(context, "download_size"), task.progressDes);
        // Only a finished download (-3) shows the install button. Every other state shows the
        // change button, labelled by getStatusBt, e.g. 暂停 while downloading (3) and 继续 when paused
        // (-2).
        if (-3 == task.status) {
            remoteView.setViewVisibility(ResUtil.getId(context, "download_install"), View.VISIBLE);
            remoteView.setViewVisibility(ResUtil.getId(context, "download_change"), View.GONE);
            remoteView.setTextViewText(ResUtil.getId(context, "download_install"), getStatusBt(task.status));
        } else {
            remoteView.setViewVisibility(ResUtil.getId(context, "download_install"), View.GONE);
            remoteView.setViewVisibility(ResUtil.getId(context, "download_change"), View.VISIBLE);
            remoteView.setTextViewText(ResUtil.getId(context, "download_change"), getStatusBt(task.status));
        }
        // hasChangeUri clears its flag, so a new click PendingIntent is attached only on the first
        // render after updateUri switched action; a reused view keeps its earlier click intent.
        // FLAG_CANCEL_CURRENT with the notice id as request code replaces any older PendingIntent
        // with that id.
        if (task.id >= 0 && task.uri != null && task.hasChangeUri()) {
            //点击通知时发出的广播
            PendingIntent pendingIntent = PendingIntentHelper.getBroadcast(context, task.id, task.uri, PendingIntent.FLAG_CANCEL_CURRENT, false);
            remoteView.setOnClickPendingIntent(ResUtil.getId(context, "notice_root"), pendingIntent);
        } else {
            Log.d("notice", " uri is null");
        }
        // A null return for a reused view makes updateNotice re-post task.notice, whose
        // contentView was just changed.
        return create ? remoteView : null;
    }

    /**
     * Decodes in two passes. The first only reads the image size into options, and the bitmap it
     * returns is discarded. getOption turns that size into a sample size, and the second pass
     * decodes a downscaled RGB_565 bitmap, or null if the file cannot be decoded.
     */
    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 表示bitmap对象不去构造对象,options仅仅保存着图片的基本信息
        options.inPreferredConfig = Bitmap.Config.RGB_565; //设置图片像素能的类型
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        options.inSampleSize = getOption(options);

        options.inJustDecodeBounds = false;//表示bitmap要去构造对象
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    public static DownloadNoticeManager getInstance() {
        return manager;
    }

    /**
     * Picks the larger of the rounded width and height ratios to the icon size. Example: with a
     * 129-pixel icon size, a 512x300 image gives max(round(3.97), round(2.33)) = 4. Images within
     * the icon size, and a failed bounds decode with width -1, give 1. If init never set the size,
     * a positive width is divided by zero, and Math.round of that infinity gives
     * Integer.MAX_VALUE.
     */
    private static int getOption(BitmapFactory.Options options) {
        int w = options.outWidth;
        int h = options.outHeight;
        if (w > mIconW || h > mIconH) {
            return Math.max(Math.round(((float) w * 1.0f) / (float) mIconW),
                    Math.round(((float) h * 1.0f) / (float) mIconH));
        }
        return 1;
    }

    /**
     * Button label per status: 安装 (install) when finished, 暂停 (pause) while pending, started or
     * downloading, 继续 (continue) when paused, 下载 (download) after a failure. Unknown codes are
     * logged and get an empty label.
     */
    private static CharSequence getStatusBt(int status) {
        if (-3 == status) {
            return "安装";
        } else if ((3 == status || 1 == status || 6 == status)) {
            return "暂停";
        } else if (-2 == status) {
            return "继续";
        } else if (-1 == status) {
            return "下载";
        } else {
            Log.d("status", "status:" + status);
            return "";
        }
    }

    /**
     * Status line text: download complete, paused, failed, or downloading for 1, 3 and 6; any
     * other code gets an empty line.
     */
    private static String getStatusDes(int status) {
        if (-3 == status) {
            return "下载完成";
        } else if (-2 == status) {
            return "下载暂停";
        } else if (-1 == status) {
            return "下载异常";
        } else if ((3 == status || 1 == status
                || 6 == status)) {
            return "正在下载";
        }
        return "";
    }

    /**
     * Posts an analytics action on a background thread. The app task is looked up there, and
     * nothing is reported if the recommend plugin no longer knows the app id.
     */
    private void report(String appId, String action) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(appId);
                if (task != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", task.appId);
                    params.put("task_type", task.taskAction);
                    params.put("task_id", task.taskId);
                    GlobalConfig.getGlobalCallBack().reportAction(action, params);
                }
            }
        });
    }

    /**
     * Every callback that changes a notice renders it through here.
     */
    private void sendNotice(final DownloadNotice notice) {
        updateNotice(notice);
    }

    /**
     * Builds or updates the system notification, posts it under task.id and returns what was
     * posted, or null. A RemoteViews argument means a fresh content view, so a new Notification is
     * built and task.notice is ignored. With a null argument the stored task.notice is re-posted;
     * only when there is none is a plain title, text and progress notification built.
     */
    public static Notification showNotify(Context context, DownloadNotice task, RemoteViews remoteView) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = task.notice;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The channel is created on every call, and creating a channel with an existing id
            // does not add a second one. Lights, vibration, sound and badge are all off, so
            // frequent progress updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0以上需要处理
                NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID,
                        PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                if (manager != null) {
                    // 配置通知渠道的属性
                    notificationChannel.enableLights(false);
                    // 关闭通知出现时的震动
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    notificationChannel.setShowBadge(false);
                    manager.createNotificationChannel(notificationChannel);
                }
            }

            Notification.Builder builder = new Notification.Builder(context);

            if (remoteView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomContentView(remoteView);
                } else {
                    builder.setContent(remoteView);
                }
                notification = null;
            } else {
                if (notification == null) {
                    builder.setContentTitle(task.appName)
                            .setContentText(task.progressDes)
                            .setProgress(100, task.progress, false);
                }
            }
            // The delete intent, small icon and channel are set only on newly built notifications;
            // a re-posted task.notice keeps those it was built with.
            if (notification == null) {
                Intent intent = new Intent(context, NoticeReceive.class);
                intent.setAction(ACTION_DOWNLOAD_DELETE);
                intent.putExtra(KEY_APP_ID, task.appId);
                // FLAG_UPDATE_CURRENT with the notice id as request code keeps a single delete
                // intent per id and refreshes its app id extra.
                PendingIntent pendingIntent = PendingIntentHelper.getBroadcast(context, task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
                builder.setDeleteIntent(pendingIntent);
                builder.setNumber(0)
                        .setAutoCancel(false)// 设置通知被点击一次是否自动取消
                        .setTicker(task.appName)
                        .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里展示
                        .setSmallIcon(context.getApplicationInfo().icon);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(PUSH_CHANNEL_ID);
                }

                notification = builder.build();
            }

            // Only a download in progress (status 3, not complete) is pinned as ongoing and
            // unclearable. Every other state, including started (6) and paused (-2), becomes
            // clearable and auto-cancelling. On Android M and later it is also cancelled and
            // re-posted under the next id; e.g. with the counter at 2, a paused notice at id 2
            // reappears as id 3.
            if (!task.isComplete && task.status == 3) {
                //下载中
                notification.flags |= Notification.FLAG_NO_CLEAR;  //下拉通知栏不能清除
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL; //点击不能删除
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //移除老的通知，用新的id再弹一个
                    if (manager != null)
                        manager.cancel(task.id);
                    task.id = ++PUSH_NOTIFICATION_ID;
                }
                notification.flags &= ~Notification.FLAG_NO_CLEAR;  //下拉通知栏可以清除
                notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击可以删除
                notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
            }
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE; // 相同的ID，只能震动、响铃提醒一次
        }

        // Gives a positive id when showNotify is called directly, without updateNotice having
        // assigned one.
        if (task.id <= 0) {
            task.id = ++PUSH_NOTIFICATION_ID;
        }

        //真正通知系统显示
        if (manager != null && notification != null) {
            if (task.status == -2) {
                Log.d("notice", "notify:pause");
            }
            manager.notify(task.id, notification);
            Log.d("notice", "notify:" + task.id);
        }
        return notification;
    }

    /**
     * Renders a notice with the global context. A new RemoteViews is posted and the resulting
     * Notification is stored as task.notice. A reused view (null return with task.notice set)
     * re-posts the stored notification. With neither, nothing is shown.
     */
    private static void updateNotice(DownloadNotice task) {
        if (task == null) return;
        Context context = GlobalConfig.getContext();
        if (context != null) {
            // The id is also the request code of the notice's intents, so it comes before them.
            if (task.id <= 0) {
                task.id = ++PUSH_NOTIFICATION_ID;
            }
            RemoteViews remoteView = createRemoteView(context, task);

            if (remoteView == null) {
                if (task.notice != null) {
                    Log.d("notice", "show notice");
                    showNotify(context, task, remoteView);
                } else {
                    Log.d("notice", "remoteView is null");
                }
            } else {
                Log.d("notice", "show remoteView");
                task.notice = showNotify(context, task, remoteView);
            }
        } else {
            Log.d("notice", "context is null");
        }
    }


    /**
     * Hands the finished task back to the recommend plugin through doTask, then drops the app's
     * notice and state. The notification is cancelled even if the plugin no longer knows the app.
     */
    public void callInstall(Context context, String appId) {
        KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(appId);
        if (task != null) {
            BoxAPI.getPlugin(PluginStore.RECOMMEND).doTask(task, false, task.getExposureImageType());
        }
        clearNotice(context, appId);
    }

    /**
     * Marks the notice finished at 100% with the install click action. The package-to-app-id entry
     * is recorded even when no notice exists, so onPackageAdd can still match the install.
     */
    @Override
    public void completed(TaskInfo info) {
        Log.d("notice", "completed:" + info.appId);

        if (!TextUtils.isEmpty(info.appId)) {
            DownloadNotice task = DownloadNotice.get(info.appId);
            if (task != null) {
                // A URL other than the one stored in pending belongs to another download of the
                // same app id, so the event is ignored; the other callbacks apply the same check.
                if (!task.appUrl.equals(info.url)) {
                    Log.d("notice", " url is change");
                    return;
                }
                task.status = -3;
                task.progressDes = "";
                task.progress = 100;
                task.isComplete = true;
                if (GlobalConfig.getContext() != null) {
                    task.updateUri(ACTION_DOWNLOAD_INSTALL);
                }
                Log.d("notice", "complete:");
                sendNotice(task);
                // The finish event is reported only when TaskInfo carries positive progress.
                if (info.progress > 0) {
                    report(info.appId, "box_finish_download");
                }
            } else {
                Log.d("notice", "complete app info is null");
            }
            KwaiAppTask appTask = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(info.appId);
            if (appTask != null && !TextUtils.isEmpty(appTask.appPackage)) {
                mPackageComplete.put(appTask.appPackage, info.appId);
            }
        }
    }

    /**
     * Serves both user resumes and the automatic ones in onNetStatusChange. After clearNotice the
     * app has no DownloadNotice until the next pending callback creates one.
     */
    public void continueTask(Context context, String appId) {
        KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(appId);
        if (task != null) {
            BoxAPI.getPlugin(PluginStore.RECOMMEND).doTask(task, false, task.getExposureImageType());
        }
        clearNotice(context, appId);
    }

    /**
     * Splits failures in two. Network-type exceptions pause the notice (-2), keep the change
     * action and enrol the app for automatic resume. Any other exception marks it failed (-1),
     * resets progress and sets the retry action.
     */
    @Override
    public void error(TaskInfo info, Throwable e) {
        Log.d("notice", "error:" + info.appId + "/" + e);

        if (!TextUtils.isEmpty(info.appId)) {
            DownloadNotice task = DownloadNotice.get(info.appId);
            if (task != null) {
                if (!task.appUrl.equals(info.url)) {
                    Log.d("notice", " url is change");
                    return;
                }
                if (e instanceof SocketException
                        || e instanceof UnknownHostException
                        || e instanceof SocketTimeoutException
                        || e instanceof FileDownloadNetworkPolicyException) {
                    //网络原因中断——网络恢复时主动继续，否则点击继续
                    task.status = -2;
                    // An existing count is kept, so repeated network errors cannot reset the
                    // three-resume limit.
                    if (!mNetError.containsKey(info.appId)) {
                        mNetError.put(info.appId, 0);
                    }
                    if (GlobalConfig.getContext() != null) {
                        task.updateUri(ACTION_DOWNLOAD_CHANGE);
                    }
                } else {
                    //其他异常，需要重新下载
                    task.status = -1;
                    task.progressDes = "";
                    task.progress = 0;
                    task.isComplete = true;
                    if (GlobalConfig.getContext() != null) {
                        task.updateUri(ACTION_DOWNLOAD_RETRY);
                    }
                }
                sendNotice(task);
            } else {
                Log.d("notice", "error app info is null");
            }
        }
    }

    /**
     * Registers this singleton with LocalDownloadProxy and the receiver, then sets the icon decode
     * size to 43dp in pixels. Without a context the size stays 0.
     */
    public void init() {
        LocalDownloadProxy.registerProxy(this);
        NoticeReceive.getInstance().register(GlobalConfig.getContext());
        if (GlobalConfig.getContext() != null) {
            mIconH = mIconW = ViewUtil.dip2px(GlobalConfig.getContext(), 43);
        }
    }

    /**
     * Decodes a downloaded icon file, downscaled by decodeFile, and caches it under its path.
     * Missing, unreadable or undecodable files are skipped, leaving the default icon.
     */
    public void onIconComplete(TaskInfo info) {
        if (!TextUtils.isEmpty(info.path)) {
            File appIcon = new File(info.path);
            if (appIcon.exists() && appIcon.canRead()) {
                Bitmap bitmap = decodeFile(info.path);
                if (bitmap != null) {
                    mIcons.put(info.path, bitmap);
                }
            }
        }
    }

    /**
     * Only reports the start of installation; notices are left as they are.
     */
    @Override
    public void onInstall(TaskInfo info) {
        Log.d("notice", "callInstall:" + info.appId);
        if (!TextUtils.isEmpty(info.appId)) {
            report(info.appId, "box_begin_to_install");
        }
    }

    public void onNetStatusChange(Context context) {
        if (context == null) {
            return;
        }
        //检查可用网络
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // Any active network with a non-negative type counts; its connected state is not checked.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() >= 0) {
            // Each connectivity change resumes an app still paused after a network error, at most
            // three times. continueTask clears that app's entries through clearNotice, so the
            // counter is written back afterwards; ConcurrentHashMap allows this during iteration.
            for (Map.Entry<String, Integer> entry : mNetError.entrySet()) {
                String errorAppId = entry.getKey();
                int count = entry.getValue();
                DownloadNotice errorNotice = mNotices.get(errorAppId);
                // Example: after a network error the count is 0, and connectivity changes while
                // the notice stays paused resume it, leaving 1, 2, then 3, after which it is
                // skipped. Because continueTask removes the DownloadNotice, a later change resumes
                // again only once pending has recreated it and another network error has set -2.
                if (count < 3 && errorNotice != null && errorNotice.status == -2) {
                    continueTask(context, errorAppId);
                    mNetError.put(errorAppId, count + 1);
                }
            }
        }
    }

    /**
     * Swiping the notification away discards all state for the app, its network-retry count
     * included.
     */
    public void onNoticeDelete(Context context, String appId) {
        clearNotice(context, appId);
    }

    /**
     * Acts only on packages recorded by completed. It tells the global callback the app is
     * installed, deletes the cached APK, reports success and clears the notice.
     */
    public void onPackageAdd(Context context, String packageName) {
        if (mPackageComplete.containsKey(packageName)) {
            String value = mPackageComplete.remove(packageName);
            if (!TextUtils.isEmpty(value)) {
                try {
                    KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(value);
                    if (task != null) {
                        TaskInfo info = new TaskInfo();
                        info.appId = task.appId;
                        info.url = task.taskUrl;
                        info.md5 = task.appMd5;
                        info.packageName = task.appPackage;
                        GlobalConfig.getGlobalCallBack().onInstalled(info);
                        //需要删除本地文件
                        String fileName = task.appId + task.appMd5 + ".apk";
                        File file = new File(GlobalConfig.getContext().getExternalCacheDir(), fileName);
                        if (file.exists() && file.isFile()) {
                            Log.d("file-delete", fileName + " delete :" + file.delete());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                report(value, "box_install_success");
                clearNotice(context, value);
            }
        }
    }

    @Override
    public void over(TaskInfo info) {
        Log.d("notice", "over:" + info.appId);
    }

    @Override
    public void paused(final TaskInfo task, long downloaded, long total) {
        Log.d("notice", "paused:" + task.appId);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(task.appId)) {
                    DownloadNotice pTask = DownloadNotice.get(task.appId);
                    if (pTask != null) {
                        if (!pTask.appUrl.equals(task.url)) {
                            Log.d("notice", " url is change");
                            return;
                        }
                        pTask.status = -2;
                        if (GlobalConfig.getContext() != null) {
                            pTask.updateUri(ACTION_DOWNLOAD_CHANGE);
                        }
                        sendNotice(pTask);
                        report(task.appId, "box_download_suspend");
                    } else {
                        Log.d("notice", "complete app info is null");
                    }
                }
            }
        });
    }

    @Override
    public void pending(TaskInfo info, long downloaded, long total) {
        Log.d("notice", "pending:" + info.appId);
        if (TextUtils.isEmpty(info.appId)) {
            return;
        }
        KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(info.appId);
        if (task != null) {
            DownloadNotice pTask = mNotices.get(info.appId);
            if (pTask == null) {
                pTask = DownloadNotice.create();
            }
            mNotices.put(info.appId, pTask);

            // This URL is what the later callbacks compare against.
            pTask.appUrl = info.url;
            pTask.appName = task.appName;
            pTask.appId = task.appId;
            pTask.appPackage = task.appPackage;
            pTask.status = 1;
            pTask.isComplete = false;
            // The icon path is the last segment of adUrl in the external cache dir, e.g.
            // a/b/icon.png becomes icon.png there. An adUrl without a slash is used whole, since
            // lastIndexOf returns -1.
            if (!TextUtils.isEmpty(task.adUrl)) {
                pTask.iconLocal = new File(GlobalConfig.getContext().getExternalCacheDir(),
                        task.adUrl.substring(task.adUrl.lastIndexOf('/') + 1)).toString();
            }
        }
    }

    @Override
    public void progress(TaskInfo info, long downloaded, long total) {
        if (TextUtils.isEmpty(info.appId)) {
            Log.d("notice", " app_id is null");
            return;
        }
        DownloadNotice task = DownloadNotice.get(info.appId);
        if (task != null) {
            if (!task.appUrl.equals(info.url)) {
                Log.d("notice", " url is change");
                return;
            }
            // The total size string is computed on the first progress event for this notice and
            // reused afterwards. progressDes joins the downloaded size and that total with a
            // slash, both formatted by FileUtil.
            if (TextUtils.isEmpty(task.totalStr)) {
                task.totalStr = FileUtil.getFileSizeStr(total);
            }
            task.progress = info.progress;
            if (GlobalConfig.getInstance().isDebug()) {
                Log.d("notice", "progress:" + task.progress);
            }
            task.status = 3;
            task.progressDes = FileUtil.getFileSizeStr(downloaded) + "/" + task.totalStr;
            // updateUri rebuilds the click intent only when the action changes, so repeated
            // progress events keep the existing PendingIntent.
            if (GlobalConfig.getContext() != null) {
                task.updateUri(ACTION_DOWNLOAD_CHANGE);
            }
            sendNotice(task);
        } else {
            Log.d("notice", "progress app info is null");
        }
    }

    @Override
    public void started(TaskInfo info) {
        Log.d("notice", "started:" + info.appId);
        if (!TextUtils.isEmpty(info.appId)) {
            DownloadNotice task = mNotices.get(info.appId);
            if (task != null) {
                if (!task.appUrl.equals(info.url)) {
                    Log.d("notice", " url is change");
                    return;
                }
                task.status = 6;
                sendNotice(task);
            }
            if (info.progress <= 0) {
                report(info.appId, "box_begin_to_download");
            }
        }
    }

    /**
     * Toggles a download from its notice. A paused download resumes through doTask and keeps its
     * notice, a finished one installs through callInstall, and every other status pauses. Apps
     * without a DownloadNotice, or unknown to the plugin, are ignored.
     */
    public void stateChange(String appId) {
        KwaiAppTask task = BoxAPI.getPlugin(PluginStore.RECOMMEND).getAppTask(appId);
        if (task != null) {
            DownloadNotice downloadNotice = mNotices.get(appId);
            if (downloadNotice == null) {
                return;
            }
            if (downloadNotice.status == -2) {
                BoxAPI.getPlugin(PluginStore.RECOMMEND).doTask(task, false, task.getExposureImageType());
            } else if (downloadNotice.status == -3) {
                callInstall(GlobalConfig.getContext(), appId);
            } else {
                BoxAPI.getPlugin(PluginStore.RECOMMEND).pause(task);
            }
        }
    }

    /**
     * Mutable render state for one app, held in mNotices; its fields are written by the callbacks
     * and read when the notification is built.
     */
    public static class DownloadNotice {
        public String appId;
        public String appName;
        public String appPackage;
        /**
         * Stays -1 until a progress or completed event; createRemoteView passes it straight to the
         * progress bar.
         */
        public int progress = -1;
        public String appUrl;
        public int status;
        /**
         * Last Notification built for this app; createRemoteView reuses its content view and
         * showNotify re-posts it.
         */
        public Notification notice;
        public String totalStr;
        public String progressDes;
        /**
         * Notification id and request code for the notice's PendingIntents. It is 0 until
         * updateNotice or showNotify assigns one, and showNotify renews it on Android M and later
         * for non-ongoing states.
         */
        public int id;
        public boolean isComplete;
        public String iconLocal;
        /**
         * Click intent built by updateUri; createRemoteView wraps it in a broadcast PendingIntent.
         */
        public Intent uri;
        /**
         * One-shot flag set by updateUri and cleared by hasChangeUri; tempAction holds the last
         * action used.
         */
        private boolean actionChange;
        private String tempAction;

        public static boolean check(DownloadNotice notice) {
            return notice != null;
        }

        public static DownloadNotice create() {
            return new DownloadNotice();
        }

        /**
         * Returns null for unknown ids. A null id makes ConcurrentHashMap throw, which is why the
         * callbacks check for empty ids first.
         */
        public static DownloadNotice get(String appId) {
            if (mNotices.containsKey(appId)) {
                return mNotices.get(appId);
            }
            return null;
        }

        /**
         * Read-and-clear: only the first call after an action change returns true.
         */
        public boolean hasChangeUri() {
            boolean change = actionChange;
            actionChange = false;
            return change;
        }

        @Override
        public String toString() {
            return "DownloadNotice{" +
                    "appId='" + appId + '\'' +
                    ", progress=" + progress +
                    ", status=" + status +
                    ", id=" + id +
                    '}';
        }

        /**
         * Rebuilds the click Intent only when the action differs from the last one. E.g. a run of
         * progress events with the change action builds one Intent, and a later install action
         * builds a second. It uses GlobalConfig's context, which the callbacks check for null
         * first.
         */
        public void updateUri(String notice) {
            if (!notice.equals(tempAction)) {
                actionChange = true;
                tempAction = notice;
                uri = new Intent(GlobalConfig.getContext(), NoticeReceive.class);
                uri.setAction(notice);
                uri.putExtra(KEY_APP_ID, this.appId);
            }
        }
    }
}
