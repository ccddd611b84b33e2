/*
 * Runs the screen that creates a new ad or edits an existing one, and submits it to the server in
 * two network steps. onCreate loads the user record and key material, asks the server for the
 * user's remaining count and limits, then wires the form. On save, the form is checked locally,
 * the chosen JPG is uploaded by doPost, and the image path the server returns is sent with the
 * rest of the fields by setAdData. All background requests report back through the shared handler,
 * using the REQUEST_* message codes to pick the branch. Each request body encrypts its fields with
 * a per-instance AES key, and sends that key wrapped with the RSA public key.
 */
package com.fenbedor.zhike.home.ad;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.SourceGoodsShopActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.RealPathFromUriUtils;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundRectAPPImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdAddActivity extends AppCompatActivity {
    private ImageButton ad_add_back;
    private XCRoundRectAPPImageView ad_add_ad_image;
    private EditText ad_add_edittext_title;
    private TextView ad_add_imageview_wh, ad_add_imageview_guifan;
    private TextView ad_add_link_network, ad_add_link_sourcegoods;
    private EditText ad_add_link_edittext;
    private TextView ad_add_counttag_time;
    private TextView ad_add_counttag_baoguang;
    private EditText ad_add_count_edittext;
    private TextView ad_add_location_home;
    private TextView ad_add_location_sourcegoods;
    private TextView ad_add_location_company;
    private TextView ad_add_location_needs;
    private TextView ad_add_location_huashu;
    private TextView ad_add_save;
    /**
     * Stays null for a new ad and is set only in edit mode, so setAdData sends an ad_id field only
     * when editing.
     */
    private String ad_id=null;
    /**
     * Holds "weblink" or "sourcegood" once a link button is tapped; save refuses to continue while
     * it is null.
     */
    private String ad_linktag = null;
    /**
     * Holds "day" or "baoguang"; it selects which of DAY_SUBMIt or BAOGUANG_SUBMIt the entered
     * count is checked against.
     */
    private String ad_counttag = null;
    /**
     * Holds one of the five location codes set by the location buttons; setWeiZhiColor highlights
     * whichever one it holds.
     */
    private String ad_weizhi = null;
    /**
     * Server URL of the current ad image in edit mode. While it is non-null, tapping the image
     * opens the delete dialog instead of the picker, and a successful delete resets it to null.
     */
    private String intentImage = null;

    /**
     * File-system path of the picked JPG, which doPost uploads as a File. It is reset to null when
     * the picked file is not a .jpg.
     */
    private String LocalImageRealPath = null;
    /**
     * RSAkey comes from the launching intent and AESkey is generated fresh by GetDataInfo. Every
     * request sends its fields AES-encrypted plus the AES key RSA-encrypted under "key", and
     * replies carry a "key" that is decrypted with the same public key.
     */
    String RSAkey = null, AESkey = null;
    /**
     * Decoded picked image, kept even when its size is wrong so the save check can reject it. It
     * stays null in edit mode until a new local image is picked, so saving always needs a local
     * pick.
     */
    Bitmap bitmap = null;
    /**
     * User record read from the local UserDatabase; phone, level and shop fields are read from it
     * with toString, so those keys must be present.
     */
    Map<String,Object> UserInfoMap = null;

    /**
     * Remaining submissions from the server reply; it stays 0 until REQUEST_AD_ZENGSONG is
     * handled, and save is blocked while it is 0.
     */
    int SHENGYU_CISHU = 0;
    /**
     * The limits are kept as strings and compared with Integer.valueOf at save time. With the
     * default "0", any count above 0 is rejected until the server reply replaces them.
     */
    String BAOGUANG_SUBMIt = "0";
    String DAY_SUBMIt = "0";

    /**
     * Set by the "only delete" dialog button, so that a successful delete shows a toast instead of
     * reopening the picker; it is reset after use.
     */
    boolean isOnlyDelete = false;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public final int REQUEST_PHOTO_GALLERY = 1;
    public final int REQUEST_SOURCEGOOD = 2;

    /**
     * Message codes for the handler. They live in a separate numbering space from the activity
     * request codes, so the overlapping values 1 and 2 do not clash.
     */
    private final int REQUEST_AD_UPDATE = 1;
    private final int REQUEST_AD_DELETE = 2;
    private final int REQUEST_AD_IMAGEPATH = 3;
    private final int REQUEST_AD_ZENGSONG = 4;
    private final int REQUEST_AD_SETDATA = 5;
    private final int REQUEST_FAILURE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: GetDataInfo fills UserInfoMap, RSAkey and AESkey,
        // which getZengSongData reads at once, and FindView runs last to bind the views that later
        // handler replies update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_add);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);
        GetDataInfo();
        getZengSongData();
        FindView();
    }

    private void FindView() {
        ad_add_back = findViewById(R.id.ad_add_back);
        ad_add_ad_image = findViewById(R.id.ad_add_ad_image);
        ad_add_imageview_wh = findViewById(R.id.ad_add_imageview_wh);
        ad_add_imageview_guifan = findViewById(R.id.ad_add_imageview_guifan);
        ad_add_edittext_title = findViewById(R.id.ad_add_edittext_title);
        ad_add_link_network = findViewById(R.id.ad_add_link_network);
        ad_add_link_sourcegoods = findViewById(R.id.ad_add_link_sourcegoods);
        ad_add_link_edittext = findViewById(R.id.ad_add_link_edittext);
        ad_add_counttag_time = findViewById(R.id.ad_add_counttag_time);
        ad_add_counttag_baoguang = findViewById(R.id.ad_add_counttag_baoguang);
        ad_add_count_edittext = findViewById(R.id.ad_add_count_edittext);
        ad_add_location_home = findViewById(R.id.ad_add_location_home);
        ad_add_location_sourcegoods = findViewById(R.id.ad_add_location_sourcegoods);
        ad_add_location_company = findViewById(R.id.ad_add_location_company);
        ad_add_location_needs = findViewById(R.id.ad_add_location_needs);
        ad_add_location_huashu = findViewById(R.id.ad_add_location_huashu);
        ad_add_save = findViewById(R.id.ad_add_save);

        // NoDoubleClickListener is used on every control here, so a rapid second tap does not
        // start a second action or request.
        ad_add_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                AdAddActivity.this.finish();
            }
        });
        ad_add_ad_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // In edit mode the existing server image must go through the delete dialog first;
                // otherwise storage permission is requested, and the picker opens from
                // onRequestPermissionsResult.
                if (intentImage!= null){
                    Dialog_DELETE(intentImage);
                }else {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Code 100 is the value onRequestPermissionsResult checks; write is at index 0
                    // and read at index 1, matching the order it tests.
                    ActivityCompat.requestPermissions(AdAddActivity.this, permissions, 100);
                }
            }
        });
        ad_add_imageview_guifan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                AdAddActivity.this.startActivity(new Intent(getApplicationContext(), ImageRequActivity.class));
            }
        });
        ad_add_link_network.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Choosing a web link re-enables the link field, which is disabled after a
                // source-goods pick.
                ad_linktag = "weblink";
                setLinkColor();
                ad_add_link_edittext.setEnabled(true);
            }
        });
        ad_add_link_sourcegoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the shop picker with flag 2 and the user's shop fields; the selected id
                // comes back as REQUEST_SOURCEGOOD and is written into the link field.
                ad_linktag = "sourcegood";
                setLinkColor();
                Intent intent = new Intent(getApplicationContext(), SourceGoodsShopActivity.class);
                intent.putExtra("shoplogo", UserInfoMap.get("shoplogo").toString());
                intent.putExtra("shopname", UserInfoMap.get("shopname").toString());
                intent.putExtra("province", UserInfoMap.get("province").toString());
                intent.putExtra("user_phone", UserInfoMap.get("user_phone").toString());
                intent.putExtra("city", UserInfoMap.get("city").toString());
                intent.putExtra("shoptag", UserInfoMap.get("shoptag").toString());
                intent.putExtra("RSAkey", RSAkey);
                intent.putExtra("flag", 2);
                AdAddActivity.this.startActivityForResult(intent, REQUEST_SOURCEGOOD);
            }
        });
        ad_add_counttag_time.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_counttag = "day";
                setToufangStyleColor();
                // The hint shows the current limit, so it reflects the server value only if the
                // server reply arrived before the tap.
                ad_add_count_edittext.setHint("当前投放天数上限"+DAY_SUBMIt);
            }
        });
        ad_add_counttag_baoguang.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_counttag = "baoguang";
                setToufangStyleColor();
                ad_add_count_edittext.setHint("当前曝光次数上限" + BAOGUANG_SUBMIt);
            }
        });
        ad_add_location_home.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_weizhi = "home";
                setWeiZhiColor();
            }
        });
        ad_add_location_sourcegoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_weizhi = "sourcegood";
                setWeiZhiColor();
            }
        });
        ad_add_location_company.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_weizhi = "company";
                setWeiZhiColor();
            }
        });
        ad_add_location_needs.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_weizhi = "need";
                setWeiZhiColor();
            }
        });
        ad_add_location_huashu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ad_weizhi = "huashu";
                setWeiZhiColor();
            }
        });
        ad_add_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The checks run in a fixed order: remaining count, image present, image exactly
                // 1280x650, title, link and link type, count and count type, location, then the
                // count limit. The first failure shows its toast and stops the submit. Example:
                // tag "day", DAY_SUBMIt "30", count "20" passes because 20 <= 30; a web link must
                // also pass CheckUrl before doPost is called.
                String add_title = ad_add_edittext_title.getText().toString();
                String add_link = ad_add_link_edittext.getText().toString();
                String add_count = ad_add_count_edittext.getText().toString();
                boolean weblink = CheckUrl(add_link);
                if (SHENGYU_CISHU > 0) {
                    if (bitmap != null) {
                        // The picker keeps wrongly sized images, so the size is checked again here
                        // before any upload.
                        if (bitmap.getWidth() == 1280 && bitmap.getHeight() == 650) {
                            if (!add_title.isEmpty()) {
                                if (!add_link.isEmpty() && ad_linktag != null) {
                                    if (!add_count.isEmpty() && ad_counttag != null) {
                                        if (ad_weizhi != null) {
                                            // If the tag is "day" but the count is over the limit,
                                            // the else-if fails because the tag is not "baoguang",
                                            // and the limit toast is shown.
                                            if (ad_counttag.equals("day") && Integer.valueOf(add_count) <= Integer.valueOf(DAY_SUBMIt)) {
                                                if (ad_linktag.equals("weblink")) {
                                                    if (weblink) {
                                                        // The button is disabled during the upload. It is
                                                        // re-enabled by REQUEST_FAILURE, by an image-upload
                                                        // failure reply, or by a non-SUCCESS set-data reply;
                                                        // the activity finishes on success.
                                                        doPost(LocalImageRealPath);
                                                        ad_add_save.setEnabled(false);
                                                    }else{
                                                        ToastUtils.Setinfo(getApplicationContext(), "广告链接不符合要求", 2);
                                                    }
                                                }else {
                                                    // Source-goods links hold an id chosen from the
                                                    // picker, so they skip the domain check.
                                                    doPost(LocalImageRealPath);
                                                    ad_add_save.setEnabled(false);
                                                }
                                            }else if (ad_counttag.equals("baoguang") && Integer.valueOf(add_count) <= Integer.valueOf(BAOGUANG_SUBMIt)) {
                                                if (ad_linktag.equals("weblink")) {
                                                    if (weblink) {
                                                        doPost(LocalImageRealPath);
                                                        ad_add_save.setEnabled(false);
                                                    }else{
                                                        ToastUtils.Setinfo(getApplicationContext(), "广告链接不符合要求", 2);
                                                    }
                                                }else {
                                                    doPost(LocalImageRealPath);
                                                    ad_add_save.setEnabled(false);
                                                }
                                            }else{
                                                ToastUtils.Setinfo(getApplicationContext(), "投放数量不能大于上限数", 2);
                                            }
                                        }else{
                                            ToastUtils.Setinfo(getApplicationContext(), "请设置投放位置", 2);
                                        }
                                    }else{
                                        ToastUtils.Setinfo(getApplicationContext(), "请设置投放形式及数量", 2);
                                    }
                                }else{
                                    ToastUtils.Setinfo(getApplicationContext(), "请设置广告链接内容及方式", 2);
                                }
                            }else{
                                ToastUtils.Setinfo(getApplicationContext(), "广告标题不能为空", 2);
                            }
                        }else{
                            ToastUtils.Setinfo(getApplicationContext(), "图片尺寸不符合要求", 2);
                        }
                    }else{
                        ToastUtils.Setinfo(getApplicationContext(), "您未设置图片或图片不符合要求", 2);
                    }
                }else{
                    ToastUtils.Setinfo(getApplicationContext(), "您的投放次数已使用完", 2);
                }
            }
        });
        // Flag 1 means edit mode: the "ad" extra is a JSON object, and every listed key is read
        // with toString, so each must be present.
        if(getIntent().getIntExtra("flag",0) == 1){
            Map<String,Object> adinfo;
            adinfo = JsonUtil.parse_JsonObjectStr_To_MapObject(getIntent().getStringExtra("ad"));
            ad_id = adinfo.get("ad_id").toString();
            intentImage = adinfo.get("ad_image_url").toString();
            // Picasso shows icon_no_banner while loading and on error, so a bad URL still leaves a
            // visible image.
            Picasso.with(getApplicationContext()).load(adinfo.get("ad_image_url").toString()).
                    placeholder(R.mipmap.icon_no_banner).
                    error(R.mipmap.icon_no_banner).
                    into(ad_add_ad_image);
            ad_add_edittext_title.setText(adinfo.get("ad_title").toString());
            ad_linktag = adinfo.get("ad_linktag").toString();
            ad_counttag = adinfo.get("ad_counttag").toString();
            ad_weizhi = adinfo.get("ad_weizhi").toString();
            ad_add_link_edittext.setText(adinfo.get("ad_link").toString());
            ad_add_count_edittext.setText(adinfo.get("ad_countnum").toString());
            // The color helpers call equals on the tags, so they may run only after the three tags
            // are set from the ad.
            setLinkColor();
            setToufangStyleColor();
            setWeiZhiColor();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Both grants are required. The length checks keep an empty or short result array,
            // such as from an interrupted request, from throwing.
            boolean writeExStoPerm = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readExStoPerm = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeExStoPerm && readExStoPerm) {
                getImage();
            }else{
                ToastUtils.Setinfo(AdAddActivity.this, "请设置必要权限", 2);
            }
        }
    }
    private void getImage(){
        // Below API 19 ACTION_GET_CONTENT is used, otherwise ACTION_PICK; both return a content
        // Uri in data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4以前
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO_GALLERY);
        }else{//4.4及以上
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PHOTO_GALLERY);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is handled, including custom codes a picker might
        // return.
        if (resultCode != AppCompatActivity.RESULT_CANCELED){
            switch (requestCode){
                case REQUEST_PHOTO_GALLERY:
                    if (data!=null){
                        Uri uri =null;
                        try {
                            uri = data.getData();
                            // The real path is needed because doPost uploads by File path, while
                            // the bitmap itself is decoded from the content Uri.
                            LocalImageRealPath = RealPathFromUriUtils.getRealPathFromUri(this,data.getData());
                            // Only the text after the last dot is compared, case-sensitively, with
                            // "jpg": "a.jpg" passes, while "a.JPG" and "a.jpeg" are rejected and
                            // clear the path and bitmap.
                            if (LocalImageRealPath.substring(LocalImageRealPath.lastIndexOf(".")+1).equals("jpg")){
                                Bitmap bitmap_img;
                                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                                    bitmap_img = BitmapFactory.decodeStream(inputStream);
                                }
                                ad_add_ad_image.setImageBitmap(bitmap_img);
                                bitmap=bitmap_img;
                                // The size label is black when the image is exactly 1280x650 and
                                // red with a warning otherwise; the bitmap is stored either way.
                                if (bitmap.getWidth() == 1280 && bitmap.getHeight() == 650) {
                                    ad_add_imageview_wh.setText("w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
                                    ad_add_imageview_wh.setTextColor(getColor(R.color.black));
                                }else {
                                    ad_add_imageview_wh.setText("w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight() + "-此图片尺寸不符合要求");
                                    ad_add_imageview_wh.setTextColor(getColor(R.color.red));
                                }
                            }else {
                                ToastUtils.Setinfo(getApplicationContext(),"图片类型不是JPG，请重试", 2);
                                LocalImageRealPath = null;
                                bitmap = null;
                            }
                        } catch (Exception e) {
                            // Any failure while resolving the path or decoding is only logged, so
                            // the fields set before the exception keep their new values.
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_SOURCEGOOD:
                    // The picked source-goods id becomes the link, and the field is locked so it
                    // cannot be edited by hand.
                    ad_add_link_edittext.setText(data.getStringExtra("id"));
                    ad_add_link_edittext.setEnabled(false);
                    break;
            }
        }
    }


    /**
     * Asks the server for the user's quota and limit table; the reply is handled under
     * REQUEST_AD_ZENGSONG, which sets SHENGYU_CISHU, DAY_SUBMIt and BAOGUANG_SUBMIt.
     */
    public void getZengSongData(){
        Map<String,Object> map = new HashMap<>();
        map.put("user_phone",AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        map.put("level",AESUtil.encrypt(UserInfoMap.get("level").toString(),AESkey));
        map.put("key",EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"ZengSongInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_AD_ZENGSONG);
    }

    /**
     * Called by the handler after a successful upload, with the full image URL. It sends every
     * form field AES-encrypted plus the wrapped key, and the reply is handled as
     * REQUEST_AD_SETDATA.
     */
    public void setAdData(String imagepath){
        Map<String,Object> map = new HashMap<>();
        map.put("user_phone",AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        if(ad_id != null){
            map.put("ad_id",AESUtil.encrypt(ad_id,AESkey));
        }
        map.put("ad_title",AESUtil.encrypt(ad_add_edittext_title.getText().toString(),AESkey));
        map.put("ad_linktag",AESUtil.encrypt(ad_linktag,AESkey));
        map.put("ad_link",AESUtil.encrypt(ad_add_link_edittext.getText().toString(),AESkey));
        map.put("ad_image_url",AESUtil.encrypt(imagepath,AESkey));
        map.put("ad_weizhi",AESUtil.encrypt(ad_weizhi,AESkey));
        map.put("ad_counttag",AESUtil.encrypt(ad_counttag,AESkey));
        map.put("ad_countnum",AESUtil.encrypt(ad_add_count_edittext.getText().toString(),AESkey));
        map.put("key",EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"AdMyInfoSetData", JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_AD_SETDATA);
    }

    public void GetDataInfo(){
        // AESkey is regenerated each time the activity is created, so every instance uses its own
        // session key for all of its requests.
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = userDatabase.GetUser_Info();
        RSAkey = getIntent().getStringExtra("RSAkey");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Shows the existing image with three choices. "No" only dismisses; "only" deletes and stays
     * on the form; "change" deletes and then reopens the picker once the handler sees success.
     */
    public void Dialog_DELETE(String imageurl){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog cannot be cancelled, so one of its three buttons must be used to close it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ad_imagedelete);
        XCRoundRectAPPImageView dialog_ad_imagedelete_image = window.findViewById(R.id.dialog_ad_imagedelete_image);
        TextView dialog_ad_imagedelete_no = window.findViewById(R.id.dialog_ad_imagedelete_no);
        TextView dialog_ad_imagedelete_only = window.findViewById(R.id.dialog_ad_imagedelete_only);
        TextView dialog_ad_imagedelete_change = window.findViewById(R.id.dialog_ad_imagedelete_change);
        Picasso.with(getApplicationContext()).load(imageurl).
                placeholder(R.mipmap.icon_no_banner).
                error(R.mipmap.icon_no_banner).
                into(dialog_ad_imagedelete_image);
        dialog_ad_imagedelete_no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_ad_imagedelete_only.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.dismiss();
                isOnlyDelete = true;
                // The server receives only the last path segment plus a fixed suffix:
                // ".../img/abc.jpg" is sent as "abc.jpg%ad_image".
                String DeleteDir = imageurl.substring(imageurl.lastIndexOf("/") + 1);
                GetData(GetUtil.ServerU()+"FileDelete",DeleteDir+"%ad_image",REQUEST_AD_DELETE);
            }
        });
        dialog_ad_imagedelete_change.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // isOnlyDelete is left false here, so the REQUEST_AD_DELETE branch calls getImage
                // after a successful delete.
                String DeleteDir = imageurl.substring(imageurl.lastIndexOf("/") + 1);
                GetData(GetUtil.ServerU()+"FileDelete",DeleteDir+"%ad_image",REQUEST_AD_DELETE);
                dialog.dismiss();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. Background threads from doPost and GetData post here, so every view update happens
     * on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REQUEST_AD_UPDATE:
                    // The literal string "null" marks an empty reply. The first row's "key" is
                    // decrypted once and used as the AES key for every field of every row,
                    // skipping the "key" entry itself.
                    if (!msg.obj.toString().equals("null")){
                        List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        List<Map<String,Object>> AD_INFO_LIST = new ArrayList<>();
                        if(list != null){
                            Map<String,Object> AD_INFO_MAP;
                            String result = EncryptionClient.decrypt(list.get(0).get("key").toString(),
                                    EncryptionClient.getPublicKeyFromString(RSAkey));
                            for (int i = 0; i < list.size(); i++) {
                                AD_INFO_MAP = new HashMap<>();
                                for (Map.Entry<String, Object> stringObjectEntry : list.get(i).entrySet()) {
                                    if (! stringObjectEntry.getKey().equals("key")){
                                        AD_INFO_MAP.put(stringObjectEntry.getKey(),
                                                AESUtil.decrypt(stringObjectEntry.getValue().toString(),result));
                                    }
                                }
                                AD_INFO_LIST.add(AD_INFO_MAP);
                            }
                        }
                    }
                    break;
                case REQUEST_AD_DELETE:
                    // Only the exact reply "true" counts as success; any other reply leaves the
                    // image and intentImage unchanged.
                    if (msg.obj.toString().equals("true")) {
                        intentImage = null;
                        ad_add_ad_image.setImageDrawable(getDrawable(R.mipmap.icon_no_banner));
                        if (isOnlyDelete) {
                            isOnlyDelete = false;
                            ToastUtils.Setinfo(getApplicationContext(),"图片删除成功", 1);
                        }else{
                            getImage();
                        }
                    }

                    break;
                case REQUEST_AD_IMAGEPATH:
                    // The reply is a JSON object with "key" and "value". A decrypted value equal
                    // to the failure text re-enables save; any other value is a path, prefixed
                    // with SerDomainU and SerPort to form the URL passed to setAdData.
                    if (!msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        String result = EncryptionClient.decrypt(map.get("key").toString(),
                                EncryptionClient.getPublicKeyFromString(RSAkey));
                        String pic_path;
                        if (AESUtil.decrypt(map.get("value").toString(),result).equals("上传图片失败")){
                            ToastUtils.Setinfo(getApplicationContext(),"图片上传失败",2);
                            ad_add_save.setEnabled(true);
                        }else {
                            pic_path = GetUtil.SerDomainU() + GetUtil.SerPort() +
                                    AESUtil.decrypt(map.get("value").toString(), result);
                            setAdData(pic_path);
                        }
                    }

                    break;
                case REQUEST_AD_ZENGSONG:
                    Map<String,Object> map_zengsong = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    // A "state" key marks an error reply, whose "message" is shown in a dialog;
                    // otherwise "key" must be present for the quota to be read.
                    if (map_zengsong.containsKey("state")){
                        DialogShow.showMessageDialog(AdAddActivity.this,"提示",map_zengsong.get("message").toString());
                    }else {
                        if (map_zengsong.containsKey("key")){
                            String result = EncryptionClient.decrypt(map_zengsong.get("key").toString(),
                                    EncryptionClient.getPublicKeyFromString(RSAkey));
                            List<Map<String,Object>> ZengSong_List = JsonUtil.parseJsonArrayStrToListForMaps(
                                    AESUtil.decrypt(map_zengsong.get("value").toString(),result)
                            );
                            // "year" and "level" pick the column of the limit table, and "cishu"
                            // must be an integer string.
                            String shenfen = AESUtil.decrypt(map_zengsong.get("year").toString(),result);
                            String useType = AESUtil.decrypt(map_zengsong.get("level").toString(),result);
                            String cishu = AESUtil.decrypt(map_zengsong.get("cishu").toString(),result);
                            SHENGYU_CISHU = Integer.valueOf(cishu);
                            // Each row is matched by zengsong_name, and the column is chosen by
                            // level and year. Example: level "person_vip", year "2", row
                            // ad_day_uplimit sets DAY_SUBMIt to that row's people_two_year. Other
                            // levels, or years other than "1" and "2", leave the limit unchanged.
                            for (int i = 0; i < ZengSong_List.size(); i++) {
                                if (ZengSong_List.get(i).get("zengsong_name").toString().equals("ad_baoguang_uplimit")){
                                    switch (useType){
                                        case "youke":
                                            BAOGUANG_SUBMIt = ZengSong_List.get(i).get("tourist").toString();
                                            break;
                                        case "person_vip":
                                            if (shenfen.equals("1")){
                                                BAOGUANG_SUBMIt = ZengSong_List.get(i).get("people_one_year").toString();
                                            }else if (shenfen.equals("2")){
                                                BAOGUANG_SUBMIt = ZengSong_List.get(i).get("people_two_year").toString();
                                            }
                                            break;
                                        case "company_vip":
                                            if (shenfen.equals("1")){
                                                BAOGUANG_SUBMIt = ZengSong_List.get(i).get("company_one_year").toString();
                                            }else if (shenfen.equals("2")){
                                                BAOGUANG_SUBMIt = ZengSong_List.get(i).get("company_two_year").toString();
                                            }
                                            break;
                                    }
                                }else if (ZengSong_List.get(i).get("zengsong_name").toString().equals("ad_day_uplimit")){
                                    switch (useType){
                                        case "youke":
                                            DAY_SUBMIt = ZengSong_List.get(i).get("tourist").toString();
                                            break;
                                        case "person_vip":
                                            if (shenfen.equals("1")){
                                                DAY_SUBMIt = ZengSong_List.get(i).get("people_one_year").toString();
                                            }else if (shenfen.equals("2")){
                                                DAY_SUBMIt = ZengSong_List.get(i).get("people_two_year").toString();
                                            }
                                            break;
                                        case "company_vip":
                                            if (shenfen.equals("1")){
                                                DAY_SUBMIt = ZengSong_List.get(i).get("company_one_year").toString();
                                            }else if (shenfen.equals("2")){
                                                DAY_SUBMIt = ZengSong_List.get(i).get("company_two_year").toString();
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_AD_SETDATA:
                    // Only the exact reply "SUCCESS" finishes the screen, with result code 1; any
                    // other text is shown as the error message and save is re-enabled.
                    if (msg.obj.toString().equals("SUCCESS")){
                        ToastUtils.Setinfo(getApplicationContext(),"提交成功",1);
                        Intent intent = new Intent(getApplicationContext(),AdActivity.class);
                        AdAddActivity.this.setResult(1,intent);
                        finish();
                    } else {
                        DialogShow.showMessageDialog(AdAddActivity.this,"提示",msg.obj.toString());
                        ad_add_save.setEnabled(true);
                    }
                    break;
                case REQUEST_FAILURE:
                    // Re-enabling save lets the user retry after a non-200 reply or an I/O error
                    // from either request helper.
                    ad_add_save.setEnabled(true);
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };

    /**
     * The selected option is drawn blue and its alternatives black; a value matching no branch
     * leaves the colors unchanged. The field must be non-null.
     */
    public void setLinkColor(){
        if (ad_linktag.equals("weblink")){
            ad_add_link_network.setTextColor(getColor(R.color.blue));
            ad_add_link_sourcegoods.setTextColor(getColor(R.color.black));
        }else if (ad_linktag.equals("sourcegood")){
            ad_add_link_network.setTextColor(getColor(R.color.black));
            ad_add_link_sourcegoods.setTextColor(getColor(R.color.blue));
        }
    }
    public void setToufangStyleColor(){
        if (ad_counttag.equals("baoguang")){
            ad_add_counttag_time.setTextColor(getColor(R.color.black));
            ad_add_counttag_baoguang.setTextColor(getColor(R.color.blue));
        }else if (ad_counttag.equals("day")){
            ad_add_counttag_time.setTextColor(getColor(R.color.blue));
            ad_add_counttag_baoguang.setTextColor(getColor(R.color.black));
        }
    }
    /**
     * Exactly one of the five location labels turns blue, matching the code stored by the location
     * buttons.
     */
    public void setWeiZhiColor(){
        if (ad_weizhi.equals("home")){
            ad_add_location_home.setTextColor(getColor(R.color.blue));
            ad_add_location_huashu.setTextColor(getColor(R.color.black));
            ad_add_location_sourcegoods.setTextColor(getColor(R.color.black));
            ad_add_location_needs.setTextColor(getColor(R.color.black));
            ad_add_location_company.setTextColor(getColor(R.color.black));
        }else if (ad_weizhi.equals("huashu")){
            ad_add_location_home.setTextColor(getColor(R.color.black));
            ad_add_location_huashu.setTextColor(getColor(R.color.blue));
            ad_add_location_sourcegoods.setTextColor(getColor(R.color.black));
            ad_add_location_needs.setTextColor(getColor(R.color.black));
            ad_add_location_company.setTextColor(getColor(R.color.black));
        }else if (ad_weizhi.equals("sourcegood")){
            ad_add_location_home.setTextColor(getColor(R.color.black));
            ad_add_location_huashu.setTextColor(getColor(R.color.black));
            ad_add_location_sourcegoods.setTextColor(getColor(R.color.blue));
            ad_add_location_needs.setTextColor(getColor(R.color.black));
            ad_add_location_company.setTextColor(getColor(R.color.black));
        }else if (ad_weizhi.equals("need")){
            ad_add_location_home.setTextColor(getColor(R.color.black));
            ad_add_location_huashu.setTextColor(getColor(R.color.black));
            ad_add_location_sourcegoods.setTextColor(getColor(R.color.black));
            ad_add_location_needs.setTextColor(getColor(R.color.blue));
            ad_add_location_company.setTextColor(getColor(R.color.black));
        }else if (ad_weizhi.equals("company")){
            ad_add_location_home.setTextColor(getColor(R.color.black));
            ad_add_location_huashu.setTextColor(getColor(R.color.black));
            ad_add_location_sourcegoods.setTextColor(getColor(R.color.black));
            ad_add_location_needs.setTextColor(getColor(R.color.black));
            ad_add_location_company.setTextColor(getColor(R.color.blue));
        }
    }

    /**
     * 判断链接的域名是否属于允许的平台
     * @param urlStr 链接地址
     * @return 是否允许
     */
    public boolean CheckUrl(String urlStr){
        // getDomain's result must equal one entry of the fixed suffix list exactly. Empty or
        // non-https input yields "", which matches no entry, so it is rejected.
        boolean isAllowed = true;
        String str = getDomain(urlStr);
        if (str.equals(".jd.com")){
            isAllowed = true;
        }else if (str.equals(".m.jd.com")){
            isAllowed = true;
        }else if (str.equals(".1688.com")){
            isAllowed = true;
        }else if (str.equals(".alibaba.com")){
            isAllowed = true;
        }else if (str.equals(".taobao.com")){
            isAllowed = true;
        }else if (str.equals(".tmall.com")){
            isAllowed = true;
        }else if (str.equals(".yangkeduo.com")){
            isAllowed = true;
        }else if (str.equals(".weixin.qq.com")){
            isAllowed = true;
        }else {
            isAllowed = false;
        }
        return isAllowed;
    }

    public static String getDomain(String url){
        // Returns "" for empty input, for a URL not starting with "https", for a host without a
        // dot, or on a parse exception.
        String domain = "";

        if (TextUtils.isEmpty(url)){
            return domain;
        }
        // 只接受https链接
        if (!url.startsWith("https")){
            return domain;
        }
        try {
            String tempDomain = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(tempDomain) && tempDomain.contains(".")){
                // A host with one dot gets a leading dot; otherwise everything from the first dot
                // on is kept. For example, "example.com" becomes ".example.com",
                // "shop.example.com" becomes ".example.com", and "a.b.example.com" becomes
                // ".b.example.com".
                domain = tempDomain.indexOf(".") == tempDomain.lastIndexOf(".") ? "." + tempDomain : tempDomain.substring(tempDomain.indexOf("."),tempDomain.length());
            }
        } catch (Exception e) {
        }
        return domain;
    }

    // 用于从text中解析提取url
    private String pullLinks(String text) {
        // Returns the first substring that Android's WEB_URL pattern matches, or "" when the text
        // has none.
        Matcher m = Patterns.WEB_URL.matcher(text);
        String url = "";
        if (m.find()) {
            url = m.group();
        }
        return url;
    }

    /**
     * 判断地址是否有重定向
     * @param path 原来的地址
     * @return 是否有重定向
     */
    public boolean getRedirectUrl(final String path) {
        // Does blocking network I/O on the caller's thread. Redirects are not followed, so a
        // Location header in the first response means a redirect; any exception returns false.
        boolean isRedirect;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            // Reading a header field makes the connection connect and fetch the response headers.
            String location = conn.getHeaderField("Location");
            if (location != null) {
                isRedirect = true;
            } else {
                isRedirect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRedirect = false;
        }
        return isRedirect;
    }

    /**
     * Uploads the file on a new thread. A 2xx reply body is posted as REQUEST_AD_IMAGEPATH, and a
     * non-2xx reply or any exception posts REQUEST_FAILURE.
     */
    public void doPost(String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                // The first part is named by the user's phone with the value "ad_image"; the image
                // part uses the full file path as its file name, with type image/jpeg.
                builder.addFormDataPart(UserInfoMap.get("user_phone").toString(), "ad_image");
                builder.addFormDataPart("image", filePath,
                        RequestBody.create(MediaType.parse("image/jpeg"), new File(filePath)));
                RequestBody requestBody = builder.build();
                Request request = new Request.Builder()
                        .url(GetUtil.ServerU()+"UploadImageServlet")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Message message = new Message();
                        message.what = REQUEST_AD_IMAGEPATH;
                        // The body is read to a string on this worker thread, so the handler
                        // receives plain text.
                        message.obj = response.body().string();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                }
            }
        }).start();
    }
    /**
     * Sends vaule as the raw POST body on a new thread with 5-second connect and read timeouts.
     * Only HTTP 200 posts the response text under the caller's what code; other status codes and
     * IOExceptions post REQUEST_FAILURE.
     */
    public void GetData(final String Url, final String vaule, final int what){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // 写入要传递的参数
                    out.write(vaule.getBytes());
                    // 判断是否请求成功
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream is = connection.getInputStream();/*得到输入流*/
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String line;
                        StringBuilder response = new StringBuilder();
                        // Lines are joined without separators, so the handler receives the
                        // response as one line of text.
                        while ((line = reader.readLine())!= null){
                            response.append(line);
                        }
                        reader.close();
                        Message message = new Message();
                        message.what = what;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                    out.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                }
            }
        }).start();
    }
}
