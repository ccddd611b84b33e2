/*
 * Shows one source-goods listing and lets the user contact the seller or open the listing's store
 * links. With flag 1, the activity posts an encrypted request for the listing by id. The server's
 * encrypted reply arrives through the Handler and is decrypted before it reaches
 * SetSourceGoodInfo. With flag 2, the listing comes ready-made as JSON in the intent. Requests use
 * a random AES key per activity for the field values, and that key is sent RSA-encrypted with the
 * public key from the intent. Network calls run on a plain thread and report back to the main
 * thread through Handler message codes. The listing's HTML body is split by image tags on an
 * RxJava io thread and appended to the RichTextView in order.
 */
package com.fenbedor.zhike.home;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.my.shopnewTool.GlideSimpleLoader;
import com.fenbedor.zhike.home.my.shopnewTool.ImageUtils;
import com.fenbedor.zhike.home.my.shopnewTool.StringUtils;
import com.fenbedor.zhike.home.sendtion.xrichtext.RichTextView;
import com.fenbedor.zhike.home.sqlinfo.ConsultDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundImageView;
import com.fenbedor.zhike.view.XCRoundRectAPPImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The listing map from SetSourceGoodInfo is captured by the click handlers. The fields below hold
 * the per-screen session state shared by the request builders and the Handler.
 */
public class SourceGoodsShowActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate assigns these views, so they are null until binding; FindView
     * and everything it triggers must run after that call.
     */
    @BindView(R.id.source_goods_show_back)
    ImageButton source_goods_show_back;
    @BindView(R.id.source_goods_show_sourcelogo)
    XCRoundRectAPPImageView source_goods_show_sourcelogo;
    @BindView(R.id.source_goods_show_price)
    TextView source_goods_show_price;
    @BindView(R.id.source_goods_show_oldprice)
    TextView source_goods_show_oldprice;
    @BindView(R.id.source_goods_show_tag)
    TextView source_goods_show_tag;
    @BindView(R.id.source_goods_show_title)
    TextView source_goods_show_title;
    @BindView(R.id.source_goods_show_shoplogo)
    XCRoundImageView source_goods_show_shoplogo;
    @BindView(R.id.source_goods_show_shopname)
    TextView source_goods_show_shopname;
    /**
     * These store-link buttons are hidden when their link value is the placeholder string "false";
     * otherwise a tap either opens the link in the web activity or copies it as a share code.
     */
    @BindView(R.id.source_goods_show_1688)
    ImageView source_goods_show_1688;
    @BindView(R.id.source_goods_show_taobao)
    ImageView source_goods_show_taobao;
    @BindView(R.id.source_goods_show_jd)
    ImageView source_goods_show_jd;
    @BindView(R.id.source_goods_show_pinduoduo)
    ImageView source_goods_show_pinduoduo;
    @BindView(R.id.source_goods_show_tianmao)
    ImageView source_goods_show_tianmao;
    @BindView(R.id.source_goods_show_phone)
    TextView source_goods_show_phone;
    @BindView(R.id.source_goods_show_province)
    TextView source_goods_show_province;
    @BindView(R.id.source_goods_show_city)
    TextView source_goods_show_city;
    /**
     * This view is filled segment by segment by showDataSync, and its image taps open the gallery
     * built in dealWithContent.
     */
    @BindView(R.id.source_goods_show_neirong)
    RichTextView source_goods_show_neirong;
    @BindView(R.id.source_goods_show_calltishi)
    TextView source_goods_show_calltishi;

    /**
     * Raw HTML body of the listing. dealWithContent renders it, and each image tap rescans it to
     * build the gallery list.
     */
    String myContent;
    /**
     * This helper is created in SetSourceGoodInfo before the content is rendered, so it exists by
     * the time an image can be tapped.
     */
    private ImageWatcherHelper iwHelper;

    /**
     * Set to 1 when the listing is fetched by id, which also enables the shop-page taps, or 2 when
     * the listing arrives as JSON. Any other value leaves the screen unfilled.
     */
    int flag = 0;
    /**
     * Public key string from the intent. It encrypts the outgoing AES key and decrypts the key
     * field in replies.
     */
    String RSAkey = null;
    /**
     * Generated once per activity in FindView and used to encrypt every outgoing field value.
     */
    String AESkey = null;
    /**
     * The logged-in user's record; its user_phone is sent with each request and compared against
     * the listing's phone.
     */
    Map<String,Object> UserInfoMap = null;

    /**
     * Values of Message.what: GetData tags each reply with the code it was given, and the Handler
     * switches on it. REQUEST_FAILURE is sent for non-200 replies and I/O errors.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_CALLPHONE = 2;
    private final int REQUEST_FAILURE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_goods_show);

        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        ButterKnife.bind(this);

        // Loaded before FindView because the flag 1 path reads user_phone right away to build the
        // request.
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = userDatabase.GetUser_Info();

        FindView();
    }

    private void FindView() {
        source_goods_show_calltishi.setText("联系我时，请说是在"+getString(R.string.app_name)+"上看到的，谢谢！");

        source_goods_show_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The key must be read before any request is built, because both request builders encrypt
        // the AES key with it.
        RSAkey = getIntent().getStringExtra("RSAkey");
        // Generated before the flag branch so getSourceGoodsDate already has a key to encrypt
        // with.
        AESkey = AESUtil.getStringRandom();

        flag = getIntent().getIntExtra("flag",0);
        if (flag == 1){
            // A missing province extra is sent as the literal "false", the same placeholder this
            // screen uses for absent values.
            getSourceGoodsDate(getIntent().getStringExtra("id"),getIntent().hasExtra("province")?getIntent().getStringExtra("province"):"false");
        }else if(flag == 2){
            Map<String,Object> map;
            // No network call and no decryption on this path: the values are read as plain strings
            // straight from the JSON.
            map = JsonUtil.parse_JsonObjectStr_To_MapObject(getIntent().getStringExtra("data"));
            SetSourceGoodInfo(map);
        }
    }

    /**
     * Every key read here must be present, since each value is read with toString(). The map is
     * captured by all the click handlers set up below, so they see the same listing.
     */
    public void SetSourceGoodInfo( Map<String,Object> map){
        Glide.with(SourceGoodsShowActivity.this).load(map.get("icon_image").toString()).into(source_goods_show_sourcelogo);
        source_goods_show_price.setText(map.get("prices").toString());
        // The old price gets a currency prefix and is drawn struck through to set it apart from
        // the current price.
        source_goods_show_oldprice.setText("￥"+map.get("oldprices").toString());
        // setFlags replaces all existing paint flags with exactly these two, so strike-through
        // plus anti-aliasing is the whole result.
        source_goods_show_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        source_goods_show_tag.setText("主营："+map.get("producttag").toString());
        source_goods_show_title.setText(map.get("title").toString());
        // With the placeholder "false" no load is started, and the image view keeps whatever the
        // layout gives it.
        if (!map.get("shoplogo").toString().equals("false")){
            Glide.with(SourceGoodsShowActivity.this).load(map.get("shoplogo").toString()).into(source_goods_show_shoplogo);
        }
        source_goods_show_shopname.setText(map.get("shopname").toString());
        // Only the visibility changes here; the click handler is still attached below, but a GONE
        // view cannot be tapped.
        if (map.get("link_1688").toString().equals("false")){
            source_goods_show_1688.setVisibility(View.GONE);
        }
        if (map.get("link_taobao").toString().equals("false")){
            source_goods_show_taobao.setVisibility(View.GONE);
        }
        if (map.get("link_jd").toString().equals("false")){
            source_goods_show_jd.setVisibility(View.GONE);
        }
        if (map.get("link_pinduoduo").toString().equals("false")){
            source_goods_show_pinduoduo.setVisibility(View.GONE);
        }
        if (map.get("link_tianmao").toString().equals("false")){
            source_goods_show_tianmao.setVisibility(View.GONE);
        }
        source_goods_show_province.setText(map.get("province").toString());
        source_goods_show_city.setText(map.get("city").toString());
        source_goods_show_phone.setText(map.get("call_phone").toString());
        myContent = map.get("message").toString();
        // Created before the content is posted, so the image-click listener set in dealWithContent
        // always finds a helper.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());

        // dealWithContent is posted rather than called directly, so it runs on the UI thread after
        // this method returns and the view is attached.
        source_goods_show_neirong.post(new Runnable() {
            @Override
            public void run() {
                dealWithContent();
            }
        });

        source_goods_show_phone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If the listing's contact phone equals the user's own phone, the listing is the
                // user's own: a toast is shown and nothing is recorded or sent.
                if (!map.get("call_phone").toString().equals(UserInfoMap.get("user_phone").toString())){
                    // The consult is first stored locally in plain text; the encrypted copy for
                    // the server is built from the same entries afterwards.
                    ConsultDatabase consultDatabase = new ConsultDatabase(getApplicationContext());//初始化
                    Map<String, Object> map2 = new HashMap<>();
                    // consult_phone takes the listing's user_phone, not the call_phone shown on
                    // screen.
                    map2.put("consultid", map.get("goodsid").toString());
                    map2.put("consult_phone", map.get("user_phone").toString());
                    map2.put("title", map.get("title").toString());
                    map2.put("province", map.get("province").toString());
                    map2.put("city", map.get("city").toString());
                    map2.put("type", "sourcegood");
                    map2.put("image", map.get("icon_image").toString());
                    // The timestamp uses local time as year-month-day hour:minute:second.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    map2.put("time", formatter.format(new Date()));

                    consultDatabase.InsertMessage_info(map2);

                    Map<String, Object> map3 = new HashMap<>();
                    // Values are encrypted into a separate map, so the local record above stays
                    // readable.
                    for (Map.Entry<String, Object> entry : map2.entrySet()) {
                        map3.put(entry.getKey(), AESUtil.encrypt(entry.getValue().toString(), AESkey));
                    }
                    // The user's phone and the RSA-wrapped AES key are added after the loop, so
                    // neither is encrypted twice; the server needs the key field to decrypt the
                    // rest.
                    map3.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
                    map3.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
                    // The reply is handled as REQUEST_CALLPHONE, and the dialer opens only when
                    // the body is exactly "success".
                    GetData(GetUtil.ServerU() + "SourceGoodsConsultAdd", JsonUtil.parse_MapObject_To_JsonObjectStr(map3), REQUEST_CALLPHONE);
                }else {
                    ToastUtils.Setinfo(getApplicationContext(),"该手机号为本账户手机号",2);
                }
            }
        });
        source_goods_show_shoplogo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // For flag 1 the shop page opens with the listing's shop fields and the same RSA
                // key; for flag 2 a tap does nothing.
                if (flag == 1) {
                    Intent sourceGoodsShopActivity = new Intent(getApplicationContext(), SourceGoodsShopActivity.class);
                    sourceGoodsShopActivity.putExtra("shoplogo", map.get("shoplogo").toString());
                    sourceGoodsShopActivity.putExtra("shopname", map.get("shopname").toString());
                    sourceGoodsShopActivity.putExtra("province", map.get("province").toString());
                    sourceGoodsShopActivity.putExtra("user_phone", map.get("user_phone").toString());
                    sourceGoodsShopActivity.putExtra("city", map.get("city").toString());
                    sourceGoodsShopActivity.putExtra("shoptag", map.get("shoptag").toString());
                    sourceGoodsShopActivity.putExtra("RSAkey", RSAkey);
                    sourceGoodsShopActivity.putExtra("flag", 1);
                    startActivity(sourceGoodsShopActivity);
                }
            }
        });

        // Same behaviour as the shop-logo tap. Both handlers build identical intents and must be
        // changed together.
        source_goods_show_shopname.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (flag == 1) {
                    Intent sourceGoodsShopActivity = new Intent(getApplicationContext(), SourceGoodsShopActivity.class);
                    sourceGoodsShopActivity.putExtra("shoplogo", map.get("shoplogo").toString());
                    sourceGoodsShopActivity.putExtra("shopname", map.get("shopname").toString());
                    sourceGoodsShopActivity.putExtra("province", map.get("province").toString());
                    sourceGoodsShopActivity.putExtra("user_phone", map.get("user_phone").toString());
                    sourceGoodsShopActivity.putExtra("city", map.get("city").toString());
                    sourceGoodsShopActivity.putExtra("shoptag", map.get("shoptag").toString());
                    sourceGoodsShopActivity.putExtra("RSAkey", RSAkey);
                    sourceGoodsShopActivity.putExtra("flag", 1);
                    startActivity(sourceGoodsShopActivity);
                }
            }
        });

        // CheckUrl decides the route. A recognised https marketplace link opens in the in-app web
        // activity. Anything else is treated as a share code: it is copied to the clipboard and
        // the matching app is launched. If the app is missing, a dialog offers to open the first
        // URL found inside the text.
        source_goods_show_1688.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CheckUrl(map.get("link_1688").toString())){
                    Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                    web.putExtra("url",map.get("link_1688").toString());
                    startActivity(web);
                }else {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", map.get("link_1688").toString());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    ToastUtils.Setinfo(getApplicationContext(),"口令已复制到剪贴板",1);
                    // The package name ties the share code to its app, and each store button
                    // checks its own package.
                    if (GetPhoneInfo.isPkgInstalled(getApplicationContext(),"com.alibaba.wireless")){
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.alibaba.wireless");
                        startActivity(intent);
                    }else {
                        // getUrlStrInString pulls the first http, https or ftp URL out of the
                        // share text, so the dialog opens only that URL and not the surrounding
                        // words.
                        showHelpDialog("检测到您未安装【阿里巴巴】1688版",getUrlStrInString(map.get("link_1688").toString()));
                    }
                }
            }
        });

        // Same flow as the first store button, with this button's link key, app package and dialog
        // title.
        source_goods_show_taobao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CheckUrl(map.get("link_taobao").toString())){
                    Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                    web.putExtra("url",map.get("link_taobao").toString());
                    startActivity(web);
                }else {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label",  map.get("link_taobao").toString());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    ToastUtils.Setinfo(getApplicationContext(),"口令已复制到剪贴板",1);
                    if (GetPhoneInfo.isPkgInstalled(getApplicationContext(),"com.taobao.taobao")){
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                        startActivity(intent);
                    }else {
                        showHelpDialog("检测到您未安装【淘宝】",getUrlStrInString(map.get("link_taobao").toString()));
                    }
                }
            }
        });

        // Same flow as the first store button, with this button's link key, app package and dialog
        // title.
        source_goods_show_tianmao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CheckUrl(map.get("link_tianmao").toString())){
                    Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                    web.putExtra("url",map.get("link_tianmao").toString());
                    startActivity(web);
                }else {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label",   map.get("link_tianmao").toString());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    ToastUtils.Setinfo(getApplicationContext(),"口令已复制到剪贴板",1);
                    if (GetPhoneInfo.isPkgInstalled(getApplicationContext(),"com.tmall.wireless")){
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.tmall.wireless");
                        startActivity(intent);
                    }else {
                        showHelpDialog("检测到您未安装【天猫】",getUrlStrInString(map.get("link_tianmao").toString()));
                    }
                }
            }
        });

        // Same flow as the first store button, with this button's link key, app package and dialog
        // title.
        source_goods_show_jd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CheckUrl(map.get("link_jd").toString())){
                    Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                    web.putExtra("url",map.get("link_jd").toString());
                    startActivity(web);
                }else {
                        //获取剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", map.get("link_jd").toString());
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);

                        ToastUtils.Setinfo(getApplicationContext(),"口令已复制到剪贴板",1);
                        if (GetPhoneInfo.isPkgInstalled(getApplicationContext(),"com.jingdong.app.mall")){
                            PackageManager packageManager = getApplicationContext().getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.jingdong.app.mall");
                            startActivity(intent);
                        }else {
                            showHelpDialog("检测到您未安装【京东】",getUrlStrInString(map.get("link_jd").toString()));
                        }
                    }
            }
        });

        // Same flow as the first store button, with this button's link key, app package and dialog
        // title.
        source_goods_show_pinduoduo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CheckUrl(map.get("link_pinduoduo").toString())){
                    Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                    web.putExtra("url",map.get("link_pinduoduo").toString());
                    startActivity(web);
                }else {
                        //获取剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label",  map.get("link_pinduoduo").toString());
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);

                        ToastUtils.Setinfo(getApplicationContext(),"口令已复制到剪贴板",1);
                        if (GetPhoneInfo.isPkgInstalled(getApplicationContext(),"com.xunmeng.pinduoduo")){
                            PackageManager packageManager = getApplicationContext().getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.xunmeng.pinduoduo");
                            startActivity(intent);
                        }else {
                            showHelpDialog("检测到您未安装【拼多多】",getUrlStrInString(map.get("link_pinduoduo").toString()));
                        }
                    }
            }
        });
    }

    /**
     * The custom layout is put on the dialog's window after show(), and its views are looked up in
     * that window. The title names the missing app, and url is what the confirm button opens.
     */
    private void showHelpDialog(String title,String url){
        final AlertDialog dialog = new AlertDialog.Builder(SourceGoodsShowActivity.this).create();
        // Back presses and outside taps do not close it; only the close and confirm buttons cancel
        // it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView home_dingwei_help_title = window.findViewById(R.id.home_dingwei_help_dialog_title);
        TextView home_dingwei_help_neirong = window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        home_dingwei_help_title.setText(title);
        home_dingwei_help_neirong.setText("是否需要在web中打开口令中的链接？");

        TextView home_dingwei_help_close = window.findViewById(R.id.home_dingwei_help_dialog_close);
        home_dingwei_help_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        TextView home_dingwei_help_xiangqing = window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        home_dingwei_help_xiangqing.setText("好的");
        home_dingwei_help_xiangqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The web activity is started first and the dialog is cancelled after it, so
                // confirm both navigates and dismisses.
                Intent web = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                web.putExtra("url",url);
                startActivity(web);
                dialog.cancel();
            }
        });

    }

    /**
     * Existing child views are cleared first, so calling this again does not append the content
     * twice.
     */
    private void dealWithContent() {
        source_goods_show_neirong.clearAllLayout();
        showDataSync(myContent);

        source_goods_show_neirong.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                try {
                    // The gallery list is rebuilt from the full HTML on each tap. The clicked
                    // path's position comes from indexOf, which gives -1 if that exact path is not
                    // in the list.
                    ArrayList<String> imgList = StringUtils.getTextFromHtml(myContent, true);
                    // 当前点击图片的索引值
                    int intImgIndex = imgList.indexOf(imagePath);
                    //图片集合路径转化成Uri
                    List<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < imgList.size(); i++) {
                        uris.add(ImageUtils.getUriFromPath(imgList.get(i)));
                    }
                    // Opens the viewer over every image in the body, starting at the tapped one.
                    iwHelper.show(uris, intImgIndex);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 异步方式显示数据
     */
    private void showDataSync(final String html) {
        // Splitting runs on the io thread and view changes run on the main thread. RxJava keeps
        // the emission order, so segments are appended in the order they appear in the HTML.
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        showEditData(emitter, html);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String text) {
                        try {
                            // Guards against the view reference being gone when a segment arrives.
                            if (source_goods_show_neirong != null) {
                                // A segment counts as an image only if it contains both "<img" and
                                // "src="; for example "<img src=x>" adds an image view, while
                                // "hello" or a bare "<img>" adds a text view.
                                if (text.contains("<img") && text.contains("src=")) {
                                    String imagePath = StringUtils.getImgSrc(text);
                                    // getLastIndex is used as the insert position each time, so
                                    // each segment is appended after the previous one.
                                    source_goods_show_neirong.addImageViewAtIndex(source_goods_show_neirong.getLastIndex(), imagePath);
                                } else {
                                    source_goods_show_neirong.addTextViewAtIndex(source_goods_show_neirong.getLastIndex(), text);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when splitting throws in showEditData; the exception message is
                        // appended to the toast.
                        showToast("解析错误：图片不存在或已损坏:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 异步方式执行耗时命令，按图片标签切分内容并逐段发送
     */
    private void showEditData(ObservableEmitter<String> emitter, String html) {
        try {

            // The whole body is split before anything is emitted, so a failure here means no
            // segment is shown, only the error toast.
            List<String> textList = StringUtils.cutStringByImgTag(html);

            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                // Each piece is emitted in list order, and onNext classifies it as image or text
                // on the main thread.
                emitter.onNext(text);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Passes the failure to the observer's onError, which shows the parse-error toast.
            emitter.onError(e);
        }
    }


    /**
     * The id, province and user's phone are each AES-encrypted with the session key, and the key
     * itself is RSA-encrypted into the key field. The reply arrives as REQUEST_ADINFO and is
     * decrypted in the Handler.
     */
    public void getSourceGoodsDate(String id, String province) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", AESUtil.encrypt(id, AESkey));
        map.put("province", AESUtil.encrypt(province, AESkey));
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "SourceGoodsIDInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_ADINFO);
    }

    /**
     * Returns true only when getDomain yields one of the listed suffixes exactly. For example,
     * host x.y.com gives ".y.com" but w.x.y.com gives ".x.y.com", so a link matches only if
     * everything after its first label equals a listed entry. Non-https links give "" and always
     * return false.
     */
    public boolean CheckUrl(String url){
        String domain = getDomain(url);
        if (domain.equals(".jd.com")) {
            return true;
        } else if (domain.equals(".m.jd.com")) {
            return true;
        } else if (domain.equals(".1688.com")) {
            return true;
        } else if (domain.equals(".alibaba.com")) {
            return true;
        } else if (domain.equals(".taobao.com")) {
            return true;
        } else if (domain.equals(".tmall.com")) {
            return true;
        } else if (domain.equals(".yangkeduo.com")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns "" for an empty or null url, for any url not starting with "https", and for a host
     * without a dot. Otherwise it returns the host from its first dot onward.
     */
    public static String getDomain(String url) {
        String domain = "";
        if (TextUtils.isEmpty(url)){
            return domain;
        }
        if (!url.startsWith("https")) {
            return domain;
        }else {

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.contains(".")) {
                // One dot: a dot is prefixed, so host y.com becomes ".y.com". More dots: the host
                // is cut at the first dot, so a.b.com becomes ".b.com". Both shapes compare equal
                // in CheckUrl.
                domain = host.indexOf(".") == host.lastIndexOf(".") ? "." + host : host.substring(host.indexOf("."), host.length());
            }
        } catch (Exception e) {

        }
        // Parse errors are swallowed, so a malformed https url yields "" and CheckUrl returns
        // false.
        return domain;}
    }

    /**
     * Returns the first URL found in the text, "" if there is none, and null only for null input.
     */
    public static String getUrlStrInString(String text) {
        if (text == null) {
            return null;
        }

        Pattern p = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?");
        Matcher m = p.matcher(text);
        StringBuffer urlString = new StringBuffer();
        if (m.find()) {
            urlString.append(m.group());
       }
        return urlString.toString();
    }

    /**
     * This Handler is created with the field initializers on the thread that builds the activity,
     * and it takes every GetData reply there. Replies arriving after the activity is destroyed are
     * dropped, so no views or activities are touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // The reply carries its own AES key in the key field, RSA-decrypted with the
                    // public key. This key, not the session AESkey, decrypts all the other values.
                    Map<String,Object> mapData = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    String AESKEY = EncryptionClient.decrypt(mapData.get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                    Set<Map.Entry<String,Object>> set = mapData.entrySet();
                    Map<String,Object> mapData2 = new HashMap<>();
                    for (Map.Entry<String,Object> entry:set) {
                        // The key entry is skipped, so it is neither run through AES decryption
                        // nor passed on to SetSourceGoodInfo.
                        if (!entry.getKey().equals("key")){
                            mapData2.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), AESKEY));

                        }
                    }
                    SetSourceGoodInfo(mapData2);
                    break;
                case REQUEST_CALLPHONE:
                    // Any reply body other than exactly "success" is ignored silently.
                    if (msg.obj.toString().equals("success")) {
                        //跳转到电话界面
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        // The number comes from the phone TextView that SetSourceGoodInfo filled.
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
                        dialIntent.setData(Uri.parse("tel:" + source_goods_show_phone.getText().toString()));//跳转到拨号界面，同时传递电话号码
                        startActivity(dialIntent);
                    }
                    break;
                case REQUEST_FAILURE:
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
                default:
            }
        }
    };

    /**
     * Each call starts a new thread that POSTs vaule as the raw body with 5-second connect and
     * read timeouts. On HTTP 200 the body goes to the Handler tagged with what. A non-200 status
     * or an IOException, which includes a timeout, sends REQUEST_FAILURE instead.
     */
    public void GetData(final String Url, final String vaule, final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(Url);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestProperty("charset", "UTF-8");
                    urlConnection.setDoOutput(true);
                    try (DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream())) {
                        dataOutputStream.write(vaule.getBytes());
                    }
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String str;
                            while ((str = bufferedReader.readLine()) != null) {
                                // readLine drops line breaks, so a multi-line reply reaches the
                                // Handler as one joined string, which the JSON parser and the
                                // "success" comparison then see.
                                response.append(str);
                            }
                        }
                        Message message = new Message();
                        message.what = what;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (urlConnection != null) {
                        // The connection is released in finally, whether the request succeeded or
                        // failed.
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Uses toast type 1, the same type as the clipboard notice; the network and own-phone messages
     * use type 2.
     */
    public void showToast(String toast) {
        ToastUtils.Setinfo(this, toast, 1);
    }

}
