/*
 * Runs the app's home screen: it loads the cached user record, then fetches ads, announcements and
 * skin images from the server and routes each tile tap to its screen. Every request is built the
 * same way: fields are AES-encrypted with a random key made per activity instance, and that key is
 * RSA-encrypted with the public key passed in the launching intent. GetData posts on a worker
 * thread and hands the reply to the main-thread handler, tagged with one of the REQUEST_ codes. A
 * countdown timer and the isStartGetNotification flag limit how often returning to the screen
 * fetches announcements again.
 */
package com.fenbedor.zhike.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.ad.AdActivity;
import com.fenbedor.zhike.home.banner.adapter.ImageAdapter;
import com.fenbedor.zhike.home.banner.bean.DataBean;
import com.fenbedor.zhike.home.manager.ManagerClientActivity;
import com.fenbedor.zhike.home.manager.ManagerMarketActivity;
import com.fenbedor.zhike.home.marketingcenter.MarketingCenterActivity;
import com.fenbedor.zhike.home.my.MyActivity;
import com.fenbedor.zhike.home.notification.NotificationManagerActivity;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.gif.GifUtil;
import com.fenbedor.zhike.home.update.UpdateChecker;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * The state shared between requests and the handler is the key pair, the user map and adlist. All
 * of it is read or written on the main thread, apart from the request strings that GetData's
 * worker threads send.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Tiles come in three parts: the clickable container, a static ImageView and a GifImageView.
     * The background response decides which of the two image views gets each tile's picture.
     */
    @BindView(R.id.home_background_image)           ImageView home_background_image;
    @BindView(R.id.home_refresh)        SwipeRefreshLayout home_refresh;
    @BindView(R.id.home_title)          TextView home_title;
    @BindView(R.id.home_banner)         Banner home_banner;
    @BindView(R.id.home_company)        LinearLayout home_company;
    @BindView(R.id.home_sourcegoods)    LinearLayout home_sourcegoods;
    @BindView(R.id.home_sourceneedsquare)   LinearLayout home_sourceneedsquare;
    @BindView(R.id.home_knowledge)          LinearLayout home_knowledge;
    @BindView(R.id.home_huashu)             LinearLayout home_huashu;
    @BindView(R.id.home_market)             LinearLayout home_market;
    @BindView(R.id.home_yaoqingma)          LinearLayout home_yaoqingma;
    @BindView(R.id.home_ad)                 LinearLayout home_ad;
    @BindView(R.id.home_managerclient)      LinearLayout home_managerclient;
    @BindView(R.id.home_managersell)        LinearLayout home_managersell;
    @BindView(R.id.home_user)               LinearLayout home_user;
    @BindView(R.id.home_notification_redimage)          ImageView home_notification_redimage;
    @BindView(R.id.home_notification)                   RelativeLayout home_notification;

    /**
     * Each ImageView here shows the layout's default icon until a background response supplies a
     * non-gif URL for that tile.
     */
    @BindView(R.id.home_billboard_image)    ImageView home_billboard_image;
    @BindView(R.id.home_company_image)      ImageView home_company_image;
    @BindView(R.id.home_sourcegoods_image)  ImageView home_sourcegoods_image;
    @BindView(R.id.home_sourceneedsquare_image)     ImageView home_sourceneedsquare_image;
    @BindView(R.id.home_ad_image)                   ImageView home_ad_image;
    @BindView(R.id.home_knowledge_image)            ImageView home_knowledge_image;
    @BindView(R.id.home_huashu_image)               ImageView home_huashu_image;
    @BindView(R.id.home_market_image)               ImageView home_market_image;
    @BindView(R.id.home_yaoqingma_image)            ImageView home_yaoqingma_image;
    @BindView(R.id.home_notification_image)         ImageView home_notification_image;
    @BindView(R.id.home_managerclient_image)        ImageView home_managerclient_image;
    @BindView(R.id.home_managersell_image)          ImageView home_managersell_image;
    @BindView(R.id.home_user_image)                 ImageView home_user_image;

    /**
     * These receive the picture only when the URL for that tile ends in the exact extension gif.
     */
    @BindView(R.id.home_billboard_gif)    GifImageView home_billboard_gif;
    @BindView(R.id.home_company_gif)      GifImageView home_company_gif;
    @BindView(R.id.home_sourcegoods_gif)  GifImageView home_sourcegoods_gif;
    @BindView(R.id.home_sourceneedsquare_gif)     GifImageView home_sourceneedsquare_gif;
    @BindView(R.id.home_ad_gif)                   GifImageView home_ad_gif;
    @BindView(R.id.home_knowledge_gif)            GifImageView home_knowledge_gif;
    @BindView(R.id.home_huashu_gif)               GifImageView home_huashu_gif;
    @BindView(R.id.home_market_gif)               GifImageView home_market_gif;
    @BindView(R.id.home_yaoqingma_gif)            GifImageView home_yaoqingma_gif;
    @BindView(R.id.home_notification_gif)         GifImageView home_notification_gif;
    @BindView(R.id.home_managerclient_gif)        GifImageView home_managerclient_gif;
    @BindView(R.id.home_managersell_gif)          GifImageView home_managersell_gif;
    @BindView(R.id.home_user_gif)                 GifImageView home_user_gif;


    private TimeCount time; //获取公告消息间隔
    private boolean isStartGetNotification = true; //是否开启计时去获取公告消息
    /**
     * Holds the public key string from the launching intent. It encrypts outgoing AES keys and
     * decrypts the AES keys that come back in responses, and it is forwarded to most child
     * screens.
     */
    String RSAkey = null;
    /**
     * Generated once per activity instance in GetDataInfo and sent with every request,
     * RSA-encrypted, in the key field.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null; //本地缓存的用户信息

    /**
     * Message codes. Each request passes one so the handler can tell replies apart; GetData itself
     * sends REQUEST_FAILURE for a non-200 status or an IO error.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_MANAGER_MESSAGE = 2;
    private final int REQUEST_ADCLICK = 3;
    private final int REQUEST_BACKGROUND = 4;
    private final int REQUEST_FAILURE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Must run before SetClick, because SetClick immediately fires requests that read
        // UserInfoMap, AESkey and RSAkey.
        GetDataInfo();
        SetClick();
    }

    private void SetClick()
    {
        // Every tile opens its screen through onNoDoubleClick and forwards RSAkey, except the
        // marketing tile below, which starts its screen with no extras.
        home_company.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CompanyActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_sourcegoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SourceGoodsSquareActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_sourceneedsquare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SourceNeedsSquareActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_knowledge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SuspendActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_huashu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HuashuActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_market.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Unlike the other tiles, this one passes no RSAkey extra.
                Intent intent = new Intent(getApplicationContext(), MarketingCenterActivity.class);
                startActivity(intent);
            }
        });
        home_yaoqingma.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), YaoqingmaActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_ad.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_notification.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationManagerActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_managerclient.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ManagerClientActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_managersell.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ManagerMarketActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        home_user.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyActivity.class);
                intent.putExtra("RSAkey", RSAkey);
                startActivity(intent);
            }
        });
        // These calls only start background threads. Their replies reach the handler after
        // onCreate has returned, so the timer assigned just below already exists when the
        // notification reply calls time.start().
        getAdDate();
        getNotification();
        getNotivificationNum();
        getBackGroundDate();

        //设置获取公告消息计时器
        time = new TimeCount(6 * 10000, 1000);

        //下拉刷新事件
        home_refresh.setOnRefreshListener(() ->
        {
            // A pull to refresh repeats the three network fetches but not the red-dot count, which
            // is updated anyway when the notification reply arrives. The spinner is stopped only
            // by the ad reply or by a failure.
            getAdDate();
            getNotification();
            getBackGroundDate();
        });

        // 创建更新检查器实例，并检查更新
        UpdateChecker updateChecker = new UpdateChecker(this,false);
        // Runs at the end of setup, once per onCreate.
        updateChecker.checkForUpdates();
    }

    /**
     * 获取通知数量 来决定是否显示是否有新通知的红点
     */
    public void getNotivificationNum()
    {
        //公告数量
        String NumGonggao = NotificationDatabase.GetGonggaoNum_info();
        //消息提醒数量
        String NumMessage = NotificationDatabase.GetMessageNum_info();
        // Both counts come back from the local database as strings and are parsed here. For
        // example, an announcement count of "0" with a message count of "3" shows the red dot, and
        // "0" with "0" hides it.
        if(Integer.valueOf(NumGonggao) > 0 || Integer.valueOf(NumMessage) > 0)
            home_notification_redimage.setVisibility(View.VISIBLE);
        else
            home_notification_redimage.setVisibility(View.GONE);
    }

    /**
     * 获取通知
     * 发送本地已有的公告id，获取新的公告和消息
     */
    public void getNotification()
    {
        NotificationDatabase notificationDatabase = new NotificationDatabase(this);
        // Collects the announcement ids already stored on the device and sends them in
        // gonggaoidall.
        String Gonggaoid = NotificationDatabase.GetGonggaoid_info();
        Map<String, Object> data = new HashMap<>();
        // UserInfoMap must contain user_phone and level. Each value is turned into a string and
        // then AES-encrypted with the per-instance key.
        data.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        data.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        data.put("gonggaoidall", AESUtil.encrypt(Gonggaoid, AESkey));
        // The AES key itself travels RSA-encrypted, so the receiver can recover it and read the
        // other fields.
        data.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // The map is serialized to a JSON object string that becomes the POST body. The reply
        // comes back to the handler as REQUEST_MANAGER_MESSAGE.
        GetData(GetUtil.ServerU() + "NotificationGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data), REQUEST_MANAGER_MESSAGE);
    }

    /**
     * 获取广告
     */
    public void getAdDate()
    {
        Map<String, Object> data = new HashMap<>();
        // The position tag home is encrypted the same way as the user fields. It selects which
        // placement's ads the server returns.
        data.put("weizhi", AESUtil.encrypt("home", AESkey));
        data.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "AdBannerInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data), REQUEST_ADINFO);
    }

    /**
     * 获取背景
     */
    public void getBackGroundDate()
    {
        Map<String, Object> data = new HashMap<>();
        // The body has the same shape as the ad request, but it goes to a different endpoint and
        // is tagged REQUEST_BACKGROUND.
        data.put("weizhi", AESUtil.encrypt("home", AESkey));
        data.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "HomeBackGroundImageGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data), REQUEST_BACKGROUND);
    }

    /**
     * Decrypted ad records, replaced as a whole on each ad reply. The banner click listener
     * indexes it by the clicked position, so it must stay aligned with the list given to the
     * adapter.
     */
    private List<Map<String, Object>> adlist;
    /**
     * 获取广告设置
     */
    public void getBannerData() {

            //设置图片加载器
            ImageAdapter adapter = new ImageAdapter(DataBean.getTestData3(adlist));
            // The adapter, indicator and listener are reset on every ad reply. The lifecycle
            // observer ties the banner's own playback to this activity.
            home_banner.setAdapter(adapter).setIndicator(new CircleIndicator(this)).setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setOnBannerListener((data, position) -> {

                        // Reports the click with the raw ad_id string as the whole body, neither
                        // JSON nor encrypted. The reply is tagged REQUEST_ADCLICK, which has no
                        // case in the handler, so it is dropped.
                        GetData(GetUtil.ServerU() + "AdBannerInfoClick", adlist.get(position).get("ad_id").toString(), REQUEST_ADCLICK);
                        // The link tag picks the target. weblink opens ad_link in the web view,
                        // sourcegood opens the goods screen with ad_link as the id and flag 1, and
                        // any other tag only records the click.
                        if (adlist.get(position).get("ad_linktag").toString().equals("weblink")) {
                            Intent intent = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                            intent.putExtra("url", adlist.get(position).get("ad_link").toString());
                            startActivity(intent);
                        } else if (adlist.get(position).get("ad_linktag").toString().equals("sourcegood")) {
                            Intent intent = new Intent(getApplicationContext(), SourceGoodsShowActivity.class);
                            intent.putExtra("id", adlist.get(position).get("ad_link").toString());
                            intent.putExtra("RSAkey", RSAkey);
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    });
        }

    /**
     * 获取用户数据
     */
    public void GetDataInfo()
    {
        //查询数据库，获取用用户数据
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        // Reads the cached user record from the local database. Later requests read user_phone and
        // level from it.
        UserInfoMap = userDatabase.GetUser_Info();
        // Taken from the intent that started this screen; nothing here supplies a default.
        RSAkey = getIntent().getStringExtra("RSAkey");
        // A fresh key on every creation, so replies are always decrypted with the key that their
        // own response carries, not with this one.
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * 发送信息 url 请求地址 value 发送数据 messageWhat 接收标识
     * @param Url
     * @param vaule
     * @param messageWhat
     */
    public void GetData(String Url, String vaule,int messageWhat) {

        // Each call gets its own thread and connection, so several requests can be in flight at
        // once. Replies can reach the handler in any order, and the what code is what matches them
        // up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // A server that takes longer than 5000 ms to connect, or to send data while
                    // reading, raises an IOException, which the catch below reports as
                    // REQUEST_FAILURE.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    // The try-with-resources closes the stream, which finishes the body before
                    // getResponseCode sends the request and waits for the status.
                    try (DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream())) {
                        dataOutputStream.write(vaule.getBytes());
                    }
                    // Only status 200 counts as success. Any other code, such as 500, is sent as a
                    // bare REQUEST_FAILURE with no body.
                    int ResponseCode = connection.getResponseCode();
                    if (ResponseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                            String line;
                            // readLine drops line breaks, so a reply spread over several lines
                            // reaches the handler joined into one string.
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }
                        // The reply string goes in obj, and the handler posts it to the main
                        // thread where views may be touched.
                        Message message = new Message();
                        message.what = messageWhat;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IO failure stops the refresh spinner and shows the toast through the same
                    // path as a bad status.
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    // The connection is released whether the request succeeded, failed or threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    // 接收handler对象函数
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen is closed; they are dropped here so no view of a
            // destroyed activity is touched.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                // 广告
                case REQUEST_ADINFO:
                    home_refresh.setRefreshing(false);
                    // The literal reply null means there is nothing to show. In that case the old
                    // banner and adlist are kept.
                    if(!msg.obj.toString().equals("null")) {
                        List<Map<String, Object>> listmap = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        List<Map<String, Object>> newlistmap = new ArrayList<>();
                        if (listmap != null) {
                            // The first record carries the AES key for the whole reply,
                            // RSA-encrypted. It is decrypted with the public key and then used for
                            // every record.
                            String getkey = EncryptionClient.decrypt(listmap.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            for (int i = 0; i < listmap.size(); i++) {
                                Map<String, Object> mapinlistmap = listmap.get(i);
                                Map<String, Object> mapinlistmapnew = new HashMap<>();
                                for(Map.Entry<String, Object> entry: mapinlistmap.entrySet())
                                {
                                    // The key field only carries the key, so it is left out of the
                                    // decrypted record.
                                    if(entry.getKey().equals("key"))
                                        continue;
                                    // Every other value is stringified and AES-decrypted. For a
                                    // record with key, ad_id and ad_link, the result holds only
                                    // ad_id and ad_link.
                                    mapinlistmapnew.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), getkey));
                                }
                                newlistmap.add(mapinlistmapnew);
                            }
                            // adlist is swapped before the banner is rebuilt, so the new click
                            // listener indexes the matching records.
                            adlist = newlistmap;
                            getBannerData();
                        }
                    }
                    break;
                // 获取最新公告和消息
                case REQUEST_MANAGER_MESSAGE:
                    // A reply, whether empty or not, blocks refetching on onRestart until the
                    // timer finishes 60000 ms later.
                    isStartGetNotification = false;
                    //开启计时器
                    time.start();

                    // New announcements and messages are decrypted the same way as the ads, then
                    // saved locally, not shown here.
                    if(!msg.obj.toString().equals("null"))
                    {
                        List<Map<String, Object>> listmap = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        List<Map<String, Object>> newListMap = new ArrayList<>();
                        if (listmap != null) {
                            String getkey = EncryptionClient.decrypt(listmap.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            for (int i = 0; i < listmap.size(); i++) {
                                Map<String, Object> item = listmap.get(i);
                                Map<String, Object> newItemListMap = new HashMap<>();
                                for (Map.Entry<String, Object> entry : item.entrySet()) {
                                    if (entry.getKey().equals("key"))
                                        continue;
                                    newItemListMap.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), getkey));
                                }
                                newListMap.add(newItemListMap);
                            }
                            // Saved to the notification database; the screen reads it only through
                            // the counts below.
                            NotificationDatabase.InsertMessage_info(newListMap);
                        }
                    }
                    //公告处理
                    getNotivificationNum();
                    break;
                //获取背景
                case REQUEST_BACKGROUND:
                    // The reply is one JSON object, not a list. Its key field is decrypted before
                    // the state check, so both branches expect it to be present.
                    Map<String, Object> backGroundInfoMap = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    //取到aes密钥
                    String aespublickey = EncryptionClient.decrypt(backGroundInfoMap.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                    // If state is present, the screen keeps a plain white title bar with dark
                    // text, and no skin images are loaded.
                    if(backGroundInfoMap.containsKey("state")) {
                        StatusBarUtils.setDarkStatusWhite(HomeActivity.this, R.color.white);
                        home_title.setTextColor(getColor(R.color.black));
                        home_title.setBackgroundColor(getColor(R.color.white));
                    }
                    else {
                        //设置状态栏背景样式
                        StatusBarUtils.with(HomeActivity.this).init();
                        home_title.setTextColor(getColor(R.color.white));
                        // The skinned branch draws under the status bar, so the title is pushed
                        // down by that bar's height to stay visible over the background image.
                        home_title.setPadding(0, StatusBarUtils.getStatusBarHeight(HomeActivity.this),0,0);

                        // All fourteen image fields are decrypted with the key from this reply.
                        // The background is always loaded; a tile value of false keeps that tile's
                        // default icon.
                        String background = AESUtil.decrypt(backGroundInfoMap.get("background").toString(), aespublickey);
                        String billboard = AESUtil.decrypt(backGroundInfoMap.get("billboard").toString(), aespublickey);
                        String company = AESUtil.decrypt(backGroundInfoMap.get("company").toString(), aespublickey);
                        String sourcegood = AESUtil.decrypt(backGroundInfoMap.get("sourcegood").toString(), aespublickey);
                        String need = AESUtil.decrypt(backGroundInfoMap.get("need").toString(), aespublickey);
                        String knowledge = AESUtil.decrypt(backGroundInfoMap.get("knowledge").toString(), aespublickey);
                        String huashu = AESUtil.decrypt(backGroundInfoMap.get("huashu").toString(), aespublickey);
                        String market = AESUtil.decrypt(backGroundInfoMap.get("market").toString(), aespublickey);
                        String yaoqing = AESUtil.decrypt(backGroundInfoMap.get("yaoqing").toString(), aespublickey);
                        String ad = AESUtil.decrypt(backGroundInfoMap.get("ad").toString(), aespublickey);
                        String notification = AESUtil.decrypt(backGroundInfoMap.get("notification").toString(), aespublickey);
                        String kehu = AESUtil.decrypt(backGroundInfoMap.get("kehu").toString(), aespublickey);
                        String sell = AESUtil.decrypt(backGroundInfoMap.get("sell").toString(), aespublickey);
                        String my = AESUtil.decrypt(backGroundInfoMap.get("my").toString(), aespublickey);

                        Glide.with(HomeActivity.this).asBitmap()
                                .load(background).into(home_background_image);
                        // The extension is whatever follows the last dot, so the comparison is
                        // case sensitive. For example, img/b.gif goes to the gif view, img/b.GIF
                        // goes to Glide as a bitmap, and a value with no dot is compared as a
                        // whole.
                        if((billboard.substring(billboard.lastIndexOf(".")+1)).equals("gif"))
                            GifUtil.loadImage(home_billboard_gif, billboard);
                        else
                            Glide.with(HomeActivity.this).asBitmap()
                                    .load(billboard).into(home_billboard_image);
                        // For a real URL, the layout's default icon is cleared first. A gif then
                        // plays in the separate GifImageView while the cleared ImageView stays
                        // empty, so the two never show at once.
                        if(!company.equals("false"))
                        {
                            home_company_image.setImageResource(0);
                            if((company.substring(company.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_company_gif, company);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(company).into(home_company_image);
                        }
                        // The same clear-then-load rule holds for every tile below, each paired
                        // with its own image and gif view.
                        if(!sourcegood.equals("false"))
                        {
                            home_sourcegoods_image.setImageResource(0);
                            if((sourcegood.substring(sourcegood.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_sourcegoods_gif, sourcegood);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(sourcegood).into(home_sourcegoods_image);
                        }
                        // need is the image for the needs-square tile.
                        if(!need.equals("false"))
                        {
                            home_sourceneedsquare_image.setImageResource(0);
                            if((need.substring(need.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_sourceneedsquare_gif, need);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(need).into(home_sourceneedsquare_image);
                        }
                        if(!knowledge.equals("false"))
                        {
                            home_knowledge_image.setImageResource(0);
                            if((knowledge.substring(knowledge.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_knowledge_gif, knowledge);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(knowledge).into(home_knowledge_image);
                        }
                        if(!huashu.equals("false"))
                        {
                            home_huashu_image.setImageResource(0);
                            if((huashu.substring(huashu.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_huashu_gif, huashu);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(huashu).into(home_huashu_image);
                        }
                        // market is the image for the marketing tile.
                        if(!market.equals("false"))
                        {
                            home_market_image.setImageResource(0);
                            if((market.substring(market.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_market_gif, market);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(market).into(home_market_image);
                        }
                        // yaoqing is the image for the invite-code tile.
                        if(!yaoqing.equals("false"))
                        {
                            home_yaoqingma_image.setImageResource(0);
                            if((yaoqing.substring(yaoqing.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_yaoqingma_gif, yaoqing);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(yaoqing).into(home_yaoqingma_image);
                        }
                        if(!ad.equals("false"))
                        {
                            home_ad_image.setImageResource(0);
                            if((ad.substring(ad.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_ad_gif, ad);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(ad).into(home_ad_image);
                        }
                        // notification is the image under the notification tile's red dot, which
                        // getNotivificationNum controls separately.
                        if(!notification.equals("false"))
                        {
                            home_notification_image.setImageResource(0);
                            if((notification.substring(notification.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_notification_gif, notification);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(notification).into(home_notification_image);
                        }
                        // kehu is the image for the client-manager tile.
                        if(!kehu.equals("false"))
                        {
                            home_managerclient_image.setImageResource(0);
                            if((kehu.substring(kehu.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_managerclient_gif, kehu);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(kehu).into(home_managerclient_image);
                        }
                        if(!sell.equals("false"))
                        {
                            home_managersell_image.setImageResource(0);
                            if((sell.substring(sell.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_managersell_gif, sell);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(sell).into(home_managersell_image);
                        }
                        // my is the image for the user tile, the last of the fourteen fields.
                        if(!my.equals("false"))
                        {
                            home_user_image.setImageResource(0);
                            if((my.substring(my.lastIndexOf(".")+1)).equals("gif"))
                                GifUtil.loadImage(home_user_gif, my);
                            else
                                Glide.with(HomeActivity.this).asBitmap()
                                        .load(my).into(home_user_image);
                        }
                    }
                    break;
                // 请求失败
                case REQUEST_FAILURE:
                    // Stops the pull-to-refresh spinner, since a failed request will never deliver
                    // the reply that would otherwise stop it.
                    home_refresh.setRefreshing(false);
                    // The toast text asks the user to try again later. It is shown once for each
                    // failed request, so a refresh where all three requests fail shows it three
                    // times.
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };

    /**
     * For example, if a notification reply arrives and the user comes back 30 s later, nothing is
     * fetched. Coming back after 70 s fetches again, because onFinish has reset the flag by then.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //计时结束后才重新获取最新公告
        if(isStartGetNotification)
            getNotification();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from running after the screen is gone. time is created in
        // onCreate, so it exists here.
        time.cancel();
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Built in SetClick with 6 * 10000 = 60000 ms total and a 1000 ms tick. start() is called
         * from the handler on each notification reply.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Reopens the window for onRestart to fetch announcements again. The flag is cleared
            // again when the next reply arrives.
            isStartGetNotification = true;
        }

        /**
         * Ticks need no action; only the end of the 60000 ms period matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程回调
        }
    }
}
