/*
 * Shows a tool menu in which most entries open AccessibilityActivity with a "version" extra naming
 * the chosen task. It also holds helpers that add, update, delete and list phone contacts through
 * the ContactsContract provider. onCreate binds the views, then GetDataInfo loads the user record
 * from UserDatabase, decrypts its "debug" entry into RSAkey and draws a random AESkey, and only
 * after that does FindView attach the click listeners. Each contact helper calls
 * getContentResolver() itself and reports results with a Toast.
 */
package com.fenbedor.zhike.home.marketingcenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

import java.util.Map;

public class WeChatToolActivity extends AppCompatActivity {


    //----------------------------ButterKnife-----------------------------------
    @BindView(R.id.wechattool_back)
    ImageButton wechattool_back;
    @BindView(R.id.wechattool_contact_inport)
    LinearLayout wechattool_contact_inport;
    @BindView(R.id.wechattool_addfriend_search)
    LinearLayout wechattool_addfriend_search;
    @BindView(R.id.wechattool_addfriend_contact)
    LinearLayout wechattool_addfriend_contact;
    @BindView(R.id.wechattool_moments_approval)
    LinearLayout wechattool_moments_approval;
    @BindView(R.id.wechattool_moments_comment)
    LinearLayout wechattool_moments_comment;
    @BindView(R.id.wechattool_crowd_addfriend)
    LinearLayout wechattool_crowd_addfriend;
    @BindView(R.id.wechattool_crowd_send)
    LinearLayout wechattool_crowd_send;

    //-------------------------用户数据源--------------------------------

    String RSAkey=null,AESkey=null;
    /**
     * Set in GetDataInfo before any click listener exists.
     */
    Map<String, Object> UserInfoMap = null;

    //-----------------------------------数据库--------------------------------

    UserDatabase opdatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_tool);
        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        ButterKnife.bind(this);

        // Runs before FindView, so the user map and both keys are ready before any handler can
        // fire; a missing "debug" entry throws here and aborts onCreate.
        GetDataInfo();

        FindView();
    }

    /**
     * 寻找控件的功能
     */
    private void FindView(){

        //返回上一界面
        wechattool_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        //通讯录导入
        wechattool_contact_inport.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {


            }
        });

        //搜索微信号添加好友
        wechattool_addfriend_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Every task entry builds the same explicit Intent and differs only in the
                // "version" string. The context passed to Intent only resolves the component;
                // startActivity is the activity's own, so no NEW_TASK flag is needed.
                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                intent.putExtra("version","addfriend_search");

                startActivity(intent);

            }
        });

        //通讯录添加好友
        wechattool_addfriend_contact.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                intent.putExtra("version","addfriend_contact");

                startActivity(intent);

            }
        });

        //朋友圈一键点赞
        wechattool_moments_approval.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                intent.putExtra("version","moments_approval");

                startActivity(intent);
            }
        });

        //朋友圈一键评论
        wechattool_moments_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                intent.putExtra("version","moments_comment");

                startActivity(intent);


            }
        });

        //群发加好友
        wechattool_crowd_addfriend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                // Same pattern as the other entries; only the "version" value changes.
                intent.putExtra("version","crowd_addfriend");

                startActivity(intent);

            }
        });

        //群发
        wechattool_crowd_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {


                Intent intent = new Intent(getApplicationContext(),AccessibilityActivity.class);
                intent.putExtra("version","crowd_send");

                startActivity(intent);

            }
        });

    }


    /**
     * 删除指定联系人
     *
     * @param name 联系人姓名
     */
    private void deleteContactPhoneNumber(String name) {

        // The query and the delete below both target RawContacts with the same selection on the
        // Phone.DISPLAY_NAME column name.
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();

        // When several raw contacts share the name, only the first row's id is read, while the
        // delete by name below applies to every matching row.
        Cursor cursor = contentResolver.query(uri, new String[]{BaseColumns._ID}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);

        // With no matching row nothing is deleted and no Toast appears.
        if (cursor.moveToFirst()) {

            // Column 0 is _ID, the only projected column.
            int id = cursor.getInt(0);

            //根据名称删除联系人
            contentResolver.delete(uri, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name});

            //根据id删除data表中的相关数据
            contentResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{id + ""});

            Toast.makeText(WeChatToolActivity.this, "Success", Toast.LENGTH_SHORT).show();
        }
        // Reached on both the match and the no-match paths.
        cursor.close();
    }

    /**
     * 更新联系人信息
     *
     * @param name       联系人姓名
     * @param newPhoneNumber 要修改的电话号码
     */
    private void updateContactPhoneNumber(String name, String newPhoneNumber) {

        // Updates Data rows directly. The MIME type filter limits the change to phone rows, and
        // the display name filter picks the contact, so every phone row of every contact with that
        // name receives the same new number.
        Uri uri = ContactsContract.Data.CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();

        ContentValues values = new ContentValues();

        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newPhoneNumber);

        //修改data表里的 数据
        int rows = contentResolver.update(uri, values, ContactsContract.Data.MIMETYPE + "=? and " +
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, name});

        // rows is the count of updated rows; zero gives no message at all.
        if (rows > 0) {
            Toast.makeText(WeChatToolActivity.this, "Success", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 添加联系人姓名与电话号码
     *
     * @param name        联系人姓名
     * @param phoneNumber 联系人电话
     */
    private void addContactPhoneNumber(String name, String phoneNumber) {

        // One ContentValues object serves three inserts and is cleared between them; it is still
        // empty for the first, raw contact insert.
        ContentValues values = new ContentValues();

        // inserting an empty value to RawContacts.CONTENT_URI , auto fill a id in this item , and get the id also
        Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId takes the trailing numeric segment of the returned URI, for example
        // .../raw_contacts/57 gives 57, which ties both Data rows below to this raw contact.
        long rawContactId = ContentUris.parseId(rawContactUri);//获得上面插入空值后的id

        Uri uri = ContactsContract.Data.CONTENT_URI;

        //insert name into data table
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // The StructuredName MIME type marks this row as the name row, so the given name and
        // display name columns are read from it.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        getContentResolver().insert(uri, values);

        // Without this clear, the name columns would also be written into the phone row.
        values.clear();

        //insert phoneNumber into data table
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // StructuredName.MIMETYPE names the same mimetype column as Data.MIMETYPE, so this row is
        // typed as a phone number.
        values.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        getContentResolver().insert(uri, values);

        values.clear();

        // Shown after both inserts without checking their returned URIs.
        Toast.makeText(this, "添加新的联系人：" + name + " " + phoneNumber, Toast.LENGTH_SHORT).show();

    }

    /**
     * 查询联系人姓名和电话
     */
    private void queryContactPhoneNumber() {

        // Reads from the Phone table, so each row is one number; a contact with two numbers
        // produces two rows and two Toasts.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

        // the method query() 's return Object is a Cursor ,
        // so we could use a Cursor-Obj to get the result
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        // Walks the rows by index with moveToPosition; an empty result runs the loop zero times,
        // and each row queues its own Toast.
        for (int i = 0; i < cursor.getCount(); i++) {
            //will add each item to the Cursor-Obj then we can use cursor.getString(index) get the item
            cursor.moveToPosition(i);
            // These column indexes are looked up on every pass but stay the same for all rows.
            int nameFiled = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberounit = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            Toast.makeText(this, cursor.getString(nameFiled) + " " + cursor.getString(numberounit), Toast.LENGTH_SHORT).show();
        }
        cursor.close();

    }

    /**
     * 得到用户账号信息
     */
    public void GetDataInfo() {

        //获取数据库中的DEBUG
        opdatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = UserDatabase.GetUser_Info();

        String User_Account = UserInfoMap.get("debug").toString();

        // Decrypts the "debug" value into RSAkey. AESkey is redrawn at random on each call, so
        // each onCreate gets a new one.
        RSAkey = AESUtil.decrypt(User_Account, "YOUR_AES_KEY_16B");

        //随机获取AESkey;
        AESkey = AESUtil.getStringRandom();

    }
}
