package com.fenbedor.zhike.home.sqlinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//公告(type "gonggao")与消息(type "message")：NotificationGet的行；state 0未读、1已读、2已删除(消息每次都会再下发，删除的不再显示)
public class NotificationDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "notification_info.db";
    private static final String TABLE = "notification_info";
    /**
     * Column order of the table and the only map keys InsertMessage_info stores; "type" plus "id"
     * is the primary key.
     */
    private static final String[] KEYS = {"type", "id", "title", "message", "time", "url", "image"};

    /**
     * Shared by every static method, which works only after one instance was built; each new
     * instance closes the previous connection and replaces it.
     */
    private static SQLiteDatabase db;

    public NotificationDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        if (db != null) {
            db.close();
        }
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Gives "type TEXT, id TEXT, ..., image TEXT, state INTEGER DEFAULT 0, PRIMARY KEY (type,
        // id)".
        db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", KEYS)
                + " TEXT, state INTEGER DEFAULT 0, PRIMARY KEY (type, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //已有的公告和消息不重复存
    public static void InsertMessage_info(List<Map<String, Object>> list) {
        for (Map<String, Object> map : list) {
            ContentValues values = new ContentValues();
            for (String key : KEYS) {
                // A key absent from the map is stored as the text "null".
                values.put(key, String.valueOf(map.get(key)));
            }
            // CONFLICT_IGNORE keeps the stored row, so a re-sent item keeps its read or deleted
            // state instead of going back to 0.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    //本地已有的公告id，逗号分隔
    public static String GetGonggaoid_info() {
        StringBuilder ids = new StringBuilder();
        Cursor cursor = db.query(TABLE, new String[]{"id"}, "type='gonggao'", null, null, null, null);
        while (cursor.moveToNext()) {
            // Comma only between ids; no announcements gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(cursor.getString(0));
        }
        cursor.close();
        return ids.toString();
    }

    public static String GetGonggaoNum_info() {
        return String.valueOf(DatabaseUtils.queryNumEntries(db, TABLE, "type='gonggao' AND state=0"));
    }

    public static String GetMessageNum_info() {
        return String.valueOf(DatabaseUtils.queryNumEntries(db, TABLE, "type='message' AND state=0"));
    }

    public void updateGonggaoState() {
        // Only unread rows change, so deleted rows (2) stay deleted.
        db.execSQL("UPDATE " + TABLE + " SET state=1 WHERE type='gonggao' AND state=0");
    }

    public void updateMessageState() {
        db.execSQL("UPDATE " + TABLE + " SET state=1 WHERE type='message' AND state=0");
    }

    //新的在前
    public List<Map<String, Object>> GetMessage_info() {
        // time is TEXT and sorts as a string, so newest-first holds only while all times share one
        // fixed-width format.
        return query("SELECT id AS messageid, title, message, time, url, image FROM " + TABLE
                + " WHERE type='message' AND state<2 ORDER BY time DESC");
    }

    public List<Map<String, Object>> GetGonggao_info() {
        // No state filter: announcements in every state are returned.
        return query("SELECT id AS gonggaoid, title, message, time FROM " + TABLE + " WHERE type='gonggao' ORDER BY time DESC");
    }

    public boolean deleteMessage_info(String messageid) {
        ContentValues values = new ContentValues();
        values.put("state", 2);
        // False when the id is unknown, is not a message, or is already deleted.
        return db.update(TABLE, values, "type='message' AND state<2 AND id=?", new String[]{messageid}) > 0;
    }

    private static List<Map<String, Object>> query(String sql) {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every column is read as a string, keyed by its name or alias, e.g. "messageid".
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }
}
