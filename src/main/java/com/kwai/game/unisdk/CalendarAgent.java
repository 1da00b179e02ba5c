/*
 * Adds and removes reminder events in the device calendar through the CalendarContract content
 * provider, working from the current Unity activity. Adding checks calendar permissions, finds the
 * first existing calendar or creates a local one for a fixed account, inserts a ten-minute event,
 * then attaches an alert reminder to the new event's id. Deleting scans every event row and
 * removes each one whose title equals the given title. Both public operations stop early when
 * permission is missing, so a call made before the grant only triggers the system permission
 * request.
 */
package com.kwai.game.unisdk;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历提醒
 */
public class CalendarAgent {
    private final static String TAG = CalendarAgent.class.getName();

    /**
     * The same account name and type are used both in the ContentValues and in the sync-adapter
     * query parameters of addCalendarAccount.
     */
    private static String CALENDARS_NAME = "ksddz";
    private static String CALENDARS_ACCOUNT_NAME = "ksddz";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.ksddz";

    private static String CALENDARS_DISPLAY_NAME = "爱游斗地主";

    private static String CALENDER_URL = "content://com.android.calendar/calendars"; // 日历
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events"; // 日历事件
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders"; // 提醒

    /**
     * Creates a visible, owner-access calendar in the device's default time zone. The insert is
     * made as a sync adapter (CALLER_IS_SYNCADAPTER plus account name and type on the URI), which
     * CalendarContract requires for writing calendar rows. Returns the new row id, or -1 when the
     * provider returns no URI.
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        values.put(
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CALENDARS_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri =
                Uri.parse(CALENDER_URL)
                        .buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                        .appendQueryParameter(
                                CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                        .build();

        Uri result =
                context.getContentResolver().insert(calendarUri, values);
        long calendarId = result == null ? -1: ContentUris.parseId(result);
        return calendarId;
    }

    /**
     * startTimestamp is in seconds since the epoch and remindMinutes is how long before the start
     * the alert fires. A failure at any step (permission, calendar id, event insert, reminder
     * insert) is only logged when LogDebug is on and never reaches the caller.
     */
    public static void addCalendarEvent(String title, String content, int startTimestamp, int remindMinutes) {
        if (!checkCalendarPermissions()) {
            if (UniConstant.LogDebug) Log.d(TAG, "[addCalendarEvent] no permission");
            return;
        }
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        int calId = checkAndAddCalendarAccount(context);//获取日历账户ID
        if (calId < 0) {
            // 获取账户id失败直接返回，添加日历事件失败
            if (UniConstant.LogDebug) Log.d(TAG, "[addCalendarEvent] get calId failed");
            return;
        }

        Calendar myCal1 = Calendar.getInstance();
        // The cast to long comes before the multiplication; in int arithmetic a value such as
        // 1,700,000,000 × 1000 would overflow. An int of seconds limits start times to at most
        // 2,147,483,647.
        myCal1.setTimeInMillis((long) startTimestamp * 1000);
        Date date1 = myCal1.getTime();
        long startTime = date1.getTime();

        // End 10 minutes after the start
        myCal1.setTimeInMillis((long) startTimestamp * 1000 + 10 * 60 * 1000);
        Date date2 = myCal1.getTime();
        // endTime is startTime plus 600,000 ms; for a start of 1,700,000,000 s that is
        // 1,700,000,600,000 ms.
        long endTime = date2.getTime();

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, content);
        event.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户的id
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//这个是时区
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (newEvent == null) {
            if (UniConstant.LogDebug) Log.d(TAG, "[addCalendarEvent] add event failed");
            return;
        }

        // 事件提醒的设定
        long id = ContentUris.parseId(newEvent);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);//事件id
        values.put(CalendarContract.Reminders.MINUTES, remindMinutes); // 提前多少分钟通知
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        //添加闹钟提醒
        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        if (uri == null) {
            // 添加闹钟提醒失败
            if (UniConstant.LogDebug) Log.d(TAG, "[addCalendarEvent] add reminder failed");
        }
    }


    /**
     * Returns the _ID of the first row the calendars query yields, in the provider's default
     * order, or -1 when the cursor is null or empty. It does not filter by this class's account,
     * so any existing calendar on the device qualifies. The cursor is closed in finally, including
     * on the early return.
     */
    private static int checkCalendarAccount(Context context) {
        int calendarId = -1;
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse(CALENDER_URL), null, null, null, null);
        try {
            if (null == cursor) {
                return calendarId;
            }
            int count = cursor.getCount();
            if (count > 0) {// 存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                calendarId =
                        cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarId;
    }

    /**
     * An existing calendar wins; only when none exists is the local account created, after which
     * the calendars table is queried again and its first row is returned rather than the id from
     * the insert. With no calendars at all, the insert adds one row and the re-query returns that
     * row's id. -1 means creation failed.
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            if (UniConstant.LogDebug) Log.d(TAG, "[checkAndAddCalendarAccount] exist account");
            return oldId;
        } else {
            // 账户不存在时新建账户，成功后返回第一个账户的calId
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                if (UniConstant.LogDebug) Log.d(TAG, "[checkAndAddCalendarAccount] add account success");
                return checkCalendarAccount(context);
            } else {
                if (UniConstant.LogDebug) Log.d(TAG, "[checkAndAddCalendarAccount] add account failed");
                return -1;
            }
        }
    }

    /**
     * Titles are matched exactly and case-sensitively; a null or empty title deletes nothing but
     * still scans every row. The query covers all events the provider returns, not only ones
     * created by addCalendarEvent.
     */
    public static void deleteCalendarEvent(String title) {
        if (!checkCalendarPermissions()) {
            if (UniConstant.LogDebug) Log.d(TAG, "[deleteCalendarEvent] no permission");
            return;
        }
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Cursor eventCursor =
                context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        try {
            if (eventCursor == null) // 查询返回空值
            {
                return;
            }

            if (eventCursor.getCount() > 0) {
                // 遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle =
                            eventCursor.getString(
                                    eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        //取得该事件的id
                        int id =
                                eventCursor.getInt(
                                        eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri =
                                ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            // 事件删除失败
                            return;
                        }
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    // check calendar's read and write permission
    public static boolean checkCalendarPermissions() {
        // Returns true only when both calendar permissions are already granted. Otherwise it
        // requests the missing ones with request code 0 and returns false at once without waiting
        // for the user's answer, so the caller's current operation is skipped and a later call is
        // needed after the grant.
        List<String> requiredPermissions = new ArrayList<>();
        boolean isGranted;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, p)
                    != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(p);
            }
        }

        //如果没有拥有权限，去立即申请
        if (requiredPermissions.size() != 0) {
            String[] mStringArray = new String[requiredPermissions.size()];
            ActivityCompat.requestPermissions(
                    UnityPlayer.currentActivity, requiredPermissions.toArray(mStringArray), 0);
            isGranted = false;
        } else {
            isGranted = true;
        }

        if (UniConstant.LogDebug) Log.d(TAG, "check permission:" + isGranted);

        return isGranted;
    }

    /**
     * Both are needed because adding reads existing calendars and writes events, while deleting
     * reads and deletes events.
     */
    static String[] permissions =
            new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR,
            };
}
