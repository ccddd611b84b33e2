/*
 * Provides one screen for creating a new company client record or editing an existing one, chosen
 * by the integer "flag" extra (1 means edit). On save, the form is checked for required fields.
 * Edit mode diffs the form against the stored record and appends a follow-up log entry, while new
 * mode fills in creation defaults. Each model value is then AES-encrypted with a per-screen random
 * key, that key is RSA-encrypted, and the JSON is POSTed on a background thread. The Handler
 * writes the model to the local database and finishes with a result code only when the body is
 * exactly "success"; any other reply is shown in a dialog that can delete the local record.
 */
package com.fenbedor.zhike.home.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.ChangeCityActivity;
import com.fenbedor.zhike.home.ChangeIndustryActivity;
import com.fenbedor.zhike.home.ChangeProductsActivity;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerClientCompanyAddActivity extends AppCompatActivity {
    //数据库对象
    KeHuDatabase keHuDatabase ;
    //客户数据模型
    ManagerClientModel managerClientModel;
    @BindView(R.id.manager_client_company_add_back)
    ImageButton manager_client_company_add_back;
    @BindView(R.id.manager_client_company_add_title)
    TextView manager_client_company_add_title;
    @BindView(R.id.manager_client_company_add_save)
    TextView manager_client_company_add_save;
    @BindView(R.id.manager_client_company_add_companyname)
    EditText manager_client_company_add_companyname;
    @BindView(R.id.manager_client_company_add_kehu_state)
    TextView manager_client_company_add_kehu_state;

    @BindView(R.id.manager_client_company_add_provice)
    TextView manager_client_company_add_provice;
    @BindView(R.id.manager_client_company_add_city)
    TextView manager_client_company_add_city;

    @BindView(R.id.manager_client_company_add_address)
    EditText manager_client_company_add_address;
    @BindView(R.id.manager_client_company_add_industry)
    TextView manager_client_company_add_industry;
    @BindView(R.id.manager_client_company_add_kehutag)
    TextView manager_client_company_add_kehutag;

    @BindView(R.id.manager_client_company_add_kehuname)
    EditText manager_client_company_add_kehuname;
    @BindView(R.id.manager_client_company_add_wechat)
    EditText manager_client_company_add_wechat;
    @BindView(R.id.manager_client_company_add_duty)
    EditText manager_client_company_add_duty;
    @BindView(R.id.manager_client_company_add_kehuphone)
    EditText manager_client_company_add_kehuphone;
    @BindView(R.id.manager_client_company_add_kehuphone_other)
    EditText manager_client_company_add_kehuphone_other;
    @BindView(R.id.manager_client_company_add_username)
    TextView manager_client_company_add_username;
    @BindView(R.id.manager_client_company_add_teamid)
    TextView manager_client_company_add_teamid;
    @BindView(R.id.manager_client_company_add_kehu_dealprice)//预计成交金额
            EditText manager_client_company_add_kehu_dealprice;
    @BindView(R.id.manager_client_company_add_kehu_dealtime)//预计成交时间
            TextView manager_client_company_add_kehu_dealtime;

    @BindView(R.id.manager_client_company_add_beizhu)//备注
            EditText manager_client_company_add_beizhu;
    /**
     * Mode switch read from the launching Intent: 1 means edit an existing record, any other value
     * (default 0) means create a new one.
     */
    int flag;
    /**
     * Only assigned in edit mode; the save handler uses it to reload the stored record before
     * diffing.
     */
    String kehu_id=null;
    /**
     * User profile from UserDatabase; FindView and the new-record branch call toString() on its
     * "debug", "neckname", "team_id", "user_phone" and "team_department" entries, so a missing key
     * throws NullPointerException.
     */
    Map<String,Object> UserInfoMap = null;
    /**
     * Change log text built fresh on every edit-mode save, one line per changed field.
     */
    String genjin_neirong ="";
    /**
     * Request codes that onActivityResult switches on; a picker result reaches a branch only when
     * its request code equals 2, 4 or 6.
     */
    private final int INDYUSTRY_MORE_TAG = 4;
    private final int ADDRESS_MORE_TAG = 2;
    private final int PRODUCTS_MORE_TAG = 6;


    //get data methods need this
    private final int UPDATE_KEHU_INFO = 1;
    /**
     * Handler message code for a failed request; it shares the value 2 with ADDRESS_MORE_TAG, but
     * message codes and request codes are matched in separate places.
     */
    private final int REQUEST_FAILURE = 2;
    /**
     * RSAkey is the server public key string used to wrap AESkey; AESkey is generated once per
     * screen and reused by every save attempt.
     */
    String RSAkey,AESkey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_client_company_add);
        //设置状态栏颜色为白色模式
        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        // Binding has to run before FindView, since FindView writes to and sets listeners on the
        // bound views.
        ButterKnife.bind(this);
        keHuDatabase = new KeHuDatabase(getApplicationContext());
        managerClientModel = new ManagerClientModel();
        // Replaced by the stored record in edit mode; new mode fills this fresh model field by
        // field in the save handler.
        FindView();
    }

    private void FindView() {
        // Absent extra gives 0, which takes the new-record path.
        flag = getIntent().getIntExtra("flag",0);
        // The instance is built and discarded before the static GetUser_Info call reads the user
        // data.
        new UserDatabase(getApplicationContext());
        UserInfoMap = UserDatabase.GetUser_Info();
        // The public key for wrapping the session key is recovered by AES-decrypting the stored
        // "debug" field of the user profile.
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(),"YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
        // Edit mode pre-fills every field from the locally stored record looked up by kehu_id.
        if (flag==1){
            kehu_id = getIntent().getStringExtra("kehu_id");
            managerClientModel = KeHuDatabase.GetKeHuID(kehu_id);
            manager_client_company_add_title.setText("编辑信息");
            manager_client_company_add_companyname.setText(managerClientModel.getKehu_company());
            manager_client_company_add_provice.setText(managerClientModel.getKehu_province());
            manager_client_company_add_city.setText(managerClientModel.getKehu_city());
            manager_client_company_add_address.setText(managerClientModel.getKehu_address());
            manager_client_company_add_industry.setText(managerClientModel.getKehu_industry());
            manager_client_company_add_kehutag.setText(managerClientModel.getKehu_tag());

            manager_client_company_add_kehuname.setText(managerClientModel.getKehu_name());
            manager_client_company_add_wechat.setText(managerClientModel.getKehu_wechat());
            manager_client_company_add_duty.setText(managerClientModel.getKehu_duty());
            manager_client_company_add_kehuphone.setText(managerClientModel.getKehu_phone());
            manager_client_company_add_kehuphone_other.setText(managerClientModel.getKehu_phone_other());
            manager_client_company_add_username.setText(managerClientModel.getUser_neckname());
            manager_client_company_add_teamid.setText(managerClientModel.getTeam_id());
            manager_client_company_add_kehu_dealprice.setText(managerClientModel.getKehu_dealprice());
            manager_client_company_add_kehu_dealtime.setText(managerClientModel.getKehu_dealtime());
            manager_client_company_add_kehu_state.setText(managerClientModel.getKehu_state());
            manager_client_company_add_beizhu.setText(managerClientModel.getKehu_beizhu());
        }else {
            // New mode seeds placeholder values such as "无" and "0" so optional fields are never
            // empty; owner name and team come from the logged-in user.
            manager_client_company_add_kehutag.setText("普通客户");
            manager_client_company_add_username.setText(UserInfoMap.get("neckname").toString());
            manager_client_company_add_teamid.setText(UserInfoMap.get("team_id").toString());
            manager_client_company_add_kehu_state.setText("未跟进");
            manager_client_company_add_duty.setText("经理");
            manager_client_company_add_beizhu.setText("无");
            manager_client_company_add_wechat.setText("无");
            manager_client_company_add_kehu_dealprice.setText("0");
            manager_client_company_add_kehuphone_other.setText("无");
            manager_client_company_add_kehu_dealtime.setText("无");
        }
        // NoDoubleClickListener wraps the clicks so rapid repeated taps don't fire twice, which
        // matters most for the save button below.
        manager_client_company_add_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //返回上一个页面
                finish();
            }
        });
        // Save gathers the form, validates it, updates managerClientModel and posts it; local
        // storage only changes later in the Handler after the server answers "success".
        manager_client_company_add_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //搜集数据 检验数据 保存数据
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Date and time are captured separately so they can go into the log entry's "date"
                // and "time" keys and be joined as "date time" for create/update timestamps.
                String  daytime = new SimpleDateFormat("HH:mm:ss").format(new Date());
                String company_add = manager_client_company_add_companyname.getText().toString();
                String provice_add = manager_client_company_add_provice.getText().toString();
                String city_add = manager_client_company_add_city.getText().toString();
                String address_add = manager_client_company_add_address.getText().toString();
                String industry_add = manager_client_company_add_industry.getText().toString();
                String kehuname_add = manager_client_company_add_kehuname.getText().toString();
                String phone_add = manager_client_company_add_kehuphone.getText().toString();
                String phone_other_add = manager_client_company_add_kehuphone_other.getText().toString();

                // Required: company, address, industry, contact name and phone must be non-empty,
                // and province/city must not still show their "省份"/"城市" prompt text left by the
                // layout.
                if (company_add.isEmpty()||provice_add.equals("省份")||city_add.equals("城市")
                ||address_add.isEmpty()||industry_add.isEmpty()||kehuname_add.isEmpty()
                ||phone_add.isEmpty()){
                    ToastUtils.Setinfo(getApplicationContext(),"还有必填项未填",2);
                }else {
                    // The record is re-read from the database because the in-memory model may
                    // carry values from an earlier save that the server rejected; diffing against
                    // the last persisted state keeps such values out of the log twice.
                    if (flag==1){
                        //编辑状态下的数据检验 保存（与已存的数据比较：上次保存未成功时不重复记入）
                        managerClientModel = KeHuDatabase.GetKeHuID(kehu_id);
                        // Cleared here because the field persists across save attempts.
                        genjin_neirong = "";
                        // Each changed field adds a line, e.g. company "A" renamed to "B" adds
                        // "公司名：从【A】变更为【B】\n"; unchanged fields add nothing.
                        if (!company_add.equals(managerClientModel.getKehu_company())){
                            genjin_neirong = genjin_neirong+"公司名：从【"+managerClientModel.getKehu_company()+"】变更为【"+company_add+"】\n";
                        }
                        // Province and city are logged as one line if either differs, e.g. "广东深圳"
                        // to "广东广州", with the two parts concatenated without a separator.
                        if (!provice_add.equals(managerClientModel.getKehu_province())||
                                !city_add.equals(managerClientModel.getKehu_city()))
                        {
                            genjin_neirong = genjin_neirong+"省市：从【"+managerClientModel.getKehu_province()+managerClientModel.getKehu_city()+"】变更为【"+provice_add+city_add+"】\n";
                        }
                        if (!address_add.equals(managerClientModel.getKehu_address())){
                            genjin_neirong = genjin_neirong+"地址：从【"+managerClientModel.getKehu_address()+"】变更为【"+address_add+"】\n";
                        }
                        if (!industry_add.equals(managerClientModel.getKehu_industry())){
                            genjin_neirong = genjin_neirong+"行业/产品：从【"+managerClientModel.getKehu_industry()+"】变更为【"+industry_add+"】\n";
                        }
                        if (!kehuname_add.equals(managerClientModel.getKehu_name())){
                            genjin_neirong = genjin_neirong+"客户姓名：从【"+managerClientModel.getKehu_name()+"】变更为【"+kehuname_add+"】\n";
                        }
                        if (!manager_client_company_add_wechat.getText().toString().equals(managerClientModel.getKehu_wechat())){
                            genjin_neirong = genjin_neirong+"微信号：从【"+managerClientModel.getKehu_wechat()+"】变更为【"+manager_client_company_add_wechat.getText().toString()+"】\n";
                        }
                        if (!manager_client_company_add_duty.getText().toString().equals(managerClientModel.getKehu_duty())){
                            genjin_neirong = genjin_neirong+"职务：从【"+managerClientModel.getKehu_duty()+"】变更为【"+manager_client_company_add_duty.getText().toString()+"】\n";
                        }
                        if (!phone_add.equals(managerClientModel.getKehu_phone())){
                            genjin_neirong = genjin_neirong+"客户电话：从【"+managerClientModel.getKehu_phone()+"】变更为【"+phone_add+"】\n";
                        }
                        if (!phone_other_add.equals(managerClientModel.getKehu_phone_other())){
                            genjin_neirong = genjin_neirong+"其他电话：从【"+managerClientModel.getKehu_phone_other()+"】变更为【"+phone_other_add+"】\n";
                        }
                        if (!manager_client_company_add_kehu_dealprice.getText().toString().equals(managerClientModel.getKehu_dealprice())){
                            genjin_neirong = genjin_neirong+"预计成交金额：从【"+managerClientModel.getKehu_dealprice()+"】变更为【"+manager_client_company_add_kehu_dealprice.getText().toString()+"】\n";
                        }
                        if (!manager_client_company_add_kehu_dealtime.getText().toString().equals(managerClientModel.getKehu_dealtime())){
                            genjin_neirong = genjin_neirong+"预计成交时间：从【"+managerClientModel.getKehu_dealtime()+"】变更为【"+manager_client_company_add_kehu_dealtime.getText().toString()+"】\n";
                        }
                        if (!manager_client_company_add_beizhu.getText().toString().equals(managerClientModel.getKehu_beizhu())){
                            genjin_neirong = genjin_neirong+"备注：从【"+managerClientModel.getKehu_beizhu()+"】变更为【"+manager_client_company_add_beizhu.getText().toString()+"】\n";
                        }
                        // Existing follow-up history is a JSON array string; the new entry is
                        // appended and the whole list serialized back.
                        List<Map<String,Object>> maps = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());

                        Map<String,Object> map = new HashMap<>();
                        map.put("title","变更客户信息");
                        map.put("neirong",genjin_neirong);
                        // The stored nickname literal "false" is treated as no nickname, and the
                        // owner's phone is used as the author name instead.
                        map.put("username",managerClientModel.getUser_neckname().equals("false")?managerClientModel.getUser_phone():managerClientModel.getUser_neckname());
                        map.put("date",today);
                        map.put("time",daytime);
                        // The entry is appended whenever validation passes, including when nothing
                        // changed and neirong is empty.
                        maps.add(map);
                        managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(maps));
                        managerClientModel.setUpdate_time(today+" "+daytime);
                        // Editing counts as follow-up, so a record still at "未跟进" moves to "跟进中";
                        // other states are left alone.
                        if (managerClientModel.getKehu_state().equals("未跟进")){
                            //客户状态改为跟进中状态
                            managerClientModel.setKehu_state("跟进中");
                        }
                    }else {
                        //新建状态下的数据检验 保存
                        managerClientModel.setKehu_id(GetPhoneInfo.getOutTradeNo());
                        // New records take team and owner from the form labels that FindView
                        // filled from UserInfoMap, and the id comes from
                        // GetPhoneInfo.getOutTradeNo().
                        managerClientModel.setTeam_id(manager_client_company_add_teamid.getText().toString());
                        managerClientModel.setUser_phone(UserInfoMap.get("user_phone").toString());
                        managerClientModel.setUser_neckname(manager_client_company_add_username.getText().toString());
                        // History starts as a one-element JSON array holding the creation entry,
                        // built by string concatenation with the owner name inserted as is.
                        String gj_json = "[{\"date\":\""+today+"\",\"time\":\""+daytime+"\",\"title\":\"新建客户\",\"neirong\":\"信息来源【手动创建】\",\"username\":\""+manager_client_company_add_username.getText().toString()+"\"}]";
                        managerClientModel.setKehu_genzong(gj_json);
                        // Fixed starting values for a new record; update_time holds the text "未更新"
                        // until a later edit sets a real timestamp.
                        managerClientModel.setKehu_state("未跟进");
                        managerClientModel.setKehu_addwechat("未添加");
                        managerClientModel.setUpdate_time("未更新");
                        managerClientModel.setCreate_time(today+" "+daytime);
                        managerClientModel.setTeam_department(UserInfoMap.get("team_department").toString());

                    }
                    //保存编辑或者新建的数据 公用数据
                    managerClientModel.setKehu_phone(phone_add);
                    // These setters run in both modes, so the model always ends up holding exactly
                    // what the form shows.
                    managerClientModel.setKehu_phone_other(phone_other_add);
                    managerClientModel.setKehu_company(company_add);
                    managerClientModel.setKehu_province(provice_add);
                    managerClientModel.setKehu_city(city_add);
                    managerClientModel.setKehu_address(address_add);
                    managerClientModel.setKehu_name(kehuname_add);
                    managerClientModel.setKehu_wechat(manager_client_company_add_wechat.getText().toString());
                    managerClientModel.setKehu_duty(manager_client_company_add_duty.getText().toString());
                    managerClientModel.setKehu_industry(industry_add);
                    managerClientModel.setKehu_dealprice(manager_client_company_add_kehu_dealprice.getText().toString());
                    managerClientModel.setKehu_dealtime(manager_client_company_add_kehu_dealtime.getText().toString());
                    managerClientModel.setKehu_tag(manager_client_company_add_kehutag.getText().toString());
                    managerClientModel.setKehu_beizhu(manager_client_company_add_beizhu.getText().toString());
                    //加密数据 POST请求网络 请求保存

                    Map<String,Object> obMap = ManagerClientModel.ChangeMap(managerClientModel);
                    // Every model value is sent AES-encrypted under its own key name, together
                    // with "sign" and the RSA-wrapped "key" that the server needs to decrypt them.
                    Map<String,Object> map = new HashMap<>();
                    for (Map.Entry<String,Object> entry:obMap.entrySet()){
                        String key = entry.getKey();
                        // toString() on a null map value would throw NullPointerException, so
                        // every value ChangeMap returns must be non-null.
                        String value = entry.getValue().toString();
                        map.put(key, AESUtil.encrypt(value,AESkey));
                    }
                    // The device signature from GetPhoneInfo.getSign is encrypted with the same
                    // session key as the data fields.
                    map.put("sign",AESUtil.encrypt(GetPhoneInfo.getSign(ManagerClientCompanyAddActivity.this),AESkey));
                    // The random AES session key is itself encrypted with the RSA public key from
                    // RSAkey, so only the holder of the private key can decrypt the fields.
                    map.put("key", EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));
                    String data = JsonUtil.parse_MapObject_To_JsonObjectStr(map);
                    // The request runs asynchronously; its result comes back to the Handler as
                    // message UPDATE_KEHU_INFO or REQUEST_FAILURE.
                    GetData(GetUtil.ServerU()+"KehuInfoUpdate",data,UPDATE_KEHU_INFO);

                }


            }
        });
        // Province and city open the same picker, whose result sets both fields at once in
        // onActivityResult.
        manager_client_company_add_provice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //跳转到城市选择页面
                Intent intent1 = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent1.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());  //设置携带的参数
                startActivityForResult(intent1, TAG.ADDRESS_MORE_TAG());  //携带参数跳转到下个页面
            }
        });
        manager_client_company_add_city.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //跳转到城市选择页面
                Intent intent1 = new Intent(getApplicationContext(), ChangeCityActivity.class);
                intent1.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());  //设置携带的参数
                startActivityForResult(intent1, TAG.ADDRESS_MORE_TAG());  //携带参数跳转到下个页面
            }
        });
        // A short tap picks an industry; a long press picks a product instead, and both results
        // land in the same industry field.
        manager_client_company_add_industry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //跳转到行业选择页面
                Intent intent1 = new Intent(getApplicationContext(), ChangeIndustryActivity.class);
                intent1.putExtra(TAG.industryTag(), TAG.INDYUSTRY_MORE());  //设置携带的参数
                startActivityForResult(intent1, TAG.INDYUSTRY_MORE_TAG());  //携带参数跳转到下个页面
            }
        });
        //长按跳转到产品选择界面
        manager_client_company_add_industry.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                //跳转到产品选择界面
                Intent intent1 = new Intent(getApplicationContext(), ChangeProductsActivity.class);
                intent1.putExtra(TAG.productsTag(), TAG.PRODUCTS_MORE());  //设置携带的参数
                startActivityForResult(intent1, TAG.PRODUCTS_MORE_TAG());  //携带参数跳转到下个页面
                // Returning true consumes the long press so it is not also handled as a normal
                // click.
                return true;
            }
        });
        //选择时间的方式 弹出日历选择提示
        manager_client_company_add_kehu_dealtime.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The chosen date is written straight into the deal-time TextView by the picker
                // callback.
                setTime();
            }
        });
    }
    //请求结果回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {//当另一个Activity结束后 回调此方法
                /*
                requestCode：请求标记，作为跳转到其他Activity时的资讯，在这里是作为想要获取数据的资讯，起到一个确定目标的作用。
                resultCode：返回标记，作为其他Activity返回资讯，在这里是为了确定其他Activity的返回状态。如果通过动作返回或者错误返回，便不会去取出其中包含的值。
                intent：包含携带的数据的Intent数据包。
                */
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker, e.g. via the back key, returns without reading extras, so the field
        // keeps its previous text.
        if (resultCode == RESULT_CANCELED) {
            //直接返回 保留原来的值
            return;
        }

        switch (requestCode) {

            // One result sets both province and city together, so they cannot come from different
            // picks.
            case ADDRESS_MORE_TAG:
                //获取城市的数据
                Bundle extras_add = intent.getExtras();  //获得携带的数据
                String provice = extras_add.getString(TAG.ADDRESS_MORE_PROVICE());
                String city = extras_add.getString(TAG.ADDRESS_MORE_CITY());
                manager_client_company_add_provice.setText(provice);
                manager_client_company_add_city.setText(city);

                break;
            case INDYUSTRY_MORE_TAG:
                //获取行业的数据
                Bundle extras_add2 = intent.getExtras();  //获得携带的数据
                String industry = extras_add2.getString(TAG.INDYUSTRY_MORE());
                manager_client_company_add_industry.setText(industry);
                break;
            // A product pick overwrites the industry field, which is why the change log labels
            // that field "行业/产品".
            case PRODUCTS_MORE_TAG:
                //获取产品的数据
                Bundle extras_add4 = intent.getExtras();  //获得携带的数据
                String products = extras_add4.getString(TAG.PRODUCTS_MORE());

                manager_client_company_add_industry.setText(products);
                break;
        }
    }

    /**
     * Shows the server's non-success reply with two buttons: close, or delete the local record and
     * return to the list.
     */
    public void showDialog(String content){
        AlertDialog dialog = new AlertDialog.Builder(ManagerClientCompanyAddActivity.this).create();
        //判断用户点击对话框之外的地方对话框是否消失false：不消失
        dialog.setCancelable(false);
        //显示对话框
        dialog.show();
        // The layout is set on the window only after show(), because the dialog window content is
        // not ready before that.
        Window window = dialog.getWindow();
        //在dialog.show（）后才可以调用，设置对话框布局不能在show（）前
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        title.setText("提示");
        TextView content1 = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        content1.setText(content);
        TextView isnotgoing = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        isnotgoing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //知道了 操作就是关闭这个对话框
                dialog.cancel();
            }
        });
        // The layout's second button is relabeled to act as the delete action.
        TextView gotonextstep = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        gotonextstep.setText("删除该数据");
        gotonextstep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //删除数据并返回型的至更新页面更新列表
                keHuDatabase.deleteOne(managerClientModel.getKehu_id());
                //返回上一个页面
                Intent intent = new Intent(getApplicationContext(), ManagerClientCompanyActivity.class);
                //需要携带字符串返回值 来判断是否存储过内容
                Bundle bundle = new Bundle();
                // The "delete" string lets the list screen tell a deletion apart from the "true"
                // edit and new results set in the Handler.
                bundle.putString(TAG.MANAGER_CLIENT_COMPANY_EDIT(),"delete");  //设置携带的参数
                intent.putExtras(bundle);
                // Uses the follow-up write result code for deletion, unlike the separate edit and
                // new codes the Handler sends on success.
                setResult(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG(), intent);  //携带参数跳转到下个页面
                //返回上一个页面
                finish();
                // The dialog is cancelled after finish(), which only schedules the activity to
                // close, so the dialog is still open at that point.
                dialog.cancel();
            }
        });
    }

    //get data
    public void GetData(String Url,String vaule,int what) {
        // Network I/O runs on a new thread because it cannot run on the main thread; results are
        // passed back only through the Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try
                {
                    URL  url = new URL(Url);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    // Both connect and read time out after 5 seconds, and a timeout surfaces as an
                    // IOException.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestProperty("charset", "UTF-8");
                    con.setDoOutput(true);  //允许输出流
                    try (DataOutputStream dos = new DataOutputStream(con.getOutputStream())) {
                        String content = vaule;   //这里填写自己需要发的数据，没用到就输入""
                        // getBytes() with no argument encodes in the platform default charset; the
                        // "charset" header above is only sent as a request property.
                        dos.write(content.getBytes());
                    }
					/*
					如果请求响应码是200，则请求成功
					*/
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        //获取返回的数据
                        InputStream in = con.getInputStream();
                        // Lines are joined without separators, so a body of "success" plus a
                        // trailing newline still compares equal to "success" in the Handler.
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader bReader = new BufferedReader(new InputStreamReader(in))) {
                            String line;
                            while ((line = bReader.readLine()) != null)
                            {
                                response.append(line);
                            }
                        }
						/*
						通过Handler发送消息到主线程，并携带数据
						*/
                        Message msg = new Message();
                        // The caller's message code is passed through so the Handler knows which
                        // request this reply belongs to.
                        msg.what = what;
                        msg.obj = response.toString();
                        handler.sendMessage(msg);    //发送消息
                    } else {
                        // Any non-200 status becomes REQUEST_FAILURE with no body, which the
                        // Handler shows as a toast.
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged; no message goes to the Handler.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection, timeout and stream errors lead to the same failure toast as a
                    // bad status code.
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    // Disconnect runs in finally, so the connection is released on success, error
                    // status and exceptions alike.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs on the main looper and may touch views and the database.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//Handler回调后要执行的方法
            if (msg.what == UPDATE_KEHU_INFO){
                // Only an exact "success" body saves; the model is written locally only after the
                // server accepted it, so a rejected save leaves the database unchanged.
                if (msg.obj.toString().equals("success")){
                    //提交事件成功  保存编辑的数据到本地
                    keHuDatabase.UpdateModel(managerClientModel);
                    //返回上一个页面
                    Intent intent = new Intent(getApplicationContext(), ManagerClientCompanyActivity.class);

                    Bundle bundle = new Bundle();  //设置携带的参数


                    // The result code and extra key differ for edit and create, letting the list
                    // screen react to each case.
                    if (flag==1){
                        //flag为0是从上一页面添加而来
                        bundle.putString(TAG.MANAGER_CLIENT_COMPANY_EDIT(),"true");  //设置携带的参数
                        intent.putExtras(bundle);
                        setResult(TAG.MANAGER_CLIENT_COMPANY_EDIT_TAG(), intent);  //携带参数跳转到下个页面
                    }else {
                        bundle.putString(TAG.MANAGER_CLIENT_COMPANY_NEW(),"true");  //设置携带的参数
                        intent.putExtras(bundle);
                        setResult(TAG.MANAGER_CLIENT_COMPANY_NEW_TAG(), intent);  //携带参数跳转到下个页面
                    }
                    // Closing here ends the screen; the server's text is shown in a dialog only on
                    // the non-success branch below.
                    finish();


                }else if (!isFinishing() && !isDestroyed()) {//已离开界面时不再弹框
                    //对象为错误的提示信息
                    showDialog(msg.obj.toString());
                }

            } else if (msg.what == REQUEST_FAILURE) {
                // A failed request keeps the screen and form as they are, so the user can press
                // save again.
                ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
            }

        }
    };
    /**
     * 弹出时间选择器
     */
    private void setTime() {
        // The picker opens on today's date and allows dates from the 2010 start to the end of
        // 2050.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2010,0,0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050,11,31);

        //时间选择器
        TimePickerView.Builder pvTime = new TimePickerView.Builder(ManagerClientCompanyAddActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                //只显示日期 去除时分秒
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                //v 是调用 show 时传入的控件
                ((TextView) v).setText(sdf2.format(date));

            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                //label就是最右侧的年月日那些
                .setLabel("", "", "", "", "", "")
                .setTitleText("选择日期")
                //标题背景色
                .setTitleBgColor(0xFFFFFFFF)
                //只显示中间选中项的标签
                .isCenterLabel(true)
                //分割线颜色
                .setDividerColor(0xFF0000FF)
                //滚轮字体大小
                .setContentSize(25);
        //设置初始化所起始时间
        pvTime.setDate(selectedDate);
        //起始范围
        pvTime.setRangDate(startDate, endDate);
        //使用默认的根布局
        pvTime.setDecorView(null);
        // The view passed to show() is the one the onTimeSelect callback receives as v and writes
        // the yyyy-MM-dd date into.
        pvTime.build().show(manager_client_company_add_kehu_dealtime);
    }
}
