/*
 * Shows a team manager's sales dashboard: a monthly briefing of client counts and a trend line
 * chart, both computed from one client list fetched from the server. On start it reads the
 * logged-in user's record, binds views and posts an encrypted request on a worker thread, and the
 * handler decrypts the reply into listClient and then fills both panels. Choices made in child
 * screens (member, department or team, client state) or in the month picker update shared
 * selection fields, after which onActivityResult recomputes a panel locally or the month picker
 * refetches. Either panel can be captured as a bitmap and sent to WeChat or saved to the gallery.
 */
package com.fenbedor.zhike.home.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.YaoqingmaActivity;
import com.fenbedor.zhike.home.manager.linechart.MyLineChart;
import com.fenbedor.zhike.home.my.wechat.Util;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.SimpleUtils;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerMarketActivity extends AppCompatActivity {

    /**
     * Request code for the member, department or team picker; its result is handled in
     * onActivityResult.
     */
    public static final int GET_MANAGER_USER_NAME_TAG = 13;//选择成员、部门或团队
    /**
     * The value 1 is also used by REQUEST_STORAGE and GET_KEHU_INFO_FORMNET, but each is checked
     * in a separate callback (activity result, permission result, handler message), so they do not
     * clash.
     */
    public static final int GET_MARKAT_KEHU_STATE_TAG = 1;//选择客户状态

    @BindView(R.id.manager_market_back)
    ImageButton manager_market_back;
    @BindView(R.id.manager_market_team_companyname)
    TextView manager_market_team_companyname;
    @BindView(R.id.manager_market_team_teamid)
    TextView manager_market_team_teamid;
    @BindView(R.id.manager_market_teamid_visible)
    ImageView manager_market_teamid_visible;
    @BindView(R.id.manager_market_team_yaoqing)
    TextView manager_market_team_yaoqing;
    @BindView(R.id.manager_market_team_share)
    TextView manager_market_team_share;
    @BindView(R.id.manager_market_chengyuan)
    TextView manager_market_chengyuan;

    @BindView(R.id.manager_market_jianbao_user_name)
    TextView manager_market_jianbao_user_name;
    @BindView(R.id.manager_market_jianbao_kehu_update)
    TextView manager_market_jianbao_kehu_update;
    @BindView(R.id.manager_market_jianbao_num_genjin)
    TextView manager_market_jianbao_num_genjin;
    @BindView(R.id.manager_market_jianbao_num_genjin_linearlayout)
    LinearLayout manager_market_jianbao_num_genjin_linearlayout;
    @BindView(R.id.manager_market_jianbao_num_chengdan_true)
    TextView manager_market_jianbao_num_chengdan_true;
    @BindView(R.id.manager_market_jianbao_num_chengdan_true_linearlayout)
    LinearLayout manager_market_jianbao_num_chengdan_true_linearlayout;
    @BindView(R.id.manager_market_jianbao_num_chengdan_false)
    TextView manager_market_jianbao_num_chengdan_false;
    @BindView(R.id.manager_market_jianbao_num_chengdan_false_linearlayout)
    LinearLayout manager_market_jianbao_num_chengdan_false_linearlayout;
    @BindView(R.id.manager_market_jianbao_num_chengdan_jine)
    TextView manager_market_jianbao_num_chengdan_jine;
    @BindView(R.id.manager_market_jianbao_num_chengdan_jine_linearlayout)
    LinearLayout manager_market_jianbao_num_chengdan_jine_linearlayout;
    @BindView(R.id.manager_market_jianbao_num_importance)
    TextView manager_market_jianbao_num_importance;
    @BindView(R.id.manager_market_jianbao_num_importance_linearlayout)
    LinearLayout manager_market_jianbao_num_importance_linearlayout;
    @BindView(R.id.manager_market_jianbao_num_phone)
    TextView manager_market_jianbao_num_phone;
    @BindView(R.id.manager_market_jianbao_num_phone_linearlayout)
    LinearLayout manager_market_jianbao_num_phone_linearlayout;
    @BindView(R.id.manager_market_trend_kehu_state)
    TextView manager_market_trend_kehu_state;
    @BindView(R.id.manager_market_trend_user_name)
    TextView manager_market_trend_user_name;
    @BindView(R.id.manager_market_trend_kehu_update)
    TextView manager_market_trend_kehu_update;
    @BindView(R.id.manager_market_trend_mylinechart)
    MyLineChart manager_market_trend_mylinechart;
    @BindView(R.id.manager_market_trend_linearlayout)
    LinearLayout manager_market_trend_linearlayout;
    @BindView(R.id.manager_market_jianbao_linearlayout)
    LinearLayout manager_market_jianbao_linearlayout;

    /**
     * Logged-in user's record. Keys read here are neckname, companyname, team_id and user_phone,
     * and the string "false" marks an unset companyname or neckname.
     */
    private Map<String,Object> UserinfoMap;//map存储个人数据
    private IWXAPI api;//分享需要
    private UserDatabase userDatabase;
    /**
     * Public key text handed in by the launching intent; it encrypts the outgoing AES key and
     * decrypts the reply's key entry.
     */
    String RSAkey = null;//数据传输加密
    /**
     * Assigned once in onCreate, so every request from one instance of this screen uses the same
     * key.
     */
    String AESkey = null;//数据传输加密，保持每一次加密后的结果不一样
    private boolean isShowTeamId  = false;//显示团队ID
    /**
     * Decrypted clients from the last successful fetch. Both panels filter this list locally, so
     * changing the member or the state needs no new request.
     */
    private List<ManagerClientModel> listClient = new ArrayList<>();//客户列表
    /**
     * Subset for the trend chart, rebuilt from listClient on each setTrendList call.
     */
    private List<ManagerClientModel> listClientSelect = new ArrayList<>();//监听选择之后的客户列表
    /**
     * Used as the filter only while both team and department flags are false.
     */
    String select_user_neckname;//默认选择自己人数据
    /**
     * Holds "jianbao" or "linechart" to tell onActivityResult which panel opened the member
     * picker; any other value makes a picker result change the selection without redrawing either
     * panel.
     */
    String WEIZHI = "false";//判断是哪个页面切换地方跳转，默认false
    boolean isTeamDeparment = false;//是否为选择部门的查看
    /**
     * Every branch tests the team flag before the department flag. onActivityResult always sets
     * the two as a pair, so at most one is true.
     */
    boolean isTeamDeparmentAll = false;//是否为选择团队的查看
    String Select_Kehu_state = "跟进中";//选择的客户状态，默认跟进中
    String Select_YearMonth =  new SimpleDateFormat("yyyy-MM").format(new Date());//默认选择现在的月份
    /**
     * Holds the department name used for department filtering; after a team choice it only serves
     * as the label, since team statistics take the whole list.
     */
    String select_Team_Deparment = "false";//默认未选择，选择的部门或者团队

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_market);
        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        ButterKnife.bind(this);
        // Handle that WechatShareImg sends share requests through.
        api =  WXAPIFactory.createWXAPI(ManagerMarketActivity.this,"YOUR_WECHAT_APP_ID");//分享
        AESkey = AESUtil.getStringRandom();
        RSAkey = getIntent().getStringExtra("RSAkey");
        userDatabase = new UserDatabase(getApplicationContext());
        UserinfoMap = UserDatabase.GetUser_Info();
        // Until something else is picked, both panels show the user's own clients.
        select_user_neckname = UserinfoMap.get("neckname").toString();
        // Must run after ButterKnife.bind and after UserinfoMap is loaded, because it reads both
        // the bound views and the user record.
        FindView();//控件绑定事件
    }

    /**
     * Wires every listener, fills the header labels from UserinfoMap and ends by firing the first
     * data request.
     */
    private void FindView() {
        //返回
        manager_market_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        //成员列表
        manager_market_chengyuan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ManagerMarketListActivity.class);
                intent.putExtra("flag",2);//成员列表
                startActivity(intent);
            }
        });

        //用户数据信息
        manager_market_team_companyname.setText(UserinfoMap.get("companyname").toString().equals("false")?"未设置公司名称":UserinfoMap.get("companyname").toString());//公司名称
        // isShowTeamId starts false, so the ID is masked until the eye icon is tapped.
        manager_market_team_teamid.setText(isShowTeamId?UserinfoMap.get("team_id").toString():"********");//团队邀请ID
        manager_market_jianbao_user_name.setText(UserinfoMap.get("neckname").toString().equals("false")?"未设置昵称":UserinfoMap.get("neckname").toString());//初始化用户默认为自己
        manager_market_trend_user_name.setText(UserinfoMap.get("neckname").toString().equals("false")?"未设置昵称":UserinfoMap.get("neckname").toString());
        manager_market_jianbao_kehu_update.setText(Select_YearMonth);
        manager_market_trend_kehu_update.setText(Select_YearMonth);
        manager_market_trend_kehu_state.setText(Select_Kehu_state);

        //点击隐藏图片的监听事件
        manager_market_teamid_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps both the text and the icon, so the two always
                // agree.
                if (!isShowTeamId){
                    isShowTeamId = true;
                    manager_market_team_teamid.setText(UserinfoMap.get("team_id").toString());
                    manager_market_teamid_visible.setImageResource(R.mipmap.icon_yaoqing_teamid_visible);
                }else {
                    isShowTeamId = false;
                    manager_market_team_teamid.setText("********");
                    manager_market_teamid_visible.setImageResource(R.mipmap.icon_yaoqing_teamid_gone);
                }
            }
        });

        //邀请码点击监听
        manager_market_team_yaoqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(),YaoqingmaActivity.class);
                startActivity(intent);
            }
        });

        //分享简报点击监听
        manager_market_team_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A short tap shares the briefing panel. A null capture opens no dialog.
                Bitmap share_bitmap = SimpleUtils.getCacheBitmapFromView(manager_market_jianbao_linearlayout);//将控件转换成Bitmap
                if (share_bitmap != null){
                    Dialog_Share(share_bitmap);
                }
            }
        });

        //分享趋势图长按事件
        manager_market_team_share.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap share_bitmap = SimpleUtils.getCacheBitmapFromView(manager_market_trend_linearlayout);//将控件转换成Bitmap
                if (share_bitmap != null){
                    Dialog_Share(share_bitmap);
                }
                // Returning true consumes the long press, so the short-tap share does not also run
                // when the finger lifts.
                return true;
            }
        });

        //选择成员、时间、客户状态，返回后更新内容
        manager_market_jianbao_user_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Recorded before leaving so the returned choice relabels and redraws only the
                // briefing.
                WEIZHI = "jianbao";
                Intent intent = new Intent(getApplicationContext(), ManagerMarketListActivity.class);
                intent.putExtra("flag",0);//成员列表
                intent.putExtra("tag","manager_market");//从ManagerMarket跳转
                // Unlike the flag 2 list above, this launch expects a choice back under
                // GET_MANAGER_USER_NAME_TAG.
                startActivityForResult(intent,GET_MANAGER_USER_NAME_TAG);//部门
            }
        });
        manager_market_jianbao_kehu_update.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The picker callback stores the month and refetches, which redraws both panels.
                setTime(manager_market_jianbao_kehu_update);//时间选择
            }
        });
        manager_market_trend_user_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same picker as the briefing, but the result is routed to the trend chart.
                WEIZHI = "linechart";
                Intent intent = new Intent(getApplicationContext(), ManagerMarketListActivity.class);
                intent.putExtra("flag",0);//成员列表
                intent.putExtra("tag","manager_market");//从ManagerMarket跳转
                startActivityForResult(intent,GET_MANAGER_USER_NAME_TAG);//部门
            }
        });
        manager_market_trend_kehu_state.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The chosen state comes back in the "value" extra and affects only the trend
                // chart.
                Intent intent = new Intent(getApplicationContext(),ManagerMarketChangeStateActivity.class);
                startActivityForResult(intent,GET_MARKAT_KEHU_STATE_TAG);//客户状态
            }
        });
        //请求，获取展示数据,解析
        getMarketCientData();
    }

    //向服务端发起请求
    public void getMarketCientData(){
        // Each field is AES-encrypted with AESkey, and AESkey itself goes under "key" encrypted
        // with the RSA public key so the server can recover it.
        Map<String,Object> listMap=new HashMap<>();
        listMap.put("select_update_time", AESUtil.encrypt(Select_YearMonth,AESkey));//线图的年月，默认为现在的月份
        listMap.put("team_id",AESUtil.encrypt(UserinfoMap.get("team_id").toString(),AESkey));//团队ID
        listMap.put("user_phone",AESUtil.encrypt(UserinfoMap.get("user_phone").toString(),AESkey));//登陆者唯一标识
        listMap.put("sign",AESUtil.encrypt(GetPhoneInfo.getSign(this),AESkey));//签名
        listMap.put("key",EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));//秘钥加密传输

        String data= JsonUtil.parse_MapObject_To_JsonObjectStr(listMap);//map解析成JsonObjectStr
        // Returns at once; the reply arrives later in handler as message GET_KEHU_INFO_FORMNET.
        GetData(GetUtil.ServerU()+"KehuInfoTeamDateSelect",data,GET_KEHU_INFO_FORMNET);//网络请求数据
    }

    //解析成员客户数据，展示简报
    private void setMarketJianBaoNum() {
        // Works on the whole listClient, not listClientSelect, so it does not depend on
        // setTrendList having run. Team mode wins over department mode, which wins over the single
        // member.
        Map<String, Object> data;
        if (isTeamDeparmentAll){//set数据，统计团队的人员状态数据
            data = SetMarketBulletinNum.GetTeamData(listClient);//返回Map
        }else if (isTeamDeparment){//set数据，统计部门的人员状态数据
            data = SetMarketBulletinNum.GetDeparmentData(listClient,select_Team_Deparment);//返回Map
        }else {//set数据，统计选择的人数据
            data = SetMarketBulletinNum.GetUserData(listClient, select_user_neckname);//返回Map
        }
        //展示简报数据
        manager_market_jianbao_num_genjin.setText(data.get("genjinzhong").toString());//跟进中
        manager_market_jianbao_num_chengdan_true.setText(data.get("yichengdan").toString());//已成单
        manager_market_jianbao_num_chengdan_false.setText(data.get("weichengdan").toString());//未成单
        manager_market_jianbao_num_chengdan_jine.setText(data.get("kehu_dealprice_num").toString());//已成单客户的成交金额
        manager_market_jianbao_num_importance.setText(data.get("zhongyao_kehu").toString());//重要客户
        manager_market_jianbao_num_phone.setText(data.get("phone_num").toString());//电话联系次数
    }

    //筛选客户列表，设置趋势线图
    private void setTrendList() {
        // Cleared first so clients from the previous selection do not pile up with the new ones.
        listClientSelect.clear();//清空list，加载数据
        //先选择查看某个用户，然后网络获取客户，再根据选择的年月与客户状态历史数据
        for (int i = 0; i < listClient.size(); i++) {
            if (isTeamDeparmentAll){//set数据，统计团队的人员状态数据
                listClientSelect.add(listClient.get(i));
            }else if (isTeamDeparment){//set数据，统计部门的人员状态数据
                if (select_Team_Deparment.equals(listClient.get(i).getTeam_department())){
                    listClientSelect.add(listClient.get(i));
                }
            }else {//set数据，统计选择的人数据
                if (select_user_neckname.equals(listClient.get(i).getUser_neckname())) {
                    listClientSelect.add(listClient.get(i));
                }
            }
        }
        // When nothing matches, the chart keeps whatever it drew last and only a toast is shown.
        if (!listClientSelect.isEmpty()){//判断线图是否有数据，设置x轴
            // X-axis labels are computed per mode from the filtered clients.
            String[] lineChartX;
            //趋势线显示的数据
            if (isTeamDeparmentAll){//set数据，统计团队的人员状态数据
                lineChartX = SetMarketLineChartData.getTeamLineChartX(listClientSelect);//获取X轴的时间数据
            }else if (isTeamDeparment){//set数据，统计部门的人员状态数据
                lineChartX = SetMarketLineChartData.getDeparmentLineChartX(listClientSelect);//获取X轴的时间数据
            }else {//set数据，统计选择的人数据
                lineChartX = SetMarketLineChartData.getUserLineChartX(listClientSelect);//获取X轴的时间数据
            }
            //设置曲线图
            SetMarketLineChartData.setChartData(this,manager_market_trend_mylinechart,listClientSelect,Select_YearMonth,Select_Kehu_state,lineChartX);
        }else {
            ToastUtils.Setinfo(getApplicationContext(),"该成员还没有客户数据哦！",2);
        }
    }

    //返回之后的事件处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves every selection unchanged. Any other result code is
        // read, and data is expected to be present.
        if (resultCode != RESULT_CANCELED){
            switch (requestCode){
                case GET_MANAGER_USER_NAME_TAG:
                    // The "tag" extra says what kind of target was picked. An unknown tag leaves
                    // the selection fields as they were, but the panel below is still relabelled
                    // and redrawn.
                    String name = data.getStringExtra("tag");
                    switch (name) {
                        case "team"://团队
                            select_Team_Deparment = data.getStringExtra("team");
                            isTeamDeparmentAll = true;
                            isTeamDeparment = false;
                            break;
                        case "department"://部门
                            select_Team_Deparment = data.getStringExtra("department");
                            isTeamDeparmentAll = false;
                            isTeamDeparment = true;
                            break;
                        case "market"://默认市场人员
                            select_user_neckname = data.getStringExtra("user_neckname");
                            isTeamDeparmentAll = false;//，不是查团队
                            isTeamDeparment = false;//，不是查某一个部门
                            break;
                    }

                    // Only the panel that opened the picker is relabelled and redrawn. The
                    // selection fields are shared, though, so the other panel uses the new choice
                    // the next time it is recomputed, for example after a state change or a
                    // refetch.
                    if (WEIZHI.equals("linechart")){//趋势，更新图线
                        manager_market_trend_user_name.setText(isTeamDeparmentAll||isTeamDeparment?select_Team_Deparment:select_user_neckname);
                        setTrendList();
                    }else if (WEIZHI.equals("jianbao")){//简报，更新简报
                        manager_market_jianbao_user_name.setText(isTeamDeparmentAll||isTeamDeparment?select_Team_Deparment:select_user_neckname);
                        setMarketJianBaoNum();
                    }
                    break;
                case GET_MARKAT_KEHU_STATE_TAG:
                    // The briefing ignores the client state, so only the trend list is rebuilt.
                    Select_Kehu_state = data.getStringExtra("value");
                    manager_market_trend_kehu_state.setText(Select_Kehu_state);
                    setTrendList();
                    break;
            }
        }
    }

    //时间选择器
    private void setTime(final TextView textView) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The picker's range runs from the start of 2015 to the end of 2050, and it opens on the
        // current date.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        TimePickerView pvTime = new TimePickerView.Builder(ManagerMarketActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view passed to show below, which here is always the briefing's month
                // label.
                TextView tv = (TextView) v;
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                String time = format.format(date);
                tv.setText(time);
                // The month is shared by both panels, so the trend label is updated as well. Data
                // is fetched per month, so a refetch follows.
                Select_YearMonth = time;
                manager_market_trend_kehu_update.setText(Select_YearMonth);
                getMarketCientData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setLabel("", "", "", "", "", "")//不显示单位文字
                .setTitleText("选择日期")
                .setTitleBgColor(Color.WHITE)//标题背景
                .isCenterLabel(true)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.BLUE)//设置分割线的颜色
                .setContentSize(25)//滚轮文字大小
                .setDate(selectedDate)//默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)//自定义装饰布局
                .build();
        // The TextView given to show is what the selection callback receives as v.
        pvTime.show(textView);
    }

    //分享简报
    public void Dialog_Share(final Bitmap bitmap){
        @SuppressLint("SetTextI18n") final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // With cancel disabled, the dialog closes only through its close icon or one of the three
        // actions.
        dialog.setCancelable(false);
        // The dialog's content is replaced by setContentView below, so this EditText is never
        // displayed.
        EditText editText = new EditText(this);//使对话框内可弹出输入法
        dialog.setView(editText);
        // show comes first because the AlertDialog installs its default content when first shown,
        // so the custom layout and its findViewById lookups must follow it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_manager_market_share);
        ImageView shut_up = (ImageView) window.findViewById(R.id.dialog_manager_market_close);
        ImageView image = (ImageView) window.findViewById(R.id.dialog_manager_market_image);
        TextView share_wechat = (TextView) window.findViewById(R.id.dialog_manager_market_sharewechat);
        TextView share_wechatmoments = (TextView) window.findViewById(R.id.dialog_manager_market_sharemoments);
        TextView save_image = (TextView) window.findViewById(R.id.dialog_manager_market_saveimage);

        // Previews the same bitmap that the share and save actions use.
        image.setImageBitmap(bitmap);

        shut_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();//关闭
            }
        });
        share_wechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // WechatShareImg recycles the bitmap, so the dialog is dismissed right after and
                // the image is not drawn again.
                WechatShareImg(bitmap, 1);//分享到微信好友
                dialog.dismiss();//关闭
            }
        });
        share_wechatmoments.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WechatShareImg(bitmap, 2);//分享到微信朋友圈
                dialog.dismiss();//关闭
            }
        });
        save_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //Android 10起保存到相册不需要存储权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    // API 29 is Android 10. When a permission is missing it asks for both and
                    // closes without saving, so the user has to open the share dialog and save
                    // again after granting.
                    ActivityCompat.requestPermissions(ManagerMarketActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }else {
                    SimpleUtils.saveBitmapToSdCard(ManagerMarketActivity.this,bitmap);//保存为图片
                }
                dialog.dismiss();//关闭
            }
        });
    }
    //获取权限
    private static final int REQUEST_STORAGE = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's storage request is handled. When both of the first two results are
        // denied, it shows a toast and asks again; saving is never retried automatically.
        if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0) {
                if ((grantResults[0] != PackageManager.PERMISSION_GRANTED)&&(grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    ToastUtils.Setinfo(getApplicationContext(),"获取权限失败!", 2);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }
            }
        }
    }

    //分享到微信,分享图片
    public void WechatShareImg(Bitmap bitmap, int flag) {//flag=1分享到朋友，flag=2分享到朋友圈
        //用Bitmap初始化WXImageObject
        WXImageObject imageObject = new WXImageObject(bitmap);

        // The full image travels as the media object and a small copy as the thumbnail.
        WXMediaMessage wxMediaMessage = new WXMediaMessage();//准备好图片并添加到请求中
        wxMediaMessage.mediaObject = imageObject;

        // The thumbnail is a filtered 150 by 200 scale of the full image, regardless of its aspect
        // ratio.
        Bitmap back = Bitmap.createScaledBitmap(bitmap, 150, 200, true);
        // The source bitmap is recycled here, so callers must not draw or reuse it after this
        // method.
        bitmap.recycle();

        // The thumbnail has to be given as bytes, so the scaled bitmap is converted here.
        wxMediaMessage.thumbData = Util.bmpToByteArray(back, true);


        //初始化请求，img为标志
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This yields "img" followed by the current millisecond count, giving each share request
        // its own transaction string.
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;

        // Any flag other than 1 sends the image to Moments.
        if (flag ==1){
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享到朋友
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        }

        api.sendReq(req);
    }
    //小标志
    private String buildTransaction(final String type) {
        // With a null type the result is just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Message codes that GetData's worker thread sends to handler.
     */
    private final int GET_KEHU_INFO_FORMNET = 1;
    private final int REQUEST_FAILURE = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread and may update views.
     */
    Handler handler = new Handler() {//接受返回的消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_KEHU_INFO_FORMNET:
                    // The reply body can be the literal text "vip_over" or "null". For "null",
                    // nothing is shown and the current data stays.
                    if (msg.obj.toString().equals("vip_over")){
                        ToastUtils.Setinfo(getApplicationContext(),"未注册会员或已到期",2);
                    }else if (!msg.obj.toString().equals("null")){
                        String strJsonArray = msg.obj.toString();
                        // A null parse result also leaves listClient and both panels as they were.
                        List<Map<String,Object>> mapList=JsonUtil.parseJsonArrayStrToListForMaps(strJsonArray);
                        if (mapList!=null){
                            // Cleared only after parsing succeeds, so an unusable reply keeps the
                            // old list.
                            listClient.clear();
                            // The reply's AES key is read from the first row's "key" entry and
                            // then used to decrypt every row.
                            String key = EncryptionClient.decrypt(mapList.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));

                            for (int i = 0; i < mapList.size(); i++) {//遍历list<map>
                                Map<String,Object> map= mapList.get(i);
                                Map<String,Object> insert=new HashMap<>();
                                for (Map.Entry<String,Object> entry : map.entrySet()){//AES算法解析数据
                                    // The "key" entry is skipped in every row so it does not
                                    // become a client field.
                                    if (!entry.getKey().equals("key")){
                                        insert.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(),key));
                                    }
                                }
                                listClient.add(new ManagerClientModel(insert));
                            }
                            //展示简报跟趋势线图
                            setMarketJianBaoNum();
                            setTrendList();
                        }
                    }
                    break;
                case REQUEST_FAILURE:
                    // Sent for a non-200 status or an I/O error.
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
            }
        }
    };
    //网络请求
    public void GetData(final String url, final String vaule, final int what) {
        // Runs the request on a new thread because network calls are not allowed on the main
        // thread; results reach the UI only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url_1 = new URL(url);
                    conn = (HttpURLConnection) url_1.openConnection();
                    conn.setRequestMethod("POST");
                    // Both the connect and the read wait up to 5 seconds (5 × 1000 ms) before an
                    // IOException ends in REQUEST_FAILURE.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    // This sets a request header literally named charset. The body bytes come from
                    // getBytes(), which uses the platform default charset.
                    conn.setRequestProperty("charset", "UTF-8");
                    conn.setDoOutput(true);
                    try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {// 以文件流形式写入该文字
                        out.write(vaule.getBytes());
                    }
                    //得到服务器的响应码
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 得到服务器的输入流
                        InputStream inputstream = conn.getInputStream();
                        //把输入流转换成字符串组
                        StringBuilder result = new StringBuilder();
                        // Lines are appended without separators, so the message holds the whole
                        // body as one string, such as a single JSON array.
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream))) {
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                        }

                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = result.toString();
                        // what tells handleMessage which parser to run.
                        handler.sendMessage(msg);
                    } else {
                        // Any status other than 200 shows the failure toast and sends no body.
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, so no failure toast appears for it.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (conn != null) {
                        // Being in finally, the disconnect runs after success, after a failure
                        // status and after an exception.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
