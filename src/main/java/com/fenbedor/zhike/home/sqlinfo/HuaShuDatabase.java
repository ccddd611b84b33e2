/*
 * Keeps favorite scripts in one table keyed by huashuid, through a single static connection that
 * the constructor opens. The static methods therefore work only after an instance has been
 * created. Saving ignores ids already present, reading returns rows in insertion order, and
 * UpdateSys_usenum adds one to a row's count.
 */
package com.fenbedor.zhike.home.sqlinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbedor.zhike.home.tool.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//收藏的话术：每个huashuid一行，sys_usenum为复制次数
public class HuaShuDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "huashu_info.db";
    private static final String TABLE = "huashu_info";
    private static final String[] COLUMNS = {"huashuid", "sys_title", "sys_text", "sys_question", "sys_usenum"};

    /**
     * Shared by all instances; each new instance closes the connection opened before it and
     * replaces it.
     */
    private static SQLiteDatabase db;

    public HuaShuDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        if (db != null) {
            db.close();
        }
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (huashuid TEXT PRIMARY KEY, sys_title TEXT, sys_text TEXT, sys_question TEXT, sys_usenum INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //收藏的huashuid，逗号分隔
    public static String GetAllHuaShuId() {
        StringBuilder ids = new StringBuilder();
        Cursor cursor = db.query(TABLE, new String[]{"huashuid"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // No comma goes before the first id: ids a and b give "a,b", and an empty table gives
            // "".
            ids.append(ids.length() == 0 ? "" : ",").append(cursor.getString(0));
        }
        cursor.close();
        return ids.toString();
    }

    public List<Map<String, Object>> GetHuashu_info() {
        List<Map<String, Object>> list = new ArrayList<>();
        // Ordering by rowid returns rows in the order they were first saved.
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                // sys_usenum is read as text too, for example "3".
                map.put(COLUMNS[i], cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    //收藏一条话术，已收藏的不重复存
    public static void SetHuashu_info(String jsonObject) {
        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(jsonObject);
        ContentValues values = new ContentValues();
        // The loop stops before sys_usenum, so a new row starts at its default of 0, and with
        // CONFLICT_IGNORE an existing row keeps its count. A key missing from the JSON is stored
        // as "null".
        for (int i = 0; i < COLUMNS.length - 1; i++) {
            values.put(COLUMNS[i], String.valueOf(map.get(COLUMNS[i])));
        }
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void UpdateSys_usenum(String huashuid) {
        // The count is raised in SQL, so no read is needed; an unknown id matches no row and
        // changes nothing.
        db.execSQL("UPDATE " + TABLE + " SET sys_usenum = sys_usenum + 1 WHERE huashuid = ?", new Object[]{huashuid});
    }
}
