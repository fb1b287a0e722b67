/*
 * Creates and versions the local SQLite database that holds a single share table of app-id
 * strings.
 */
package com.zalratec.xdkk.ydq.app.util.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "uguo.db";//数据库名
    private static final int DBVER = 1;
    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, DBVER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // shareid auto-increments, so each insert adds a new row rather than replacing an existing
        // one.
        String sql = "CREATE TABLE share (shareid integer primary key autoincrement, shareappid varchar(500))";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS share");
        onCreate(db);
    }
}
