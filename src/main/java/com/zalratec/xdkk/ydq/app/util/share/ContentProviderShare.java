/*
 * Exposes the single share table through the ContentProvider interface. onCreate builds the
 * DBOpenHelper, and every query, insert, update and delete passes its selection straight to that
 * table, whatever path the uri has.
 */
package com.zalratec.xdkk.ydq.app.util.share;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Provider of the "share" table of uguo.db (DBOpenHelper): ShareUtil inserts the row
 * (shareappid) through shareUri.
 */
public class ContentProviderShare extends ContentProvider {

    /**
     * The provider's authority in the manifest is "com.zalratec.xdkk.ydq.app.share".
     */
    public static String shareUri = "content://com.zalratec.xdkk.ydq.app.share/share";

    private static final String TABLE = "share";

    private DBOpenHelper dbOpenHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is created here; each CRUD method asks it for the database when that
        // method is called.
        dbOpenHelper = new DBOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The dir type means the uri stands for the whole table, not a single row.
        return "vnd.android.cursor.dir/share";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert gives back the new row id, or -1 when no row was written, and either value is
        // appended to the caller's uri.
        long id = dbOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbOpenHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
