/*
 * Runs a floating overlay panel over other apps that shows a searchable list of system phrases and
 * a list of the user's saved phrases, and lets the user copy, save and drag them. onCreate reads
 * the stored user record to get an RSA public key and a fresh random AES key, registers a receiver
 * for appearance changes, and builds the window. onStartCommand stores the sign and runs the first
 * search. Each search posts AES-encrypted fields plus the RSA-encrypted AES key on a background
 * thread. The reply reaches the main-thread handler, which decrypts the rows into list_system and
 * rebinds the system adapter.
 */
package com.fenbedor.zhike.home.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.SuspendActivity;
import com.fenbedor.zhike.home.sqlinfo.HuaShuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.ToastUtils;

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

/**
 * 用于提供顶部全局窗口服务
 * */
public class WorkWindowService extends Service {

    /**
     * View references are filled by createToucher and replaced each time it rebuilds the window,
     * so listeners and adapters always read the current window's views through these fields.
     */
    LinearLayout suspend_linearlayout_all;
    LinearLayout suspend_linearlayout;
    ImageView suspend_imageview;
    EditText suspend_edittext;
    ListView suspend_listview;
    private MySuspendListAdapter adapter_system;
    private MySuspendListMyAdapter adapter_my;
    TextView suspend_button_system;
    TextView suspend_button_my;
    TextView suspend_button_wechat;
    TextView suspend_button_back;
    TextView suspend_button_packup;
    TextView suspend_tuodong;
    /**
     * Shared by createToucher and both drag listeners: x and y hold the window's top-left offset,
     * and each drag step changes them before updateViewLayout is called.
     */
    WindowManager.LayoutParams params;
    WindowManager windowManager;

    /**
     * Initial appearance values until the receiver sends new ones; the background string goes to
     * Color.parseColor, while the text value matches no case in ChangeTextColor, so text colours
     * keep their layout defaults until a named colour arrives.
     */
    String LinearLayout_BackGroudColor = "#50000000";
    String TextView_TextColor = "#50000000";
    /**
     * Chooses the window's focus flag in createToucher; the receiver changes it and rebuilds the
     * window when it differs.
     */
    boolean XianZhi = false;
    /**
     * Saved phrase ids split from the database string in SetListSystemValue; the system adapter
     * compares each row's huashuid against them to label saved rows.
     */
    private static String[] huashuidString = {};
    private List<Map<String,Object>> list_system= new ArrayList<>();
    private List<Map<String,Object>> list_my= new ArrayList<>();
    /**
     * RSAkey and AESkey are set once in GetDataInfo, so every request in one service lifetime uses
     * the same AES key; sign is replaced on every start command.
     */
    String RSAkey =null;
    String AESkey =null;
    String sign =null;
    Map<String, Object> UserInfoMap =null;

    /**
     * Android calls onCreate before the first onStartCommand, so the keys, the user map and
     * suspend_edittext that getDate reads already exist here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //系统重启粘性服务时intent为null，签名按SuspendActivity的方式重新取
        sign = intent != null ? intent.getStringExtra("sign") : GetPhoneInfo.getSign(this);
        //获取数据
        getDate();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Matching is exact and case-sensitive: "true" gives true, while "True" or "1" gives false.
     */
    private boolean isTrue(String value){
        if(value.equals("true"))return true;
        return false;
    }
    private MsgReceiver msgReceiver;
    Map<String, Object> map;
    //请求标识
    private final int REQUEST_HUASHUSYSTEM_LIST = 1;
    private final int REQUEST_SHOUCANG = 2;
    private final int REQUEST_FAILURE = 3;
    /**
     * The order matters: the user record and keys load first, and createToucher must run before
     * suspend_button_system is used because it assigns that field.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //首先获取用户信息
        GetDataInfo();
        // 第一步先注册注册消息接收器
        msgReceiver = new MsgReceiver();
        // 第二步创建IntentFilter对象，定义好想要接收的消息类型
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenbedor.zhike.RECEIVER");
        //注册消息接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the receiver must declare its export state; not exported means
            // broadcasts from other apps are not delivered to it.
            registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, intentFilter);
        }

        createToucher();
        //默认显示全局话术
        suspend_button_system.setSelected(true);

    }

    /**
     * Rebinds the system tab from list_system and reloads the saved-id list first, so labels
     * reflect the database at call time; for example the stored string "3,7" becomes {"3","7"}.
     * With an empty list it only changes the hint text and leaves the previous adapter attached.
     * The list height is forced to 1000 pixels in both cases.
     */
    public void SetListSystemValue(){
        //本地查询数据库公共话术
        HuaShuDatabase huaShuDatabase = new HuaShuDatabase(getApplicationContext());
        String huashuids = HuaShuDatabase.GetAllHuaShuId();

         huashuidString = huashuids.split(",");

        if(list_system.size()>0){
            suspend_tuodong.setText("拖动区");
            adapter_system = new MySuspendListAdapter();
            suspend_listview.setAdapter(adapter_system);
        }else{
            suspend_tuodong.setText("没有搜到相关话术哦");
        }

        ViewGroup.LayoutParams layoutParams = suspend_listview.getLayoutParams();
        layoutParams.height=1000;
        suspend_listview.setLayoutParams(layoutParams);

    }


    /**
     * Fills RSAkey by AES-decrypting the record's "debug" field, which later goes to
     * getPublicKeyFromString. It then creates a random AES key that getDate uses for every field
     * it encrypts.
     */
    public void GetDataInfo(){
        //读取用户信息
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = userDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(),"YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }


    /**
     * Builds one search request: phone, sign and keyword are each AES-encrypted with AESkey, and
     * the AES key itself is RSA-encrypted with the public key so the server can recover it. An
     * empty search box is sent as the keyword "false". The reply is routed as
     * REQUEST_HUASHUSYSTEM_LIST.
     */
    public void getDate() {
        //创建本地Map
        Map<String, Object> map = new HashMap<>();
        //这里是网络请求
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        map.put("sign",AESUtil.encrypt(sign,AESkey));
        map.put("keyword",AESUtil.encrypt(suspend_edittext.getText().toString().isEmpty()?"false":suspend_edittext.getText().toString(),AESkey));
        map.put("key",EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "HuashuSystemGet",JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_HUASHUSYSTEM_LIST);

    }

    /**
     * Reads saved phrases from the local database on every call and attaches a new adapter, so the
     * "my" tab needs no network request.
     */
    public void SetListMyValue(){
        //本地查询数据库公我的收藏话术
        HuaShuDatabase huaShuDatabase = new HuaShuDatabase(getApplicationContext());
        list_my =huaShuDatabase.GetHuashu_info();
        adapter_my = new MySuspendListMyAdapter();
        suspend_listview.setAdapter(adapter_my);
        ViewGroup.LayoutParams layoutParams = suspend_listview.getLayoutParams();
        layoutParams.height=1000;
        suspend_listview.setLayoutParams(layoutParams);
    }

    /**
     * Builds the overlay window and wires all of its controls; the receiver calls it again after
     * removing the old view, which resets the position to 0,0 and replaces every view field.
     */
    private void createToucher() {
        //获得当期窗口对象
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
        //设置window type
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        }else{
            params.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
        //设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // The second assignment replaces this one rather than adding to it. When XianZhi is false
        // the flags hold only FLAG_NOT_FOCUSABLE, so the search field cannot take the keyboard.
        // When it is true they hold only FLAG_NOT_TOUCH_MODAL.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置焦点
        if(!XianZhi){
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        //设置对齐
        params.gravity = Gravity.LEFT | Gravity.TOP;
        //调整位置xy
        params.x = 0;
        params.y = 0;
        //设置宽与高
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //加载布局
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        suspend_linearlayout_all = (LinearLayout) inflater.inflate(R.layout.window_work_service, null);

        //添加悬浮窗
        windowManager.addView(suspend_linearlayout_all, params);
        suspend_linearlayout_all.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

        suspend_linearlayout = (LinearLayout) suspend_linearlayout_all.findViewById(R.id.suspend_linearlayout);
        suspend_imageview = (ImageView) suspend_linearlayout_all.findViewById(R.id.suspend_imageview);
        suspend_edittext = (EditText) suspend_linearlayout_all.findViewById(R.id.suspend_edittext);
        suspend_listview = (ListView) suspend_linearlayout_all.findViewById(R.id.suspend_listview);
        suspend_button_system = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_button_system);
        suspend_button_my = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_button_my);
        suspend_button_wechat = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_button_wechat);
        suspend_button_back = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_button_back);
        suspend_button_packup = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_button_packup);
        suspend_tuodong = (TextView) suspend_linearlayout_all.findViewById(R.id.suspend_tuodong);

        //改变对应控件的颜色
        ChangeTextViewBGColor();

        //切换到系统话术
        suspend_button_system.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                suspend_button_system.setSelected(true);
                suspend_button_my.setSelected(false);
                SetListSystemValue();
            }
        });
        //切换到我的话术
        suspend_button_my.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                suspend_button_my.setSelected(true);
                suspend_button_system.setSelected(false);
                SetListMyValue();
            }
        });
        //跳转到微信
        suspend_button_wechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }
                catch(ActivityNotFoundException ex){
                    ToastUtils.Setinfo(getApplicationContext(),"检查到您手机没有安装微信，请安装后使用该功能",2);
                }
            }
        });

        //将剪贴板上的内容复制
        suspend_edittext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                suspend_edittext.setText(getClipContent(getApplicationContext()));
            }
        });
        //搜索框实时搜索
        suspend_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including programmatic setText, sends one network search through
            // getDate.
            @Override
            public void afterTextChanged(Editable s) {
                getDate();
            }
        });

        //页面展开时的小灰点，长按关闭服务
        suspend_imageview.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(suspend_linearlayout.getVisibility()==View.GONE){
                    suspend_linearlayout.setVisibility(View.VISIBLE);
                    suspend_imageview.setVisibility(View.GONE);
                }
            }
        });
        //页面缩小
        suspend_button_packup.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                suspend_linearlayout.setVisibility(View.GONE);
                suspend_imageview.setVisibility(View.VISIBLE);
            }
        });
        //返回页面
        suspend_button_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SuspendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //关闭全局服务
        suspend_imageview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(80);
                stopService(new Intent(getApplicationContext(), WorkWindowService.class));
                return false;
            }
        });


        // 确定控件移动
        suspend_linearlayout_all.setOnTouchListener(new View.OnTouchListener() {
            private int x;
            private int y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;

                        // 更新悬浮球控件位置
                        windowManager.updateViewLayout(suspend_linearlayout_all, params);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same drag logic for the collapsed dot; it moves the outer window, so the panel reopens
        // at the dot's new place.
        suspend_imageview.setOnTouchListener(new View.OnTouchListener() {
            private int x;
            private int y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;
                        // 更新悬浮球控件位置
                        windowManager.updateViewLayout(suspend_linearlayout_all, params);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Returns the text of the first clipboard item, or "" when there is no clip, no item, or the
     * item has no text, such as an image or a URI.
     */
    public String getClipContent(Context context) {
        ClipboardManager manager = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip()) {
            if (manager.getPrimaryClip().getItemCount() > 0) {

                //非文本内容没有文字
                CharSequence clipText = manager.getPrimaryClip().getItemAt(0).getText();
                String addedTextString = clipText == null ? "" : clipText.toString();
                if (!TextUtils.isEmpty(addedTextString)) {
                    return addedTextString;
                }

            }
        }
        return "";
    }


    /**
     * Applies the current colour fields: a rectangle with 10-pixel rounded corners as the panel
     * background, then the text colour on every control. Color.parseColor accepts #RRGGBB or
     * #AARRGGBB forms and throws IllegalArgumentException for other strings.
     */
    public void ChangeTextViewBGColor(){

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(10);
        gd.setColor(Color.parseColor(LinearLayout_BackGroudColor));
        suspend_linearlayout.setBackground(gd);

        ChangeTextColor(TextView_TextColor,suspend_button_packup);
        ChangeTextColor(TextView_TextColor,suspend_button_my);
        ChangeTextColor(TextView_TextColor,suspend_button_system);
        ChangeTextColor(TextView_TextColor,suspend_button_back);
        ChangeTextColor(TextView_TextColor,suspend_button_wechat);
        ChangeTextColor(TextView_TextColor,suspend_tuodong);
        ChangeTextColor(TextView_TextColor,suspend_edittext);

    }

    /**
     * Only the listed colour names change the text colour; any other string, including the default
     * value, leaves the view's colour unchanged.
     */
    public void ChangeTextColor(String color,TextView textView){
        switch (color){
            case "black":
                textView.setTextColor(getResources().getColor(R.color.black));
                break;
            case "faxian_daf2da":
                textView.setTextColor(getResources().getColor(R.color.faxian_daf2da));
                break;
            case "faxian_f2dada":
                textView.setTextColor(getResources().getColor(R.color.faxian_f2dada));
                break;
            case "faxian_f2e6da":
                textView.setTextColor(getResources().getColor(R.color.faxian_f2e6da));
                break;
            case "faxian_e5e5e5":
                textView.setTextColor(getResources().getColor(R.color.faxian_e5e5e5));
                break;
            case "blue":
                textView.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "FFFFFF":
                textView.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }



    /**
     * Removes the overlay view and unregisters the receiver, then broadcasts {"state":"close"}
     * under the WINDOWS_ACTIVITY extra so listeners know the window closed.
     */
    @Override
    public void onDestroy() {
        if (suspend_linearlayout_all != null) {
            windowManager.removeView(suspend_linearlayout_all);
        }
        //注销广播接收器
        unregisterReceiver(msgReceiver);
        Intent intent = new Intent();
        intent.setAction("com.fenbedor.zhike.ACTIVITYRECEIVER");
        Map<String, Object> map = new HashMap<>();
        map.put("state","close");
        intent.putExtra("WINDOWS_ACTIVITY", JsonUtil.parse_MapObject_To_JsonObjectStr(map));
        //发送广播
        sendBroadcast(intent);

        super.onDestroy();
    }

    /**
     * Posts the body on a new thread with 5-second connect and read timeouts, writing it as bytes
     * in the platform default charset. On HTTP 200 the reply lines are joined with no separators
     * and sent to the handler under the given code. Any other status sends REQUEST_FAILURE. A
     * MalformedURLException is only logged, so no message reaches the handler in that case.
     */
    public void GetData(String Url,String vaule,int what) {
        final String Url_ = Url;
        final String Value_ = vaule;

        new Thread(new Runnable() {

            @Override
            public void run() {
                //实例化对象并且赋值
                try {
                    URL urlPath = new URL(Url_);
                    HttpURLConnection mHttpURLConnection = (HttpURLConnection) urlPath.openConnection();

                    //设置提交方式
                    mHttpURLConnection.setRequestMethod("POST");
                    //设置连接超时时间
                    mHttpURLConnection.setConnectTimeout(5 * 1000);
                    //设置读取超时时间
                    mHttpURLConnection.setReadTimeout(5 * 1000);
                    //上传的编码格式
                    mHttpURLConnection.setRequestProperty("charset", "UTF-8");
                    //允许向输出端写
                    mHttpURLConnection.setDoOutput(true);

                    //获得输出流
                    DataOutputStream outputStream = new DataOutputStream(mHttpURLConnection.getOutputStream());
                    // 写入本文内容
                    outputStream.write(Value_.getBytes());
                    //判断是否提交成功
                    if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到返回的输入流
                        InputStream is = mHttpURLConnection.getInputStream();

                        //转换为读取流
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                        //读取数据
                        StringBuilder backString = new StringBuilder();

                        String line = "";

                        while ((line = reader.readLine()) != null) {
                            backString.append(line);
                        }
                        reader.close();
                        //handler处理消息
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = backString.toString();
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }

                    //关闭流
                    outputStream.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the service object is built on the main
     * thread, so handleMessage runs on the main looper and may touch the views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REQUEST_HUASHUSYSTEM_LIST:
                    //List Map 赋值给list内容
                    if(!msg.obj.toString().equals("null")){
                        List<Map<String,Object>> mapList_back = null;
                        mapList_back = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        List<Map<String,Object>> mapList = new ArrayList<>();
                        if(mapList_back!=null){
                            //解密获取AES密钥
                            String AESkeyString = EncryptionClient.decrypt(mapList_back.get(0).get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                            //内容做AES解密
                            for(int i=0;i<mapList_back.size();i++){
                                Map<String,Object> map = new HashMap<>();
                                for ( Map.Entry<String,Object> entry: mapList_back.get(i).entrySet()) {
                                    if (!entry.getKey().equals("key")) {
                                        map.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), AESkeyString));
                                    }

                                }
                                mapList.add(map);
                            }
                            // Replaces the whole list before rebinding, so the adapter created in
                            // SetListSystemValue reads the new rows.
                            list_system = mapList;
                            SetListSystemValue();
                        }
                    }
                    break;
                // Only the exact reply "SUCCESS" gives feedback; any other reply to a save is
                // silent.
                case REQUEST_SHOUCANG:
                    if(msg.obj.toString().equals("SUCCESS")){
                        ToastUtils.Setinfo(getApplicationContext(),"已收藏",1);
                    }
                    break;
                case REQUEST_FAILURE:
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };



    /**
     * Returning null means clients cannot bind to this service; it runs only through startService
     * and stops through stopService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //广播接收器
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //这里更新控件
            map = JsonUtil.parse_JsonObjectStr_To_MapObject(intent.getStringExtra("WINDOWS_SERVER"));
            LinearLayout_BackGroudColor = (String) map.get("BColor");
            TextView_TextColor = (String) map.get("TColor");
            boolean IsXianZhi = isTrue(map.get("XianZhi").toString());

            ChangeTextViewBGColor();
            if(XianZhi!=IsXianZhi){
                XianZhi = IsXianZhi;
                windowManager.removeView(suspend_linearlayout_all);

                createToucher();

                SetListSystemValue();


                //切换到系统话术
                suspend_button_system.setSelected(true);


            }
        }
    }


    /**
     * Reads list_system on each call rather than keeping a copy, so getView always sees the rows
     * present when it runs.
     */
    class MySuspendListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_system.size();
        }

        @Override
        public Object getItem(int position) {
            return list_system.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a new row is inflated only when convertView is null, and its
            // holder is kept in the tag for reuse.
            final MyViewHolder viewHolder;
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(),R.layout.listview_item_suspend,null);

                viewHolder = new MyViewHolder(convertView);
                viewHolder.listview_item_suspend_text = (TextView) convertView.findViewById(R.id.listview_item_suspend_text);
                viewHolder.listview_item_suspend_title = (TextView) convertView.findViewById(R.id.listview_item_suspend_title);
                viewHolder.listview_item_suspend_question = (TextView)convertView.findViewById(R.id.listview_item_suspend_question);
                viewHolder.listview_item_suspend_shoucang = (TextView)convertView.findViewById(R.id.listview_item_suspend_shoucang);
                viewHolder.listview_item_suspend_shoucang_title = (TextView)convertView.findViewById(R.id.listview_item_suspend_shoucang_title);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (MyViewHolder) convertView.getTag();
            }

            viewHolder.listview_item_suspend_title.setText(list_system.get(position).get("sys_title").toString());
            viewHolder.listview_item_suspend_text.setText(list_system.get(position).get("sys_text").toString());
            viewHolder.listview_item_suspend_shoucang.setText(list_system.get(position).get("sys_shoucang").toString());
            viewHolder.listview_item_suspend_question.setText(list_system.get(position).get("sys_question").toString());

            // Labels a row as saved when its huashuid equals any saved id and stops looking at the
            // first match; otherwise the last comparison leaves the count label in black. The
            // label is set on every bind because a recycled view may still show an earlier row's
            // state.
            for(int i=0;i<huashuidString.length;i++){
                if(list_system.get(position).get("huashuid").toString().equals(huashuidString[i])){
                    viewHolder.listview_item_suspend_shoucang_title.setText("已收藏");
                    viewHolder.listview_item_suspend_shoucang_title.setTextColor(getResources().getColor(R.color.blue));
                    break;
                }else{
                    viewHolder.listview_item_suspend_shoucang_title.setText("收藏量");
                    viewHolder.listview_item_suspend_shoucang_title.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Copies the row's displayed sys_text to the clipboard as plain text.
            viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(final View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", viewHolder.listview_item_suspend_text.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.Setinfo(getApplicationContext(),"已复制到剪贴板",1);
                }
            });

            // Saves the row as JSON in the local database, then raises its displayed count by one,
            // for example "12" becomes 13, and sends the bare huashuid to the server as
            // REQUEST_SHOUCANG. A count that is not an integer throws NumberFormatException.
            // huashuidString is not reloaded here, so the saved label changes only on the next
            // SetListSystemValue. Returning true consumes the long press.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    HuaShuDatabase huaShuDatabase = new HuaShuDatabase(getApplicationContext());

                    //*******************数据库存储话术******************************
                    HuaShuDatabase.SetHuashu_info(JsonUtil.parse_MapObject_To_JsonObjectStr(list_system.get(position)));


                    //改变收藏量
                    Map map=list_system.get(position);
                    map.put("sys_shoucang",Integer.valueOf(list_system.get(position).get("sys_shoucang").toString())+1);
                    list_system.set(position,map);

                    //刷新
                    adapter_system.notifyDataSetChanged();

                    //对收藏量进行修改
                    GetData(GetUtil.ServerU() + "HuashuSystemIDShouCang",list_system.get(position).get("huashuid").toString(),REQUEST_SHOUCANG);

                    return true;
                }
            });



            return convertView;
        }

        /**
         * itemView is the row root that receives the click and long-click listeners.
         */
        class MyViewHolder{

            View itemView;
            TextView listview_item_suspend_text;
            TextView listview_item_suspend_title;
            TextView listview_item_suspend_question;
            TextView listview_item_suspend_shoucang;
            TextView listview_item_suspend_shoucang_title;

            public MyViewHolder(View itemView){
                this.itemView = itemView;

            }

        }
    }


    /**
     * Backs the "my" tab with list_my; the click handler replaces that list, and the adapter reads
     * the field on each call, so it sees the reloaded rows.
     */
    class MySuspendListMyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_my.size();
        }

        @Override
        public Object getItem(int position) {
            return list_my.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyViewHolder vh;
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(),R.layout.listview_item_suspend_my,null);

                vh = new MyViewHolder(convertView);
                vh.listview_item_suspend_my_text = (TextView) convertView.findViewById(R.id.listview_item_suspend_my_text);
                vh.listview_item_suspend_my_title = (TextView) convertView.findViewById(R.id.listview_item_suspend_my_title);
                vh.listview_item_suspend_my_question = (TextView)convertView.findViewById(R.id.listview_item_suspend_my_question);
                vh.listview_item_suspend_my_sysusenum = (TextView)convertView.findViewById(R.id.listview_item_suspend_my_sysusenum);

                convertView.setTag(vh);
            }else{
                vh = (MyViewHolder) convertView.getTag();
            }

            vh.listview_item_suspend_my_title.setText(list_my.get(position).get("sys_title").toString());
            vh.listview_item_suspend_my_text.setText(list_my.get(position).get("sys_text").toString());
            vh.listview_item_suspend_my_question.setText(list_my.get(position).get("sys_question").toString());
            vh.listview_item_suspend_my_sysusenum.setText(list_my.get(position).get("sys_usenum").toString());

            // Copies the phrase, increments its use count in the database by huashuid, then
            // reloads list_my and refreshes, so the row's sys_usenum reflects the new count.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", vh.listview_item_suspend_my_text.getText().toString());
                    cm.setPrimaryClip(mClipData);

                    ToastUtils.Setinfo(getApplicationContext(),"已复制到剪贴板",1);

                    //******************对数据库里面的使用量加一****************************
                    HuaShuDatabase huaShuDatabase = new HuaShuDatabase(getApplicationContext());
                    HuaShuDatabase.UpdateSys_usenum(list_my.get(position).get("huashuid").toString());

                    //刷新页面
                    list_my =huaShuDatabase.GetHuashu_info();
                    adapter_my.notifyDataSetChanged();

                }
            });
            return convertView;
        }

        /**
         * Holds the row root for the click listener and the four text views bound from list_my.
         */
        class MyViewHolder{

            View itemView;
            TextView listview_item_suspend_my_text;
            TextView listview_item_suspend_my_title;
            TextView listview_item_suspend_my_question;
            TextView listview_item_suspend_my_sysusenum;

            public MyViewHolder(View itemView){
                this.itemView = itemView;
            }

        }
    }
}
