/*
 * Stores a list of App rows in one table of launcher.db, named after the bean class. replaceAll
 * writes the whole list with a 0-based position for each row, and update changes one row's fields
 * by tag. The queries read rows back in position order and rebuild each App from the columns in
 * COLUMNS order.
 */
package com.teltatia.launcher.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltatia.launcher.bean.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the home screen's app row in SQLite, in the server's order, so that the user's changes to
 * its slots survive.
 */
public class AppDao extends SQLiteOpenHelper {
    /**
     * Read back by index in query, so this order must match the App constructor's arguments.
     */
    private static final String[] COLUMNS = {"tag", "type", "packageName", "title", "slogan", "imgUrl", "iconUrl", "apkUrl"};
    private final String table;

    public AppDao(Context context, Class<App> beanClass) {
        super(context.getApplicationContext(), "launcher.db", null, 1);
        // For App this gives the table name App.
        table = beanClass.getSimpleName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tag is the primary key, so each tag appears at most once; position keeps the list order.
        db.execSQL("CREATE TABLE " + table + " (position INTEGER, tag TEXT PRIMARY KEY, type INTEGER, packageName TEXT,"
                + " title TEXT, slogan TEXT, imgUrl TEXT, iconUrl TEXT, apkUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<App> queryAll(Context context) {
        // context is not used; rows come back in position order.
        return query(null, null);
    }

    public App queryByTag(String tag) {
        List<App> apps = query("tag = ?", new String[]{tag});
        // Returns null when no row has the tag.
        return apps.isEmpty() ? null : apps.get(0);
    }

    /** Replaces the stored row with apps. */
    public void replaceAll(List<App> apps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The delete and the inserts share one transaction: if anything throws, endTransaction
        // runs without setTransactionSuccessful, everything is rolled back, and the old row
        // remains.
        try {
            db.delete(table, null, null);
            for (int i = 0; i < apps.size(); i++) {
                ContentValues values = values(apps.get(i));
                // For example, [a, b, c] are stored with positions 0, 1 and 2.
                values.put("position", i);
                // insert returns -1 instead of throwing on a conflict, so a repeated tag's later
                // entry is dropped while the rest still commit.
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(App app) {
        // values carries no position, so the row keeps its place; a tag with no row changes
        // nothing.
        getWritableDatabase().update(table, values(app), "tag = ?", new String[]{app.getTag()});
    }

    private List<App> query(String selection, String[] args) {
        List<App> apps = new ArrayList<>();
        // The cursor is closed when the block ends, even on an exception.
        try (Cursor c = getReadableDatabase().query(table, COLUMNS, selection, args, null, null, "position")) {
            while (c.moveToNext()) {
                apps.add(new App(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7)));
            }
        }
        return apps;
    }

    private static ContentValues values(App app) {
        ContentValues values = new ContentValues();
        values.put("tag", app.getTag());
        values.put("type", app.getType());
        values.put("packageName", app.getPackageName());
        values.put("title", app.getTitle());
        values.put("slogan", app.getSlogan());
        values.put("imgUrl", app.getImgUrl());
        values.put("iconUrl", app.getIconUrl());
        values.put("apkUrl", app.getApkUrl());
        return values;
    }
}
