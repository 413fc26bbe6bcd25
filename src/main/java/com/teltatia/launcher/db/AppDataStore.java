/*
 * Keeps the shortcut grid's slots in one SQLite table with an autoincrement id and the keyCode,
 * packageName and type columns. The table is named after the simple name of the class passed in,
 * which is concatenated straight into the CREATE statement. insertAll writes a batch in one
 * transaction and writes each new row id back into its bean. loadAll reads the rows back, newest
 * first, and save rewrites one row by id. values() is the single bean-to-column mapping that both
 * insert and update use.
 */
package com.teltatia.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltatia.launcher.bean.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut grid's slots in SQLite (app_data.db), in a table named after the bean's class.
 */
public class AppDataStore extends SQLiteOpenHelper {
    private final String table;

    public AppDataStore(Context context, Class<AppData> type) {
        // Database version 1, so onCreate runs only when the file does not exist yet.
        super(context, "app_data.db", null, 1);
        table = type.getSimpleName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyCode INTEGER,"
                + " packageName TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        getWritableDatabase().delete(table, null, null);
    }

    /** Inserts the slots in order and gives each its new row id. */
    public void insertAll(List<AppData> apps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AppData app : apps) {
                // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
                // written, so a failed row leaves its bean with id -1.
                app.setId(db.insert(table, null, values(app)));
            }
            // Without this call, endTransaction rolls back every insert of the batch, for example
            // when an exception escapes the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored slots, newest row first. */
    public List<AppData> loadAll(Context context) {
        List<AppData> apps = new ArrayList<>();
        // The order is by id, highest first: inserting [a, b, c] loads back as [c, b, a]. The
        // cursor is closed by try-with-resources.
        try (Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                apps.add(new AppData(c.getLong(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("keyCode")),
                        c.getString(c.getColumnIndexOrThrow("packageName")), c.getInt(c.getColumnIndexOrThrow("type"))));
            }
        }
        return apps;
    }

    public void save(AppData app) {
        // Matches on the bean's id, so a bean whose id is in no row changes nothing.
        getWritableDatabase().update(table, values(app), "id = ?", new String[]{String.valueOf(app.getId())});
    }

    /**
     * The id is left out, so the database assigns it on insert and update never changes it.
     */
    private static ContentValues values(AppData app) {
        ContentValues values = new ContentValues();
        values.put("keyCode", app.getKeyCode());
        values.put("packageName", app.getPackageName());
        values.put("type", app.getType());
        return values;
    }
}
