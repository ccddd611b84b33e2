/*
 * Stores clients in one table whose columns come from ManagerClientModel.FIELDS, all as text,
 * through a static connection shared by every instance and by the static reads. Rows enter through
 * UpdateModel, which replaces any row with the same kehu_id, either one at a time or inside a
 * transaction for lists and imports. query turns each row into a map keyed by column name and
 * builds a model from it. Bulk deletes and the import report their outcome by broadcast.
 */
package com.fenbedor.zhike.home.sqlinfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbedor.zhike.home.manager.ManagerClientModel;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//本地客户表：一行一个客户，列即ManagerClientModel的字段，kehu_id为主键；跟进记录kehu_genzong为JSON数组
public class KeHuDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "kehu_info.db";
    private static final String TABLE = "addfriend_info";

    /**
     * The static methods use this connection, so an instance must be created before they are
     * called.
     */
    private static SQLiteDatabase db;

    public KeHuDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        if (db != null && !db.getPath().equals(context.getDatabasePath(DB_NAME).getPath())) {//共用的连接只在换了数据库文件时关闭：别处（如导入的事务）可能正用着它
            db.close();
        }
        // Opens a connection when none exists or the shared one has been closed; otherwise the
        // existing one is kept.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // kehu_id is written first as the primary key and skipped in the loop. FIELDS kehu_id and
        // kehu_phone give "(kehu_id TEXT PRIMARY KEY, kehu_phone TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (kehu_id TEXT PRIMARY KEY");
        for (String field : ManagerClientModel.FIELDS) {
            if (!field.equals("kehu_id")) {
                sql.append(", ").append(field).append(" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //whereClause为""或以"where "开头的条件语句
    public static List<ManagerClientModel> GetAddfriend_info(String whereClause) {
        // The clause is appended to the SQL as it is, so GetTeamDepartment's "limit 1" works the
        // same way.
        return query("SELECT * FROM " + TABLE + " " + whereClause, null);
    }

    private static List<ManagerClientModel> query(String sql, String[] args) {
        List<ManagerClientModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every column, whatever its declared type, is read into the map as a string.
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(new ManagerClientModel(map));
        }
        cursor.close();
        return list;
    }

    //没有该客户时返回null
    public static ManagerClientModel GetKeHuID(String kehu_id) {
        // A null id becomes the text "null", so it matches only a row whose id is that text.
        List<ManagerClientModel> list = query("SELECT * FROM " + TABLE + " WHERE kehu_id=?", new String[]{String.valueOf(kehu_id)});
        return list.isEmpty() ? null : list.get(0);
    }

    //新增或更新
    public void UpdateModel(ManagerClientModel model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : ManagerClientModel.ChangeMap(model).entrySet()) {
            values.put(entry.getKey(), entry.getValue().toString());
        }
        // REPLACE on the kehu_id key deletes any existing row and inserts the new one, so every
        // column takes the model's values.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void UpdateListModel(List<ManagerClientModel> list, Context context) {
        // The whole list uses one transaction. If any save throws, endTransaction runs without
        // success and every row of the list is rolled back.
        db.beginTransaction();
        try {
            for (ManagerClientModel model : list) {
                UpdateModel(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteOne(String kehu_id) {
        db.delete(TABLE, "kehu_id=?", new String[]{kehu_id});
    }

    //kehuIds：以","连接的kehu_id
    public void deleteMore(String kehuIds) {
        for (String kehu_id : kehuIds.split(",")) {
            // Ids are trimmed, so "a, b" deletes a and b.
            deleteOne(kehu_id.trim());
        }
    }

    //kehu_phone：以","连接的重复号码；每个号码只保留最早创建的一条，删除条数以广播CLIENT_TO_REPEAT发出
    public void deleteToRepeat(String kehu_phone, Context context) {
        int number = 0;
        for (String phone : kehu_phone.split(",")) {
            // For each number, the row that sorts first by create_time and then kehu_id is kept
            // and the rest are deleted, so three rows with one number delete two. create_time
            // compares as text, which puts "yyyy-MM-dd HH:mm:ss" values in time order.
            number += db.delete(TABLE, "kehu_phone=? AND kehu_id<>(SELECT kehu_id FROM " + TABLE
                    + " WHERE kehu_phone=? ORDER BY create_time, kehu_id LIMIT 1)", new String[]{phone.trim(), phone.trim()});
        }
        // The count is the total over all numbers: two numbers with two extra rows each send 4.
        context.sendBroadcast(new Intent("CLIENT_TO_REPEAT").putExtra("state", "SUCCESS").putExtra("value", number));
    }

    //企业导出的客户行（键为客户字段名），缺少的字段按新建客户补齐；结果以广播COMPANY_EXPORT发出
    public void insertAddfriend_info(List<Map<String, Object>> rows, Context context, String appName) {
        Intent intent = new Intent("COMPANY_EXPORT");
        // All rows commit together; any RuntimeException leaves the state INSERT_FAILED and rolls
        // back every row of this call.
        db.beginTransaction();
        try {
            Map<String, Object> user = UserDatabase.GetUser_Info();
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            String neckname = user.get("neckname").toString();
            String[][] defaults = {{"kehu_tag", "普通客户"}, {"kehu_state", "未跟进"}, {"kehu_addwechat", "未添加"},
                    {"update_time", "未更新"}, {"create_time", date + " " + time}, {"kehu_duty", "经理"},
                    {"kehu_beizhu", "无"}, {"kehu_wechat", "无"}, {"kehu_dealprice", "0"}, {"kehu_dealtime", "无"},
                    {"kehu_phone_other", "无"}, {"team_id", user.get("team_id").toString()},
                    {"user_phone", user.get("user_phone").toString()}, {"user_neckname", neckname},
                    {"team_department", user.get("team_department").toString()},
                    {"kehu_genzong", "[{\"date\":\"" + date + "\",\"time\":\"" + time + "\",\"title\":\"新建客户\",\"neirong\":\"信息来源【"
                            + appName + "】\",\"username\":\"" + neckname + "\"}]"}};
            // Each id is this value with the row index appended, so value X and three rows give
            // X0, X1 and X2.
            String id = GetPhoneInfo.getOutTradeNo();
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> values = new HashMap<>();
                for (String[] pair : defaults) {
                    values.put(pair[0], pair[1]);
                }
                values.put("kehu_id", id + i);
                // Row values are applied last, so they override both the defaults and the
                // generated kehu_id.
                values.putAll(rows.get(i));
                UpdateModel(new ManagerClientModel(values));
            }
            db.setTransactionSuccessful();
            intent.putExtra("state", "INSERT_SUCCESS");
        } catch (RuntimeException e) {
            intent.putExtra("state", "INSERT_FAILED");
        } finally {
            db.endTransaction();
        }
        // Sent after endTransaction, so receivers see the table already committed or rolled back.
        context.sendBroadcast(intent);
    }

    //【未跟进】客户数
    public int GetAddfriend_weigenjin() {
        // Loads every matching client and counts them.
        return GetAddfriend_info("where kehu_state='未跟进'").size();
    }

    //客户所属部门，无客户时为"false"
    public String GetTeamDepartment() {
        List<ManagerClientModel> list = GetAddfriend_info("limit 1");
        // The department comes from whichever row the query returns first.
        return list.isEmpty() ? "false" : list.get(0).getTeam_department();
    }

    public void ChangeTeamDepartment(String team_department) {
        ContentValues values = new ContentValues();
        values.put("team_department", team_department);
        // There is no where clause, so every client row gets the new department.
        db.update(TABLE, values, null, null);
    }

    public void ChangeNeckName(String oldNeckName, String newNeckName) {
        ContentValues values = new ContentValues();
        values.put("user_neckname", newNeckName);
        // Only rows carrying the old nickname are changed.
        db.update(TABLE, values, "user_neckname=?", new String[]{oldNeckName});
    }
}
