/*
 * Keeps the logged-in user's profile as name/value text rows in one SQLite table. The rows are
 * reached through a static handle that each new instance reopens and that both the static reader
 * and the instance writer use, so an instance must be constructed before GetUser_Info is called.
 * Reads add "false" for any known field that is missing, unless the table is empty. Writes upsert
 * every entry inside one transaction.
 */
package com.fenbedor.zhike.home.sqlinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

//登录用户信息：一个用户，键值存储；未设置的字段为"false"
public class UserDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "user_info.db";
    private static final String TABLE = "user_info";
    /**
     * Fields that GetUser_Info fills in with "false" when they are absent and at least one row
     * exists. Keys outside this list are returned as stored but never get a default.
     */
    private static final String[] USER_KEYS = {"user_phone", "level", "neckname", "companyname", "shoplogo",
            "shopname", "shoptag", "team_id", "team_department", "province", "city", "address",
            "vip_start_time", "vip_end_time", "debug"};

    /**
     * Shared by every instance and by the static reader. Each construction replaces it.
     */
    private static SQLiteDatabase db;

    public UserDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        // Closes the handle left by an earlier instance before opening a new one, so the static
        // field points at the newest connection.
        if (db != null) {
            db.close();
        }
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because name is the primary key, each field has at most one row, and a later write to
        // the same name replaces the earlier one.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //没有登录用户时返回空Map
    public static Map<String, Object> GetUser_Info() {
        Map<String, Object> map = new HashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"name", "value"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        // An empty table means no user is stored, so the defaults are skipped and callers can test
        // isEmpty.
        if (map.isEmpty()) {
            return map;
        }
        // Example: a table holding only user_phone yields user_phone plus the other 14 listed
        // keys, each set to "false".
        for (String key : USER_KEYS) {
            if (!map.containsKey(key)) {
                map.put(key, "false");
            }
        }
        return map;
    }

    public void SetUserInfoMap(Map<String, Object> map) {
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. If any insert throws, none of the entries are kept.
        db.beginTransaction();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", entry.getKey());
                // Every value is stored as text, so numbers come back as strings on the next read
                // and a null value becomes "null".
                values.put("value", String.valueOf(entry.getValue()));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
