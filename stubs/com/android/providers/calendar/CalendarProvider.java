/*
 * Stand-in for the phone's calendar provider (authority com.android.calendar), a part of the
 * device that the Android classes here do not run. The launcher installs it as the phone would.
 * It keeps calendars, events and reminders in an in-memory SQLite database and asks for the
 * calendar permissions as the phone's provider does.
 */
package com.android.providers.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {
    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase(), 2 * i);
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase() + "/#", 2 * i + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT,"
                        + " ownerAccount TEXT, canOrganizerRespond INTEGER)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                        + " title TEXT, description TEXT, dtstart INTEGER NOT NULL, dtend INTEGER, hasAlarm INTEGER,"
                        + " eventTimezone TEXT NOT NULL)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri, String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: " + uri + " requires " + permission);
        }
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return TABLES[match / 2];
    }

    /**
     * The selection, narrowed to the row when the URI names one (its id is the first argument).
     */
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri, Manifest.permission.READ_CALENDAR);
        return helper.getReadableDatabase().query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri, Manifest.permission.WRITE_CALENDAR);
        if (table.equals("Calendars") && !uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false)) {
            throw new UnsupportedOperationException("Only sync adapters may create calendars");
        }
        long id = helper.getWritableDatabase().insertOrThrow(table, null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri, Manifest.permission.WRITE_CALENDAR);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        if (table.equals("Events")) {
            db.delete("Reminders", "event_id IN (SELECT _id FROM Events" + (where == null ? "" : " WHERE " + where) + ")",
                    args(uri, selectionArgs));
        }
        return db.delete(table, where, args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri, Manifest.permission.WRITE_CALENDAR), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
