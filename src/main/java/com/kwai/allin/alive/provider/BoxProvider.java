/*
 * Exposes one SQLite table, BoxTask, held by DBHelper.LocalDB, to other components through a
 * content provider. attachInfo builds the authority from the host package name and registers a
 * single path, and every operation first matches the incoming URI against it. Other URIs get 0,
 * null or no result. Queries copy the table rows into an in-memory MatrixCursor as strings and
 * close the database cursor before returning. The static content URI stays null until the provider
 * has been attached.
 */
package com.kwai.allin.alive.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.kwai.allin.alive.data.DBHelper;
import com.kwai.allin.alive.plugin.log.Log;

import java.util.ArrayList;
import java.util.List;

public class BoxProvider extends ContentProvider {

    /**
     * Opened in onCreate; every CRUD method calls getWritableDatabase on it, so none of them work
     * before onCreate has run.
     */
    private DBHelper.LocalDB db;
    private static final String TASK_STRING = "TASK";
    private static final int TASK_INT = 1;
    /**
     * Maps URIs under the runtime authority to TASK_INT; anything else matches NO_MATCH (-1),
     * which no switch case handles.
     */
    private final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static so callers can build URIs without a provider instance; it is null until attachInfo
     * has run.
     */
    private static Uri contentUri = null;

    public static Uri getContentUri() {
        return contentUri;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        String authorities = context.getPackageName() + ".box.task";
        contentUri = Uri.parse("content://" + authorities + "/" + "BoxTask");
        // The matcher is filled here because the package name is only known once a Context is
        // attached.
        mURIMatcher.addURI(authorities, "BoxTask", TASK_INT);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri == null) {
            return 0;
        }
        int match = mURIMatcher.match(uri);

        switch (match) {
            case TASK_INT:
                SQLiteDatabase database = db.getWritableDatabase();
                // A null selection deletes every row of the table; the returned count is the
                // number of rows removed.
                count = database.delete("BoxTask", selection, selectionArgs);
                break;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = mURIMatcher.match(uri);
        switch (match) {
            case TASK_INT:
                // Returns the fixed string "TASK" for the table URI; unmatched URIs get null.
                return TASK_STRING;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null) {
            return null;
        }
        int match = mURIMatcher.match(uri);
        long id = 0;
        switch (match) {
            case TASK_INT: {
                SQLiteDatabase database = db.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 when the row cannot be written, and that id is
                // appended below the same way as a real one.
                id = database.insert("BoxTask", null, values);
                break;
            }
            default:
                return null;
        }
        // The row id is appended to the static content URI, e.g. id 7 gives ".../BoxTask/7".
        Uri uri1 = ContentUris.withAppendedId(getContentUri(), id);
        return uri1;
    }

    @Override
    public boolean onCreate() {
        db = new DBHelper.LocalDB(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        MatrixCursor matrixCursor = null;
        try {
            int match = mURIMatcher.match(uri);
            switch (match) {
                case TASK_INT:
                    SQLiteDatabase database = db.getWritableDatabase();
                    cursor = database.query("BoxTask", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    if (cursor != null) {
                        // Column names come from the result, so the matrix follows the projection;
                        // the initial capacity equals the row count.
                        matrixCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
                        int len = cursor.getColumnNames().length;
                        while (cursor.moveToNext()) {
                            try {
                                List<Object> values = new ArrayList<Object>();
                                for (int i = 0; i < len; i++) {
                                    // Every column is read with getString, so numeric values reach
                                    // callers as text; a row whose read throws is skipped by the
                                    // catch, and the query goes on.
                                    String strValue = cursor.getString(i);
                                    values.add(strValue);
                                }
                                matrixCursor.addRow(values);
                            } catch (Exception e) {
                            /*可能是传输的参数和project的数量不一致了*/
                            }
                        }
                    }
                    break;
            }
        } finally {
            // Closing is possible here because every row has already been copied, and the returned
            // MatrixCursor does not depend on the database cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Logs the row count; an unmatched URI returns null and logs "0".
        Log.d("db", (matrixCursor != null ? matrixCursor.getCount() : "0") + "");
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri == null) {
            return 0;
        }
        int match = mURIMatcher.match(uri);
        switch (match) {
            case TASK_INT: {
                SQLiteDatabase database = db.getWritableDatabase();
                // Returns the number of rows changed; an unmatched URI leaves it at 0.
                count = database.update("BoxTask", values, selection, selectionArgs);
                break;
            }
        }
        return count;
    }
}
