/*
 * Helpers for the Unity side: reading and writing plain clipboard text, exiting the process,
 * reporting OS version, API level, version code and free data-partition space, opening the app's
 * settings page, and copying an image into the public Pictures folder. The helpers share no state
 * beyond the constants and UnityPlayer.currentActivity, which must be non-null whenever one of
 * them runs. saveImageToGallery reports its outcome asynchronously by sending a JSON code to the
 * Unity object named by Target.
 */
package com.kwai.game.utilplugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilAgent
{
    private static final String TAG = UtilAgent.class.getName();
    /**
     * Name of the Unity object that receives OnSaveImageCallback.
     */
    private static final String Target = "UtilAgent";
    private static boolean DEBUG = false;


    // -- CopyTextToClipboard
    private static void copyTextToClipboard(String text_)
    {
        ClipboardManager manager = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            // With no clipboard service the copy is silently skipped.
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText("data", text_));
    }

    // -- getTextFromClipboard
    private static String getTextFromClipboard()
    {
        ClipboardManager manager = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = null;

        if (manager == null) {
            return null;
        }
        if (manager.hasPrimaryClip() == false) {
            return null;
        }
        ClipDescription desc = manager.getPrimaryClipDescription();

        // Only a plain-text clip is read; an HTML-only clip, for example, leaves text null. Only
        // the first item of the clip is used.
        if (desc != null && desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData data = manager.getPrimaryClip();
            if (data == null) {
                return null;
            }
            ClipData.Item item = data.getItemAt(0);
            if (item == null) {
                return null;
            }
            CharSequence chars = item.getText();
            if (chars == null) {
                return null;
            }
            text = chars.toString();
        }
        return text;
    }

    // -- exit
    private static void exit()
    {
        // Posting to the main looper makes System.exit(0) run on the UI thread after the work
        // already queued there.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run() {
                System.exit(0);
            }
        });
    }

    private static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    private static int getApiLevel()
    {
        return Build.VERSION.SDK_INT;
    }

    private static void saveImageToGallery(String path_) throws JSONException
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        if (TextUtils.isEmpty(path_)) {
            return;
        }
        File file = new File(path_);

        if (!file.exists()) {
            return;
        }

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        String appName = getAppName(context);

        // If the app name cannot be resolved the copy goes directly into Pictures.
        if (appName != null) {
            path += "/" + appName;
        }
        File parentDir = new File(path);

        if (!parentDir.exists()) {
            try
            {
                // The mkdirs result is not checked; if the folder is still missing, opening the
                // output stream throws IOException and the callback reports -1.
                parentDir.mkdirs();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The millisecond prefix gives each copy of the same file a distinct name, e.g.
        // 1234_photo.png.
        File toFile = new File(path + "/" + System.currentTimeMillis() + "_" + file.getName());

        // When source and target paths match, no copy is made and no callback is sent, but the
        // scan below still runs.
        if (!file.getAbsolutePath().equals(toFile.getAbsolutePath())) {

            JSONObject json = new JSONObject();

            try {
                // try-with-resources closes both streams before a success code is reported.
                try (FileInputStream fi = new FileInputStream(file);
                     FileOutputStream fo = new FileOutputStream(toFile)) {
                byte [] bytes = new byte[1024];

                while(true) {
                    // read returns -1 at end of file, which ends the loop; each pass copies up to
                    // 1024 bytes.
                    int readLen = fi.read(bytes);
                    if (readLen < 0)
                        break;
                    fo.write(bytes, 0, readLen);
                }
                }

                // Unity receives {"code":0} on success and {"code":-1} on any IOException.
                json.put("code", 0);

                UnityPlayer.UnitySendMessage(Target, "OnSaveImageCallback", json.toString());
            } catch (IOException e) {
                e.printStackTrace();
                json.put("code", -1);
                UnityPlayer.UnitySendMessage(Target, "OnSaveImageCallback", json.toString());


            }
        }
        // The scan runs whether or not the copy succeeded.
        MediaScannerConnection.scanFile(context, new String[] { toFile.getPath() }, null, null);
    }

    private static String getAppName(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // The label is looked up as a string resource; any failure, such as a labelRes of 0
            // when the label is not a resource, yields null.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // free space of the data partition in MB
    private static long getFreeDiskSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long freeSize = stat.getAvailableBytes();

            // Truncates to whole MiB, e.g. 1,572,864 available bytes gives 1; any failure returns
            // -1.
            return freeSize / (1024*1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int getVersionCode() {
        try
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package lookup fails.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void jumpToSetting() {

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent i = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }
}
