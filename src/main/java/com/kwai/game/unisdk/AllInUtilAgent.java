/*
 * Device and app helpers that all act through UnityPlayer.currentActivity. They cover installing
 * an APK, checking and opening notification settings, testing whether a package is installed,
 * reading the device id, and launching other apps by URL or package name. The methods are
 * independent and answer through return values rather than UnitySendMessage.
 */
package com.kwai.game.unisdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.kwai.common.internal.file.FileProvider;
import com.kwai.common.utils.DataUtil;
import com.kwai.allin.alive.util.NotificationUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class AllInUtilAgent {

    /**
     * Opens the system installer for the file at filePath. From Android N on, the file is exposed
     * through a content URI from the FileProvider whose authority is the package name plus
     * ".allin.fileprovider" (e.g. com.example.game.allin.fileprovider), because plain file URIs
     * cannot be handed to other apps there.
     */
    private static void install(final String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, DataUtil.getPackageName() + ".allin.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        UnityPlayer.currentActivity.startActivity(intent);
    }

    private static boolean checkNotificationLimit() {
        return NotificationUtil.isNotificationEnable(UnityPlayer.currentActivity);
    }

    private static void jumpToNotificationSettings() {
        NotificationUtil.openNotification(UnityPlayer.currentActivity);
    }

    private static boolean checkAppIsExist(String packageName) {
        return DataUtil.isAppInstalled(UnityPlayer.currentActivity.getApplicationContext(), packageName);
    }

    /**
     * Any exception from DataUtil.getDeviceId is swallowed and turned into null, so callers must
     * handle a null id.
     */
    private static String getDeviceId(){
        try {
            return DataUtil.getDeviceId();
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * The intent has no explicit target, so Android picks a handler from the URL; a missing
     * handler or unparsable URL is caught and only printed.
     */
    private static void openAppByUrl(String openUrl) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(openUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package has no launch intent, for example because it is not installed, nothing
     * happens and nothing is reported.
     */
    private static void openAppByPackageName(String packageName) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(mainIntent != null) {
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }
}
