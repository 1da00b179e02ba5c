/*
 * Runs the forced-upgrade flow for the game APK. checkUpdateWithTimeOut races a background version
 * request against a UI timer of CHECK_TIMEOUT_MS, and whichever finishes first decides the
 * outcome. Only a forced upgrade to a higher version code holds back the continuation and stores
 * the VersionInfo. gotoDownloadApk then streams the APK into the external files dir with progress
 * reports, onDownloadEnd records the file, and gotoInstallApk hands it to the package installer.
 * Each step reports through the game's listener or, when none is set, through a built-in listener
 * that shows a dialog.
 */
package com.kwai.common.internal.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.MultiGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Forced upgrade of the game APK. Before a login, checkUpdateWithTimeOut asks the SDK server
 * (KwaiGameConstant.getAppVersionUrl) for the app's version. A forced, newer version holds the
 * login back and is offered to the person, through the game's AllInApkUpgradeListener or, without
 * one, a plain dialog; then the APK is downloaded and installed.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * The longest time the login waits for the version answer before going on without it.
     */
    private static final long CHECK_TIMEOUT_MS = 3000;

    /**
     * Created eagerly; the fields below are process-wide state shared by every caller.
     */
    private static UpdateManager sInstance = new UpdateManager();

    /**
     * Null means the built-in mDefaultListener is used; see getListener.
     */
    private AllInApkUpgradeListener mListener;
    /**
     * Set once the server answered that no forced upgrade is needed; later logins skip the check.
     */
    private boolean mChecked = false;
    /**
     * The forced upgrade waiting for the person, and its APK once downloaded.
     */
    private VersionInfo mVersionInfo;
    private File mApkFile;
    /**
     * Non-null while a download runs. gotoDownloadApk refuses to start a second one, and
     * onDownloadEnd clears it on the UI thread.
     */
    private Call mDownloadCall;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    public void setAllinApkUpgradeListener(AllInApkUpgradeListener listener) {
        mListener = listener;
    }

    /**
     * Runs next on the UI thread once the check finds no forced upgrade, fails, or takes longer
     * than CHECK_TIMEOUT_MS. When a forced upgrade is found in time, next is dropped.
     */
    public void checkUpdateWithTimeOut(final Runnable next) {
        if (mChecked) {
            // next still runs through the UI thread, as on the checked path.
            ThreadUtil.executeUI(next);
            return;
        }
        // Whichever side flips this first, the timer or the answer, owns the outcome. The other
        // side then finds it true and does nothing, so next runs at most once from here.
        final AtomicBoolean answered = new AtomicBoolean(false);
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                // On timeout the login goes on, and a later answer is ignored for this login.
                // mChecked stays false, so the next login checks again.
                if (answered.compareAndSet(false, true)) {
                    Flog.d(TAG, "version check timeout");
                    getListener().onWithoutForceUpgrade();
                    next.run();
                }
            }
        }, CHECK_TIMEOUT_MS);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, so it runs on a worker thread. The result moves to the
                // UI thread to be matched against the timer.
                final VersionInfo info = requestVersion();
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (!answered.compareAndSet(false, true)) {
                            return;
                        }
                        // Only a forced upgrade to a higher code blocks. For example, a forced
                        // code 12 over an installed 11 stores the info and drops next, while code
                        // 11, or a non-forced 12, lets the game go on.
                        if (info != null && info.isForceUpgrade()
                                && info.getVersionCode() > DataUtil.getAppVersionCode()) {
                            Flog.d(TAG, "force upgrade to " + info.getVersionName());
                            mVersionInfo = info;
                            getListener().onApkNeedDownload(info);
                        } else {
                            // A failed request (null info) leaves mChecked false, so the next
                            // login checks again. A real answer without a forced upgrade marks the
                            // check as done.
                            mChecked = info != null;
                            getListener().onWithoutForceUpgrade();
                            next.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking GET of the version answer {"result":1,"data":{VersionInfo}}; null on any failure.
     */
    private VersionInfo requestVersion() {
        // "app_id=" is appended directly to getAppVersionUrl's result, so that URL has to end
        // where a query parameter can start.
        String url = KwaiGameConstant.getAppVersionUrl() + "app_id=" + MultiGame.getInstance().getCurrentParasiticAppId()
                + "&version_code=" + DataUtil.getAppVersionCode();
        try {
            Request request = OkHttpManager.getDefaultRequestBuild().get().url(url).build();
            Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
            try {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // A parse error, a missing data object or a result other than 1 ends in null,
                    // the same as a network failure.
                    JSONObject json = new JSONObject(body.string());
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("result") == 1 && data != null) {
                        return new Gson().fromJson(data.toString(), VersionInfo.class);
                    }
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Flog.e(TAG, "version check fail " + e);
        }
        return null;
    }

    /**
     * Downloads the APK of the waiting upgrade into the app's external files dir.
     */
    public void gotoDownloadApk(Activity activity) {
        final VersionInfo info = mVersionInfo;
        // Nothing waits for an upgrade, or a download already runs: the call is ignored, so
        // repeated Update taps start only one download.
        if (info == null || mDownloadCall != null) {
            return;
        }
        // Null when external storage is not available; this is reported as a storage problem.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            getListener().onForceUpgradeFailNoStorePermission(info);
            return;
        }
        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            getListener().onDownloadFaild();
            return;
        }
        // Named by version code, for example upgrade_12.apk, so a retry for the same version
        // writes over the earlier file.
        final File apk = new File(dir, "upgrade_" + info.getVersionCode() + ".apk");
        getListener().onDownloadWaiting();
        // The cost interceptor buffers whole bodies, so the APK download goes without it.
        OkHttpClient.Builder clientBuilder = OkHttpManager.getOkHttpClient(null).newBuilder();
        // This clears the application interceptors only on the copy; the shared client keeps them.
        // The host-redirect interceptor is dropped as well, so the download URL is used as given.
        clientBuilder.interceptors().clear();
        // A plain builder, so none of the SDK's default headers go with the download.
        mDownloadCall = clientBuilder.build().newCall(new Request.Builder().url(info.getDownloadUrl()).build());
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadEnd(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on OkHttp's callback thread. A failed write deletes the partial file.
                    save(response, apk);
                    onDownloadEnd(call, apk, null);
                } catch (IOException e) {
                    apk.delete();
                    onDownloadEnd(call, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(Response response, File apk) throws IOException {
        ResponseBody body = response.body();
        // A non-2xx status becomes an IOException, so it takes the same failure path as a network
        // error.
        if (!response.isSuccessful() || body == null) {
            throw new IOException("download http " + response.code());
        }
        // This is -1 when the length is unknown, and progress then stays 0.
        long total = body.contentLength();
        long loaded = 0;
        int lastProgress = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(apk);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                loaded += count;
                // An integer percent. For example, 4,194,304 of 10,000,000 bytes gives 419,430,400
                // / 10,000,000 = 41. Multiplying before dividing keeps the fraction from
                // truncating to 0.
                final int progress = total > 0 ? (int) (loaded * 100 / total) : 0;
                // Only changes are posted, so the UI gets one call per percent step rather than
                // one per 8 KB chunk.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            getListener().onDownloadProgress(progress);
                        }
                    });
                }
            }
        } finally {
            // Only the output is closed here; the input belongs to the response, which onResponse
            // closes.
            out.close();
        }
    }

    private void onDownloadEnd(final Call call, final File apk, final IOException e) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so that after success, failure or cancel a new gotoDownloadApk is
                // allowed.
                mDownloadCall = null;
                if (apk != null) {
                    mApkFile = apk;
                    getListener().onApkDownloadComplete(mVersionInfo);
                } else if (!call.isCanceled()) {
                    Flog.e(TAG, "download fail " + e);
                    getListener().onDownloadFaild();
                }
            }
        });
    }

    public void stopDownloadWhenDownloading() {
        // Read once into a local, since onDownloadEnd may clear the field on the UI thread
        // meanwhile.
        Call call = mDownloadCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void gotoInstallApk(Activity activity) {
        // Nothing to install before a successful download, or if the file has been removed since.
        if (mApkFile == null || !mApkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, DataUtil.getPackageName() + ".allin.fileprovider", mApkFile);
        } else {
            uri = Uri.fromFile(mApkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * The person refused the forced upgrade: the game cannot go on, so its activity closes.
     */
    public void cancelGotoDownloadApk(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public void cancelGotoInstallApk(Activity activity) {
        // Refusing the install ends the game the same way as refusing the download.
        cancelGotoDownloadApk(activity);
    }

    /**
     * Free bytes where the APK is stored.
     */
    public long getSdcardFreeSpace() {
        Context context = GlobalData.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            // Falls back to the external storage root when there is no context or no app dir.
            dir = Environment.getExternalStorageDirectory();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    private AllInApkUpgradeListener getListener() {
        // Once the game sets a listener, it replaces the built-in UI for every callback.
        return mListener != null ? mListener : mDefaultListener;
    }

    /**
     * The SDK's own upgrade UI, used when the game gives no listener.
     */
    private final AllInApkUpgradeListener mDefaultListener = new AllInApkUpgradeListener() {
        @Override
        public void onApkNeedDownload(VersionInfo versionInfo) {
            showUpgradeDialog(versionInfo.getDescription());
        }

        @Override
        public void onWithoutForceUpgrade() {
        }

        @Override
        public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo) {
            showUpgradeDialog("No storage for the update.");
        }

        @Override
        public void onDownloadWaiting() {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadFaild() {
            showUpgradeDialog("The download failed.");
        }

        @Override
        public void onApkDownloadComplete(VersionInfo versionInfo) {
            // Installs right away from the most recent activity. With no activity, the APK stays
            // saved and nothing else happens.
            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            if (activity != null) {
                gotoInstallApk(activity);
            }
        }
    };

    private void showUpgradeDialog(String message) {
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // With no live activity no dialog is shown, and the person gets no prompt for this step.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The title reads mVersionInfo, which every caller of this dialog sets first. The dialog
        // can't be cancelled, so the person must pick Update or Exit.
        new AlertDialog.Builder(activity)
                .setTitle("New version " + mVersionInfo.getVersionName())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a failure, Update starts a new download, because onDownloadEnd has
                        // cleared mDownloadCall.
                        gotoDownloadApk(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelGotoDownloadApk(activity);
                    }
                })
                .show();
    }
}
