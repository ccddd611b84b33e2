/*
 * Lets the user edit their shop profile, prefilled from the local UserDatabase row: logo link,
 * nickname, company, shop name, province and city, address and tag. Saving writes the fields
 * locally and posts them, encrypted, to the server's ChangeMyInfo endpoint. Changing the logo
 * takes several steps: tapping the logo opens a dialog that posts FileDelete, the handler then
 * opens the gallery, onActivityResult accepts only a square jpg, doPost uploads it, and the
 * handler writes the returned URL back into the link field. All network calls run on background
 * threads and report back through the one handler, keyed by msg.what. The flags isChangeIcon and
 * isSaveSuccess decide whether the back arrow or the Back key may close the screen.
 */
package com.fenbedor.zhike.home.my;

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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.picasso.Picasso;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.ChangeCityActivity;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.RealPathFromUriUtils;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.main.GetIndustryProductActivity;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShopRedactActivity extends AppCompatActivity {

    @BindView(R.id.shop_redact_back)
    ImageButton shop_redact_back;

    @BindView(R.id.shop_redact_icon)
    ImageView shop_redact_icon;
    @BindView(R.id.shop_redact_shop_icon_link)
    EditText shop_redact_shop_icon_link;
    @BindView(R.id.shop_redact_user_neckname)
    EditText shop_redact_user_neckname;
    /**
     * Tapping this field opens the industry product picker, except for the zhiyuan and zhiyuan_vip
     * levels.
     */
    @BindView(R.id.shop_redact_company_style)//行业产品
            TextView shop_redact_company_style;
    @BindView(R.id.shop_redact_companyname)
    EditText shop_redact_companyname;
    /**
     * Only displayed: it has no click handler and is not put into the save map.
     */
    @BindView(R.id.shop_redact_team_department)
    TextView shop_redact_team_department;


    @BindView(R.id.shop_redact_shop_name)
    EditText shop_redact_shop_name;
    @BindView(R.id.shop_redact_province)
    TextView shop_redact_province;
    @BindView(R.id.shop_redact_city)
    TextView shop_redact_city;
    @BindView(R.id.shop_redact_address_info)
    EditText shop_redact_address_info;
    @BindView(R.id.shop_redact_location)//获取定位
            TextView shop_redact_location;


    @BindView(R.id.shop_redact_shoptag)
    EditText shop_redact_shoptag;
    /**
     * Shows the live character count of the tag field, updated by mTextWatcher.
     */
    @BindView(R.id.shop_redact_shoptag_number)
    TextView shop_redact_shoptag_number;

    @BindView(R.id.shop_redact_save_button)
    TextView shop_redact_save_button;

    /**
     * Becomes true once the nickname text differs from the snapshot in oldNeckName. It stays true
     * after that, even if the user types the old name back.
     */
    boolean isChangeNeckName = false;//判断是否修改昵称
    /**
     * Snapshot of the nickname taken just before the first differing edit. The initial "false"
     * matches the marker the stored map uses for unset fields.
     */
    String oldNeckName = "false";//旧的昵称


    /**
     * Tells the REQUEST_AD_DELETE reply whether to stop after clearing the logo (true) or to go on
     * and open the gallery (false).
     */
    boolean isOnlyDelete = false;//判断是否只是进行删除操作
    /**
     * Set by both dialog actions and cleared only by a successful upload reply. While it is true,
     * the back arrow and the Back key refuse to leave.
     */
    boolean isChangeIcon = false;//判断是否是在修改头像
    /**
     * Set to false by both dialog actions. No shown line sets it back to true, so after a logo
     * change the screen closes through the save reply's finish().
     */
    boolean isSaveSuccess = true;//判断用户是否保存成功

    /**
     * Public key string taken from the launching intent. It encrypts AESkey for the save request
     * and decrypts the "key" field of the upload reply.
     */
    String RSAkey = null;
    /**
     * Random key made once per screen in GetDataInfo. Every field of the save request is encrypted
     * with it.
     */
    String AESkey = null;
    UserDatabase opdatabase;
    /**
     * Stored user row. FindView calls toString() on many of its keys, so each of those keys must
     * be present, or opening the screen throws.
     */
    Map<String, Object> UserInfoMap = null;


    /**
     * Handler message codes. They share the numbers 1 to 3 with the activity request codes further
     * down, but msg.what and requestCode are separate spaces, so they never meet.
     */
    private final int REQUEST_AD_DELETE = 1;  //联网删除图片

    private final int REQUEST_AD_IMAGEPATH = 2;  //联网上传图片

    private final int REQUEST_EDIT_MYINFO = 3;  //修改商铺信息

    /**
     * GetDataInfo must run before FindView, because FindView reads UserInfoMap and RSAkey at once.
     * ButterKnife.bind must also come first, so the bound views are non-null when FindView uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_redact);

        StatusBarUtils.setDarkStatusWhite(ShopRedactActivity.this, R.color.white);

        ButterKnife.bind(this);//注册

        GetDataInfo();

        FindView();
    }

    private void FindView() {

        // Same gate as onKeyDown: leaving is blocked while a logo change is pending, then while
        // isSaveSuccess is false.
        shop_redact_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isChangeIcon) {
                    ToastUtils.Setinfo(getApplicationContext(), "头像和昵称为必设置项", 2);
                } else {
                    if (!isSaveSuccess) {
                        ToastUtils.Setinfo(getApplicationContext(), "请点击保存", 2);
                    } else {
                        finish();
                    }
                }
            }
        });

        // This watcher reloads the logo preview whenever the link text changes. The setText calls
        // below therefore also refresh the image.
        shop_redact_shop_icon_link.addTextChangedListener(mUrlTextWatcher);

        shop_redact_shoptag.addTextChangedListener(mTextWatcher);

        // beforeTextChanged takes a snapshot only while no change is recorded. For example, with
        // "Tom" prefilled, typing "y" snapshots "Tom", and afterTextChanged sees "Tomy" and sets
        // the flag. Later edits then keep "Tom" as the old name.
        shop_redact_user_neckname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!isChangeNeckName) oldNeckName = shop_redact_user_neckname.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!oldNeckName.equals(editable.toString())) {
                    isChangeNeckName = true;
                }
            }
        });

        // Shows the stored logo, falling back to the default icon when loading fails.
        Picasso.with(this)
                .load(UserInfoMap.get("shoplogo").toString())
                .error(R.mipmap.icon_my_default_male)
                .into(shop_redact_icon);

        // The stored value "false" means unset and is shown as an empty field. Any other value
        // also starts mUrlTextWatcher, which reloads the preview.
        shop_redact_shop_icon_link.setText(UserInfoMap.get("shoplogo").toString().equals("false") ? "" : UserInfoMap.get("shoplogo").toString());

        shop_redact_user_neckname.setText(UserInfoMap.get("neckname").toString().equals("false") ? "" : UserInfoMap.get("neckname").toString());
        isChangeNeckName = false;//填入原昵称不算修改

        shop_redact_companyname.setText(UserInfoMap.get("companyname").toString().equals("false") ? "" : UserInfoMap.get("companyname").toString());
        // The zhiyuan and zhiyuan_vip levels cannot edit the company name. The same two levels are
        // turned away from the industry picker at the field's click handler.
        switch (UserInfoMap.get("level").toString()) {
            case "zhiyuan":
                shop_redact_companyname.setEnabled(false);
                break;
            case "zhiyuan_vip":
                shop_redact_companyname.setEnabled(false);
                break;
            default:
                shop_redact_companyname.setEnabled(true);
                break;
        }

        // Unlike the other fields, an unset team department is shown as "无" rather than left
        // empty.
        shop_redact_team_department.setText(UserInfoMap.get("team_department").toString().equals("false") ? "无" : UserInfoMap.get("team_department").toString());

        shop_redact_shop_name.setText(UserInfoMap.get("shopname").toString().equals("false") ? "" : UserInfoMap.get("shopname").toString());

        shop_redact_province.setText(UserInfoMap.get("province").toString().equals("false") ? "" : UserInfoMap.get("province").toString());

        shop_redact_city.setText(UserInfoMap.get("city").toString().equals("false") ? "" : UserInfoMap.get("city").toString());

        shop_redact_address_info.setText(UserInfoMap.get("address").toString().equals("false") ? "" : UserInfoMap.get("address").toString());

        shop_redact_shoptag.setText(UserInfoMap.get("shoptag").toString().equals("false") ? "" : UserInfoMap.get("shoptag").toString());


        // With a link present, the user chooses between delete and change in a dialog. With no
        // link, storage permissions are requested first, and onRequestPermissionsResult opens the
        // gallery once both are granted.
        shop_redact_icon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!shop_redact_shop_icon_link.getText().toString().isEmpty()) {
                    Dialog_DELETE(shop_redact_shop_icon_link.getText().toString());
                } else {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(ShopRedactActivity.this, perms, PERMISSION_WRITE_READ);
                }
            }
        });

        shop_redact_company_style.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(UserInfoMap.get("level").toString().equals("zhiyuan")||UserInfoMap.get("level").toString().equals("zhiyuan_vip")){
                    ToastUtils.Setinfo(getApplicationContext(), "非负责人不可编辑", 2);
                }else{
                    // Started without a result request, so nothing chosen in the picker comes back
                    // to this screen's fields.
                    Intent personalstyleIntent = new Intent(getApplicationContext(), GetIndustryProductActivity.class);
                    personalstyleIntent.putExtra("RSAkey", RSAkey);
                    personalstyleIntent.putExtra("flag", 1);
                    startActivity(personalstyleIntent);
                }

            }
        });

        // The province and city fields open the same chooser. The chosen province and city both
        // come back together through onActivityResult.
        shop_redact_province.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());
                startActivityForResult(intent, TAG.ADDRESS_MORE_TAG());

            }
        });

        shop_redact_city.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());
                startActivityForResult(intent, TAG.ADDRESS_MORE_TAG());

            }
        });

        shop_redact_location.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With location services off, the help dialog can send the user to system
                // settings. The LOCATION_TAG branch of onActivityResult then checks again and
                // starts locating.
                if(!GetPhoneInfo.isOpenGPS(ShopRedactActivity.this)){
                    showHelpDialog();
                }else{
                    getmapLocation();
                }
            }
        });

        shop_redact_save_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Saving needs both a logo link and a nickname. Each other field is put into the
                // map only when it has a value, so empty fields are left out rather than sent
                // blank.
                if (!shop_redact_shop_icon_link.getText().toString().isEmpty() && !shop_redact_user_neckname.getText().toString().isEmpty()) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    if (!shop_redact_shop_icon_link.getText().toString().isEmpty()) {
                        map.put("shoplogo", shop_redact_shop_icon_link.getText().toString());
                    }
                    if (!shop_redact_shop_name.getText().toString().isEmpty()) {
                        map.put("shopname", shop_redact_shop_name.getText().toString());
                    }
                    if (!shop_redact_user_neckname.getText().toString().isEmpty()) {
                        map.put("neckname", shop_redact_user_neckname.getText().toString());
                    }

                    if (!shop_redact_companyname.getText().toString().isEmpty()) {
                        map.put("companyname", shop_redact_companyname.getText().toString());
                    }
                    // The literal texts 省份 and 城市 count as "not chosen" and are left out of the
                    // map.
                    if (!shop_redact_province.getText().toString().equals("省份")) {
                        map.put("province", shop_redact_province.getText().toString());
                    }
                    if (!shop_redact_city.getText().toString().equals("城市")) {
                        map.put("city", shop_redact_city.getText().toString());
                    }

                    if (!shop_redact_address_info.getText().toString().isEmpty()) {
                        map.put("address", shop_redact_address_info.getText().toString());
                    }

                    if (!shop_redact_shoptag.getText().toString().isEmpty()) {
                        map.put("shoptag", shop_redact_shoptag.getText().toString());
                    }

                    // The local row is updated before the server replies, so it holds the new
                    // values even if the server call fails.
                    opdatabase.SetUserInfoMap(map);

                    // When the nickname was edited, the rename is also applied in KeHuDatabase,
                    // from the snapshot name to the new one.
                    if (isChangeNeckName && oldNeckName != "false") {
                        KeHuDatabase opdatabase = new KeHuDatabase(getApplicationContext());
                        opdatabase.ChangeNeckName(oldNeckName, shop_redact_user_neckname.getText().toString());
                    }


                    // The screen closes only when the server answers exactly "success" (see
                    // REQUEST_EDIT_MYINFO in the handler).
                    setMtInfoDate(map);

                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "头像和昵称为必设置项", 2);
                }


            }
        });
    }

    /**
     * Loads the stored user map, reads the public key passed by the caller and makes a fresh AES
     * key for this screen.
     */
    public void GetDataInfo() {
        opdatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = opdatabase.GetUser_Info();

        Intent intent = getIntent();
        RSAkey = intent.getStringExtra("RSAkey");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Request code for the storage permission prompt. The result is matched against it in
     * onRequestPermissionsResult.
     */
    public final int PERMISSION_WRITE_READ = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionGranted_write = false;
        boolean permissionGranted_read = false;
        // Results are checked by index, in the order the permissions were requested (write, then
        // read). Both must be granted; for example, [GRANTED, DENIED] leads only to the toast.
        if (requestCode == PERMISSION_WRITE_READ) {
            permissionGranted_write = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            permissionGranted_read = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (grantResults.length > 0 && permissionGranted_write && permissionGranted_read) {
                getImage();
            } else {

                ToastUtils.Setinfo(ShopRedactActivity.this, "请设置必要权限", 2);
            }
        }
    }

    /**
     * Each value is AES-encrypted with AESkey, and AESkey itself is RSA-encrypted under "key" so
     * the server can recover it. "value" carries the edited map as JSON. The whole params map is
     * sent as a JSON string body.
     */
    public void setMtInfoDate(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        params.put("uuid", AESUtil.encrypt(GetPhoneInfo.getdeviceId(), AESkey));
        params.put("value", AESUtil.encrypt(JsonUtil.parse_MapObject_To_JsonObjectStr(map), AESkey));
        params.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        params.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));

        GetData(GetUtil.ServerU() + "ChangeMyInfo", JsonUtil.parse_MapObject_To_JsonObjectStr(params), REQUEST_EDIT_MYINFO);
    }

    /**
     * Both branches start a picker for images under REQUEST_PHOTO_GALLERY. Devices below KitKat
     * use ACTION_GET_CONTENT, newer ones ACTION_PICK.
     */
    private void getImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
        } else {
            //4.4及以上系统使用这个方法处理图片
            Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
        }
    }

    /**
     * Shows the current logo with three choices: keep it, delete only, or delete and pick a new
     * one. setCancelable(false) means one of the three buttons must close it.
     */
    public void Dialog_DELETE(String imageurl) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ad_imagedelete);

        XCRoundRectAPPImageView image = (XCRoundRectAPPImageView) window.findViewById(R.id.dialog_ad_imagedelete_image);//写真

        TextView no = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_no);//否TextView
        TextView only = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_only);//单删除TextView
        TextView change = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_change);//更换TextView

        Picasso.with(getApplicationContext())
                .load(imageurl)
                .placeholder(R.mipmap.icon_my_default_male)
                .error(R.mipmap.icon_my_default_male)
                .into(image);

        no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        only.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                dialog.dismiss();
                isChangeIcon = true;
                isOnlyDelete = true;
                isSaveSuccess = false;

                // The server file name is the text after the last "/". For example,
                // ".../img/a1.jpg" gives "a1.jpg", so the raw POST body becomes
                // "a1.jpg%user_logo".
                String filename = imageurl.substring(imageurl.lastIndexOf("/") + 1);
                GetData(GetUtil.ServerU() + "FileDelete", filename + "%user_logo", REQUEST_AD_DELETE);


            }
        });

        // Sends the same delete request as "only", but leaves isOnlyDelete false, so a "true"
        // reply makes the handler open the gallery.
        change.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                isChangeIcon = true;
                isSaveSuccess = false;

                String filename = imageurl.substring(imageurl.lastIndexOf("/") + 1);
                GetData(GetUtil.ServerU() + "FileDelete", filename + "%user_logo", REQUEST_AD_DELETE);
                dialog.dismiss();
            }
        });

    }


    /**
     * Activity request codes for the gallery pick, the address chooser and the location settings
     * return.
     */
    public final int REQUEST_PHOTO_GALLERY = 1;  //打开相册
    public final int ADDRESS_MORE = 2;  //修改地址
    private final int LOCATION_TAG = 3;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on requestCode only; resultCode is not checked. A cancelled pick arrives with
        // null data, which the first two cases skip.
        switch (requestCode) {
            case REQUEST_PHOTO_GALLERY:

                if (data != null) {

                    try {

                        Uri uri = data.getData();

                        // The extension is the text after the last ".", and the match is
                        // case-sensitive. For example, "/sdcard/pic.jpg" gives "jpg" and is
                        // accepted, while "pic.JPG" or "pic.jpeg" is rejected with a toast.
                        String path = RealPathFromUriUtils.getRealPathFromUri(ShopRedactActivity.this, data.getData());

                        String filename = path.substring(path.lastIndexOf(".") + 1);

                        if (filename.equals("jpg")) {

                            Bitmap map;
                            // The whole bitmap is decoded only to compare its width and height.
                            // Only square images go on to be uploaded.
                            try (InputStream imageStream = getContentResolver().openInputStream(uri)) {
                                map = BitmapFactory.decodeStream(imageStream);
                            }
                            if (map.getWidth() == map.getHeight()) {
                                doPost(path);
                            } else {
                                ToastUtils.Setinfo(getApplicationContext(), "图片要求为正方形图片，请更改", 2);
                            }
                        } else {
                            ToastUtils.Setinfo(getApplicationContext(), "图片类型不是JPG，请重试", 2);
                        }

                    } catch (Exception e) {
                        // Any failure (for example, a null path or a decode error) is only
                        // printed. The link stays empty and isChangeIcon stays true.
                        e.printStackTrace();
                    }
                }

                break;

            case ADDRESS_MORE:
                if (data == null) break;//未选择城市就返回

                // Both fields are filled from the extras under the TAG province and city keys.
                Bundle b = data.getExtras(); //data为选择城市页面回传的Intent
                shop_redact_province.setText(b.getString(TAG.ADDRESS_MORE_PROVICE()));
                shop_redact_city.setText(b.getString(TAG.ADDRESS_MORE_CITY()));
                break;

            // Runs when the user returns from the location settings opened by showHelpDialog. If
            // location is now on, locating starts right away.
            case LOCATION_TAG:
                if (GetPhoneInfo.isOpenGPS(this)) {
                    ToastUtils.Setinfo(ShopRedactActivity.this, "授权成功！", 1);
                    getmapLocation();
                } else {
                    ToastUtils.Setinfo(ShopRedactActivity.this, "授权失败!", 2);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Uploads on a new thread as a multipart form: a part named after the user's phone with the
     * value "user_logo", and the jpeg file as "image". Only a successful response sends its body
     * to the handler under REQUEST_AD_IMAGEPATH. Failures send nothing, so the logo change stays
     * pending.
     */
    public void doPost(String imagePath) {


        // 创建一个HTTP客户端对象
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();

                // 创建一个请求体
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.addFormDataPart(UserInfoMap.get("user_phone").toString(), "user_logo");
                builder.addFormDataPart("image", imagePath, RequestBody.create(MediaType.parse("image/jpeg"), new File(imagePath)));
                RequestBody body = builder.build();

                // 创建一个POST请求
                Request request = new Request.Builder()
                        .url(GetUtil.ServerU() + "UploadImageServlet")
                        .post(body)
                        .build();

                // 发送请求并获取响应
                try (Response response = client.newCall(request).execute()) {

                    if (response.isSuccessful()) {

                        Message msg = new Message();
                        msg.what = REQUEST_AD_IMAGEPATH;

                        msg.obj = response.body().string();

                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // 网络请求失败
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * POSTs vaule as the raw body on a new thread, with 5-second connect and read timeouts. Only
     * HTTP 200 posts the reply text to the handler under what. Other status codes and IO errors
     * produce no message at all.
     */
    public void GetData(final String Url, final String vaule, final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(Url);

                    con = (HttpURLConnection) url.openConnection(); // 打开连接

                    // 设置通用的请求属性

                    con.setRequestMethod("POST");
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestProperty("charset", "UTF-8");//设置编码
                    con.setDoOutput(true);

                    try (DataOutputStream ds = new DataOutputStream(con.getOutputStream())) {
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        ds.write(vaule.getBytes());
                    }

                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {


                        InputStream inputStream = con.getInputStream();
                        StringBuilder response = new StringBuilder();
                        // readLine drops line terminators, so a reply of "true\n" arrives as
                        // "true" and matches the exact comparisons in the handler. Multi-line
                        // replies are joined with no separator.
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {

                            String line;

                            while ((line = bufferedReader.readLine()) != null) {

                                response.append(line);

                            }
                        }

                        Message msg = new Message();
                        msg.what = what;

                        msg.obj = response.toString();

                        handler.sendMessage(msg);

                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }


            }
        }).start();

    }

    /**
     * Created on the main thread with no Looper argument, so handleMessage runs on the main
     * thread, where the views may be changed. The worker threads reach the views only through this
     * handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REQUEST_AD_DELETE:
                    // Only the exact reply "true" counts. Any other reply changes nothing and
                    // leaves isChangeIcon true, so the user cannot leave.
                    if (msg.obj.toString().equals("true")) {
                        shop_redact_shop_icon_link.setText("");
                        shop_redact_icon.setImageDrawable(getDrawable(R.mipmap.icon_no_xiuxian));
                        if (isOnlyDelete) {
                            isOnlyDelete = false;
                            ToastUtils.Setinfo(getApplicationContext(), "图片删除成功", 1);
                        } else {
                            // In the change path, the gallery opens straight away, without asking
                            // for storage permissions again.
                            getImage();
                        }

                    }

                    break;

                case REQUEST_AD_IMAGEPATH:
                    if (!msg.obj.toString().isEmpty()) {


                        // The reply JSON carries "key", the AES key encrypted with RSA, and
                        // "value", an AES-encrypted relative path or a failure text. The path is
                        // prefixed with SerDomainU() and SerPort(); for example, "/logo/a.jpg"
                        // becomes that domain plus port plus "/logo/a.jpg".
                        Map<String, Object> ress_Map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        String value = EncryptionClient.decrypt(ress_Map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                        if (AESUtil.decrypt(ress_Map.get("value").toString(), value).equals("上传图片失败")) {
                            ToastUtils.Setinfo(getApplicationContext(), "图片上传失败", 2);
                        } else {

                            String path = GetUtil.SerDomainU() + GetUtil.SerPort() + AESUtil.decrypt(ress_Map.get("value").toString(), value);

                            // Setting the link also starts mUrlTextWatcher, which loads the new
                            // logo into the preview.
                            shop_redact_shop_icon_link.setText(path);

                            ToastUtils.Setinfo(getApplicationContext(), "图片上传成功", 1);
                            // Clears the logo-change block, so leaving now depends only on
                            // isSaveSuccess.
                            isChangeIcon = false;
                        }

                    }
                    break;

                case REQUEST_EDIT_MYINFO:

                    // Any reply other than "success" leaves the screen open, with no message to
                    // the user.
                    if (msg.obj.toString().equals("success")) {
                        ToastUtils.Setinfo(getApplicationContext(), "已保存", 1);

                        finish();

                    }


                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When leaving is blocked, returning false without calling super skips the default Back
        // handling, so the screen stays. When allowed, finish() runs and super then handles the
        // key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChangeIcon) {
                ToastUtils.Setinfo(getApplicationContext(), "头像和昵称为必设置项", 2);
                return false;
            } else {
                if (!isSaveSuccess) {
                    ToastUtils.Setinfo(getApplicationContext(), "请点击保存", 2);
                    return false;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onTextChanged updates the counter with the current length, and afterTextChanged cuts the
     * text to BYTE_CONUT characters. The setText inside starts this watcher once more, but the
     * shortened text is within the limit, so it stops there. For example, 105 characters become
     * 100, and the counter shows 100.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private String temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
            shop_redact_shoptag_number.setText(Integer.toString(temp.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            String mString = s.toString();
            if (TextUtils.isEmpty(mString)) {
                return;
            }
            String mLimitString = getLimitSubstring(mString);
            if (!TextUtils.isEmpty(mLimitString) && !mLimitString.equals(mString)) { //截取一定长度字符串之后,替换原来的.
                shop_redact_shoptag.setText(mLimitString);
                shop_redact_shoptag.setSelection(mLimitString.length());               //设置新光标所在的位置
            }
        }
    };

    /**
     * Empty text is skipped, so clearing the link leaves whatever image is already shown, such as
     * the one the delete reply sets.
     */
    TextWatcher mUrlTextWatcher = new TextWatcher() {
        private String temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String mString = s.toString();
            if (TextUtils.isEmpty(mString)) {
                return;
            }
            String url = shop_redact_shop_icon_link.getText().toString();
            Picasso.with(getApplicationContext())
                    .load(url)
                    .placeholder(R.mipmap.icon_shop_logo)
                    .error(R.mipmap.icon_shop_logo)
                    .into(shop_redact_icon);
        }
    };

    private static final int BYTE_CONUT=100;
    // 超过 BYTE_CONUT 个字符时截取前面部分
    private String getLimitSubstring(String s) {
        int count = 0;
        int byteCount=BYTE_CONUT;
        int subIndex = 0;
        for (int i = 0; i < s.length(); i++) {
            if (count >= byteCount) {
                return s.substring(0, subIndex);
            }
            String temp = s.substring(i, i + 1);
            try {
                byte[] b = temp.getBytes("utf-8");
                count = count + 1;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            subIndex++;
        }
        return s;
    }

    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption = null;

    /**
     * Makes a new client on each call and asks for a single fix. On success it fills province,
     * city and address, then destroys the client. On an error code it only shows a toast, and the
     * client is not destroyed there.
     */
    public void getmapLocation() {

        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = getDefaultOption();
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        shop_redact_province.setText(amapLocation.getProvince());
                        shop_redact_city.setText(amapLocation.getCity());
                        shop_redact_address_info.setText(amapLocation.getAddress());


                        if (null != mlocationClient) {
                            mlocationClient.onDestroy();
                            mlocationClient = null;
                            mLocationOption = null;
                        }

                    } else {

                        ToastUtils.Setinfo(getApplicationContext(), "请查看您的定位权限和定位开关是否开启！", 2);
                    }
                }
            }
        });
    }


    /**
     * Asks for a one-time, high-accuracy fix with reverse geocoding turned on, so the province,
     * city and address that getmapLocation reads are filled in.
     */
    private AMapLocationClientOption getDefaultOption() {

        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    /**
     * Close only dismisses the dialog. The details button opens the system location settings under
     * LOCATION_TAG, so onActivityResult checks location again when the user comes back.
     */
    private void showHelpDialog(){
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);

        TextView text_close=(TextView)window.findViewById(R.id.home_dingwei_help_dialog_close);//关闭
        TextView text_xiangqing=(TextView)window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);//详情

//添加对话框监听器
        text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        text_xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent,LOCATION_TAG);
                dialog.cancel();
            }
        });
    }
}
