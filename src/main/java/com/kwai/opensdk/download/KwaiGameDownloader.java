/*
 * Singleton front for game downloads. In mock mode, start() shows a dialog that lets a tester pick
 * which listener callback to fire. Otherwise the constructor loads the download implementation by
 * reflection and registers a lifecycle listener that relays the storage-permission result. That
 * result goes to whichever listener requestPermission last stored. When the implementation class
 * cannot be loaded, downloadClient stays null, and start and clearCache then do nothing.
 */
package com.kwai.opensdk.download;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * 游戏下载器
 */
public class KwaiGameDownloader {
    private final String TAG = KwaiGameDownloader.class.getSimpleName();

    /**
     * Null in mock mode or when loading the implementation fails; each use below checks for null
     * first.
     */
    private IKwaiDownloadClient downloadClient;
    /**
     * Replaced on every requestPermission call and read by the lifecycle callback at the moment a
     * permission result arrives.
     */
    private IKwaiDownloadPermissionListener permissionListener;


    /**
     * The JVM builds the instance on the first getInstance() call, so the reflection and the
     * listener registration happen once.
     */
    private static class KwaiGameDownloaderHolder {
        private static KwaiGameDownloader INSTANCE = new KwaiGameDownloader();
    }

    private KwaiGameDownloader() {
        try {
            Flog.d(TAG, "call KwaiGameDownloader");

            // Returns before the client is loaded and before the permission relay is registered,
            // so in mock mode permission results are never forwarded.
            if (AllInSDKClient.isMock) {
                Flog.d(TAG, "call mock kwai game downloader");
                return;
            }

            String clzName = "com.kwai.opensdk.download.KwaiGameDownloaderImpl";
            // Throws if the download module is not packaged. The catch below only logs, leaving a
            // usable instance with a null client.
            Class downloaderClz = Class.forName(clzName);
            downloadClient = (IKwaiDownloadClient) downloaderClz.newInstance();

            // 监听权限通过回调
            KwaiGameSDK.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
                @Override
                public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, final int[] grantResults) {
                    if (permissions != null) {
                        // Pairs grantResults[i] with permissions[i] by index. The request code is
                        // not checked, so any request that includes WRITE_EXTERNAL_STORAGE reaches
                        // the listener.
                        for (int i = 0; i < permissions.length; i++) {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                                if (permissionListener != null) {
                                    permissionListener.hasWriteExternalStoragePermission(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                                }
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            Flog.d(TAG, "请集成下载模块......");
            e.printStackTrace();
        }
    }

    public static KwaiGameDownloader getInstance() {
        return KwaiGameDownloaderHolder.INSTANCE;
    }

    /**
     * mock 展示start的相关流程 Dialog处理
     *
     * @param downloadTask     downloadTask
     * @param downloadListener downloadListener
     */
    private void showStartMock(final KwaiGameDownloadTask downloadTask, final KwaiGameDownloadListener downloadListener) {
        // Each button's tag is its index in this array, and the switch in the click handler maps
        // that index to a callback, e.g. tag 2 fires onFailed.
        final String[] showItems = new String[]{"onStart 开始", "onProgress 下载中", "onFailed 下载失败", "onCompleted 下载完成", "onCancel 下载取消"};
        Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
        // With no visible activity there is nothing to host the dialog, so the listener receives
        // onCancel at once.
        if (activity == null) {
            downloadListener.onCancel(downloadTask, "mock start cancel, please subpackage test");
            return;
        }
        final Dialog tipDialog = new Dialog(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        tipDialog.setTitle("download listener");

        for (int i = 0; i < showItems.length; i++) {
            Button button = new Button(activity);
            button.setTag(i);
            button.setGravity(Gravity.CENTER);
            button.setText(showItems[i]);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
            linearLayout.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so each dialog delivers at most one choice.
                    tipDialog.dismiss();
                    try {
                        // The tag was stored as an int, is boxed to Integer by setTag, and is
                        // unboxed here.
                        int item = (int) v.getTag();
                        switch (item) {
                            case 0:// onStart
                                // Mock values of 1 stand in for sizes, and 1.0f for the progress
                                // fraction.
                                downloadListener.onStart(downloadTask, 1l);
                                break;
                            case 1:// onProgress
                                downloadListener.onProgress(downloadTask, 1l, 1l, 1.0f);
                                break;
                            case 2:// onFailed
                                // Both codes are -1 because no real request or error exists in
                                // mock mode.
                                downloadListener.onFailed(downloadTask, downloadTask.getDownloadUrl(), -1, -1, "mock fail, please subpackage test");
                                break;
                            case 3:// onCompleted
                                String filePath = "mock completed, please subpackage test";
                                String downloadUrl = "mock completed url, please subpackage test";
                                downloadListener.onCompleted(downloadTask, filePath, downloadUrl);
                                break;
                            case 4:// onCancel
                                downloadListener.onCancel(downloadTask, "mock cancel, please subpackage test");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        tipDialog.addContentView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so it stays open until the tester
        // presses a button.
        tipDialog.setCancelable(false);
        tipDialog.show();
    }


    /**
     * 清除下载缓存
     */
    public void clearCache() {
        Flog.d(TAG, "call KwaiGameDownloader clearCache");
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_CLEARCACHE);
        if (downloadClient != null) {
            downloadClient.clearCache();
        }
    }

    /**
     * 请求读写权限
     *
     * @param permissionListener 请求权限的监听器
     */
    public void requestPermission(IKwaiDownloadPermissionListener permissionListener) {
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_PERMISSION);
        Flog.d(TAG, "call KwaiGameDownloader requestPermission");
        // Stored before the check so that a later system result can still be routed to this
        // listener by the lifecycle relay.
        this.permissionListener = permissionListener;


        // 权限监听
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Activity mainActivity = GlobalData.getMainActivity();
            // With no main activity, or one that is finishing, no request is made and the listener
            // is never called.
            if (mainActivity != null && !mainActivity.isFinishing()) {
                PermissionUtil.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (this.permissionListener != null) {
                this.permissionListener.hasWriteExternalStoragePermission(true);
            }
        }
    }


    /**
     * 启动下载器
     *
     * @param downloadTask     下载任务
     * @param downloadListener 下载监听器
     */
    public void start(KwaiGameDownloadTask downloadTask, KwaiGameDownloadListener downloadListener) {
        Flog.d(TAG, "call KwaiGameDownloader start");
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_START);
        // Checked before the null-task test, so in mock mode the dialog is shown even for a null
        // task.
        if (AllInSDKClient.isMock) {
            Flog.d(TAG, "call mock KwaiGameDownloader start");
            // The game calls from its own thread; the picker is built and shown on the UI thread.
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    showStartMock(downloadTask, downloadListener);
                }
            });
            return;
        }

        // A null task returns without calling the listener at all.
        if (downloadTask == null) {
            Flog.d(TAG, "downloadTask is null");
            return;
        }
        Flog.d(TAG, "start: " + downloadTask.toString());

        if (downloadClient != null) {
            // The caller's listener is wrapped in a proxy before it is handed to the
            // implementation.
            downloadClient.start(downloadTask, new KwaiGameDownloadProxyListener(downloadListener));
        }
    }

    /**
     * 启动下载器
     *
     * @param downloadUrl      业务的下载地址
     * @param filePath         业务下载文件的磁盘地址
     * @param downloadListener 下载的监听器
     */
    public void start(String downloadUrl, String filePath, KwaiGameDownloadListener downloadListener) {
        Flog.d(TAG, "call KwaiGameDownloader downloadUrl start");
        // Builds a task from only the URL and file path; every other field keeps the builder's
        // default.
        KwaiGameDownloadTask downloadTask = new KwaiGameDownloadTask.Builder().setDownloadUrl(downloadUrl).setFilePath(filePath).build();
        start(downloadTask, downloadListener);
    }
}
