/*
 * Stores consult records as rows of text columns named by KEYS; InsertMessage_info copies each key
 * from the map into one new row.
 */
package com.fenbedor.zhike.home.sqlinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

//咨询记录：拨打货源发布者电话时记下的货源
public class ConsultDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "consult_info";
    private static final String[] KEYS = {"consultid", "consult_phone", "title", "province", "city", "type", "image", "time"};

    public ConsultDatabase(Context context) {
        super(context.getApplicationContext(), "consult_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With KEYS a and b, this builds "CREATE TABLE consult_info (a TEXT, b TEXT)".
        db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", KEYS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void InsertMessage_info(Map<String, Object> map) {
        ContentValues values = new ContentValues();
        for (String key : KEYS) {
            // A missing key is stored as the text "null", since String.valueOf turns null into
            // that.
            values.put(key, String.valueOf(map.get(key)));
        }
        getWritableDatabase().insert(TABLE, null, values);
    }
}
