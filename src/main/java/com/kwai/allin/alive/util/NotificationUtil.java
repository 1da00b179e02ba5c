/*
 * Builds and posts system notifications that open the host app's entry activity, and checks or
 * opens the app's notification settings. The showNotify overloads all reach one builder path. On
 * Android 8+ it registers a high-importance channel; it replaces the passed intent with the app's
 * launch intent and wraps that in a PendingIntent. The notification is posted under the caller's
 * id or the next value of a shared static counter. The enabled check uses NotificationManager on
 * Android 7+ and reflection into AppOpsManager on API 19 to 23, and it reports enabled whenever no
 * answer is available.
 */
package com.kwai.allin.alive.util;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.PendingIntentHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtil {
    private static final String KEY_ACTION = "com.kwai.push.click";
    private static final String KEY_INTENT = "uriIntent";
    private static final String KEY_PUSH = "data";
    private static final String KEY_CHANNEL = "channel";
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    /**
     * A shared mutable counter, used as the PendingIntent request code and, when no id is given,
     * incremented before use as the notification id, so the first automatic id is 2.
     */
    private static int PUSH_NOTIFICATION_ID = 1;
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Resolves this app's own entry activity: the package manager's launch intent, else a
     * MAIN/LAUNCHER intent pinned to the first resolving activity, else that intent without a
     * component.
     */
    public static Intent getLaunchIntent(Context context) {
        String pkgName = context.getPackageName();
        Intent intent2 = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent2 != null) {
            return intent2;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo info = (ResolveInfo) resolveInfos.iterator().next();
            if (info != null) {
                String clsName = info.activityInfo.name;
                ComponentName component = new ComponentName(pkgName, clsName);
                intent.setComponent(component);
            }
        }
        return intent;
    }

    public static boolean isNotificationEnable(Context context) {
        boolean result = true;
        // areNotificationsEnabled needs API 24; if the manager is null, the result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                result = notificationManager.areNotificationsEnabled();
                return result;
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 to 23, checkOpNoThrow and the OP_POST_NOTIFICATION constant are reached by
            // reflection.
            AppOpsManager mAppOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass
                        .getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClass
                        .getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                result = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)
                        == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException
                    | NoSuchFieldException | InvocationTargetException
                    | IllegalAccessException | RuntimeException e) {
                // Any reflection failure is treated as notifications being enabled.
                result = true;
            }
        }
        // Below API 19 no check is made and true is returned.
        return result;
    }

    public static void openNotification(Context context) {

        try {
            Intent intent = new Intent();
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }

            // The API 26 extras and the app_package/app_uid pair are set together, so one intent
            // carries both forms.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Below API 26 no action is set, so this call is expected to throw, and the catch
            // opens the app details page instead.
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The generic app details screen for this package is addressed through a "package:"
            // URI.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the notification with the SDK's application context.
     */
    public static int showNotify(String title, String msg, Intent intent) {
        return showNotify(GlobalData.getContext(), title, msg, intent);
    }

    public static int showNotify(Context ctx, String title, String msg, Intent intent) {
        // -1 for both id and percent means a new id is allocated and no progress bar is shown.
        return showNotify(ctx, title, msg, intent, -1, -1, null);
    }

    public static int showNotify(Context ctx, String title, String msg, Intent innerIntent,
                                 int netObjectId, int percent, RemoteViews customView) {
        int objectId = netObjectId;
        NotificationManager notifyManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = null;
        // Below JELLY_BEAN the notification stays null and nothing is posted, but the counter is
        // still bumped and an id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists reuses that channel, so calling this
                // on every notify is allowed.
                NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                        PUSH_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                if (notifyManager != null) {
                    notifyManager.createNotificationChannel(channel);
                }
            }

            {
                // The passed intent is replaced by the launch intent. SINGLE_TOP|CLEAR_TOP bring
                // an existing instance to the front instead of stacking a new one.
                innerIntent = getLaunchIntent(ctx);
                innerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP);
            }
            Notification.Builder builder = new Notification.Builder(ctx);
            // The request code is the current counter value, and FLAG_UPDATE_CURRENT makes a
            // pending intent with the same code take the new extras.
            PendingIntent pendingIntent = PendingIntentHelper.getActivity(ctx,
                    PUSH_NOTIFICATION_ID,
                    innerIntent, PendingIntent.FLAG_UPDATE_CURRENT, false);

            // 设置格式
            if (customView != null) {
                // setCustomContentView exists from API 24; earlier releases use setContent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomContentView(customView);
                } else {
                    builder.setContent(customView);
                }
            } else {
                builder.setContentTitle(title)
                        .setContentText(msg);
            }
            builder
                    .setContentIntent(pendingIntent)
                    .setNumber(0)
                    .setAutoCancel(true)
                    .setTicker(msg)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(ctx.getApplicationInfo().icon)
                    .setDefaults(Notification.DEFAULT_ALL)
            ;
            // A percent from 0 to 100 shows a determinate bar, e.g. 40 shows 40 of 100; negative
            // values show no bar.
            if (percent >= 0) {
                builder.setProgress(100, percent, false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8+ a notification without a channel is not shown, so the channel
                // registered above is attached.
                builder.setChannelId(PUSH_CHANNEL_ID);
            }

            notification = builder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // An id of 0 or less asks for a fresh id. A positive id reposts over an existing
        // notification; for example, calling again with id 5 and a new percent replaces
        // notification 5.
        if (netObjectId <= 0) {
            PUSH_NOTIFICATION_ID = PUSH_NOTIFICATION_ID + 1;
            objectId = PUSH_NOTIFICATION_ID;
        }
        if (notifyManager != null && notification != null) {
            notifyManager.notify(objectId, notification);
        }
        return objectId;
    }



}
