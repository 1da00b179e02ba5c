/*
 * Stores box task rows keyed by task id and ad app id through one of two back ends, chosen once
 * when the singleton is built. The constructor probes the BoxProvider content provider with a
 * delete; if that throws, it switches to LocalDB, a SQLiteOpenHelper over a table with the same
 * columns. Each data method tries the provider first, falls back to LocalDB only in the main
 * process, and otherwise returns 0 or null; in local mode query and queryAll always return null.
 */
package com.kwai.allin.alive.data;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.provider.BoxProvider;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    public static final String KEY_AD_THUMB = "key_ad_thumb"; // activity-缩略图
    public static final String KEY_AD_URL = "ad_url";      // file_path
    public static final String KEY_AD_SIZE_W = "ad_size_w";    //image大小-width
    public static final String KEY_AD_SIZE_H = "ad_size_h";    // image大小-height
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_TASK_EXPIRE = "task_expire";
    public static final String KEY_TASK_STATUS = "task_status";
    public static final String KEY_TASK_EXTENSION = "task_extension"; //附加字段,包管体的json串
    public static final String KEY_TASK_TYPE = "task_type";
    public static final String KEY_TASK_DES = "key_task_des";
    public static final String KEY_TASK_IGNORE = "key_task_ignore";
    public static final String KEY_TASK_URL = "task_url";
    public static final String KEY_AD_APP_ID = "ad_app_id";//广告包名
    public static final String TABLE_NAME = "BoxTask";
    private static final String DB_NAME = "BoxTask";
    private static final int DB_VERSION = 1;
    /**
     * Projection holding the same 13 column keys that the LocalDB table declares besides _id, in a
     * different order from the CREATE statement.
     */
    public static final String[] NAMES = {
            KEY_AD_APP_ID,
            KEY_AD_SIZE_H,
            KEY_AD_SIZE_W,
            KEY_AD_THUMB,
            KEY_AD_URL,

            KEY_TASK_EXPIRE,
            KEY_TASK_ID,
            KEY_TASK_DES,
            KEY_TASK_STATUS,
            KEY_TASK_TYPE,
            KEY_TASK_URL,
            KEY_TASK_EXTENSION,
            KEY_TASK_IGNORE};
    /**
     * Built during class initialization, so GlobalConfig.getContext() must already return a
     * context the first time DBHelper is touched, or the static initializer throws.
     */
    private static final DBHelper help = new DBHelper();
    /**
     * After a successful construction exactly one back end is active: mResolver stays set in
     * provider mode, or it is nulled and db is set in local mode.
     */
    private ContentResolver mResolver = null;
    private LocalDB db = null;

    public DBHelper() {
        mResolver = GlobalConfig.getContext().getContentResolver();
        try {
            // The delete doubles as a probe: any exception, such as no provider answering the URI,
            // switches this instance to local mode.
            delete(-1, "");
        } catch (Exception e) {
            e.printStackTrace();
            mResolver = null;
            db = new LocalDB(GlobalConfig.getContext());
        }
    }

    /**
     * Matches this process's pid against the running process list; returns null when the
     * ActivityManager is missing or no entry matches.
     */
    private static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    public static DBHelper getInstance() {
        return help;
    }

    private static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurProcessName(context);
        // A process whose name can't be found counts as main; named secondary processes get 0 or
        // null from every local-mode path.
        return processName == null || processName.equals(packageName);
    }

    public int delete(long taskId, String key) {
        if (mResolver != null) {
            // Both columns must match; concatenating with an empty string turns a null key into
            // the text null, which never equals a SQL NULL app id.
            return mResolver.delete(BoxProvider.getContentUri(),
                    KEY_TASK_ID + " =? and " + KEY_AD_APP_ID + " =?", new String[]{"" + taskId, "" + key});
        }
        if (db != null && isMainProcess(GlobalConfig.getContext())) {
            return db.delete(taskId, key);
        }
        return 0;
    }

    public long insert(ContentValues sv) {
        if (mResolver != null) {
            Uri uri = mResolver.insert(BoxProvider.getContentUri(), sv);
            // The row id is parsed from the last path segment of the URI the provider returns.
            return ContentUris.parseId(uri);
        }
        if (db != null && isMainProcess(GlobalConfig.getContext())) {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            return db.insert(sv);
        }
        return 0;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        if (mResolver != null) {
            // The caller owns the returned cursor and must close it.
            return mResolver.query(BoxProvider.getContentUri(), projection, selection,
                    selectionArgs, null);
        }
        if (db != null && isMainProcess(GlobalConfig.getContext())) {
        }
        return null;
    }

    public List<ContentValues> queryAll(String[] names) {
        if (mResolver != null) {
            Cursor cur = null;
            try {
                cur = mResolver.query(BoxProvider.getContentUri(), names, null, null, null);
                if (cur == null) {
                    return null;
                }
                List<ContentValues> queryResults = new ArrayList<ContentValues>();
                // Keys come from the cursor's own column names, so each key matches what the
                // provider actually returned.
                String[] needNames = cur.getColumnNames();
                while (cur.moveToNext()) {
                    ContentValues sv = new ContentValues();
                    for (int n = 0; n < needNames.length; n++) {
                        // Every value is read as a string, so a row with task_id 5 and ad_url
                        // /a.png becomes task_id="5", ad_url="/a.png".
                        sv.put(needNames[n], cur.getString(n));
                    }
                    queryResults.add(sv);
                }
                return queryResults;
            } catch (Exception e) {
                Log.e("queryAll", e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return null;
        }
        if (db != null && isMainProcess(GlobalConfig.getContext())) {
        }
        return null;
    }

    public int update(long taskId, String k, ContentValues sv) {
        if (mResolver != null) {
            return mResolver.update(BoxProvider.getContentUri(), sv,
                    KEY_TASK_ID + " =? and " + KEY_AD_APP_ID + " =?", new String[]{"" + taskId, k});
        }
        if (db != null && isMainProcess(GlobalConfig.getContext())) {
            return db.update(taskId, k, sv);
        }
        return 0;
    }

    /**
     * Local fallback store; its delete and update put the app id before the task id in both the
     * selection and the arguments, unlike the provider calls.
     */
    public static class LocalDB extends SQLiteOpenHelper {

        /**
         * _id is the SQLite row key, task_id is an integer defaulting to 0, and every other column
         * is VARCHAR.
         */
        private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY, " +
                KEY_TASK_ID + " INTEGER DEFAULT 0, " +
                KEY_TASK_TYPE + " VARCHAR, " +
                KEY_TASK_STATUS + " VARCHAR, " +
                KEY_TASK_EXPIRE + " VARCHAR, " +
                KEY_TASK_URL + " VARCHAR, " +
                KEY_TASK_EXTENSION + " VARCHAR, " +
                KEY_TASK_DES + " VARCHAR, " +
                KEY_TASK_IGNORE + " VARCHAR, " +
                KEY_AD_APP_ID + " VARCHAR, " +
                KEY_AD_THUMB + " VARCHAR, " +
                KEY_AD_URL + " VARCHAR, " +
                KEY_AD_SIZE_W + " VARCHAR, " +
                KEY_AD_SIZE_H + " VARCHAR)";
        private String dropTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public LocalDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        int delete(long taskId, String key) {
            return getWritableDatabase().delete(TABLE_NAME, KEY_AD_APP_ID + "=? and " + KEY_TASK_ID + " =?",
                    new String[]{"" + key, "" + taskId});
        }

        long insert(ContentValues sv) {
            return getWritableDatabase().insert(TABLE_NAME, null, sv);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs when the stored version is newer than DB_VERSION 1: the table is dropped and
            // rebuilt empty, so all stored tasks are lost.
            try {
                db.beginTransaction();
                db.execSQL(dropTableSql);
                db.execSQL(createTableSql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("DB", " onDowngrade " + e.getMessage());
            } catch (Throwable throwable) {
                Log.e("DB", " onDowngrade " + throwable.getMessage());

            } finally {
                // If an exception skipped setTransactionSuccessful, ending the transaction rolls
                // back the drop and create.
                db.endTransaction();
            }
        }

        int update(long taskId, String k, ContentValues sv) {
            return getWritableDatabase().update(TABLE_NAME, sv, KEY_AD_APP_ID + "=? and " + KEY_TASK_ID + " =?",
                    new String[]{"" + k, "" + taskId});
        }
    }
}
