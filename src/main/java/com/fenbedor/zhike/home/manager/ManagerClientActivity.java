/*
 * Lists the user's clients from KeHuDatabase in a RecyclerView. It adds a text search, a drop-down
 * filter built into an SQL clause, and a multi-select mode for batch delete, give-up and transfer.
 * Every server request goes through GetData on a worker thread, which posts the reply to handler
 * under a request code; handler decrypts it, updates the local database and reloads the list
 * through SetListValue. Batch buttons leave state in deleteKehuIdMore, isMove and isDelete for
 * handler to read later, so these must stay untouched until the reply. RSAkey must arrive in the
 * launching intent, since every request wraps AESkey with it.
 */
package com.fenbedor.zhike.home.manager;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.service.CallPhoneService;
import com.fenbedor.zhike.home.service.PhoneListenerService;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.DropDownMenuView;
import com.fenbedor.zhike.view.MyGridView;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundImageView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 类描述：客户列表界面
 *
 */
public class ManagerClientActivity extends AppCompatActivity {
    @BindView(R.id.manager_client_back) ImageButton manager_client_back; //退出界面
    @BindView(R.id.manager_client_title_relativelayout) RelativeLayout manager_client_title_relativelayout;//标题布局
    @BindView(R.id.manager_client_search_relativelayout) RelativeLayout manager_client_search_relativelayout; //搜索布局
    @BindView(R.id.manager_client_title_search) ImageView manager_client_title_search; //搜索
    @BindView(R.id.manager_client_title_call) ImageView manager_client_title_call; //拨打
    @BindView(R.id.manager_client_title_torepeat) ImageView manager_client_title_torepeat; //去重
    @BindView(R.id.manager_client_title_inport) ImageView manager_client_title_inport; //导入
    @BindView(R.id.manager_client_search_delete) ImageView manager_client_search_delete; //搜索清除键
    @BindView(R.id.manager_client_search_quxiao) TextView manager_client_search_quxiao; //搜索取消
    @BindView(R.id.manager_client_search_edittext) EditText manager_client_search_edittext; //搜索框
    @BindView(R.id.manager_client_refresh) SwipeRefreshLayout manager_client_refresh;
    @BindView(R.id.manager_client_recyclerview) RecyclerView manager_client_recyclerview;
    @BindView(R.id.manager_client_toolbar_LinearLayout) LinearLayout manager_client_toolbar_LinearLayout;
    @BindView(R.id.manager_client_selectbar_RelativeLayout) RelativeLayout manager_client_selectbar_RelativeLayout;
    @BindView(R.id.manager_client_toolbar_duoxuan) TextView manager_client_toolbar_duoxuan; //多选
    @BindView(R.id.manager_client_toolbar_shaixuan) TextView manager_client_toolbar_shaixuan; //筛选
    @BindView(R.id.manager_client_toolbar_shaixuan_true) TextView manager_client_toolbar_shaixuan_true; //筛选
    @BindView(R.id.manager_client_toolbar_shaixuan_false) TextView manager_client_toolbar_shaixuan_false; //筛选
    @BindView(R.id.manager_client_toolbar_xinjian) TextView manager_client_toolbar_xinjian;//新建
    @BindView(R.id.manager_client_selectbar_quxiao) TextView manager_client_selectbar_quxiao; //取消
    @BindView(R.id.manager_client_selectbar_quanxuan) TextView manager_client_selectbar_quanxuan; //全选
    @BindView(R.id.manager_client_selectbar_text) TextView manager_client_selectbar_text;
    @BindView(R.id.manager_client_toolbar_dropDownMenu) DropDownMenuView manager_client_toolbar_dropDownMenu;//下拉菜单
    @BindView(R.id.manager_client_controlbar_linearlayout) LinearLayout manager_client_controlbar_linearlayout;//控制栏
    @BindView(R.id.manager_client_controlbar_delete) TextView manager_client_controlbar_delete;//删除
    @BindView(R.id.manager_client_controlbar_giveup) TextView manager_client_controlbar_giveup;//放弃
    @BindView(R.id.manager_client_controlbar_move) TextView manager_client_controlbar_move;//移交
    //标签
    @BindView(R.id.manager_client_tag_putong) TextView manager_client_tag_putong;
    @BindView(R.id.manager_client_tag_zhongyao) TextView manager_client_tag_zhongyao;
    @BindView(R.id.manager_client_tag_wuxiao) TextView manager_client_tag_wuxiao;
    @BindView(R.id.manager_client_tag_wuyixiang) TextView manager_client_tag_wuyixiang;
    //客户状态
    @BindView(R.id.manager_client_state_weigenjin) TextView manager_client_state_weigenjin;
    /**
     * The four state buttons form one single-choice group handled by setSelectState. Like the tag,
     * WeChat and time groups, they only change BAR_STATE and their own highlight. No query runs
     * until the confirm button builds SQL_VALUE.
     */
    @BindView(R.id.manager_client_state_genjinzhong) TextView manager_client_state_genjinzhong;
    @BindView(R.id.manager_client_state_chengdan) TextView manager_client_state_chengdan;
    @BindView(R.id.manager_client_state_weichengdan) TextView manager_client_state_weichengdan;
    //微信状态
    @BindView(R.id.manager_client_wechat_weitianjia) TextView manager_client_wechat_weitianjia;
    @BindView(R.id.manager_client_wechat_yishenqing) TextView manager_client_wechat_yishenqing;
    @BindView(R.id.manager_client_wechat_weizhaodao) TextView manager_client_wechat_weizhaodao;
    @BindView(R.id.manager_client_wechat_yitongguo) TextView manager_client_wechat_yitongguo;
    //客户更新时间
    @BindView(R.id.manager_client_updatetime_today) TextView manager_client_updatetime_today;
    @BindView(R.id.manager_client_updatetime_yesterday) TextView manager_client_updatetime_yesterday;
    @BindView(R.id.manager_client_updatetime_thisweek) TextView manager_client_updatetime_thisweek;
    @BindView(R.id.manager_client_updatetime_lastweek) TextView manager_client_updatetime_lastweek;
    @BindView(R.id.manager_client_updatetime_thismonth) TextView manager_client_updatetime_thismonth;
    @BindView(R.id.manager_client_updatetime_lastmonth) TextView manager_client_updatetime_lastmonth;
    @BindView(R.id.manager_client_updatetime_thisquarter) TextView manager_client_updatetime_thisquarter;
    @BindView(R.id.manager_client_updatetime_thisyear) TextView manager_client_updatetime_thisyear;
    //客户创建时间
    @BindView(R.id.manager_client_createtime_today) TextView manager_client_createtime_today;
    @BindView(R.id.manager_client_createtime_yesterday) TextView manager_client_createtime_yesterday;
    @BindView(R.id.manager_client_createtime_thisweek) TextView manager_client_createtime_thisweek;
    @BindView(R.id.manager_client_createtime_lastweek) TextView manager_client_createtime_lastweek;
    @BindView(R.id.manager_client_createtime_thismonth) TextView manager_client_createtime_thismonth;
    @BindView(R.id.manager_client_createtime_lastmonth) TextView manager_client_createtime_lastmonth;
    @BindView(R.id.manager_client_createtime_thisquarter) TextView manager_client_createtime_thisquarter;
    @BindView(R.id.manager_client_createtime_thisyear) TextView manager_client_createtime_thisyear;
    /**
     * Request code shared by both permission requests, from getPermissionDialog and from
     * showCallPhoneDialog. onRequestPermissionsResult acts only on this value. The overlay
     * settings screen is also opened with the literal 1, but its answer reaches onActivityResult,
     * which only handles MANAGER_CLIENT_MOVE_TAG, so the two callbacks never collide.
     */
    private static final int REQUEST_CALL_PHONE = 1;//拨打权限请求


    /**
     * Built anew on each ShowPopupWindow call and dismissed by its cancel view, by a tap outside
     * it, or after a number is dialled.
     */
    PopupWindow popupWindow;//底部弹出悬浮列表
    /**
     * Rows currently on screen, and also the holder of the multi-select state, because each model
     * carries its own select flag. Every database query replaces the whole list object. MyAdapter
     * reads this field on every call, so a reassignment shows up as soon as notifyDataSetChanged
     * runs or a new adapter is set.
     */
    private List<ManagerClientModel> listClient=new ArrayList<ManagerClientModel>(); //当前客户列表
    /**
     * One map per selected client for a batch update. It is cleared at the start of give-up and of
     * a transfer result, then serialised into one JSON array by setMoreModel.
     */
    private List<Map<String,Object>> RequestlistMapClient=new ArrayList<Map<String,Object>>(); //批量操作的客户列表
    /**
     * The same model objects that give-up edits in place. They are written to KeHuDatabase before
     * the server has answered.
     */
    private List<ManagerClientModel> LocalUpdatelistClient=new ArrayList<ManagerClientModel>(); //客户更新数据列表
    /**
     * Read once in onCreate. The code takes toString() of its "user_phone" and "team_id" entries,
     * so both must be present before sync, the duplicate check, delete or transfer run.
     */
    private Map<String,Object> UserinfoMap;//用户信息
    /**
     * True from the multi-select button until ShaiXuanQuXiao. While it is set, MyAdapter shows
     * checkboxes instead of call icons, row clicks stop opening the detail screen, onRestart skips
     * its reload and swipe refresh stays disabled.
     */
    private boolean isSelect=false;//页面是否是多选模式
    private boolean isAllSelect=false;//是否全选
    /**
     * Either "" or a clause starting with "where ". SetListValue passes it to GetAddfriend_info,
     * so the confirmed filter survives every reload. The search box builds its own clause and
     * leaves this value alone.
     */
    private String SQL_VALUE="";//用户筛选的SQL语句
    private MyAdapter adapter;
    private PhoneMyAdapter phoneAdapter;
    private KeHuDatabase keHuDatabase;
    private UserDatabase userDatabase;
    private MsgReceiver msgReceiver;//定义广播接收器
    /**
     * Request code for the person-picker screen that a transfer opens. onActivityResult ignores
     * every other code.
     */
    public static final int MANAGER_CLIENT_MOVE_TAG=13;
    /**
     * isMove and isDelete are set before a batch request and read by handler when UPDATE_KEHU_INFO
     * comes back. They decide whether the ids in deleteKehuIdMore are removed from the local
     * table. Both are cleared after a reply and on REQUEST_FAILURE.
     */
    boolean isMove=false;
    boolean isDelete=false;
    /**
     * Set only by the title call button. After permissions are granted, it lets
     * onRequestPermissionsResult go on to start CallPhoneService. The startup permission dialog
     * leaves it false, so granting there starts nothing.
     */
    boolean isStartCall=false;
    /**
     * RSAkey is the public key text passed in by the launching intent. AESkey is drawn at random
     * in each onCreate and encrypts every outgoing field.
     */
    String RSAkey=null,AESkey=null;
    /**
     * Values used as Message.what. The first three are passed to GetData by the request methods.
     * REQUEST_FAILURE is only sent by GetData itself.
     */
    private final int GET_KEHU_INFO_FORMNET=1,UPDATE_KEHU_INFO=2,GET_TO_REPEAT=3,REQUEST_FAILURE=4;
    /**
     * Comma-separated client ids such as "12,15". The delete and transfer buttons build it, and
     * handler reads it after a "success" reply, so it must not be rebuilt while a batch is
     * pending.
     */
    private String deleteKehuIdMore;
    /**
     * Created without a Looper argument, this Handler binds to the thread that constructs the
     * activity, which is the main thread. handleMessage can therefore touch views while GetData
     * runs on its worker thread.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case GET_KEHU_INFO_FORMNET://获取同步数据
                    manager_client_refresh.setRefreshing(false);
                    // A sync reply of the literal text "null" means there is nothing to merge. The
                    // refresh spinner stops and the list is simply reloaded.
                    if(!msg.obj.toString().equals("null")){
                        List<Map<String,Object>> list=JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        if(list!=null) {//数据解密
                            Map<String,Object> map =new HashMap<String,Object>();
                            // Each row carries an RSA-wrapped copy of the AES key. Only the first
                            // row's copy is unwrapped, using the public key from RSAkey, and that
                            // single key decrypts every row.
                            String key=  EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            List<ManagerClientModel> UpdatelistClient=new ArrayList<>();
                            for(int i=0;i<list.size();i++){
                                map =new HashMap<String,Object>();
                                // Every field except "key" is AES-decrypted into a fresh map, so
                                // ManagerClientModel only receives client columns.
                                for(Map.Entry<String, Object> entry1:list.get(i).entrySet()){//遍历json对象的每个key/value对
                                    if(!entry1.getKey().equals("key")){//过滤掉key
                                        map.put(entry1.getKey(),AESUtil.decrypt(entry1.getValue().toString(),key));
                                    }
                                }
                                ManagerClientModel model=new ManagerClientModel(map);
                                UpdatelistClient.add(model);
                                // The models are also appended to listClient, but SetListValue
                                // below re-reads the database and replaces listClient. What ends
                                // up on screen is therefore the rows just written by
                                // UpdateListModel.
                                listClient.add(model);
                            }
                            keHuDatabase.UpdateListModel(UpdatelistClient,ManagerClientActivity.this);
                            ToastUtils.Setinfo(getApplicationContext(),"本地与服务器数据已同步",1);
                        }
                    }
                    SetListValue();
                    break;
                case UPDATE_KEHU_INFO://更新客户信息返回
                    // "success" answers delete, give-up and transfer batches alike, and the flags
                    // tell them apart. For give-up neither flag is set, because its rows were
                    // already saved locally before the request, so only the reload runs.
                    if(msg.obj.toString().equals("success")){ //更新服务器成功后更新本地数据库
                        if(isMove){
                            // After a transfer the clients belong to another user, so their rows
                            // leave the local table, just like deleted ones.
                            keHuDatabase.deleteMore(deleteKehuIdMore);
                            ToastUtils.Setinfo(getApplicationContext(),"移交成功",1);
                            isMove=false;
                        }else if(isDelete){
                            keHuDatabase.deleteMore(deleteKehuIdMore);
                            ToastUtils.Setinfo(getApplicationContext(),"删除成功",1);
                            isDelete=false;
                        }
                        SetListValue();
                    }else{
                        // For a transfer or give-up reply other than "success", the body is an
                        // encrypted object with a message and a kehuid list. Those ids are removed
                        // locally and the message is shown. For a delete, the raw reply text is
                        // shown in a dialog instead.
                        if(!isDelete){
                            //数据解密
                            Map<String,Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                            String key=  EncryptionClient.decrypt(map.get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                            String message= AESUtil.decrypt(map.get("message").toString(),key);
                            String kehuid= AESUtil.decrypt(map.get("kehuid").toString(),key);
                            keHuDatabase.deleteMore(kehuid);
                            ToastUtils.Setinfo(getApplicationContext(),message,2);
                            isMove=false;
                        }else{
                            DialogShow.showMessageDialog(ManagerClientActivity.this,"写跟进失败",msg.obj.toString());
                            isDelete=false;
                        }
                        SetListValue();
                    }
                    break;
                case GET_TO_REPEAT:
                    //数据解密
                    Map<String,Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    String key=  EncryptionClient.decrypt(map.get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                    if(map.containsKey("kehu_phone")) {
                        String kehu_phone = AESUtil.decrypt(map.get("kehu_phone").toString(), key);
                        // The literal "false" means the team list had no data. Any other value is
                        // handed to deleteToRepeat as the phones to compare.
                        if (!kehu_phone.equals("false")) {
                            // The receiver is registered lazily, at most once, and kept until
                            // onDestroy. Registration has to come before deleteToRepeat, because
                            // that call sends the broadcast whose removed-row count MsgReceiver
                            // turns into DialogToRepeat.
                            if(msgReceiver==null){msgReceiver=new MsgReceiver();
                            //注册广播接收
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("CLIENT_TO_REPEAT");
                            registerReceiver(msgReceiver, intentFilter);}
                            keHuDatabase.deleteToRepeat(kehu_phone, getApplicationContext());//删除客户并且发送广播
                        } else {
                            ToastUtils.Setinfo(getApplicationContext(), "团队客户列表暂时无数据", 2);
                        }
                    }
                    break;
                // Clearing both flags here keeps a later "success" from another request from being
                // treated as a pending delete or transfer.
                case REQUEST_FAILURE://请求失败
                    manager_client_refresh.setRefreshing(false);
                    isMove=false;
                    isDelete=false;
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };


    /**
     * The order matters. Views are bound before ClickListener uses them, and the keys and user
     * info are ready before any request can be made. SetListValue runs last and creates the
     * adapter that the search, select-all and select-mode handlers call notifyDataSetChanged on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_client);
        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        ButterKnife.bind(this);
        AESkey= AESUtil.getStringRandom();
        RSAkey=this.getIntent().getStringExtra("RSAkey");
        keHuDatabase=new KeHuDatabase(getApplicationContext());
        userDatabase=new UserDatabase(getApplicationContext());
        UserinfoMap=userDatabase.GetUser_Info();
        ClickListener();
        SetListValue();
    }
    private void ClickListener(){
        // The startup check only shows an explanatory dialog when any of the three permissions is
        // missing. The list itself works without them, and the call button checks again before
        // starting the service.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS)!=PackageManager.PERMISSION_GRANTED||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)!= PackageManager.PERMISSION_GRANTED)) {
            getPermissionDialog();
        }
        manager_client_back.setOnClickListener(new NoDoubleClickListener() {//退出
            @Override
            public void onNoDoubleClick(View v) {
                ManagerClientActivity.this.finish();
            }
        });
        manager_client_search_edittext.addTextChangedListener(new TextWatcher() {//绑定监听
            private String temp;//当前输入的文本
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Doubling single quotes keeps the typed text inside the SQL string literal, so
                // O'K becomes O''K and matches O'K. An empty box gives like '%%', which matches
                // every row where at least one of the three columns is not null, so clearing the
                // box reloads the list. This query replaces rather than extends SQL_VALUE.
                temp = s.toString().replace("'", "''");//转义单引号
                listClient.clear();
                listClient=keHuDatabase.GetAddfriend_info("where kehu_phone like '%"+temp+"%' or kehu_company like '%"+temp+"%' or kehu_name like '%"+temp+"%'");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,//before字符串—个改变之前的长度
                                          int after) {// after是每次改变后的长度
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        manager_client_search_delete.setOnClickListener(new NoDoubleClickListener() {//清除
            @Override
            public void onNoDoubleClick(View v) {
                // setText("") triggers onTextChanged, which runs the query again with an empty
                // pattern and refills the list.
                manager_client_search_edittext.setText("");
            }
        });
        manager_client_search_quxiao.setOnClickListener(new NoDoubleClickListener() {//取消
            @Override
            public void onNoDoubleClick(View v) {
                manager_client_search_relativelayout.setVisibility(View.GONE);
                manager_client_title_relativelayout.setVisibility(View.VISIBLE);
                // Clearing the text after hiding the search bar fires the watcher once more, so
                // the list returns to the unfiltered search result.
                manager_client_search_edittext.setText("");
            }
        });
        manager_client_title_search.setOnClickListener(new NoDoubleClickListener() {//搜索
            @Override
            public void onNoDoubleClick(View v) {
                manager_client_search_relativelayout.setVisibility(View.VISIBLE);
                manager_client_title_relativelayout.setVisibility(View.GONE);
            }
        });
        manager_client_title_call.setOnClickListener(new NoDoubleClickListener() {//调用拨打电话栏
            @Override
            public void onNoDoubleClick(View v) {
                isStartCall=true;//转为 true 之后如果没有监视APP层权限会打开悬浮窗权限
                showCallPhoneDialog();
            }
        });
        manager_client_title_torepeat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showToRepeatDialog();
            }
        });
        manager_client_title_inport.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {//转到导入界面
                // The import screen runs on top of this one, and onRestart reloads the list on
                // return unless multi-select mode is on.
                startActivity(new Intent(getApplicationContext(), ManagerClientXlsImportActivity.class));
            }
        });
        //标签
        manager_client_tag_putong.setOnClickListener(new View.OnClickListener() {//普通客户
            @Override
            public void onClick(View v) {
                // The tag, state, WeChat, update-time and create-time buttons each call a
                // setSelect method with a position from 1 upward. That position picks both the
                // highlighted button and the value stored in the matching BAR_ field.
                setSelectTag(1);
            }
        });
        manager_client_tag_zhongyao.setOnClickListener(new View.OnClickListener() {//重要客户
            @Override
            public void onClick(View v) {
                setSelectTag(2);
            }
        });
        manager_client_tag_wuxiao.setOnClickListener(new View.OnClickListener() {//无效资源
            @Override
            public void onClick(View v) {
                setSelectTag(3);
            }
        });
        manager_client_tag_wuyixiang.setOnClickListener(new View.OnClickListener() {//无意向
            @Override
            public void onClick(View v) {
                setSelectTag(4);
            }
        });
        //客户状态
        manager_client_state_weigenjin.setOnClickListener(new View.OnClickListener() {//未跟进
            @Override
            public void onClick(View v) {
                setSelectState(1);
            }
        });
        manager_client_state_genjinzhong.setOnClickListener(new View.OnClickListener() {//跟进中
            @Override
            public void onClick(View v) {
                setSelectState(2);
            }
        });
        manager_client_state_chengdan.setOnClickListener(new View.OnClickListener() {//已成单
            @Override
            public void onClick(View v) {
                setSelectState(3);
            }
        });
        manager_client_state_weichengdan.setOnClickListener(new View.OnClickListener() {//未成单
            @Override
            public void onClick(View v) {
                setSelectState(4);
            }
        });
        //微信状态
        manager_client_wechat_weitianjia.setOnClickListener(new View.OnClickListener() {//未添加
            @Override
            public void onClick(View v) {
                setSelectWechat(1);
            }
        });
        manager_client_wechat_yishenqing.setOnClickListener(new View.OnClickListener() {//已申请
            @Override
            public void onClick(View v) {
                setSelectWechat(2);
            }
        });
        manager_client_wechat_weizhaodao.setOnClickListener(new View.OnClickListener() {//未找到
            @Override
            public void onClick(View v) {
                setSelectWechat(3);
            }
        });
        manager_client_wechat_yitongguo.setOnClickListener(new View.OnClickListener() {//已通过
            @Override
            public void onClick(View v) {
                setSelectWechat(4);
            }
        });
        //客户更新时间
        manager_client_updatetime_today.setOnClickListener(new View.OnClickListener() {//今天
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(1);
            }
        });
        manager_client_updatetime_yesterday.setOnClickListener(new View.OnClickListener() {//昨天
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(2);
            }
        });
        manager_client_updatetime_thisweek.setOnClickListener(new View.OnClickListener() {//本周
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(3);
            }
        });
        manager_client_updatetime_lastweek.setOnClickListener(new View.OnClickListener() {//上周
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(4);
            }
        });
        manager_client_updatetime_thismonth.setOnClickListener(new View.OnClickListener() {//本月
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(5);
            }
        });
        manager_client_updatetime_lastmonth.setOnClickListener(new View.OnClickListener() {//上月
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(6);
            }
        });
        manager_client_updatetime_thisquarter.setOnClickListener(new View.OnClickListener() {//本季度
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(7);
            }
        });
        manager_client_updatetime_thisyear.setOnClickListener(new View.OnClickListener() {//今年
            @Override
            public void onClick(View v) {
                setSelectUpdateTime(8);
            }
        });
        //客户创建时间
        manager_client_createtime_today.setOnClickListener(new View.OnClickListener() {//今天
            @Override
            public void onClick(View v) {
                setSelectCreateTime(1);
            }
        });
        manager_client_createtime_yesterday.setOnClickListener(new View.OnClickListener() {//昨天
            @Override
            public void onClick(View v) {
                setSelectCreateTime(2);
            }
        });
        manager_client_createtime_thisweek.setOnClickListener(new View.OnClickListener() {//本周
            @Override
            public void onClick(View v) {
                setSelectCreateTime(3);
            }
        });
        manager_client_createtime_lastweek.setOnClickListener(new View.OnClickListener() {//上周
            @Override
            public void onClick(View v) {
                setSelectCreateTime(4);
            }
        });
        manager_client_createtime_thismonth.setOnClickListener(new View.OnClickListener() {//本月
            @Override
            public void onClick(View v) {
                setSelectCreateTime(5);
            }
        });
        manager_client_createtime_lastmonth.setOnClickListener(new View.OnClickListener() {//上月
            @Override
            public void onClick(View v) {
                setSelectCreateTime(6);
            }
        });
        manager_client_createtime_thisquarter.setOnClickListener(new View.OnClickListener() {//本季度
            @Override
            public void onClick(View v) {
                setSelectCreateTime(7);
            }
        });
        manager_client_createtime_thisyear.setOnClickListener(new View.OnClickListener() {//今年
            @Override
            public void onClick(View v) {
                setSelectCreateTime(8);
            }
        });

        // This button and the toolbar filter button run the same code, each toggling the one
        // shared drop-down.
        manager_client_toolbar_shaixuan_false.setOnClickListener(new NoDoubleClickListener() {//显示筛选窗
            @Override
            public void onNoDoubleClick(View v) {
                if(manager_client_toolbar_dropDownMenu.isOpen()){
                    manager_client_toolbar_dropDownMenu.close();
                }else{
                    manager_client_toolbar_dropDownMenu.open();
                }
            }
        });
        manager_client_toolbar_shaixuan_true.setOnClickListener(new NoDoubleClickListener() {//开始筛选
            @Override
            public void onNoDoubleClick(View v) {
                // SQL_VALUE holds "where " here, so the first branch of each conditional below is
                // not taken. Each line appends its clause or nothing. Only the tag clause lacks a
                // leading "and", because it is first.
                SQL_VALUE="where ";
                SQL_VALUE+=SQL_VALUE=="" ? "where ":BAR_TAG==null? "":"kehu_tag='"+BAR_TAG+"' ";
                SQL_VALUE+=SQL_VALUE=="" ? "where ":BAR_STATE==null?"":"and kehu_state='"+BAR_STATE+"' ";
                SQL_VALUE+=SQL_VALUE=="" ? "where ":BAR_WECHAT==null?"":"and kehu_addwechat='"+BAR_WECHAT+"' ";
                SQL_VALUE+=SQL_VALUE=="" ? "where ":BAR_UPDATETIME==null?"":"and "+BAR_UPDATETIME+" ";
                SQL_VALUE+=SQL_VALUE=="" ? "where ":BAR_CREATETIME==null?"":"and "+BAR_CREATETIME+" ";
                // Example: tag null and state "未跟进" give "where and kehu_state='未跟进' ", which this
                // line turns into "where kehu_state='未跟进' ". With no button chosen the text stays
                // "where ", and the next line turns it into "" so the query has no clause.
                SQL_VALUE= SQL_VALUE.replace("where and","where");
                SQL_VALUE=SQL_VALUE.equals("where ") ? "":SQL_VALUE;
                listClient.clear();
                // The finished clause stays in SQL_VALUE, so later SetListValue calls keep showing
                // the filtered rows.
                listClient=keHuDatabase.GetAddfriend_info(SQL_VALUE);
                manager_client_toolbar_dropDownMenu.close();
                adapter.notifyDataSetChanged();
            }
        });
        manager_client_toolbar_xinjian.setOnClickListener(new NoDoubleClickListener() {//新建 客户
            @Override
            public void onNoDoubleClick(View v) {
                //转到新建界面
                Intent intent=new Intent(getApplicationContext(),ManagerClientCompanyAddActivity.class);
                // The add screen runs on top of this one, and onRestart reloads the list
                // afterwards so a new client appears.
                intent.putExtra("flag",0);
                startActivity(intent);
            }
        });
        manager_client_toolbar_shaixuan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {//底部筛选
                if(manager_client_toolbar_dropDownMenu.isOpen()){
                    manager_client_toolbar_dropDownMenu.close();
                }else{
                    manager_client_toolbar_dropDownMenu.open();
                }
            }
        });
        manager_client_toolbar_duoxuan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Entering multi-select mode swaps the bottom toolbar for the selection bar and
                // the delete, give-up and transfer bar.
                manager_client_toolbar_LinearLayout.setVisibility(View.GONE);
                manager_client_selectbar_RelativeLayout.setVisibility(View.VISIBLE);
                manager_client_controlbar_linearlayout.setVisibility(View.VISIBLE);
                // Refresh is disabled because a sync reloads listClient with fresh models and
                // would drop every select flag while the user is choosing.
                manager_client_refresh.setEnabled(false);
                isSelect=true;
                if( adapter!=null) adapter.notifyDataSetChanged();
                manager_client_selectbar_text.setText("共" + listClient.size() + "条");
            }
        });
        manager_client_selectbar_quxiao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {//取消
                ShaiXuanQuXiao();
            }
        });
        manager_client_selectbar_quanxuan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {//全选 / 全不选
                // isAllSelect mirrors the button label. Each toggle sets every model's flag to the
                // new value before redrawing, so the checkboxes follow the models.
                if(isAllSelect){//判断未选择，为false 已选择，为true
                    isAllSelect=false;
                    for(int i=0;i<listClient.size();i++){//模型实体类也会改变
                        listClient.get(i).setSelect(false);
                    }
                    manager_client_selectbar_quanxuan.setText("全选");
                    adapter.notifyDataSetChanged();
                }else{
                    isAllSelect=true;
                    for(int i=0;i<listClient.size();i++){
                        listClient.get(i).setSelect(true);
                    }
                    manager_client_selectbar_quanxuan.setText("全不选");
                    adapter.notifyDataSetChanged();
                }
                // For example, with 10 rows after choosing all, the bar reads "共10条已选择10条".
                manager_client_selectbar_text.setText("共" + listClient.size() + "条已选择" + getListManagerClientSelectNum() + "条");
            }
        });
        // Swipe refresh asks the server for the user's clients. The spinner stops in handler when
        // GET_KEHU_INFO_FORMNET or REQUEST_FAILURE arrives.
        manager_client_refresh.setOnRefreshListener(() -> getUserSelf());//与服务器同步数据
        BarSetOnClick();
    }

    public void BarSetOnClick(){
        manager_client_controlbar_delete.setOnClickListener(new NoDoubleClickListener() {//删除
            @Override
            public void onNoDoubleClick(View v) {
                // The id list is rebuilt from scratch on each click. It is read again only when
                // the delete reply comes back.
                deleteKehuIdMore="";
                for(int i = 0;i<listClient.size();i++){
                    if(listClient.get(i).isSelect()){
                        // Deleting needs every selected client to be in state "未成单" with tag
                        // "无效资源" or "无意向". The first selected client that fails stops the loop and
                        // clears isDelete. Nothing is sent, even if earlier clients passed.
                        if(listClient.get(i).getKehu_state().equals("未成单")&&( listClient.get(i).getKehu_tag().equals("无效资源")||listClient.get(i).getKehu_tag().equals("无意向"))){
                            isDelete=true;
                            // Ids are joined with commas, and the first one has no leading comma.
                            // Selecting ids 12 and then 15 gives "12" and then "12,15".
                            deleteKehuIdMore=deleteKehuIdMore==""? listClient.get(i).getKehu_id() : deleteKehuIdMore+","+listClient.get(i).getKehu_id();
                        }else {
                            Toast.makeText(getApplicationContext(), "存在不属于【未成单】【无效资源】【无意向】的客户，已终止该操作", Toast.LENGTH_SHORT).show();
                            isDelete=false;
                            break;
                        }
                    }
                }
                // The request is sent and multi-select mode ends at once. Local rows disappear
                // only when handler receives "success", using the ids kept in deleteKehuIdMore.
                if(isDelete){
                    DeleteMoreClient(deleteKehuIdMore);//批量删除
                    ShaiXuanQuXiao();
                }
            }
        });
        manager_client_controlbar_giveup.setOnClickListener(new NoDoubleClickListener() {//放弃
            @Override
            public void onNoDoubleClick(View v) {
                RequestlistMapClient.clear();
                LocalUpdatelistClient.clear();
                boolean isOK=false,isWeiGenJin=false;
                // First pass over the selection: one selected client in state "未跟进" blocks the
                // whole batch, so no model is changed partially.
                for(int i = 0;i<listClient.size();i++) if(listClient.get(i).isSelect()&&listClient.get(i).getKehu_state().equals("未跟进")) isWeiGenJin=true;//先查全部已选，存在【未跟进】则不改动任何一行
                for(int i = 0;i<listClient.size();i++){
                    if(listClient.get(i).isSelect()){
                        if(isWeiGenJin){
                            isOK=false;
                            Toast.makeText(getApplicationContext(), "存在客户属【未跟进】状态，已终止该操作", Toast.LENGTH_SHORT).show();
                            break;
                        }else{
                            isOK=true;
                            //更新跟进信息
                            List<Map<String,Object>> kehu_genzong_Inform_List =  JsonUtil.parseJsonArrayStrToListForMaps( listClient.get(i).getKehu_genzong());
                            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                            Map<String,Object> infoMap =new HashMap<String,Object>();
                            infoMap.put("title","放弃客户");
                            infoMap.put("neirong", "客户标签：由【"+listClient.get(i).getKehu_tag()+"】变更为【无意向】\n客户状态：由【"+listClient.get(i).getKehu_state()+"】变更为【未成单】");
                            infoMap.put("username", listClient.get(i).getUser_neckname());
                            infoMap.put("date", date);
                            infoMap.put("time", time);
                            kehu_genzong_Inform_List.add(infoMap);
                            //更新本地
                            listClient.get(i).setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong_Inform_List));
                            // The local model changes before the server confirms. The same tag,
                            // state, history and time also go into map_genzong for the request.
                            listClient.get(i).setKehu_tag("无意向");
                            listClient.get(i).setKehu_state("未成单");
                            listClient.get(i).setUpdate_time(date+" "+time);
                            //更新服务器
                            Map<String,Object> map_genzong=new HashMap<String,Object>();
                            map_genzong.put("kehu_genzong", JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong_Inform_List));
                            map_genzong.put("user_phone", listClient.get(i).getUser_phone());
                            map_genzong.put("kehu_tag", "无意向");
                            map_genzong.put("kehu_state", "未成单");
                            map_genzong.put("update_time",date+" "+time);
                            map_genzong.put("kehu_id",listClient.get(i).getKehu_id());
                            map_genzong.put("team_id",listClient.get(i).getTeam_id());
                            RequestlistMapClient.add(map_genzong);
                            LocalUpdatelistClient.add(listClient.get(i));
                        }
                    }
                }
                // isOK is true only when at least one client was selected and none was blocked.
                // The database is then updated, multi-select mode ends, and one request carries
                // the whole batch. With nothing selected, nothing happens.
                if(isOK){
                    keHuDatabase.UpdateListModel(LocalUpdatelistClient,ManagerClientActivity.this);
                    ShaiXuanQuXiao();
                    setMoreModel(JsonUtil.parse_ListForMaps_To_JsonArrayStr(RequestlistMapClient));
                }
            }
        });
        manager_client_controlbar_move.setOnClickListener(new NoDoubleClickListener() {//移交
            @Override
            public void onNoDoubleClick(View v) {
                deleteKehuIdMore="";
                // This local flag only decides whether the picker opens. The field isMove is set
                // later in onActivityResult, once a target user has been chosen. deleteKehuIdMore
                // keeps the ids for the reply.
                boolean isMove=true;
                for(int i = 0;i<listClient.size();i++){
                    if(listClient.get(i).isSelect()){
                        if(listClient.get(i).getKehu_state().equals("未跟进")){
                            isMove=false;
                            break;
                        }else{
                            deleteKehuIdMore=deleteKehuIdMore==""? listClient.get(i).getKehu_id() : deleteKehuIdMore+","+listClient.get(i).getKehu_id();
                        }
                    }
                }
                if(isMove){
                    //获取人员信息
                    Intent intent=new Intent(getApplicationContext(), ManagerMarketListActivity.class);
                    intent.putExtra("flag",0);
                    intent.putExtra("tag","manager_client");
                    // The chosen person comes back in onActivityResult under request code 13, in
                    // extras user_phone, user_neckname and team_department.
                    startActivityForResult(intent,ManagerClientActivity.MANAGER_CLIENT_MOVE_TAG);
                }else{
                    Toast.makeText(getApplicationContext(), "存在客户属【未跟进】状态，不能进行该操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Leaves multi-select mode. It restores the toolbars, clears every model's select flag, resets
     * both selection flags and the select-all label, re-enables refresh and redraws. Any code that
     * builds a batch from the selection must do so before calling this.
     */
    public void ShaiXuanQuXiao(){
        manager_client_toolbar_LinearLayout.setVisibility(View.VISIBLE);
        manager_client_selectbar_RelativeLayout.setVisibility(View.GONE);
        manager_client_controlbar_linearlayout.setVisibility(View.GONE);
        manager_client_selectbar_text.setText("");
        for(int i = 0;i<listClient.size();i++) {
            listClient.get(i).setSelect(false);
        }
        isSelect=false;
        isAllSelect=false;
        manager_client_refresh.setEnabled(true);
        manager_client_selectbar_quanxuan.setText("全选");
        adapter.notifyDataSetChanged();
    }
    //批量更新客户信息
    public void setMoreModel(String valueGengzong) {
        //更新客户跟进信息
        Map<String,Object> map_genzong=new HashMap<String,Object>();
        // Request layout: "info" and "sign" are AES-encrypted with AESkey, and "key" carries
        // AESkey encrypted with the RSA public key from RSAkey, so the receiver can unwrap the
        // other fields. getUserSelf, getToRepeat and DeleteMoreClient use the same layout, and
        // handler reverses it on replies.
        map_genzong.put("info", AESUtil.encrypt(valueGengzong,AESkey));//信息
        map_genzong.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this),AESkey));//签名
        map_genzong.put("key", EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));//加密
        // The reply comes back as UPDATE_KEHU_INFO, the same code DeleteMoreClient uses, so isMove
        // and isDelete decide what handler does with it.
        GetData(GetUtil.ServerU()+"KehuInfoUpdateMore",JsonUtil.parse_MapObject_To_JsonObjectStr(map_genzong),UPDATE_KEHU_INFO);
    }
    //同步本地数据库
    public void getUserSelf(){
        Map<String,Object> map=new HashMap<String,Object>();
        // Sync identifies the current user and team. The reply is an encrypted array handled under
        // GET_KEHU_INFO_FORMNET.
        map.put("user_phone",AESUtil.encrypt(UserinfoMap.get("user_phone").toString(),AESkey));
        map.put("team_id",AESUtil.encrypt(UserinfoMap.get("team_id").toString(),AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this),AESkey));//签名
        map.put("key", EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));//加密
        GetData(GetUtil.ServerU()+"KehuInfoUserSelf",JsonUtil.parse_MapObject_To_JsonObjectStr(map),GET_KEHU_INFO_FORMNET);
    }


    public void getToRepeat(){
        Map<String,Object> map=new HashMap<String,Object>();
        // The duplicate check sends only the team id. The reply, handled under GET_TO_REPEAT,
        // lists the phones to remove locally.
        map.put("team_id",AESUtil.encrypt(UserinfoMap.get("team_id").toString(),AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this),AESkey));//签名
        map.put("key", EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));//加密
        GetData(GetUtil.ServerU()+"KehuInfoToRepeat",JsonUtil.parse_MapObject_To_JsonObjectStr(map),GET_TO_REPEAT);
    }


    public void DeleteMoreClient(String kehu_ids) {
        //更新服务器
        Map<String,Object> map=new HashMap<String,Object>();
        // All ids travel as one comma-separated string encrypted as a whole, for example "12,15".
        map.put("kehu_id", AESUtil.encrypt(kehu_ids,AESkey));//删除
        map.put("team_id",AESUtil.encrypt(UserinfoMap.get("team_id").toString(),AESkey));//删除
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this),AESkey));//签名
        map.put("key", EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));//加密
        GetData(GetUtil.ServerU()+"KehuInfoSetDelete",JsonUtil.parse_MapObject_To_JsonObjectStr(map),UPDATE_KEHU_INFO);
    }
    //移交对象选择返回
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED comes back when the picker or the overlay settings screen is left
        // without a result. The overlay screen uses request code 1, so even its other results skip
        // the transfer branch below.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == MANAGER_CLIENT_MOVE_TAG) {
            String user_phone = data.getExtras().getString("user_phone");
            String user_neckname = data.getExtras().getString("user_neckname");
            String team_department = data.getExtras().getString("team_department");
            // Transferring to oneself is refused before anything changes. The selection stays, so
            // the user can pick another person.
            if(user_phone.equals(UserinfoMap.get("user_phone").toString())){
                ToastUtils.Setinfo(getApplicationContext(),"不能移交自己",2);
                return;
            }
            RequestlistMapClient.clear();
            for(int i = 0;i<listClient.size();i++){
                if(listClient.get(i).isSelect()) {
                    Map<String,Object> map_update=new HashMap<String,Object>();
                    // Setting the field here lets handler delete the rows in deleteKehuIdMore once
                    // the server answers "success".
                    isMove=true;
                    //更新跟进信息
                    List<Map<String,Object>> kehu_genzong_Inform_List =  JsonUtil.parseJsonArrayStrToListForMaps( listClient.get(i).getKehu_genzong());
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    Map<String,Object> infoMap =new HashMap<String,Object>();
                    infoMap.put("title","客户移交");
                    infoMap.put("neirong", "客户所属人：由【"+listClient.get(i).getUser_neckname()+"】变更为【"+user_neckname+"】");
                    infoMap.put("username", listClient.get(i).getUser_neckname());
                    infoMap.put("date", date);
                    infoMap.put("time", time);
                    kehu_genzong_Inform_List.add(infoMap);
                    //更新服务器对应user_phone
                    //更新地址 + 标记移交
                    map_update.put("move","move");//标记移交
                    map_update.put("kehu_genzong", JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong_Inform_List));
                    map_update.put("user_phone", user_phone);
                    map_update.put("user_neckname", user_neckname);
                    map_update.put("team_department", team_department);
                    map_update.put("update_time",date+" "+time);
                    map_update.put("kehu_id",listClient.get(i).getKehu_id());
                    map_update.put("team_id",listClient.get(i).getTeam_id());
                    RequestlistMapClient.add(map_update);
                }
            }
            // The request is built from the select flags before ShaiXuanQuXiao clears them.
            // Swapping these two calls would still send the already-built list, but the loop above
            // must run first.
            setMoreModel(JsonUtil.parse_ListForMaps_To_JsonArrayStr(RequestlistMapClient));
            ShaiXuanQuXiao();
        }
    }
    /**
     * Counts selected models by scanning the whole list. It runs after each checkbox click and
     * after select-all to refresh the bar text.
     */
    private int getListManagerClientSelectNum(){//判断选中数量
        int is_select_number=0;
        for(int i = 0;i<listClient.size();i++){
            if(listClient.get(i).isSelect()){
                is_select_number++;
            }
        }
        return is_select_number;
    }




    private void DialogToRepeat(int number) {//去重结果弹窗
        // The dialog cannot be cancelled with back. Only its "好的" button closes it, after
        // reloading the list so the removed duplicates vanish.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView home_dingwei_help_dialog_title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        home_dingwei_help_dialog_title.setText("去重复");
        TextView home_dingwei_help_dialog_neirong = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        home_dingwei_help_dialog_neirong.setText("执行完毕，本地删除【已重复】客户"+number+"条");
        TextView dialog_first_close = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        dialog_first_close.setVisibility(View.GONE);
        TextView dialog_first_complete = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        dialog_first_complete.setText("好的");
        dialog_first_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SetListValue();
                dialog.cancel();
            }
        });
    }

    protected void onRestart() {//刷新页面
        super.onRestart();
        // Reloads after returning from the detail, add or import screens. In multi-select mode the
        // reload is skipped, because new models would drop the current checks.
        if(!isSelect) SetListValue();
    }
    protected void onDestroy(){
        super.onDestroy();
        // The receiver exists only if a duplicate check has run. Unregistering one that was never
        // registered throws IllegalArgumentException, so the null check is needed.
        if(msgReceiver!=null) unregisterReceiver(msgReceiver);
    }

    public class MsgReceiver extends BroadcastReceiver {//广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
                try {
                    // A missing "state" extra makes equals throw a NullPointerException, which the
                    // catch prints. Only "SUCCESS" opens the result dialog, with the count from
                    // "value" defaulting to 0.
                    String flag=intent.getStringExtra("state");
                    if(flag.equals("SUCCESS")){
                        DialogToRepeat(intent.getIntExtra("value",0));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
    }

    public void SetListValue() {
        // Queries with SQL_VALUE, so a confirmed filter stays applied. A new adapter and a new
        // layout manager are set on every call, so the list starts again from the top.
        listClient.clear();
        listClient = keHuDatabase.GetAddfriend_info(SQL_VALUE);
        adapter = new MyAdapter();
        manager_client_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        manager_client_recyclerview.setAdapter(adapter);
    }




    List<Map<String,Object>> kehuPhoneList=new ArrayList<>();
    private int popupClientPosition;//号码列表所属客户的位置
    /**
     * Builds the popup's number list. The first entry is always the main phone under the client's
     * name, followed by the extra numbers unless kehu_phone_other is the literal "无".
     */
    private void ShowPopupWindow(int position) {
        popupClientPosition=position;
        kehuPhoneList.clear();
        Map<String,Object> map_main=new HashMap<String,Object>();
        map_main.put("name",listClient.get(position).getKehu_name());
        map_main.put("phone",listClient.get(position).getKehu_phone());
        kehuPhoneList.add(map_main);
         if(!listClient.get(position).getKehu_phone_other().equals("无")){//获取其他号码列表 另外呼叫
             // Extra numbers are separated by '%'. Example: the item "前台 12-34" loses its spaces,
             // keeps only the digits "1234" as the phone and takes "前台" as the name.
             String[] values = listClient.get(position).getKehu_phone_other().split("%");
             for(int i = 0; i < values.length; i++){
                 Map<String,Object> map=new HashMap<String,Object>();
                 String item=values[i];
                 String name="";
                 item = item.replace(" ", "");
                 // 号码只保留数字
                 String rgex = "[^0-9]";
                 Pattern p = Pattern.compile(rgex);
                 Matcher m = p.matcher(item);
                 String phone = m.replaceAll("").trim();
                 if(item.getBytes().length != item.length()){//已加备注信息
                     String regEx = "[\u4e00-\u9fa5]+";
                     Pattern pat = Pattern.compile(regEx);
                     Matcher mat = pat.matcher(item);
                     while(mat.find()){
                         name+=mat.group();
                     }
                     map.put("name",name);
                 }else{
                     map.put("name","其他电话");
                 }
                 map.put("phone",phone);
                 kehuPhoneList.add(map);//新增号码
             }
         }
        phoneAdapter=new PhoneMyAdapter();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_kehu_phone_list,null, false);
        MyGridView gridview_dialog_kehu_phone=(MyGridView)contentView.findViewById(R.id.dialog_kehu_phone_mygridView);
        gridview_dialog_kehu_phone.setAdapter(phoneAdapter);
        TextView dialog_kehu_phone_no=(TextView) contentView.findViewById(R.id.dialog_kehu_phone_no);
        dialog_kehu_phone_no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is full width and as tall as its content. Being focusable and touchable
        // outside, it closes on a tap outside, and the dismiss listener then undoes the dimming.
        popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);  //设置动画
        View rootview = manager_client_recyclerview;//依附本界面已显示的列表所在的窗口
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new poponDismissListener());
        darkenBackground(0.5f);
    }

    /**
     * Window alpha 0.5 with FLAG_DIM_BEHIND dims the activity while the popup is up.
     * poponDismissListener passes 1f to restore it.
     */
    private void darkenBackground(Float bgcolor){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置窗口的背景透明度
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            darkenBackground(1f);
        }
    }


    /**
     * Confirmation step before the duplicate check. "继续" sends getToRepeat, and the outcome
     * arrives through handler and then MsgReceiver.
     */
    public void showToRepeatDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView home_dingwei_help_dialog_title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        home_dingwei_help_dialog_title.setText("提示");
        TextView home_dingwei_help_dialog_neirong = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        home_dingwei_help_dialog_neirong.setText(R.string.torpeat);
        TextView dialog_first_close = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        dialog_first_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        TextView dialog_first_complete = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        dialog_first_complete.setText("继续");
        dialog_first_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getToRepeat();
                dialog.cancel();
            }
        });
    }


    /**
     * Shown from ClickListener when any of the three permissions is missing. "继续" requests all
     * three under REQUEST_CALL_PHONE, with isStartCall still false.
     */
    public void getPermissionDialog() {//调用获取权限弹窗
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView home_dingwei_help_dialog_title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        home_dingwei_help_dialog_title.setText("权限获取");
        TextView home_dingwei_help_dialog_neirong = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        String content = "【一键拨打】需要获取以下权限："
                +"\n1.拨打电话权限"
                +"\n2.悬浮窗权限";
        home_dingwei_help_dialog_neirong.setText(content);
        TextView dialog_first_close = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        dialog_first_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        TextView dialog_first_complete = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        dialog_first_complete.setText("继续");
        dialog_first_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActivityCompat.requestPermissions(ManagerClientActivity.this, new String[]{
                        Manifest.permission.CALL_PHONE,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_CALL_PHONE);
                dialog.cancel();
            }
        });
    }


    public void showCallPhoneDialog(){//直接拨打页面
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView home_dingwei_help_dialog_title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        home_dingwei_help_dialog_title.setText("提示");
        TextView home_dingwei_help_dialog_neirong = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        home_dingwei_help_dialog_neirong.setText(R.string.callphone);
        TextView dialog_first_close = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        dialog_first_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        TextView dialog_first_complete = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        dialog_first_complete.setText("继续");
        dialog_first_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If any permission is missing, they are requested again, and because isStartCall
                // is true the flow continues in onRequestPermissionsResult. Otherwise overlay
                // drawing decides between starting CallPhoneService and opening the overlay
                // settings. onActivityResult does nothing for code 1, so after granting overlay
                // access the user taps the call button again.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS)!=PackageManager.PERMISSION_GRANTED||
                        (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SYSTEM_ALERT_WINDOW)!= PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(ManagerClientActivity.this, new String[]{
                            Manifest.permission.CALL_PHONE,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_CALL_PHONE);
                } else {//拥有权限 但是还未允许全局悬浮窗显示
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        Intent startIntent = new Intent(getApplicationContext(), CallPhoneService.class);
                        startIntent.putExtra("sign", GetPhoneInfo.getSign(ManagerClientActivity.this));//签名验证
                        startService(startIntent);
                        isStartCall=false;
                    } else {//未打开还是打开,立即打开
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivityForResult(intent, 1);
                    }
                }
                dialog.cancel();
            }
        });
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED||grantResults[1] != PackageManager.PERMISSION_GRANTED) {//拨打、音频权限被拒或取消即失败；悬浮窗权限手机总答拒绝，由canDrawOverlays判断
                ToastUtils.Setinfo(getApplicationContext(),"获取拨打权限失败!",2);
            } else {
                // Only a permission request that came from the title call button goes on to the
                // overlay check and the service.
                if(isStartCall){//判断是否执行 打开悬浮窗操作
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        Intent startIntent = new Intent(getApplicationContext(), CallPhoneService.class);
                        startIntent.putExtra("sign", GetPhoneInfo.getSign(this));//签名验证
                        startService(startIntent);
                    } else {//未打开还是打开,立即打开
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    /**
     * Each call starts its own thread. The reply text is posted to handler with the given what
     * code, so every response is processed on the main thread.
     */
    public void GetData(String Url,String vaule,int what){//启动线程开始请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn=null;
                try {
                    //声明主机资源地址
                    URL url=new URL(Url);
                    //创建HttpURLConnection连接对象
                    conn=(HttpURLConnection)url.openConnection();
                    //设置请求方式
                    conn.setRequestMethod("POST");
                    //设置连接主机资源超时时间
                    conn.setConnectTimeout(5*1000);
                    //设置连接主机获取数据超时时间，单位：毫秒
                    conn.setReadTimeout(5*1000);
                    conn.setRequestProperty("charset", "UTF-8");//设置请求头
                    conn.setDoOutput(true);
                    // The body is the raw JSON text, encoded with the platform default charset,
                    // which is UTF-8 on Android. try-with-resources closes the stream before the
                    // response code is read.
                    try (DataOutputStream dos=new DataOutputStream(conn.getOutputStream())) {
                        byte[] data=vaule.getBytes();
                        dos.write(data);
                    }
                    //获取访问主机资源响应结果码
                    int result=conn.getResponseCode();
                    // Only status 200 counts as a reply. Any other code sends REQUEST_FAILURE
                    // without reading the body.
                    if(result==200){//200是HTTP访问请求成功的结果码
                        //成功后获取连接的输入流
                        InputStream is=conn.getInputStream();
                        StringBuilder sb=new StringBuilder(); //保存读取的字符
                        try (BufferedReader br=new BufferedReader(new InputStreamReader(is))) {
                            String line=null;
                            // readLine drops line breaks, so the posted text is the whole body
                            // joined onto one line.
                            while((line=br.readLine())!=null){
                                sb.append(line);
                            }
                        }
                        Message msg=new Message();
                        msg.what=what;
                        msg.obj=sb.toString();
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * null means that filter group adds no condition. BAR_TAG, BAR_STATE and BAR_WECHAT hold
     * column values that get quoted into the clause. The two time fields hold complete SQLite
     * expressions appended after "and".
     */
    public String BAR_TAG=null,BAR_STATE=null,BAR_WECHAT=null,BAR_CREATETIME=null,BAR_UPDATETIME=null;
    /**
     * 客户标签
     */
    public void setSelectTag(int type){
        // Each case acts like a radio button. Tapping the highlighted button clears it and sets
        // BAR_TAG to null. Tapping another button highlights it, stores its value and clears the
        // other three. The other setSelect methods follow the same pattern.
        switch (type){
            case 1:
                if(manager_client_tag_putong.isSelected()){
                    manager_client_tag_putong.setSelected(false);
                    BAR_TAG=null;
                }else{
                    manager_client_tag_putong.setSelected(true);
                    BAR_TAG="普通客户";
                }
                manager_client_tag_zhongyao.setSelected(false);
                manager_client_tag_wuxiao.setSelected(false);
                manager_client_tag_wuyixiang.setSelected(false);
                break;
            case 2:
                if(manager_client_tag_zhongyao.isSelected()){
                    manager_client_tag_zhongyao.setSelected(false);
                    BAR_TAG=null;
                }else{
                    manager_client_tag_zhongyao.setSelected(true);
                    BAR_TAG="重要客户";
                }
                manager_client_tag_putong.setSelected(false);
                manager_client_tag_wuxiao.setSelected(false);
                manager_client_tag_wuyixiang.setSelected(false);
                break;
            case 3:
                if(manager_client_tag_wuxiao.isSelected()){
                    manager_client_tag_wuxiao.setSelected(false);
                    BAR_TAG=null;
                }else{
                    manager_client_tag_wuxiao.setSelected(true);
                    BAR_TAG="无效资源";
                }
                manager_client_tag_putong.setSelected(false);
                manager_client_tag_zhongyao.setSelected(false);
                manager_client_tag_wuyixiang.setSelected(false);
                break;
            case 4:
                if(manager_client_tag_wuyixiang.isSelected()){
                    manager_client_tag_wuyixiang.setSelected(false);
                    BAR_TAG=null;
                }else{
                    manager_client_tag_wuyixiang.setSelected(true);
                    BAR_TAG="无意向";
                }
                manager_client_tag_putong.setSelected(false);
                manager_client_tag_zhongyao.setSelected(false);
                manager_client_tag_wuxiao.setSelected(false);
                break;
        }
    }
    /**
     * 客户状态
     */
    public void setSelectState(int type){
        switch (type){
            case 1:
                if(manager_client_state_weigenjin.isSelected()){
                    manager_client_state_weigenjin.setSelected(false);
                    BAR_STATE=null;
                }else{
                    manager_client_state_weigenjin.setSelected(true);
                    BAR_STATE="未跟进";
                }
                manager_client_state_genjinzhong.setSelected(false);
                manager_client_state_chengdan.setSelected(false);
                manager_client_state_weichengdan.setSelected(false);
                break;
            case 2:
                if(manager_client_state_genjinzhong.isSelected()){
                    manager_client_state_genjinzhong.setSelected(false);
                    BAR_STATE=null;
                }else{
                    manager_client_state_genjinzhong.setSelected(true);
                    BAR_STATE="跟进中";
                }
                manager_client_state_weigenjin.setSelected(false);
                manager_client_state_chengdan.setSelected(false);
                manager_client_state_weichengdan.setSelected(false);
                break;
            case 3:
                if(manager_client_state_chengdan.isSelected()){
                    manager_client_state_chengdan.setSelected(false);
                    BAR_STATE=null;
                }else{
                    manager_client_state_chengdan.setSelected(true);
                    BAR_STATE="已成单";
                }
                manager_client_state_weigenjin.setSelected(false);
                manager_client_state_genjinzhong.setSelected(false);
                manager_client_state_weichengdan.setSelected(false);
                break;
            case 4:
                if(manager_client_state_weichengdan.isSelected()){
                    manager_client_state_weichengdan.setSelected(false);
                    BAR_STATE=null;
                }else{
                    manager_client_state_weichengdan.setSelected(true);
                    BAR_STATE="未成单";
                }
                manager_client_state_weigenjin.setSelected(false);
                manager_client_state_genjinzhong.setSelected(false);
                manager_client_state_chengdan.setSelected(false);
                break;
        }
    }
    /**
     * 微信状态
     */
    public void setSelectWechat(int type){
        switch (type){
            case 1:
                if(manager_client_wechat_weitianjia.isSelected()){
                    manager_client_wechat_weitianjia.setSelected(false);
                    BAR_WECHAT=null;
                }else{
                    manager_client_wechat_weitianjia.setSelected(true);
                    BAR_WECHAT="未添加";
                }
                manager_client_wechat_yishenqing.setSelected(false);
                manager_client_wechat_weizhaodao.setSelected(false);
                manager_client_wechat_yitongguo.setSelected(false);
                break;
            case 2:
                if(manager_client_wechat_yishenqing.isSelected()){
                    manager_client_wechat_yishenqing.setSelected(false);
                    BAR_WECHAT=null;
                }else{
                    manager_client_wechat_yishenqing.setSelected(true);
                    BAR_WECHAT="已申请";
                }
                manager_client_wechat_weitianjia.setSelected(false);
                manager_client_wechat_weizhaodao.setSelected(false);
                manager_client_wechat_yitongguo.setSelected(false);
                break;
            case 3:
                if(manager_client_wechat_weizhaodao.isSelected()){
                    manager_client_wechat_weizhaodao.setSelected(false);
                    BAR_WECHAT=null;
                }else{
                    manager_client_wechat_weizhaodao.setSelected(true);
                    BAR_WECHAT="未找到";
                }
                manager_client_wechat_weitianjia.setSelected(false);
                manager_client_wechat_yishenqing.setSelected(false);
                manager_client_wechat_yitongguo.setSelected(false);
                break;
            case 4:
                if(manager_client_wechat_yitongguo.isSelected()){
                    manager_client_wechat_yitongguo.setSelected(false);
                    BAR_WECHAT=null;
                }else{
                    manager_client_wechat_yitongguo.setSelected(true);
                    BAR_WECHAT="已通过";
                }
                manager_client_wechat_weizhaodao.setSelected(false);
                manager_client_wechat_weitianjia.setSelected(false);
                manager_client_wechat_yishenqing.setSelected(false);
                break;
        }
    }
    /**
     * 客户更新时间
     */
    public void setSelectUpdateTime(int type){
        switch (type){
            case 1:
                if(manager_client_updatetime_today.isSelected()){
                    manager_client_updatetime_today.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_today.setSelected(true);
                    // Compares the date part of now with that of update_time, both formatted as
                    // '%Y-%m-%d'. Give-up and transfer write update_time as "yyyy-MM-dd HH:mm:ss",
                    // which strftime can read.
                    BAR_UPDATETIME="strftime('%Y-%m-%d', datetime('now')) = strftime('%Y-%m-%d',update_time)";
                }
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 2:
                if(manager_client_updatetime_yesterday.isSelected()){
                    manager_client_updatetime_yesterday.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_yesterday.setSelected(true);
                    // The '-1 days' modifier moves now back one day before formatting, so the
                    // clause matches the previous calendar date.
                    BAR_UPDATETIME="strftime('%Y-%m-%d', datetime('now'),'-1 days') = strftime('%Y-%m-%d',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 3:
                if(manager_client_updatetime_thisweek.isSelected()){
                    manager_client_updatetime_thisweek.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_thisweek.setSelected(true);
                    // '%W' gives the week-of-year number, 00 to 53, with weeks starting on Monday.
                    // The clause compares now's number with the row's.
                    BAR_UPDATETIME="strftime('%W', datetime('now')) = strftime('%W',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 4:
                if(manager_client_updatetime_lastweek.isSelected()){
                    manager_client_updatetime_lastweek.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_lastweek.setSelected(true);
                    // Shifting now back 7 days before taking '%W' yields the previous week's
                    // number.
                    BAR_UPDATETIME="strftime('%W', datetime('now'),'-7 days') = strftime('%W',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 5:
                if(manager_client_updatetime_thismonth.isSelected()){
                    manager_client_updatetime_thismonth.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_thismonth.setSelected(true);
                    // Compares year and month as '%Y-%m', so for example every row from the
                    // current month matches.
                    BAR_UPDATETIME="strftime('%Y-%m', datetime('now')) = strftime('%Y-%m',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 6:
                if(manager_client_updatetime_lastmonth.isSelected()){
                    manager_client_updatetime_lastmonth.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_lastmonth.setSelected(true);
                    // The '-1 months' modifier steps now back one calendar month before formatting
                    // year and month.
                    BAR_UPDATETIME="strftime('%Y-%m', datetime('now'),'-1 months') = strftime('%Y-%m',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 7:
                if(manager_client_updatetime_thisquarter.isSelected()){
                    manager_client_updatetime_thisquarter.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_thisquarter.setSelected(true);
                    // The month text minus 1 becomes an integer, and integer division by 3 gives
                    // the quarter index 0 to 3. May gives (5-1)/3=1, June gives (6-1)/3=1 and July
                    // gives (7-1)/3=2. The year is compared as well.
                    BAR_UPDATETIME="(strftime('%m', datetime('now'))-1)/3 = (strftime('%m',update_time)-1)/3 and strftime('%Y', datetime('now')) = strftime('%Y',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisyear.setSelected(false);
                break;
            case 8:
                if(manager_client_updatetime_thisyear.isSelected()){
                    manager_client_updatetime_thisyear.setSelected(false);
                    BAR_UPDATETIME=null;
                }else{
                    manager_client_updatetime_thisyear.setSelected(true);
                    // Matches rows whose update_time falls in the same year as now.
                    BAR_UPDATETIME="strftime('%Y', datetime('now')) = strftime('%Y',update_time)";
                }
                manager_client_updatetime_today.setSelected(false);
                manager_client_updatetime_yesterday.setSelected(false);
                manager_client_updatetime_thisweek.setSelected(false);
                manager_client_updatetime_lastweek.setSelected(false);
                manager_client_updatetime_thismonth.setSelected(false);
                manager_client_updatetime_lastmonth.setSelected(false);
                manager_client_updatetime_thisquarter.setSelected(false);
                break;
        }
    }
    /**
     * 创建时间
     */
    public void setSelectCreateTime(int type){
        // Same toggle logic and the same SQL fragments as setSelectUpdateTime, applied to the
        // create_time column and stored in BAR_CREATETIME.
        switch (type){
            case 1:
                if(manager_client_createtime_today.isSelected()){
                    manager_client_createtime_today.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_today.setSelected(true);
                    BAR_CREATETIME="strftime('%Y-%m-%d', datetime('now')) = strftime('%Y-%m-%d',create_time)";
                }
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 2:
                if(manager_client_createtime_yesterday.isSelected()){
                    manager_client_createtime_yesterday.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_yesterday.setSelected(true);
                    BAR_CREATETIME="strftime('%Y-%m-%d', datetime('now'),'-1 days') = strftime('%Y-%m-%d',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 3:
                if(manager_client_createtime_thisweek.isSelected()){
                    manager_client_createtime_thisweek.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_thisweek.setSelected(true);
                    BAR_CREATETIME="strftime('%W', datetime('now')) = strftime('%W',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 4:
                if(manager_client_createtime_lastweek.isSelected()){
                    manager_client_createtime_lastweek.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_lastweek.setSelected(true);
                    BAR_CREATETIME="strftime('%W', datetime('now'),'-7 days') = strftime('%W',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 5:
                if(manager_client_createtime_thismonth.isSelected()){
                    manager_client_createtime_thismonth.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_thismonth.setSelected(true);
                    BAR_CREATETIME="strftime('%Y-%m', datetime('now')) = strftime('%Y-%m',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 6:
                if(manager_client_createtime_lastmonth.isSelected()){
                    manager_client_createtime_lastmonth.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_lastmonth.setSelected(true);
                    BAR_CREATETIME="strftime('%Y-%m', datetime('now'),'-1 months') = strftime('%Y-%m',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 7:
                if(manager_client_createtime_thisquarter.isSelected()){
                    manager_client_createtime_thisquarter.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_thisquarter.setSelected(true);
                    // Same quarter arithmetic as the update-time case, on create_time. March gives
                    // (3-1)/3=0 and April gives (4-1)/3=1.
                    BAR_CREATETIME="(strftime('%m', datetime('now'))-1)/3 = (strftime('%m',create_time)-1)/3 and strftime('%Y', datetime('now')) = strftime('%Y',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisyear.setSelected(false);
                break;
            case 8:
                if(manager_client_createtime_thisyear.isSelected()){
                    manager_client_createtime_thisyear.setSelected(false);
                    BAR_CREATETIME=null;
                }else{
                    manager_client_createtime_thisyear.setSelected(true);
                    BAR_CREATETIME="strftime('%Y', datetime('now')) = strftime('%Y',create_time)";
                }
                manager_client_createtime_today.setSelected(false);
                manager_client_createtime_yesterday.setSelected(false);
                manager_client_createtime_thisweek.setSelected(false);
                manager_client_createtime_lastweek.setSelected(false);
                manager_client_createtime_thismonth.setSelected(false);
                manager_client_createtime_lastmonth.setSelected(false);
                manager_client_createtime_thisquarter.setSelected(false);
                break;
        }
    }


    /**
     * Reads the listClient field on every call, so a reassigned list appears after
     * notifyDataSetChanged. getItemId just returns the position, so ids are not stable across
     * reloads.
     */
    class MyAdapter extends RecyclerView.Adapter {
        public int getItemCount() {
            return listClient.size();
        }
        public long getItemId(int position) {
            return position;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_managerclient, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
            // The first character of the company name becomes the round icon's letter.
            myViewHolder.gridview_item_managerclient_icontext.setText(String.valueOf(listClient.get(position).getKehu_company().charAt(0)));
            myViewHolder.gridview_item_managerclient_company.setText(listClient.get(position).getKehu_company());
            myViewHolder.gridview_item_managerclient_kehu_tag.setText(listClient.get(position).getKehu_tag());
            myViewHolder.gridview_item_managerclient_wechat.setText(listClient.get(position).getKehu_addwechat());
            // The tag "重要客户" and the tag "普通客户" each get their own tag background, icon colour and
            // text colour. Every other tag falls to the grey branch.
            if(listClient.get(position).getKehu_tag().equals("重要客户")){
                myViewHolder.gridview_item_managerclient_kehu_tag.setBackground(getDrawable(R.drawable.bg_shape_blue_5dip));//标签背景颜色
                myViewHolder.gridview_item_managerclient_bgicon.setBackground(getDrawable(R.color.blue));//icon背景颜色
                myViewHolder.gridview_item_managerclient_kehu_tag.setTextColor(getColor(R.color.white));//标签文字颜色
            }else if (listClient.get(position).getKehu_tag().equals("普通客户")){
                myViewHolder.gridview_item_managerclient_kehu_tag.setBackground(getDrawable(R.drawable.bg_shape_dae6f2_5dip));//标签背景颜色
                myViewHolder.gridview_item_managerclient_bgicon.setBackground(getDrawable(R.color.faxian_dae6f2));//icon背景颜色
                myViewHolder.gridview_item_managerclient_kehu_tag.setTextColor(getColor(R.color.black));//标签文字颜色
            }else{
                myViewHolder.gridview_item_managerclient_kehu_tag.setBackground(getDrawable(R.drawable.bg_shape_gray_5dip));//标签背景颜色
                myViewHolder.gridview_item_managerclient_bgicon.setBackground(getDrawable(R.color.gary));//icon背景颜色
                myViewHolder.gridview_item_managerclient_kehu_tag.setTextColor(getColor(R.color.black));//标签文字颜色
            }
            // An update_time stored as the literal "false" is shown as "未更新".
            myViewHolder.gridview_item_managerclient_update_time.setText(listClient.get(position).getUpdate_time().equals("false")?"未更新":listClient.get(position).getUpdate_time());
            myViewHolder.gridview_item_managerclient_kehuname.setText(listClient.get(position).getKehu_name());
            if(listClient.get(position).getKehu_genzong().equals("false")){
                myViewHolder.gridview_item_managerclient_kehugenzong.setText("无跟进记录");
            }else{
                //解析json数据
                List<Map<String,Object>> list=JsonUtil.parseJsonArrayStrToListForMaps( listClient.get(position).getKehu_genzong());
                // The last array entry is the newest, because give-up and transfer append their
                // entries at the end.
                myViewHolder.gridview_item_managerclient_kehugenzong.setText(list.get(list.size()-1).get("neirong").toString());
            }
            myViewHolder.gridview_item_managerclient_kehustate.setText(listClient.get(position).getKehu_state());
            myViewHolder.gridview_item_managerclient_kehustate.setTextColor(getColor(listClient.get(position).getKehu_state().equals("跟进中")||listClient.get(position).getKehu_state().equals("已成单")  ?R.color.blue:R.color.black));
            // In multi-select mode the checkbox replaces the call icon and shows the model's flag.
            // The listener below is attached in both modes, but the checkbox is hidden outside
            // select mode.
            if (isSelect) {//多选模式
                myViewHolder.gridview_item_managerclient_call.setVisibility(View.GONE);
                myViewHolder.gridview_item_managerclient_checkbox.setVisibility(View.VISIBLE);
                myViewHolder.gridview_item_managerclient_checkbox.setChecked(listClient.get(position).isSelect());
            }else{
                myViewHolder.gridview_item_managerclient_call.setVisibility(View.VISIBLE);
                myViewHolder.gridview_item_managerclient_checkbox.setVisibility(View.GONE);
            }
            // The model's flag is flipped to match the checkbox's own toggle, then the bar text
            // and the select-all label are recomputed. With 3 rows all checked, isAllSelect
            // becomes true and the label reads "全不选".
            myViewHolder.gridview_item_managerclient_checkbox.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(listClient.get(position).isSelect()){//已选择
                        listClient.get(position).setSelect(false);
                    }else{
                        listClient.get(position).setSelect(true);
                    }
                    int is_select_number=getListManagerClientSelectNum();
                    manager_client_selectbar_text.setText("共" + listClient.size() + "条已选择" + is_select_number + "条");
                    if(is_select_number==listClient.size()){//判断是否全选
                        isAllSelect=true;
                        manager_client_selectbar_quanxuan.setText("全不选");
                    }else{
                        isAllSelect=false;
                        manager_client_selectbar_quanxuan.setText("全选");
                    }
                }
            });
            myViewHolder.gridview_item_managerclient_call.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ShowPopupWindow(position);
                }
            });
            // Rows open the detail screen with their kehu_id only outside multi-select mode. In
            // select mode a row tap does nothing; only the checkbox changes the selection.
            myViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {//详情查看
                @Override
                public void onNoDoubleClick(View v) {
                    if(!isSelect){
                        Intent intent=new Intent(getApplicationContext(),ManagerClientCompanyActivity.class);
                        intent.putExtra("kehu_id",listClient.get(position).getKehu_id());
                        startActivity(intent);
                    }
                }
            });
        }


        /**
         * -------------------------------------------
         * 辅助方法  MyViewHolder
         * -------------------------------------------
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Caches each row's views once per inflated layout, so onBindViewHolder only sets
             * their values.
             */
            TextView gridview_item_managerclient_icontext,gridview_item_managerclient_company,gridview_item_managerclient_kehu_tag,gridview_item_managerclient_update_time,
                    gridview_item_managerclient_kehuname,gridview_item_managerclient_wechat,gridview_item_managerclient_kehugenzong,gridview_item_managerclient_kehustate;
            XCRoundImageView gridview_item_managerclient_bgicon;
            ImageView gridview_item_managerclient_call;
            CheckBox gridview_item_managerclient_checkbox;
            public MyViewHolder(View inflate) {
                super(inflate);
                this.gridview_item_managerclient_bgicon=(XCRoundImageView)inflate.findViewById(R.id.gridview_item_managerclient_bgicon);
                this.gridview_item_managerclient_icontext=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_icontext);
                this.gridview_item_managerclient_kehu_tag=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_kehu_tag);
                this.gridview_item_managerclient_company=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_company);
                this.gridview_item_managerclient_update_time=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_update_time);
                this.gridview_item_managerclient_kehuname=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_kehuname);
                this.gridview_item_managerclient_wechat=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_wechat);
                this.gridview_item_managerclient_kehugenzong=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_kehugenzong);
                this.gridview_item_managerclient_kehustate=(TextView)inflate.findViewById(R.id.gridview_item_managerclient_kehustate);
                this.gridview_item_managerclient_call=(ImageView)inflate.findViewById(R.id.gridview_item_managerclient_call);
                this.gridview_item_managerclient_checkbox=(CheckBox) inflate.findViewById(R.id.gridview_item_managerclient_checkbox);
            }
        }
    }


    /**
     * Feeds the popup grid from kehuPhoneList, which ShowPopupWindow rebuilds before creating this
     * adapter.
     */
    class PhoneMyAdapter extends BaseAdapter {
        public int getCount() {
            return kehuPhoneList.size();
        }

        public Object getItem(int position) {
            return kehuPhoneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // A recycled convertView already carries its holder in its tag, so findViewById runs
            // only for freshly inflated rows.
            if(convertView==null){
                convertView = View.inflate(getApplicationContext(), R.layout.gridview_item_kehu_phone,null);
                myViewHolder = new MyViewHolder(convertView);
                myViewHolder.gridview_item_kehu_phone_name=(TextView) convertView.findViewById(R.id.gridview_item_kehu_phone_name);
                myViewHolder.gridview_item_kehu_phone_number=(TextView) convertView.findViewById(R.id.gridview_item_kehu_phone_number);
                convertView.setTag(myViewHolder);
            }else{
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            myViewHolder.gridview_item_kehu_phone_name.setText(kehuPhoneList.get(position).get("name").toString());
            myViewHolder.gridview_item_kehu_phone_number.setText(kehuPhoneList.get(position).get("phone").toString());
            myViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {//拨打电话
                    //开启电话监听服务
                    Intent startIntent = new Intent(getApplicationContext(), PhoneListenerService.class);
                    startIntent.putExtra("kehu_id",listClient.get(popupClientPosition).getKehu_id());//标识跟进时候判定
                    startIntent.putExtra("AESkey",AESkey);//解密数据
                    startIntent.putExtra("RSAkey",RSAkey);//RSA值获取
                    startIntent.putExtra("sign",GetPhoneInfo.getSign(ManagerClientActivity.this));//签名验证
                    startService(startIntent);
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // places the call. The number is read back from the row's TextView.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+myViewHolder.gridview_item_kehu_phone_number.getText().toString()));
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }
        /**
         * -------------------------------------------
         * 辅助方法  MyViewHolder
         * -------------------------------------------
         */
        class MyViewHolder {
            /**
             * Keeps the row view so getView can attach the dial listener to the whole row.
             */
            private View itemView;
            TextView gridview_item_kehu_phone_name,gridview_item_kehu_phone_number;
            public MyViewHolder(View itemView){
                this.itemView = itemView;
            }
        }
    }


}
