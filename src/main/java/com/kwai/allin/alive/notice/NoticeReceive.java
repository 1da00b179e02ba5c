/*
 * Routes broadcasts to DownloadNoticeManager. Notice actions that carry a "box_app_id" extra go to
 * the state-change, install, retry or delete handlers. Package add or replace broadcasts go to the
 * manager and to an optional InstallListener, and connectivity changes trigger a network-status
 * callback. One shared instance comes from getInstance, and register must be called with a Context
 * before package and network broadcasts can arrive here. Any exception thrown while handling a
 * broadcast is caught and printed, so the receiver never throws.
 */
package com.kwai.allin.alive.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.plugin.log.Log;

/**
 * description:广播监听器
 */
public class NoticeReceive extends BroadcastReceiver {

    /**
     * The one shared instance returned by getInstance; the listener and the registration flag live
     * on it.
     */
    private static final NoticeReceive receive = new NoticeReceive();

    /**
     * Only one listener is held, and each registPackageListener call replaces the previous one.
     */
    private InstallListener currentListener;

    /**
     * Set to true before registerReceiver runs, so a registration that throws part way is not
     * retried.
     */
    private boolean isRegister = false;

    public static NoticeReceive getInstance() {
        return receive;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GlobalConfig.getInstance().isDebug()) {
            Log.d("notice", "Receiver:" + intent.toURI());
        }
        try {
            final String action = intent.getAction();
            final String id = intent.getStringExtra("box_app_id");
            // When the id extra is present the intent is treated as a notice action only, and
            // package or network actions are not checked; a notice action not listed below is
            // ignored.
            if (!TextUtils.isEmpty(id)) {
                if ("notice_action_change".equals(action)) {
                    DownloadNoticeManager.getInstance().stateChange(id);
                } else if ("notice_action_install".equals(action)) {
                    DownloadNoticeManager.getInstance().callInstall(context, id);
                } else if ("notice_action_retry".equals(action)) {
                    DownloadNoticeManager.getInstance().continueTask(context, id);
                } else if ("notice_action_delete".equals(action)) {
                    DownloadNoticeManager.getInstance().onNoticeDelete(context, id);
                }

            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    // For a package URI such as "package:com.example.app", the scheme-specific
                    // part gives "com.example.app".
                    String packageName = data.getSchemeSpecificPart();
                    DownloadNoticeManager.getInstance().onPackageAdd(context, packageName);
                    if (currentListener != null) {
                        currentListener.onPackageAdd(packageName, context);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                DownloadNoticeManager.getInstance().onNetStatusChange(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册应用安装监听
     *
     * @param listener
     */
    public void registPackageListener(InstallListener listener) {
        this.currentListener = listener;
    }

    /**
     * 注册广播监听
     *
     * @param context
     */
    public void register(Context context) {
        if (!isRegister) {
            try {
                isRegister = true;
                IntentFilter packageFilter = new IntentFilter();
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                // Package broadcasts carry a "package:" data URI, and an IntentFilter with actions
                // but no data scheme would not match them.
                packageFilter.addDataScheme("package");
                context.registerReceiver(this, packageFilter);
                // Connectivity broadcasts carry no data, so they need their own filter, because a
                // filter that lists a data scheme rejects intents without data.
                IntentFilter netFilter = new IntentFilter();
                netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(this, netFilter);
            } catch (Exception e) {

            }
        }
    }

    public interface InstallListener {
        void onPackageAdd(String packageName, Context context);
    }
}
