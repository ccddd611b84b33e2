/*
 * Activity form that creates or edits one source-goods listing: it reads the signed-in user's
 * record and keys from the local database, lets the user pick and upload a square-ish JPG, fills
 * region, product tag and description from other screens, then validates, encrypts and posts every
 * field. Network work runs on background threads and reports back as strings through the handler,
 * keyed by the REQUEST_SOURCE_GOOD_* codes, and the handler updates the views. When the intent
 * extra "flag" is 1 the form is prefilled from the JSON "map" extra and the submit carries that
 * record's goodsid. GetDataInfo must run before FindView, because FindView and the submit listener
 * read UserInfoMap, RSAkey and AESkey.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.ChangeCityActivity;
import com.fenbedor.zhike.home.ChangeProductsActivity;
import com.fenbedor.zhike.home.ad.ImageRequActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.RealPathFromUriUtils;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundRectAPPImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShopAddActivity extends AppCompatActivity {
    @BindView(R.id.shop_add_back)
    ImageButton shop_add_back;
    @BindView(R.id.shop_add_logo)
    XCRoundRectAPPImageView shop_add_logo;
    @BindView(R.id.shop_add_imageurl)
    EditText shop_add_imageurl;
    @BindView(R.id.shop_add_imageview_wh)
    TextView shop_add_imageview_wh;
    @BindView(R.id.shop_add_imageview_guifan)
    TextView shop_add_imageview_guifan;
    @BindView(R.id.shop_add_sourcetitle)
    EditText shop_add_sourcetitle;
    @BindView(R.id.shop_add_sourcetag)
    TextView shop_add_sourcetag;
    @BindView(R.id.shop_add_sourceneirong)
    TextView shop_add_sourceneirong;
    @BindView(R.id.shop_add_sourcephone)
    EditText shop_add_sourcephone;
    @BindView(R.id.shop_add_sourceprice_now)
    EditText shop_add_sourceprice_now;
    @BindView(R.id.shop_add_sourceprice_old)
    EditText shop_add_sourceprice_old;
    @BindView(R.id.shop_add_sourceprovince)
    TextView shop_add_sourceprovince;
    @BindView(R.id.shop_add_sourcecity)
    TextView shop_add_sourcecity;
    @BindView(R.id.shop_add_sourcelink_taobao)
    EditText shop_add_sourcelink_taobao;
    @BindView(R.id.shop_add_sourcelink_1688)
    EditText shop_add_sourcelink_1688;
    @BindView(R.id.shop_add_sourcelink_jd)
    EditText shop_add_sourcelink_jd;
    @BindView(R.id.shop_add_sourcelink_pinduoduo)
    EditText shop_add_sourcelink_pinduoduo;
    @BindView(R.id.shop_add_sourcelink_tianmao)
    EditText shop_add_sourcelink_tianmao;
    @BindView(R.id.shop_add_sourcesave)
    TextView shop_add_sourcesave;
    /**
     * 0 creates a new listing, 1 edits one; set from the intent near the end of FindView and read
     * again at each submit click.
     */
    int flag = 0;
    /**
     * Public key text decrypted from the user's "debug" entry; used to encrypt AESkey for the
     * server and to decrypt the per-response key in upload replies.
     */
    String RSAkey =null;
    /**
     * New random key made once per activity instance in GetDataInfo; every submitted field is
     * encrypted with it and it is sent RSA-encrypted under "key".
     */
    String AESkey=null;
    /**
     * Stays null until GetDataInfo runs; its "user_phone", "shoplogo", "shopname", "shoptag" and
     * "debug" entries are read with toString, so they must be present.
     */
    Map<String, Object> UserInfoMap =null;
    /**
     * In edit mode it first holds the plain values parsed from the intent, then on submit it is
     * cleared and refilled with encrypted values only.
     */
    Map<String, Object> SourceGoodMap = new HashMap<>();
    private final int SHOP_NEW_NEIRONG = 15;
    /**
     * onActivityResult matches picker results against this and PRODUCTS_MORE_TAG, while the
     * pickers are started with TAG's codes, so the two must hold equal values.
     */
    private final int ADDRESS_MORE_TAG = 2;
    private final int PRODUCTS_MORE_TAG = 6;
    public final int REQUEST_PHOTO_GALLERY = 1;
    /**
     * Shares the value 2 with ADDRESS_MORE_TAG without conflict: this one travels only through
     * handler messages, the other only through activity results.
     */
    private final int REQUEST_SOURCE_GOOD_DELETE = 2;
    private final int REQUEST_SOURCE_GOOD_IMAGEPATH = 3;
    private final int REQUEST_SOURCE_GOOD_SETDATA = 4;
    Bitmap bitmap = null;
    /**
     * Set by the dialog's delete-only button; the delete reply reads it to choose between a toast
     * and reopening the gallery, then resets it.
     */
    boolean isOnlyDelete=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_add);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);
        // Binding has to come before GetDataInfo and FindView, since FindView attaches listeners
        // to the bound views and prefills them.
        ButterKnife.bind(this);
        GetDataInfo();//获取数据
        FindView();
    }

    /**
     * Reloads the logo preview whenever the URL field changes, which includes the setText calls
     * from the upload reply, the edit prefill and the delete reply.
     */
    TextWatcher mUrlTextWatcher = new TextWatcher() {
        private String temp;
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override public void afterTextChanged(Editable editable) {
                    temp = editable.toString();
                    // Empty text loads nothing here; the delete reply sets the placeholder image
                    // itself.
                    if (TextUtils.isEmpty(temp)) {
                    } else {
                        Picasso.with(getApplicationContext())
                               .load(shop_add_imageurl.getText().toString())
                               .placeholder(R.mipmap.icon_no_xiuxian)
                               .error(R.mipmap.icon_no_xiuxian)
                               .into(shop_add_logo);
                    }
                }
    };

    /**
     * Created during activity construction, so its messages are handled on the main thread and may
     * touch views; obj is always the response body as a String.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Gallery picks arrive through onActivityResult, so this code has nothing to do
                // here.
                case REQUEST_PHOTO_GALLERY:
                    break;
                case REQUEST_SOURCE_GOOD_DELETE:
                    // Only the exact reply "true" clears the field and image; any other reply
                    // leaves both unchanged and shows nothing.
                    if (msg.obj.toString().equals("true")){
                        shop_add_imageurl.setText("");
                        shop_add_logo.setImageDrawable(getDrawable(R.mipmap.icon_no_xiuxian));
                        if (isOnlyDelete){
                            isOnlyDelete=false; //关闭只删除
                            ToastUtils.Setinfo(getApplicationContext(), "图片删除成功",1);
                        }else {
                            // The replace path: once the old file is removed, the gallery opens
                            // for a new image.
                            getImage();//跳入相册
                        }
                    }
                    break;
                case REQUEST_SOURCE_GOOD_IMAGEPATH:
                    // The reply is JSON whose "key" is the AES key encrypted for the stored public
                    // key and whose "value" is the AES-encrypted image path or a failure text.
                    if (!msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        String debug = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                        String decrypt = AESUtil.decrypt(map.get("value").toString(), debug);
                        if (decrypt.equals("上传图片失败")) {
                            ToastUtils.Setinfo(getApplicationContext(), "图片上传失败",2);
                        }else {
                            // Full URL is server domain, then port, then the decrypted relative
                            // path; setting it fires the text watcher, which shows the uploaded
                            // image.
                            String imageurl=GetUtil.SerDomainU()+GetUtil.SerPort()+ AESUtil.decrypt(map.get("value").toString(), debug);
                            shop_add_imageurl.setText(imageurl);
                            ToastUtils.Setinfo(getApplicationContext(), "图片上传成功",1);
                        }
                    }
                    break;
                case REQUEST_SOURCE_GOOD_SETDATA:
                    // On the exact reply "success" the caller gets result code 1 with extra
                    // state=success; any other reply is shown as-is in a dialog and the form stays
                    // open.
                    if (msg.obj.toString().equals("success")){
                        ToastUtils.Setinfo(getApplicationContext(), "提交成功",1);
                        Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
                        intent.putExtra("state", "success");
                        ShopAddActivity.this.setResult(1, intent);
                        finish();
                    }else {
                        DialogShow.showMessageDialog(ShopAddActivity.this,"提示",msg.obj.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Wires every listener, then reads flag and prefills the form; listeners read the fields only
     * when clicked, so prefill order does not affect them.
     */
    private void FindView() {
        shop_add_imageurl.addTextChangedListener(mUrlTextWatcher);
        shop_add_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ShopAddActivity.this.finish();
            }
        });
        shop_add_logo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // With a URL present a tap offers delete or replace; with none it asks for storage
                // permissions under request code 100, and onRequestPermissionsResult opens the
                // gallery.
                if (!shop_add_imageurl.getText().toString().isEmpty()){
                    Dialog_DELETE(shop_add_imageurl.getText().toString());
                }else {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(ShopAddActivity.this, permissions, 100);
                }
            }
        });
        shop_add_imageview_guifan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(new Intent(getApplicationContext(), ImageRequActivity.class));
            }
        });
        shop_add_sourceprovince.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Province and city open the same picker, and its result sets both labels
                // together.
                Intent intent_address = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent_address.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());
                startActivityForResult(intent_address, TAG.ADDRESS_MORE_TAG());
            }
        });
        shop_add_sourcecity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent_address = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent_address.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());
                startActivityForResult(intent_address, TAG.ADDRESS_MORE_TAG());
            }
        });
        shop_add_sourceneirong.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ShopNewNeirongActivity.class);
                // The editor gets flag 0 for new text, or flag 1 plus the current text under
                // "data" for editing; its result comes back as SHOP_NEW_NEIRONG.
                if (shop_add_sourceneirong.getText().toString().isEmpty()){
                    intent.putExtra("flag",0);
                    startActivityForResult(intent,SHOP_NEW_NEIRONG);
                }else {
                    intent.putExtra("data",shop_add_sourceneirong.getText().toString());
                    intent.putExtra("flag",1);
                    startActivityForResult(intent,SHOP_NEW_NEIRONG);
                }

            }
        });
        shop_add_sourcetag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent_products = new Intent(getApplicationContext(), ChangeProductsActivity.class);
                intent_products.putExtra(TAG.productsTag(), TAG.PRODUCTS_MORE());
                startActivityForResult(intent_products, TAG.PRODUCTS_MORE_TAG());
            }
        });
        shop_add_sourcesave.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // User-record values are read at click time and sent along with every listing.
                String user_phone =UserInfoMap.get("user_phone").toString();
                String shoplogo=UserInfoMap.get("shoplogo").toString();
                String shopname=UserInfoMap.get("shopname").toString();
                String shoptag=UserInfoMap.get("shoptag").toString();
                String image_url=shop_add_imageurl.getText().toString();
                String title=shop_add_sourcetitle.getText().toString();
                String tag=shop_add_sourcetag.getText().toString();
                String neirong=shop_add_sourceneirong.getText().toString();
                String phone=shop_add_sourcephone.getText().toString();
                String price=shop_add_sourceprice_now.getText().toString();
                String old_price=shop_add_sourceprice_old.getText().toString();
                String province=shop_add_sourceprovince.getText().toString();
                String city=shop_add_sourcecity.getText().toString();
                String link_taobao=shop_add_sourcelink_taobao.getText().toString();
                String link_1688=shop_add_sourcelink_1688.getText().toString();
                String link_jd=shop_add_sourcelink_jd.getText().toString();
                String link_pinduoduo=shop_add_sourcelink_pinduoduo.getText().toString();
                String link_tianmao=shop_add_sourcelink_tianmao.getText().toString();
                // Province and city are compared with their literal label text, so a label the
                // picker never changed counts as unset; the link fields are optional.
                if (!image_url.isEmpty() && !title.isEmpty() && !tag.isEmpty() && !neirong.isEmpty() && !phone.isEmpty()
                        && !price.isEmpty() && !old_price.isEmpty() && !province.equals("省份") && !city.equals("城市") ){
                    // Each link passes if empty or if CheckUrl accepts it, so one bad link blocks
                    // the whole submit.
                    if (CheckUrl(link_1688)&&CheckUrl(link_jd)&&CheckUrl(link_pinduoduo)&&CheckUrl(link_taobao)&&CheckUrl(link_tianmao)){
                        String goodsid=null;
                        if (flag==1){//是修改
                            goodsid=JsonUtil.parse_JsonObjectStr_To_MapObject(getIntent().getStringExtra("map")).get("goodsid").toString();//SourceGoodMap 提交过一次后存的是加密值
                        }else {
                            goodsid="null";
                        }
                        // Clearing drops the plain values loaded in edit mode, so only encrypted
                        // fields go out; goodsid is added only when editing, and a new listing
                        // sends none.
                        SourceGoodMap.clear();
                        if (flag==1){//是修改
                            SourceGoodMap.put("goodsid",AESUtil.encrypt(goodsid, AESkey));
                        }
                        SourceGoodMap.put("user_phone",AESUtil.encrypt(user_phone, AESkey));
                        SourceGoodMap.put("shoplogo",AESUtil.encrypt(shoplogo,AESkey));
                        SourceGoodMap.put("shopname",AESUtil.encrypt(shopname,AESkey));
                        SourceGoodMap.put("shoptag",AESUtil.encrypt(shoptag,AESkey));

                        SourceGoodMap.put("icon_image",AESUtil.encrypt(image_url, AESkey));
                        SourceGoodMap.put("title",AESUtil.encrypt(title, AESkey));
                        SourceGoodMap.put("producttag",AESUtil.encrypt(tag, AESkey));
                        SourceGoodMap.put("message",AESUtil.encrypt(neirong, AESkey));
                        SourceGoodMap.put("call_phone",AESUtil.encrypt(phone, AESkey));
                        SourceGoodMap.put("prices",AESUtil.encrypt(price, AESkey));
                        SourceGoodMap.put("oldprices",AESUtil.encrypt(old_price, AESkey));
                        SourceGoodMap.put("province",AESUtil.encrypt(province, AESkey));
                        SourceGoodMap.put("city", AESUtil.encrypt(city, AESkey));
                        // An empty link is sent as the text "false"; the edit prefill turns
                        // "false" back into an empty field.
                        SourceGoodMap.put("link_1688", AESUtil.encrypt(link_1688.isEmpty()?"false":link_1688, AESkey));
                        SourceGoodMap.put("link_jd", AESUtil.encrypt(link_jd.isEmpty()?"false":link_jd, AESkey));
                        SourceGoodMap.put("link_pinduoduo", AESUtil.encrypt(link_pinduoduo.isEmpty()?"false":link_pinduoduo, AESkey));
                        SourceGoodMap.put("link_taobao", AESUtil.encrypt(link_taobao.isEmpty()?"false":link_taobao, AESkey));
                        SourceGoodMap.put("link_tianmao", AESUtil.encrypt(link_tianmao.isEmpty()?"false":link_tianmao, AESkey));
                        setAdData(SourceGoodMap);//这里上传
                    }else {
                        ToastUtils.Setinfo(getApplicationContext(),"链接不合法，请排查更改",2);
                    }

                }else {
                    ToastUtils.Setinfo(getApplicationContext(),"货源信息待完善",2);
                }
            }
        });
        // Read here rather than at onCreate; a missing extra defaults to 0, the new-listing mode.
        flag = getIntent().getIntExtra("flag",0);

        if (flag==1){//是修改
           // Replaces the map with the parsed intent JSON; every key read below must exist or
           // toString throws.
           SourceGoodMap=JsonUtil.parse_JsonObjectStr_To_MapObject(getIntent().getStringExtra("map"));

            Picasso.with(this)
                    .load(SourceGoodMap.get("icon_image").toString())
                    .error(R.mipmap.icon_no_xiuxian)
                    .into(shop_add_logo);
            // Triggers the text watcher, which loads the same image again into the logo.
            shop_add_imageurl.setText(SourceGoodMap.get("icon_image").toString());
            shop_add_sourcetitle.setText(SourceGoodMap.get("title").toString());
            shop_add_sourcetag.setText(SourceGoodMap.get("producttag").toString());
            shop_add_sourceneirong.setText(SourceGoodMap.get("message").toString());
            shop_add_sourcephone.setText(SourceGoodMap.get("call_phone").toString());
            shop_add_sourceprice_now.setText(SourceGoodMap.get("prices").toString());
            shop_add_sourceprice_old.setText(SourceGoodMap.get("oldprices").toString());
            shop_add_sourceprovince.setText(SourceGoodMap.get("province").toString());
            shop_add_sourcecity.setText(SourceGoodMap.get("city").toString());
            shop_add_sourcelink_taobao.setText(SourceGoodMap.get("link_taobao").toString().equals("false")?"":SourceGoodMap.get("link_taobao").toString());
            shop_add_sourcelink_1688.setText(SourceGoodMap.get("link_1688").toString().equals("false")?"":SourceGoodMap.get("link_1688").toString());
            shop_add_sourcelink_jd.setText(SourceGoodMap.get("link_jd").toString().equals("false")?"":SourceGoodMap.get("link_jd").toString());
            shop_add_sourcelink_pinduoduo.setText(SourceGoodMap.get("link_pinduoduo").toString().equals("false")?"":SourceGoodMap.get("link_pinduoduo").toString());
            shop_add_sourcelink_tianmao.setText(SourceGoodMap.get("link_tianmao").toString().equals("false")?"":SourceGoodMap.get("link_tianmao").toString());

        }else {
            // New listings start with the contact phone set to the user's own phone.
            shop_add_sourcephone.setText(UserInfoMap.get("user_phone").toString());
        }
    }
    /**
     * Adds "sign" and the RSA-encrypted AES key to the given map in place, serializes it to JSON
     * and posts it; the reply arrives as REQUEST_SOURCE_GOOD_SETDATA.
     */
    public void setAdData(Map<String, Object> map) {
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "SourceGoodsSubmit", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_SOURCE_GOOD_SETDATA);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except a cancel is handled; the switch routes by the request code each
        // screen was started with.
        if (resultCode != RESULT_CANCELED){
            Bundle bundle = data.getExtras();
            switch (requestCode){
                case REQUEST_PHOTO_GALLERY:
                    if (data != null){
                        try {
                            Uri uri = data.getData();
                            String realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                            // The extension is the text after the last dot and must equal "jpg"
                            // exactly, e.g. "/DCIM/a.jpg" passes while "a.jpeg" or "a.JPG" is
                            // rejected.
                            String substring = realPathFromUri.substring(realPathFromUri.lastIndexOf(".") + 1);
                            if (substring.equals("jpg")){
                                // Decodes from the content URI rather than the path;
                                // try-with-resources closes the stream.
                                try (InputStream imageStream = getContentResolver().openInputStream(uri)) {
                                    bitmap = BitmapFactory.decodeStream(imageStream);
                                }
                                shop_add_logo.setImageBitmap(bitmap);
                                // Size rule: width at most 800 and height exceeding width by at
                                // most 10, e.g. 800x805 passes (5), 600x620 fails (20), and
                                // 800x400 passes because a negative difference is always within
                                // limit.
                                if (bitmap.getWidth() <= 800 && bitmap.getHeight()-bitmap.getWidth() <= 10){
                                    shop_add_imageview_wh.setText("w:"+bitmap.getWidth()+"  " +"h:"+bitmap.getHeight());
                                    shop_add_imageview_wh.setTextColor(getColor((R.color.black)));
                                    // Upload uses the resolved file path; the reply arrives as
                                    // REQUEST_SOURCE_GOOD_IMAGEPATH and fills the URL field.
                                    doPost(realPathFromUri); //上传服务器
                                }else {
                                    shop_add_imageview_wh.setText("w:"+bitmap.getWidth()+"  " +"h:"+bitmap.getHeight()+"-此图片尺寸不符合要求");
                                    shop_add_imageview_wh.setTextColor(getColor((R.color.red)));//此宽高不符合要求
                                }
                            }else {
                                ToastUtils.Setinfo(getApplicationContext(),"图片类型不是JPG，请重试",2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                //Shop_add
                case SHOP_NEW_NEIRONG:
                    shop_add_sourceneirong.setText(bundle.getString("data"));
                    break;
                //地址接收
                case ADDRESS_MORE_TAG:
                    // The picker returns province and city under separate TAG keys.
                    String getprovince = data.getExtras().getString(TAG.ADDRESS_MORE_PROVICE());//更多的修改地址
                    String getcity = data.getExtras().getString(TAG.ADDRESS_MORE_CITY());//更多的修改城址
                    shop_add_sourceprovince.setText(getprovince);
                    shop_add_sourcecity.setText(getcity);
                    break;
                case PRODUCTS_MORE_TAG:
                    String products=data.getExtras().getString(TAG.PRODUCTS_MORE());
                    shop_add_sourcetag.setText(products);
                    break;
            }

        }
    }

    private void getImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4是这个版本号
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO_GALLERY);//打开相册，相册存在本地
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes only from the logo tap; results follow the request order, write at index
        // 0 and read at index 1, and both must be granted.
        if (requestCode == 100) {
            boolean permissionGranted_write, permissionGranted_read;
            permissionGranted_write = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            permissionGranted_read = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (grantResults.length > 0 && permissionGranted_write && permissionGranted_read) {
                getImage();
            } else {
                ToastUtils.Setinfo(ShopAddActivity.this,"请设置必要权限",2);
            }
        }
    }

    /*删除图片开始*/
    public void Dialog_DELETE (String director) {
        // Shows the current image with three choices: cancel, delete only, or delete and pick a
        // new one; director is the image's full URL.
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(ShopAddActivity.this);
        dialog = builder.create();
        // Without cancel, the dialog closes only through one of its three buttons.
        dialog.setCancelable(false);//禁止点出框外关闭
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // is what appears and its views can be found on the window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ad_imagedelete);
        /*找到自定义布局的控件*/
        XCRoundRectAPPImageView dialog_shop_goods_image = (XCRoundRectAPPImageView) window.findViewById(R.id.dialog_ad_imagedelete_image);
        TextView dialog_shop_goods_no = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_no);
        TextView dialog_shop_goods_only = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_only);
        TextView dialog_shop_goods_change = (TextView) window.findViewById(R.id.dialog_ad_imagedelete_change);

        Picasso.with(getApplicationContext())
                .load(director)
                .placeholder(R.mipmap.icon_no_banner)
                .error(R.mipmap.icon_no_banner)
                .into(dialog_shop_goods_image);
        dialog_shop_goods_no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_shop_goods_only.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                isOnlyDelete=true; //开启只删除图片
                // The server file name is the text after the last slash plus "%sourcegoodneed",
                // e.g. ".../img/abc.jpg" gives "abc.jpg%sourcegoodneed", posted as the raw body;
                // the same folder tag is sent on upload.
                String str = director.substring(director.lastIndexOf("/") + 1);
                String name = str + "%" + "sourcegoodneed";
                GetData(GetUtil.ServerU() + "FileDelete", name, REQUEST_SOURCE_GOOD_DELETE);
            }
        });

        // Leaves isOnlyDelete false, so a successful delete reply opens the gallery for a
        // replacement image.
        dialog_shop_goods_change.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String str = director.substring(director.lastIndexOf("/") + 1);
                String name = str + "%" + "sourcegoodneed";
                GetData(GetUtil.ServerU() + "FileDelete", name, REQUEST_SOURCE_GOOD_DELETE);
                dialog.dismiss();
            }
        });
    }

    /*数据库获取数据*/
    public void GetDataInfo() {
        // Loads the stored user record, decrypts its "debug" value into RSAkey and creates a fresh
        // AESkey; everything that encrypts or decrypts depends on this running first.
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = userDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }

    /*开始访问上传图片路径*/
    public void doPost(String imagepath) {
        // Background multipart upload: one form field named by the user's phone with value
        // "sourcegoodneed", and the file as part "image" with the path as file name and type
        // image/jpeg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.addFormDataPart(UserInfoMap.get("user_phone").toString(), "sourcegoodneed");
                builder.addFormDataPart("image", imagepath, RequestBody.create(MediaType.parse("image/jpeg"), new File(imagepath)));
                MultipartBody multipartBody = builder.build();//创建请求全部数据
                Request.Builder builders = new Request.Builder().url(GetUtil.ServerU() + "UploadImageServlet").post(multipartBody);
                Request request = builders.build();
                // try-with-resources closes the response; a non-success status or an exception
                // sends no message, so the form just keeps its placeholder.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        Message message = new Message();
                        message.what = REQUEST_SOURCE_GOOD_IMAGEPATH;
                        message.obj = response.body().string();
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //横向任务联网（通用）
    public void GetData(String Url, String vaule, int tag) {
        // Generic background POST: writes the value's bytes as the whole body with 5-second
        // connect and read timeouts, and on HTTP 200 hands the reply text to the handler under the
        // given tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);//定义请求网站
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    try (DataOutputStream dos = new DataOutputStream(outputStream)) {//为输出创建 DataOutputStream
                        // getBytes uses the platform default charset, so the charset request
                        // property alone does not set the body's encoding.
                        dos.write(vaule.getBytes()); /*发送请求参数*/
                    }
                    // Any status other than 200, and any IO failure, ends without a message, so
                    // the caller's handler case never runs.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();//通过输入流获取服务器响应的数据
                        StringBuffer stringBuffer = new StringBuffer();
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            // readLine drops line breaks, so a reply of "a\nb" reaches the handler
                            // as "ab"; the handler's exact-match checks rely on single-line
                            // replies.
                            while ((line = bufferedReader.readLine()) != null) {
                                stringBuffer.append(line); //循环遍历一行一行读取数据
                            }
                        }
                        Message msg = new Message();
                        msg.what = tag;
                        msg.obj = stringBuffer.toString(); //将服务器返回的结果存放到Message中
                        handler.sendMessage(msg);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released on every path, including after exceptions.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /*判断URL链接是否允许出现在这里*/
    public boolean  CheckUrl(String url){
        // Empty links are accepted. Otherwise the host suffix from getDomain is matched against a
        // fixed list; if none match, the first web URL found inside the text is matched again, so
        // a pasted share message with words around the link can still pass.
        if (url.isEmpty() || url.equals("")){
           return true;
        }
        String url_Domain = getDomain(url);
       //京东处理
        if (url_Domain.equals(".jd.com")){
            return true;
        }
        if (url_Domain.equals(".m.jd.com")){
            return true;
        }
        //1688处理
        if (url_Domain.equals(".1688.com")){
            return true;
        }
        if (url_Domain.equals(".alibaba.com")){
            return true;
        }
        //淘宝处理
        if (url_Domain.equals(".taobao.com")){
            return true;
        }
        if (url_Domain.equals(".tmall.com")){
            return true;
        }
        //pinduoduo处理
        if (url_Domain.equals(".yangkeduo.com")){
          return true;
        }
        //扩比长连接,京东
        if (getDomain(pullLinks(url)).equals(".jd.com")){
            return true;
        }
        if (getDomain(pullLinks(url)).equals(".m.jd.com")){
            return true;
        }
        //扩比长连接，1688
        if (getDomain(pullLinks(url)).equals(".1688.com")){
            return true;
        }
        if (getDomain(pullLinks(url)).equals(".alibaba.com")){
         return true;
        }
        //扩比长连接
        if (getDomain(pullLinks(url)).equals(".taobao.com")){
            return true;
        }
        if (getDomain(pullLinks(url)).equals(".tmall.com")){
            return true;
        }
        //pinduoduo处理
        if (getDomain(pullLinks(url)).equals(".yangkeduo.com")){
            return true;
        }
        // This suffix is accepted only in the extracted-link pass.
        if (getDomain(pullLinks(url)).equals(".tb.cn")){
            return true;
        }
        // An "http" link, or any host whose suffix is not listed in either pass, is rejected.
        return false;
    }


    /**
     * 获取url中的域名
     * @param url
     * @return 域名
     */
    public static String getDomain(String url) {
        String temp = "";
        if(TextUtils.isEmpty(url) || !url.startsWith("https"))
        {
            return temp;
        }
        try
        {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.contains("."))
            {
                return temp;
            }
            // temp is assigned only here, so a parse exception also returns "".
            temp = host.substring(host.indexOf("."),host.length());
        }catch (Exception E)
        {
        }

        return temp;
    }
    /**
     * Returns the first match of the platform's web URL pattern in the text, or "" when there is
     * none.
     */
    private String pullLinks(String text) {
        String links = "";
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            links = matcher.group();
        }
        return links;
    }
}
