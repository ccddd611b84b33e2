/*
 * Runs a floating overlay window that steps through locally stored customer records loaded once by
 * a state filter, showing one record at a time and optionally dialing them in sequence. Starting
 * auto-dial appends a status entry to the record's follow-up log, saves it locally and posts it,
 * encrypted, to the server. A "success" reply places the call and registers a call-state listener.
 * When that call hangs up, the listener logs the duration, saves and posts again, and a second
 * "success" reply advances position and repeats. Click handlers, the Handler and the listener
 * share mutable fields (position, managerClientModel, isStartCall, isCalling, the tag strings).
 * Network and timer threads reach the views only by posting messages to handler.
 */
package com.fenbedor.zhike.home.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.manager.ManagerClientCompanyActivity;
import com.fenbedor.zhike.home.manager.ManagerClientModel;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.SimpleUtils;
import com.fenbedor.zhike.view.ToastUtils;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("HandlerLeak")
public class CallPhoneService extends Service {

    /**
     * RSAkey and AESkey are set in GetDataInfo, and sign is set in createToucher. setModel uses
     * all three, so it must not run before both have finished.
     */
    String RSAkey=null,AESkey=null,sign=null;

    LinearLayout callphone_linearlayout_all,callphone_pickup_linearlayout,callphone_show_linearlayout,callphone_resion_linearlayout;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    ImageView callphone_last,callphone_start,callphone_next,callphone_kehu_phone_visible;
    TextView callphone_company_name,callphone_kehu_phone,callphone_kehu_name,callphone_kehu_duty,callphone_time,callphone_num_gongji,callphone_num_call,callphone_num_zhongyao,
    callphone_tag_zhongyao,callphone_tag_wuxiao,callphone_tag_wuyixiang,callphone_resion_phone_stop,callphone_resion_phone_error,callphone_resion_company_stop,callphone_resion_other,callphone_pickup_time,
    callphone_pickup,callphone_close;
    GifImageView callphone_pickup_gif;

    TelephonyManager phoneManager;
    AudioManager audioManager;

    KeHuDatabase keHuDatabase;
    ManagerClientModel managerClientModel=null;
    /**
     * Loaded once in createToucher and never reloaded. Deleting or re-stating a record does not
     * remove it from this list.
     */
    List<ManagerClientModel> list=new ArrayList<>();
    /**
     * position indexes list. KEHU_ZHONGYAO counts records tagged important in this session, and
     * KEHU_CALL_NUMBER counts calls that reached hang-up.
     */
    int position=0,KEHU_ZHONGYAO=0,KEHU_CALL_NUMBER=0;

    /**
     * isStartCall is the auto-dial switch. isCalling becomes true only at off-hook, so an idle
     * report that arrives before a call connects is not treated as a hang-up.
     */
    boolean isShowPhone=true,isStartCall=false,isCalling=false;

    PhoneListen listener;

    /**
     * Set by the tag and reason buttons and concatenated into the text of the next follow-up
     * entry. They keep their value until a button changes them.
     */
    String Kehu_Tag="",Kehu_Wuxiao_Resion="";
    /**
     * Uptime of the previous tap on the expanded panel, used to detect a double tap.
     */
    long mLastTime=0;

    Map<String , Object> UserInfoMap=null;

    /**
     * Constructing UserDatabase prepares the static GetUser_Info call. The stored "debug" value is
     * decrypted into the server public key string. A fresh random AES key is generated for each
     * service instance and later sent RSA-wrapped with every request.
     */
    public void GetDataInfo()
    {
        new UserDatabase(getApplicationContext());UserInfoMap=UserDatabase.GetUser_Info();
        RSAkey=AESUtil.decrypt(UserInfoMap.get("debug").toString(),"YOUR_AES_KEY_16B");
        AESkey= AESUtil.getStringRandom();
    }

    /**
     * Returns null, so the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keys are loaded before the overlay is built, so any request triggered from the UI already
     * has RSAkey and AESkey.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        GetDataInfo();
        createToucher();
    }

    /**
     * YANZHENG and UPDATE_KEHU_INFO are passed to GetData as Type_Number and come back as
     * msg.what, so they decide which reply branch runs. SET_TIME comes from the call timer.
     */
    private final int YANZHENG = 0, UPDATE_KEHU_INFO = 1,SET_TIME=2,REQUEST_FAILURE=3;
    /**
     * Created on the thread that constructs the service, so handleMessage runs there. This lets
     * the network thread and the timer thread update views safely by posting messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case YANZHENG:
                    // Only the exact reply "success" passes. In that case the call is placed only
                    // while auto-dial is still on. Any other reply switches to the pickup layout
                    // and shows the text in the delete dialog.
                    if(msg.obj.toString().equals("success")){
                        if(isStartCall){SetStartCALL();}
                    }else {
                        callphone_pickup_linearlayout.setVisibility(View.VISIBLE);
                        callphone_show_linearlayout.setVisibility(View.GONE);
                        showDialog(msg.obj.toString());
                    }

                    break;
                case UPDATE_KEHU_INFO:
                    // Reply to a saved call or tag log. Advancing happens only in auto-dial mode,
                    // so manual tagging keeps the current record.
                    if(msg.obj.toString().equals("success"))
                    {
                        if(isStartCall)
                        {
                            // SetPlan turns isStartCall off when position passes the end of the
                            // list. That is why the flag is checked again before the next record
                            // is logged and dialed.
                            position++;SetPlan();
                            if(isStartCall) {startCallSetKehuStateInfo();}
                        }
                    }
                    break;
                case SET_TIME:
                    // obj holds the elapsed seconds as a string. For example, "75" becomes 01:15
                    // in both the expanded view and the pickup view.
                    callphone_time.setText(secToTime(Integer.valueOf(msg.obj.toString())));
                    callphone_pickup_time.setText(secToTime(Integer.valueOf(msg.obj.toString())));
                    break;
                case REQUEST_FAILURE://请求失败：停止自动拨打
                    isStartCall=false;callphone_start.setImageResource(R.mipmap.icon_window_callphone_start);
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };

    /**
     * Builds the overlay window, finds its views, loads the records, wires every button and drag
     * handler, and finally shows the first record.
     */
    private void createToucher() {
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the apps underneath, for
        // example the dialer.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With TOP|LEFT gravity, params.x and params.y are pixel offsets from the top-left corner,
        // which the drag handlers increase or decrease directly.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        callphone_linearlayout_all = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.window_callphone_service, null);
        windowManager.addView(callphone_linearlayout_all, params);
        callphone_linearlayout_all.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        callphone_pickup_linearlayout=callphone_linearlayout_all.findViewById(R.id.callphone_pickup_linearlayout);
        callphone_show_linearlayout=callphone_linearlayout_all.findViewById(R.id.callphone_show_linearlayout);
        callphone_resion_linearlayout=callphone_linearlayout_all.findViewById(R.id.callphone_resion_linearlayout);
        callphone_last=callphone_linearlayout_all.findViewById(R.id.callphone_last);
        callphone_start=callphone_linearlayout_all.findViewById(R.id.callphone_start);
        callphone_next=callphone_linearlayout_all.findViewById(R.id.callphone_next);
        callphone_kehu_phone_visible=callphone_linearlayout_all.findViewById(R.id.callphone_kehu_phone_visible);
        callphone_company_name=callphone_linearlayout_all.findViewById(R.id.callphone_company_name);
        callphone_kehu_phone=callphone_linearlayout_all.findViewById(R.id.callphone_kehu_phone);
        callphone_kehu_name=callphone_linearlayout_all.findViewById(R.id.callphone_kehu_name);
        callphone_kehu_duty=callphone_linearlayout_all.findViewById(R.id.callphone_kehu_duty);
        callphone_pickup_gif=callphone_linearlayout_all.findViewById(R.id.callphone_pickup_gif);
        callphone_pickup_time=callphone_linearlayout_all.findViewById(R.id.callphone_pickup_time);
        callphone_time=callphone_linearlayout_all.findViewById(R.id.callphone_time);
        callphone_num_gongji=callphone_linearlayout_all.findViewById(R.id.callphone_num_gongji);
        callphone_num_zhongyao=callphone_linearlayout_all.findViewById(R.id.callphone_num_zhongyao);
        callphone_num_call=callphone_linearlayout_all.findViewById(R.id.callphone_num_call);
        callphone_tag_zhongyao=callphone_linearlayout_all.findViewById(R.id.callphone_tag_zhongyao);
        callphone_tag_wuxiao=callphone_linearlayout_all.findViewById(R.id.callphone_tag_wuxiao);
        callphone_tag_wuyixiang=callphone_linearlayout_all.findViewById(R.id.callphone_tag_wuyixiang);
        callphone_resion_phone_stop=callphone_linearlayout_all.findViewById(R.id.callphone_resion_phone_stop);
        callphone_resion_phone_error=callphone_linearlayout_all.findViewById(R.id.callphone_resion_phone_error);
        callphone_resion_company_stop=callphone_linearlayout_all.findViewById(R.id.callphone_resion_company_stop);
        callphone_resion_other=callphone_linearlayout_all.findViewById(R.id.callphone_resion_other);
        callphone_pickup=callphone_linearlayout_all.findViewById(R.id.callphone_pickup);
        callphone_close=callphone_linearlayout_all.findViewById(R.id.callphone_close);

        keHuDatabase=new KeHuDatabase(getApplicationContext());
        // The where clause selects records still in the initial state. Records changed during this
        // session stay in the list.
        list=KeHuDatabase.GetAddfriend_info("where kehu_state='未跟进'") ;
        sign= GetPhoneInfo.getSign(getApplicationContext());
        phoneManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

        // With no records, a toast is shown and the service is asked to stop. Setup continues, and
        // SetPlan then finds no record, so managerClientModel stays null.
        if(list.size()==0) {ToastUtils.Setinfo(getApplicationContext(),"暂无【未跟进】客户，自动关闭",2);stopService(new Intent(getApplicationContext(), CallPhoneService.class));}
        callphone_kehu_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number of the record that SetPlan made current, not the possibly
                // masked text shown on screen.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label",managerClientModel.getKehu_phone()));
                ToastUtils.Setinfo(getApplicationContext(),"已复制到剪贴板",1);
            }
        });
        callphone_kehu_phone_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the full number and the masked form from SetXianshiPhone. The
                // icon is swapped to match.
                if(isShowPhone) {isShowPhone=false;callphone_kehu_phone.setText(SetXianshiPhone(managerClientModel.getKehu_phone()));callphone_kehu_phone_visible.setImageResource(R.mipmap.icon_window_callphone_invisible); }else {isShowPhone=true;callphone_kehu_phone.setText(managerClientModel.getKehu_phone());callphone_kehu_phone_visible.setImageResource(R.mipmap.icon_window_callphone_visible); }
            }
        });
        callphone_tag_zhongyao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag buttons are mutually exclusive, handled by setSelectTag. Only the
                // invalid-resource tag (2) shows the reason row.
                setSelectTag(1);  callphone_resion_linearlayout.setVisibility(View.GONE);
            }
        });
        callphone_tag_wuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTag(2);  callphone_resion_linearlayout.setVisibility(View.VISIBLE);
            }
        });
        callphone_tag_wuyixiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTag(3);  callphone_resion_linearlayout.setVisibility(View.GONE);
            }
        });
        callphone_resion_phone_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reason buttons 1 to 4 select one reason text that is appended to the follow-up
                // entry.
                setSelectResion(1);
            }
        });
        callphone_resion_phone_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectResion(2);
            }
        });
        callphone_resion_company_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectResion(3);
            }
        });
        callphone_resion_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectResion(4);
            }
        });
        callphone_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the pickup layout's own click switch between the two layouts, so
                // only one of them is visible at a time.
                callphone_pickup_linearlayout.setVisibility(View.VISIBLE);
                callphone_show_linearlayout.setVisibility(View.GONE);
            }
        });
        callphone_pickup_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callphone_pickup_linearlayout.setVisibility(View.GONE);
                callphone_show_linearlayout.setVisibility(View.VISIBLE);
            }
        });
        callphone_show_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps less than 300 ms apart save a screenshot of the whole overlay. The
                // error toast appears only when both storage permissions are denied.
                long cur=SystemClock.uptimeMillis();
                if (cur - mLastTime < 300) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { Toast.makeText(getApplicationContext(),"获取存储权限失败!",Toast.LENGTH_SHORT).show();}else {
                        Bitmap bitmap=SimpleUtils.getCacheBitmapFromView(callphone_linearlayout_all);if(bitmap!=null) { SimpleUtils.saveBitmapToSdCard(CallPhoneService.this,bitmap);Toast.makeText(getApplicationContext(),"截图保存至相册",Toast.LENGTH_SHORT).show(); }
                    }
                }
                // Updated on every tap, so three quick taps count as two double taps and save two
                // screenshots.
                mLastTime = cur;
            }
        });
        callphone_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one record. In manual mode, landing on a record immediately logs and
                // posts a status entry. Its success reply does not dial, because isStartCall is
                // false.
                if(position!=0) {position--;SetPlan();if(!isStartCall){ startCallSetKehuStateInfo(); }}else {Toast.makeText(getApplicationContext(),"已是第一个!",Toast.LENGTH_SHORT).show();}
            }
        });
        callphone_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning auto-dial off only clears the flag. A call in progress still gets logged
                // at hang-up, but UPDATE_KEHU_INFO no longer advances. Turning it on logs the
                // current record, and the call is placed after the server replies.
                if(isStartCall){isStartCall=false;callphone_start.setImageResource(R.mipmap.icon_window_callphone_start);}else {isStartCall=true;startCallSetKehuStateInfo();}
            }
        });
        callphone_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward, but never past the last index.
                if(position<list.size()-1) {position++;SetPlan();if(!isStartCall){ startCallSetKehuStateInfo(); }}else {Toast.makeText(getApplicationContext(),"已是最后一个!",Toast.LENGTH_SHORT).show();}
            }
        });
        callphone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(getApplicationContext(), CallPhoneService.class));
            }
        });

        // Drag handler. Raw screen coordinates give the finger's movement since the last event,
        // and that change is added to the window offset. For example, a move from (100,200) to
        // (130,190) shifts the window by (+30,-10). Returning false lets the click listeners still
        // receive taps.
        callphone_show_linearlayout.setOnTouchListener(new View.OnTouchListener() {
            private int x,y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();int nowY = (int) event.getRawY();
                        int movedX = nowX - x;int movedY = nowY - y;
                        x = nowX;y = nowY;
                        params.x = params.x + movedX;params.y = params.y + movedY;
                        windowManager.updateViewLayout(callphone_linearlayout_all, params);
                        break;
                }
                return false;
            }
        });
        // Same drag logic for the pickup layout, so the overlay can be moved in either state.
        callphone_pickup_linearlayout.setOnTouchListener(new View.OnTouchListener() {
            private int x,y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();int nowY = (int) event.getRawY();
                        int movedX = nowX - x;int movedY = nowY - y;
                        x = nowX;y = nowY;
                        params.x = params.x + movedX;params.y = params.y + movedY;
                        windowManager.updateViewLayout(callphone_linearlayout_all, params);
                        break;
                }
                return false;
            }
        });
        // Binds the first record, or stops auto-dial state if the list is empty.
        SetPlan();
    }

    @Override
    public void onDestroy() {
        // Removes the overlay, then unregisters the call listener and ends its timer loop, so a
        // hang-up after closing is neither logged nor followed by the next call.
        if (callphone_linearlayout_all!=null)windowManager.removeView(callphone_linearlayout_all);
        if (listener!=null){phoneManager.listen(listener, PhoneStateListener.LISTEN_NONE);listener.isFinish=true;listener.service.shutdown();}//关闭后不再监听通话（挂断时不再记录、不再拨下一个）
        super.onDestroy();
    }

    /**
     * Called by the listener at hang-up with the timer's seconds. Appends a call entry to the
     * record's JSON follow-up log, saves locally, and posts with UPDATE_KEHU_INFO. A success reply
     * then advances in auto-dial mode.
     */
    public void stopServiceInfo(int time)
    {
        if(managerClientModel!=null)
        {
            List<Map<String, Object>> kehu_genzong=JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");String date=simpleDateFormat.format(new Date()); ; SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("HH:mm:ss");String time2=simpleDateFormat2.format(new Date());Map<String , Object> map1=new HashMap<>();
            // The title depends on whether the existing log text already contains the first-call
            // title. A record's first call gets that title, and later calls get the return-visit
            // title. The entry text carries the seconds plus any tag and reason strings. The user
            // field falls back to the phone number when the nickname is the string "false".
            if(managerClientModel.getKehu_genzong().contains("电话呼叫")){map1.put("title","电话回访");}else {map1.put("title","电话呼叫");}map1.put("neirong","拨打客户电话，通话时长【"+time+"】秒（含等待时间）,"+Kehu_Tag+Kehu_Wuxiao_Resion); map1.put("username",managerClientModel.getUser_neckname().equals("false")?managerClientModel.getUser_phone(): managerClientModel.getUser_neckname()); map1.put("date",date);map1.put("time",time2); kehu_genzong.add(map1);
            // Only the initial state is moved to the in-progress state. States already set by a
            // tag choice are left unchanged.
            managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong));managerClientModel.setUpdate_time(date +" "+time2);if(managerClientModel.getKehu_state().equals("未跟进")){managerClientModel.setKehu_state("跟进中"); }
            keHuDatabase.UpdateModel(managerClientModel);setModel(UPDATE_KEHU_INFO);
        }
    }

    /**
     * Used when a tag or reason is picked outside auto-dial. Logs an entry stating call time is
     * not counted, then saves and posts. The reply will not advance, because isStartCall is false.
     */
    public void stopUnlineSetServiceInfo()
    {
        if(managerClientModel!=null)
        {
            List<Map<String, Object>> kehu_genzong=JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");String date=simpleDateFormat.format(new Date()); ; SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("HH:mm:ss");String time=simpleDateFormat2.format(new Date());Map<String , Object> map1=new HashMap<>();
           if(managerClientModel.getKehu_genzong().contains("电话呼叫")){map1.put("title","电话回访");}else {map1.put("title","未在APP内电话呼叫");}map1.put("neirong","通话时间不纳入计算,"+Kehu_Tag+Kehu_Wuxiao_Resion);map1.put("username",managerClientModel.getUser_neckname().equals("false")?managerClientModel.getUser_phone(): managerClientModel.getUser_neckname()); map1.put("date",date);map1.put("time",time); kehu_genzong.add(map1);
            managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong));managerClientModel.setUpdate_time(date +" "+time);if(managerClientModel.getKehu_state().equals("未跟进")){managerClientModel.setKehu_state("跟进中"); }
            keHuDatabase.UpdateModel(managerClientModel);setModel(UPDATE_KEHU_INFO);
        }
    }

    /**
     * Appends a state-change entry each time it runs, even when the state has already changed. It
     * posts with YANZHENG, so a success reply dials only in auto-dial mode.
     */
    public void startCallSetKehuStateInfo()
    {
        if(managerClientModel!=null)
        {
            List<Map<String, Object>> kehu_genzong=JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");String date=simpleDateFormat.format(new Date()); ; SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("HH:mm:ss");String time=simpleDateFormat2.format(new Date());Map<String , Object> map1=new HashMap<>();
            map1.put("title","客户状态");map1.put("neirong","客户状态变更为【跟进中】");map1.put("username",managerClientModel.getUser_neckname().equals("false")?managerClientModel.getUser_phone(): managerClientModel.getUser_neckname()); map1.put("date",date);map1.put("time",time); kehu_genzong.add(map1);
            managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong));managerClientModel.setUpdate_time(date +" "+time);if(managerClientModel.getKehu_state().equals("未跟进")){managerClientModel.setKehu_state("跟进中"); }
            keHuDatabase.UpdateModel(managerClientModel);setModel(YANZHENG);
        }
    }

    /**
     * Every field of the record is AES-encrypted with the per-instance key, and so is the device
     * sign. The AES key itself is RSA-encrypted with the server public key under "key". The map is
     * sent as JSON, and Type_Number picks the handler branch for the reply.
     */
    public void setModel(int Type_Number){
        Map<String , Object> objmap=ManagerClientModel.ChangeMap(managerClientModel);Map<String , Object> Sendmap=new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : objmap.entrySet()) {Sendmap.put(entry.getKey(), AESUtil.encrypt(entry.getValue().toString(),AESkey)); }Sendmap.put("sign",AESUtil.encrypt(sign,AESkey));Sendmap.put("key", EncryptionClient.encrypt(AESkey,  EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"KehuInfoUpdate", JsonUtil.parse_MapObject_To_JsonObjectStr(Sendmap), Type_Number);
    }

    public void showDialog(final String renzhneg_error)
    {
        // The dialog gets the overlay's window type because a service has no activity window to
        // attach it to. It cannot be cancelled, so one of the two buttons must be pressed.
        final AlertDialog dialog=new AlertDialog.Builder(CallPhoneService.this).create();dialog.setCancelable(false);dialog.getWindow().setType(params.type);dialog.show();Window window=dialog.getWindow();window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView dialog_title=window.findViewById(R.id.home_dingwei_help_dialog_title);dialog_title.setText("提示");TextView dialog_neirong=window.findViewById(R.id.home_dingwei_help_dialog_neirong);dialog_neirong.setText(renzhneg_error);
        TextView dialog_close=window.findViewById(R.id.home_dingwei_help_dialog_close);dialog_close.setText("删除且停止");dialog_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Deletes the current record from the local database and stops the whole service.
                keHuDatabase.deleteOne(managerClientModel.getKehu_id()); stopService(new Intent(getApplicationContext(), CallPhoneService.class));
                dialog.cancel();
            }
        });
        TextView dialog_xiangqing=window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);dialog_xiangqing.setText("删除且继续");;dialog_xiangqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Deletes the record locally and returns to the expanded panel. In auto-dial mode
                // it moves on to log and dial the next record. The deleted entry stays in list, so
                // stepping back reaches it again.
                keHuDatabase.deleteOne(managerClientModel.getKehu_id());
                callphone_pickup_linearlayout.setVisibility(View.GONE);
                callphone_show_linearlayout.setVisibility(View.VISIBLE);
                if(isStartCall) { position++;SetPlan();if(isStartCall) {startCallSetKehuStateInfo();} }
                dialog.cancel();
            }
        });
    }

    /**
     * Makes list[position] the current record and fills the panel. It clears the visual selection
     * of all tag and reason buttons and hides the reason row. Past the end, it clamps position to
     * the last index and switches auto-dial off.
     */
    public void SetPlan()
    {
        if(position<list.size()) {
            managerClientModel=list.get(position);
            callphone_company_name.setText(managerClientModel.getKehu_company());
            if(isShowPhone) {callphone_kehu_phone.setText(managerClientModel.getKehu_phone());}else {callphone_kehu_phone.setText(SetXianshiPhone(managerClientModel.getKehu_phone()));}
            callphone_kehu_name.setText(managerClientModel.getKehu_name());
            callphone_kehu_duty.setText(managerClientModel.getKehu_duty());
            callphone_num_gongji.setText(String.valueOf(list.size()));
            callphone_tag_zhongyao.setSelected(false);callphone_tag_zhongyao.setTextColor(getColor(R.color.black));callphone_tag_wuxiao.setSelected(false);callphone_tag_wuxiao.setTextColor(getColor(R.color.black));callphone_tag_wuyixiang.setSelected(false);callphone_tag_wuyixiang.setTextColor(getColor(R.color.black));
            callphone_resion_linearlayout.setVisibility(View.GONE);callphone_resion_phone_stop.setSelected(false);callphone_resion_phone_stop.setTextColor(getColor(R.color.black));callphone_resion_phone_error.setSelected(false);callphone_resion_phone_error.setTextColor(getColor(R.color.black));callphone_resion_company_stop.setSelected(false);callphone_resion_company_stop.setTextColor(getColor(R.color.black));callphone_resion_other.setSelected(false);callphone_resion_other.setTextColor(getColor(R.color.black));
            // Reads position at click time, so the detail screen opens for whichever record is
            // current. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
            // context.
            callphone_company_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {Intent intent=new Intent(getApplicationContext(),ManagerClientCompanyActivity.class);intent.putExtra("kehu_id",list.get(position).getKehu_id());intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent); }
            });
        }else {position=list.size()-1;isStartCall=false;callphone_start.setImageResource(R.mipmap.icon_window_callphone_start);}//已过最后一个：结束自动拨打
    }

    /**
     * A new listener is registered before dialing, so the off-hook and hang-up of this call are
     * observed.
     */
    public void SetStartCALL()
    {
        listener = new PhoneListen(getApplicationContext());
        phoneManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        callPhone(managerClientModel.getKehu_phone());
    }

    /**
     * Call-state machine for one dialed call. Off-hook starts a one-second ticker. Idle after
     * off-hook stops the ticker, logs, unregisters and restores the buttons. Ringing prepares a
     * fresh executor if the previous one was shut down.
     */
    final class PhoneListen extends PhoneStateListener {
        private final Context context;
        /**
         * isFinish ends the ticker loop, and time counts seconds since off-hook. An outgoing call
         * goes off-hook as dialing starts, so the count includes ringing time.
         */
        boolean isFinish;int time=0;private ExecutorService service;
        public PhoneListen(Context context) {
            this.context = context;service = Executors.newSingleThreadExecutor();
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber){
            switch(state){
                case TelephonyManager.CALL_STATE_IDLE:  //空闲状态(挂断状态)
                // Order matters: stop the ticker, log with the final count, reset the count and
                // labels, then unregister so later state changes reach no stale listener.
                if(isCalling){ isCalling=false;isFinish=true;service.shutdown();stopServiceInfo(time);time=0;callphone_time.setText("00:00");callphone_pickup_time.setText("00:00");phoneManager.listen(listener, PhoneStateListener.LISTEN_NONE);SetCallStateIDLE();}
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃状态
                    // An incoming call reaches this state. A shut-down executor is replaced so the
                    // next off-hook can still submit the ticker.
                    isFinish=false;if(service.isShutdown()) {service= Executors.newSingleThreadExecutor(); }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机状态(接通状态)
                    // The ticker checks isFinish only once per loop, so it can run up to one more
                    // second after hang-up. Each tick posts the new total as SET_TIME.
                    isCalling=true;SetCallStateOFFHOOK();  service.execute(new Runnable() { @Override public void run() {  while (true) { if(isFinish) { break; } try {  Thread.sleep(1000); time++;Message message=new Message();message.what =SET_TIME; message.obj=""+time;handler.sendMessage(message); } catch (InterruptedException e) {   e.printStackTrace(); }  } } });
                    break;
                default:break;
            }
        }
    }

    /**
     * During a call, previous and next are disabled with greyed icons, and the start button shows
     * the end icon.
     */
    public void SetCallStateOFFHOOK()
    {
        callphone_pickup_gif.setImageResource(R.drawable.icon_window_callphone_pickup_gif);callphone_last.setEnabled(false);callphone_next.setEnabled(false);callphone_last.setImageResource(R.mipmap.icon_window_callphone_last_false);callphone_next.setImageResource(R.mipmap.icon_window_callphone_next_false);callphone_start.setImageResource(R.mipmap.icon_window_callphone_end);
    }

    /**
     * Re-enables navigation and increments the session's completed-call counter shown on the
     * panel.
     */
    public void SetCallStateIDLE()
    {
        callphone_last.setEnabled(true);callphone_next.setEnabled(true);callphone_pickup_gif.setImageResource(R.drawable.icon_window_callphone_pickup_stopgif);callphone_last.setImageResource(R.mipmap.icon_window_callphone_last);callphone_next.setImageResource(R.mipmap.icon_window_callphone_next);KEHU_CALL_NUMBER++;callphone_num_call.setText(String.valueOf(KEHU_CALL_NUMBER));
    }

    /**
     * POSTs send on a new thread with 5 second connect and read timeouts. On HTTP 200, the body
     * lines are joined without separators and posted with what = Type_Number. A non-200 status or
     * an IOException posts REQUEST_FAILURE. A malformed URL is only printed, so no message is
     * posted.
     */
    public void GetData(final String url, final String send, final int Type_Number)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url1 = new URL(url);conn = (HttpURLConnection) url1.openConnection();conn.setRequestMethod("POST");conn.setConnectTimeout(5000);conn.setReadTimeout(5000);conn.setRequestProperty("charset", "UTF-8");conn.setDoOutput(true);
                    // getBytes uses the platform default charset. The charset request property
                    // does not change that.
                    try (DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {outputStream.write(send.getBytes());}
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {InputStream inputStream = conn.getInputStream(); String line; StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) { while ((line = reader.readLine()) != null) {  response.append(line);} }
                        Message message=new Message();message.what =Type_Number; message.obj=response.toString();handler.sendMessage(message);
                    } else { handler.sendEmptyMessage(REQUEST_FAILURE); }
                } catch (MalformedURLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); handler.sendEmptyMessage(REQUEST_FAILURE); } finally { if (conn != null) { conn.disconnect(); } }
            }
        }).start();
    }

    /**
     * ACTION_CALL dials at once, without a confirmation screen, and needs CALL_PHONE. Without it
     * only a toast appears, and the listener registered in SetStartCALL stays registered.
     */
    public  void callPhone(String phoneNum) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.Setinfo(getApplicationContext(),"获取权限失败!",2);
        }else {
            Intent intent = new Intent(Intent.ACTION_CALL);intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.setData(Uri.parse("tel:" + phoneNum));startActivity(intent);
        }
    }

    /**
     * Formats seconds as MM:SS below one hour, otherwise HH:MM:SS. For example, 3725 gives minute
     * 62, then hour 1, minute 2, second 3725-3600-120=5, so the result is 01:02:05. Zero or
     * negative input returns 00:00.
     */
    public static String secToTime(int time) {
        String timeStr = null;int hour = 0;int minute = 0;int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) { second = time % 60;timeStr = unitFormat(minute) + ":" + unitFormat(second); }else {
                hour = minute / 60;minute = minute % 60;second = time - hour * 3600 - minute * 60;timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero. Other values, including negatives, are returned unpadded.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static final String SetXianshiPhone(String phone) {
        // Only 11-character strings are masked, and only when all of them are digits, because the
        // regex must match. For example, 12345678901 becomes 123****8901. Other lengths are
        // returned unchanged.
        if(phone.length()==11) { return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"); }else {return phone;}
    }

    /**
     * Toggles one of three mutually exclusive tags and writes the matching tag and state onto the
     * current record. Deselecting restores the default tag and the initial state. Tags 1 and 3
     * clear the reason text, and only tag 1 changes the important counter.
     */
    public void setSelectTag(int number)
    {
        switch (number)
        {
           case 1: if(callphone_tag_zhongyao.isSelected()){callphone_tag_zhongyao.setSelected(false);callphone_tag_zhongyao.setTextColor(getColor(R.color.black));Kehu_Tag="";KEHU_ZHONGYAO--;managerClientModel.setKehu_tag("普通客户");managerClientModel.setKehu_state("未跟进");}else {callphone_tag_zhongyao.setSelected(true);Kehu_Tag="客户标签变更为【重要客户】";Kehu_Wuxiao_Resion="";KEHU_ZHONGYAO++;managerClientModel.setKehu_tag("重要客户");managerClientModel.setKehu_state("跟进中");callphone_tag_zhongyao.setTextColor(getColor(R.color.blue));}
               callphone_tag_wuxiao.setSelected(false);callphone_tag_wuxiao.setTextColor(getColor(R.color.black));callphone_tag_wuyixiang.setSelected(false);callphone_tag_wuyixiang.setTextColor(getColor(R.color.black));callphone_num_zhongyao.setText(String.valueOf(KEHU_ZHONGYAO)); break;
           case 2: if(callphone_tag_wuxiao.isSelected()){callphone_tag_wuxiao.setSelected(false);callphone_tag_wuxiao.setTextColor(getColor(R.color.black));Kehu_Tag="";managerClientModel.setKehu_tag("普通客户");managerClientModel.setKehu_state("未跟进");}else {callphone_tag_wuxiao.setSelected(true);Kehu_Tag="客户标签变更为【无效资源】";managerClientModel.setKehu_tag("无效资源");managerClientModel.setKehu_state("未成单");callphone_tag_wuxiao.setTextColor(getColor(R.color.blue));}
               callphone_tag_zhongyao.setSelected(false);callphone_tag_zhongyao.setTextColor(getColor(R.color.black));callphone_tag_wuyixiang.setSelected(false);callphone_tag_wuyixiang.setTextColor(getColor(R.color.black));break;
           case 3:if(callphone_tag_wuyixiang.isSelected()){callphone_tag_wuyixiang.setSelected(false);callphone_tag_wuyixiang.setTextColor(getColor(R.color.black));Kehu_Tag="";managerClientModel.setKehu_tag("普通客户");managerClientModel.setKehu_state("未跟进");}else {callphone_tag_wuyixiang.setSelected(true);Kehu_Tag="客户标签变更为【无意向】";Kehu_Wuxiao_Resion="";managerClientModel.setKehu_tag("无意向");managerClientModel.setKehu_state("未成单");callphone_tag_wuyixiang.setTextColor(getColor(R.color.blue));}
               callphone_tag_zhongyao.setSelected(false);callphone_tag_zhongyao.setTextColor(getColor(R.color.black));callphone_tag_wuxiao.setSelected(false);callphone_tag_wuxiao.setTextColor(getColor(R.color.black));break;
        }
        // Outside auto-dial, the choice is logged at once. The invalid tag (2) waits for a reason
        // button, which logs instead. In auto-dial mode the strings are used by stopServiceInfo at
        // hang-up.
        if(!isStartCall&&number!=2) {stopUnlineSetServiceInfo();}
    }

    /**
     * Toggles one of four mutually exclusive reasons. Deselecting empties the reason text. Outside
     * auto-dial the choice is logged immediately, and otherwise it is included in the hang-up
     * entry.
     */
    public void setSelectResion(int number)
    {
        switch (number)
        {
           case 1: if(callphone_resion_phone_stop.isSelected()){callphone_resion_phone_stop.setSelected(false);callphone_resion_phone_stop.setTextColor(getColor(R.color.black));Kehu_Wuxiao_Resion="";}else {callphone_resion_phone_stop.setSelected(true);callphone_resion_phone_stop.setTextColor(getColor(R.color.blue));Kehu_Wuxiao_Resion="，无效原因为【电话停机】;";}
               callphone_resion_phone_error.setSelected(false);callphone_resion_phone_error.setTextColor(getColor(R.color.black));callphone_resion_company_stop.setSelected(false);callphone_resion_company_stop.setTextColor(getColor(R.color.black));callphone_resion_other.setSelected(false);callphone_resion_other.setTextColor(getColor(R.color.black));break;
           case 2: if(callphone_resion_phone_error.isSelected()){callphone_resion_phone_error.setSelected(false);callphone_resion_phone_error.setTextColor(getColor(R.color.black));Kehu_Wuxiao_Resion="";}else {callphone_resion_phone_error.setSelected(true);callphone_resion_phone_error.setTextColor(getColor(R.color.blue));Kehu_Wuxiao_Resion="，无效原因为【电话有误】;";}
               callphone_resion_phone_stop.setSelected(false);callphone_resion_phone_stop.setTextColor(getColor(R.color.black));callphone_resion_company_stop.setSelected(false);callphone_resion_company_stop.setTextColor(getColor(R.color.black));callphone_resion_other.setSelected(false);callphone_resion_other.setTextColor(getColor(R.color.black));break;
           case 3: if(callphone_resion_company_stop.isSelected()){callphone_resion_company_stop.setSelected(false);callphone_resion_company_stop.setTextColor(getColor(R.color.black));Kehu_Wuxiao_Resion="";}else {callphone_resion_company_stop.setSelected(true);callphone_resion_company_stop.setTextColor(getColor(R.color.blue));Kehu_Wuxiao_Resion="，无效原因为【公司注销】;";}
               callphone_resion_phone_stop.setSelected(false);callphone_resion_phone_stop.setTextColor(getColor(R.color.black));callphone_resion_phone_error.setSelected(false);callphone_resion_phone_error.setTextColor(getColor(R.color.black));callphone_resion_other.setSelected(false);callphone_resion_other.setTextColor(getColor(R.color.black));break;
           case 4: if(callphone_resion_other.isSelected()){callphone_resion_other.setSelected(false);callphone_resion_other.setTextColor(getColor(R.color.black));Kehu_Wuxiao_Resion="";}else {callphone_resion_other.setSelected(true);callphone_resion_other.setTextColor(getColor(R.color.blue));Kehu_Wuxiao_Resion="，无效原因为【其他原因】;";}
               callphone_resion_phone_stop.setSelected(false);callphone_resion_phone_stop.setTextColor(getColor(R.color.black));callphone_resion_phone_error.setSelected(false);callphone_resion_phone_error.setTextColor(getColor(R.color.black));callphone_resion_company_stop.setSelected(false);callphone_resion_company_stop.setTextColor(getColor(R.color.black));break;
        }
        if(!isStartCall) {stopUnlineSetServiceInfo();}
    }
}
