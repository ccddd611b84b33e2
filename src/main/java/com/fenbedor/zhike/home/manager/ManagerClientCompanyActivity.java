/*
 * Shows one customer record loaded from the local KeHuDatabase by the "kehu_id" intent extra, in
 * two ViewPager2 tabs plus header fields, and offers actions: dial, SMS, copy the phone and launch
 * another app, write or edit through child activities, transfer, give up and delete. Each action
 * that changes the record appends an entry to the model's kehu_genzong JSON array, refreshes
 * update_time and calls setModel. setModel AES-encrypts every field with a per-launch random key,
 * RSA-wraps that key and posts the result from a worker thread through GetData. The main-thread
 * handler then deletes or updates the local row, depending on isMove and isDelete, or reloads the
 * stored record when the request fails. GetDataInfo must run before any request so that AESkey and
 * RSAkey are set, and FindView re-reads the database on create, on restart and after successful
 * results.
 */
package com.fenbedor.zhike.home.manager;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.service.PhoneListenerService;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.MyGridView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagerClientCompanyActivity extends AppCompatActivity {
    //页面回调请求码
    public static final int MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG = 10;
    /**
     * Request code for the edit screen; onActivityResult reads the
     * TAG.MANAGER_CLIENT_COMPANY_EDIT() extra for it, in the same way as the write screen.
     */
    public static final int MANAGER_CLIENT_COMPANY_EDIT_TAG = 11;
    /**
     * Request code for picking a new owner in ManagerMarketListActivity; its result carries
     * user_phone, user_neckname and team_department.
     */
    public static final int MANAGER_CLIENT_COMPANY_MOVE_TAG = 13;

    /**
     * ButterKnife fills these views in onCreate after setContentView; they are null before that
     * call.
     */
    @BindView(R.id.manager_client_company_back)
    ImageButton manager_client_company_back;
    @BindView(R.id.manager_client_company_tablayout)
    TabLayout manager_client_company_tablayout;
    @BindView(R.id.manager_client_company_viewpager2)
    ViewPager2 manager_client_company_viewpager2;

    @BindView(R.id.manager_client_company_icontext)
    TextView manager_client_company_icontext;
    @BindView(R.id.manager_client_company_companyname)
    TextView manager_client_company_companyname;
    @BindView(R.id.manager_client_company_genjintag)
    TextView manager_client_company_genjintag;
    @BindView(R.id.manager_client_company_genjintime)
    TextView manager_client_company_genjintime;

    @BindView(R.id.manager_client_company_address)
    TextView manager_client_company_address;
    @BindView(R.id.manager_client_company_kehuname)
    TextView manager_client_company_kehuname;
    @BindView(R.id.manager_client_company_kehuphone)
    TextView manager_client_company_kehuphone;
    @BindView(R.id.manager_client_company_addwechat)
    TextView manager_client_company_addwechat;

    @BindView(R.id.manager_client_company_baizhu)
    TextView manager_client_company_baizhu;

    @BindView(R.id.manager_client_company_sendsms)
    TextView manager_client_company_sendsms;
    @BindView(R.id.manager_client_company_xiegenjin)
    TextView manager_client_company_xiegenjin;
    @BindView(R.id.manager_client_company_editcompany)
    TextView manager_client_company_editcompany;
    @BindView(R.id.manager_client_company_changed)
    TextView manager_client_company_changed;
    @BindView(R.id.manager_client_company_giveup)
    TextView manager_client_company_giveup;
    @BindView(R.id.manager_client_company_delete)
    TextView manager_client_company_delete;


    /**
     * Tab labels; titles.length is also the adapter's page count, and createFragment returns the
     * genjin fragment only for position 0 and the Xinxi fragment for every other position.
     */
    String[] titles = {"跟踪进度", "客户信息"};

    /**
     * Created once in onCreate; every read and write of the local customer row goes through this
     * instance.
     */
    KeHuDatabase keHuDatabase;
    /**
     * Read from the intent in FindView and reused to re-query the database when a request fails.
     */
    String kehu_id = null;
    /**
     * Replaced by each FindView and by the failure paths in the handler, so in-memory edits only
     * persist once the server answers "success".
     */
    ManagerClientModel managerClientModel = new ManagerClientModel();

    //获取缓存数据
    Map<String, Object> UserInfoMap = new HashMap<>();

    /**
     * Stays null unless cached user info has a "debug" value other than "false"; setModel and
     * DeleteModel build a public key from it.
     */
    String RSAkey = null;
    /**
     * A new random value is made on each GetDataInfo call, i.e. once per onCreate, and every
     * request field is encrypted with it.
     */
    String AESkey = null;//AES随机密钥


    /**
     * Set only on the transfer path before setModel; the handler then deletes the local row and
     * finishes instead of updating it.
     */
    boolean isMove = false;
    /**
     * Set only when a delete is confirmed; the handler checks it after isMove, and both flags are
     * reset on any failure.
     */
    boolean isDelete = false;


    //一键拨号
    PopupWindow popupWindow;
    /**
     * Rebuilt on every ShowPopupWindow call and read live by MyAdapter.
     */
    List<Map<String, Object>> kehuPhoneList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_client_company);

        StatusBarUtils.setDarkStatusWhite(this, R.color.white);
        // Must come after setContentView so the annotated ids resolve inside this layout.
        ButterKnife.bind(this);

        //初始化数据库
        keHuDatabase = new KeHuDatabase(getApplicationContext());
        //初始化数据
        managerClientModel = new ManagerClientModel();

        // Loads the user cache and keys before FindView, because every later server request needs
        // AESkey and RSAkey.
        GetDataInfo();//获取缓存数据

        FindView();
    }

    /**
     * Reloads the record and rebinds all views and listeners; it runs again on restart, on
     * successful child results and on server success, setting a fresh pager adapter and replacing
     * the listeners each time.
     */
    private void FindView() {
        //获取数据库数据
        kehu_id = getIntent().getStringExtra("kehu_id");
        // A null result means no local row with this id exists, so the activity closes before any
        // view reads the model.
        managerClientModel = keHuDatabase.GetKeHuID(kehu_id);
        if (managerClientModel == null) {
            this.finish();
            return;
        }


        // A new adapter on each FindView call makes both tabs rebuild their fragments from the
        // freshly loaded model.
        manager_client_company_viewpager2.setAdapter(new FragmentStateAdapter(this) {

            @Override
            public Fragment createFragment(int position) {
                // 根据数量创建对应的Fragment
                if (position == 0) {
                    // The genjin tab receives only the kehu_genzong JSON string, while the info
                    // tab receives the whole model.
                    return ManagerClientCompanyGenJinFragment.newInstance(managerClientModel.getKehu_genzong());
                } else {
                    return ManagerClientCompanyXinxiFragment.newInstance(managerClientModel);
                }
            }


            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // Each call attaches a new mediator so the tab labels follow the titles array for the new
        // adapter.
        new TabLayoutMediator(manager_client_company_tablayout, manager_client_company_viewpager2,
                (tab, position) -> tab.setText(titles[position])
        ).attach();

        //返回上一页
        manager_client_company_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ManagerClientCompanyActivity.this.finish();
            }
        });

        //头像标签
        manager_client_company_icontext.setText(String.valueOf(managerClientModel.getKehu_company().charAt(0)));
        // Shows the current wechat-request status text; the click handler below changes it to
        // "已申请".
        manager_client_company_addwechat.setText(managerClientModel.getKehu_addwechat());
        //公司名称
        manager_client_company_companyname.setText(managerClientModel.getKehu_company());
        //标签
        manager_client_company_genjintag.setText(managerClientModel.getKehu_state());


        //地址
        manager_client_company_address.setText(managerClientModel.getKehu_address());
        //客户
        manager_client_company_kehuname.setText(managerClientModel.getKehu_name());
        //判断是否有更新时间
        if (managerClientModel.getUpdate_time().equals("false")) {
            // The string "false" marks a record that has never been updated.
            manager_client_company_genjintime.setText("未更新");
        } else {
            manager_client_company_genjintime.setText(managerClientModel.getUpdate_time());
        }
        //备注
        manager_client_company_baizhu.setText(managerClientModel.getKehu_beizhu());


        //手机号码弹出弹框
        manager_client_company_kehuphone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Builds the list of the main number plus any extra numbers and shows it as a
                // bottom popup.
                ShowPopupWindow();
            }
        });

        //发送短信弹出
        manager_client_company_sendsms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the SMS dialog, which logs the message before handing it to the SMS app.
                Dialog_SendSms();
            }
        });

        //复制电话到剪贴板，并打开微信
        manager_client_company_addwechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only ActivityNotFoundException is caught, and only startActivity throws it here,
                // so the record update and the clipboard copy have already happened when the app
                // is missing.
                try {
                    //设置跟踪进度
                    List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());

                    // Date and time are kept as separate entry fields and joined with a space to
                    // form update_time.
                    String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());

                    Map<String, Object> MapNeirong = new HashMap<>();
                    MapNeirong.put("title", "添加微信");
                    MapNeirong.put("neirong", "微信添加状态：由【" + managerClientModel.getKehu_addwechat() + "】变更为【已申请】");
                    // Falls back to user_phone when the nickname holds the string "false".
                    MapNeirong.put("username", managerClientModel.getUser_neckname().equals("false") ? managerClientModel.getUser_phone() : managerClientModel.getUser_neckname());
                    MapNeirong.put("date", time1);
                    MapNeirong.put("time", time2);
                    mapList.add(MapNeirong);

                    managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(mapList));
                    managerClientModel.setKehu_addwechat("已申请");
                    managerClientModel.setUpdate_time(time1 + " " + time2);
                    // The first action on an untouched record moves its state from "未跟进" to "跟进中";
                    // the same rule appears in the SMS and transfer paths.
                    if (managerClientModel.getKehu_state().equals("未跟进")) {
                        managerClientModel.setKehu_state("跟进中");
                    }
                    // Sends the change asynchronously; the local row is written only when the
                    // handler receives "success".
                    setModel();


                    //创建剪贴板对象
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建ClipData对象
                    ClipData clipData = ClipData.newPlainText("Label", managerClientModel.getKehu_phone());
                    //添加ClipData对象到剪贴板
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.Setinfo(getApplicationContext(), "电话已复制到剪贴板", 1);

                    //指定包名和类
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Targets a fixed package and its launcher activity; NEW_TASK starts it in its
                    // own task.
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    ManagerClientCompanyActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    ToastUtils.Setinfo(getApplicationContext(), "检查到您手机没有安装微信，请安装后使用该功能", 2);
                }
            }
        });

        //写跟进
        manager_client_company_xiegenjin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the id is passed, and the child screen loads the record itself; its reply
                // is handled under this request code in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), GenJinWriteActivity.class);
                intent.putExtra("kehu_id", kehu_id);
                startActivityForResult(intent, MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG);
            }
        });

        //编辑客户
        manager_client_company_editcompany.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ManagerClientCompanyAddActivity.class);
                intent.putExtra("kehu_id", kehu_id);
                intent.putExtra("flag",1);
                // On a "true" reply the record is reloaded, and on "delete" this screen closes.
                startActivityForResult(intent, MANAGER_CLIENT_COMPANY_EDIT_TAG);
            }
        });

        //客户变更
        manager_client_company_changed.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A transfer is refused while the state is still "未跟进".
                if (!managerClientModel.getKehu_state().equals("未跟进")) {
                    Intent intent = new Intent(getApplicationContext(), ManagerMarketListActivity.class);
                    intent.putExtra("flag", 0);
                    intent.putExtra("tag", "manager_client_company");
                    startActivityForResult(intent, MANAGER_CLIENT_COMPANY_MOVE_TAG);
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "客户属【未跟进】状态，不能进行该操作", 2);
                }
            }
        });

        //客户放弃
        manager_client_company_giveup.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!managerClientModel.getKehu_state().equals("未跟进")) {
                    // This text is shown in the confirm dialog and also becomes the content of the
                    // log entry when the user confirms.
                    String setGiveup_string = "客户标签：由【" + managerClientModel.getKehu_tag() + "】变更为【无意向】\n" + "客户状态：由【" + managerClientModel.getKehu_state() + "】变更为【未成单】";
                    showDialog("giveup", setGiveup_string);
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "客户属【未跟进】状态，不能进行该操作", 2);
                }
            }
        });

        //客户删除操作
        manager_client_company_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Deleting is allowed only for state "未成单" combined with tag "无效资源" or "无意向";
                // giving up a customer sets exactly "无意向" and "未成单".
                if (managerClientModel.getKehu_state().equals("未成单") && (managerClientModel.getKehu_tag().equals("无效资源") || managerClientModel.getKehu_tag().equals("无意向"))) {
                    showDialog("locationDelete", "是否要对该数据进行删除？");
                } else {
                    Toast.makeText(getApplicationContext(), "不属于【未成单】【无效资源】【无意向】的客户，不能进行该操作", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    @Override
    protected void onRestart() {//返回页面时重读客户（如通话记录）
        super.onRestart();
        FindView();
    }

    //页面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored; any other result code reads the extras from data.
        if (resultCode == RESULT_CANCELED) {

        } else {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG:
                    // "true" reloads the view, "delete" closes the screen because the record is
                    // gone, and any other value is ignored.
                    String result_genjin = bundle.getString(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE());
                    if (result_genjin.equals("true")) {
                        FindView();
                    } else if (result_genjin.equals("delete")) {
                        finish();
                    }
                    break;
                case MANAGER_CLIENT_COMPANY_EDIT_TAG:
                    String result_edit = bundle.getString(TAG.MANAGER_CLIENT_COMPANY_EDIT());
                    if (result_edit.equals("true")) {
                        FindView();
                    } else if (result_edit.equals("delete")) {
                        finish();
                    }
                    break;
                case MANAGER_CLIENT_COMPANY_MOVE_TAG:
                    String phone = bundle.getString("user_phone");
                    String neckname = bundle.getString("user_neckname");
                    String department = bundle.getString("team_department");

                    // Compares the chosen owner with the logged-in user's cached user_phone, so a
                    // self-transfer is refused without any request.
                    if (phone.equals(UserInfoMap.get("user_phone").toString())) {
                        ToastUtils.Setinfo(getApplicationContext(), "不能移交自己", 2);
                    } else {
                        //设置跟踪进度
                        List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());

                        String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());

                        Map<String, Object> MapNeirong = new HashMap<>();
                        MapNeirong.put("title", "客户移交");
                        // The entry records the old and new owner nicknames before the model's
                        // owner fields are overwritten.
                        MapNeirong.put("neirong", "客户所属人：由【" + managerClientModel.getUser_neckname() + "】变更为【" + neckname + "】");
                        MapNeirong.put("username", managerClientModel.getUser_neckname());
                        MapNeirong.put("date", time1);
                        MapNeirong.put("time", time2);
                        mapList.add(MapNeirong);

                        managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(mapList));
                        // The owner fields change in memory first; if the server rejects the
                        // change, the handler reloads the stored row and discards them.
                        managerClientModel.setUser_phone(phone);
                        managerClientModel.setUser_neckname(neckname);
                        managerClientModel.setTeam_department(department);
                        managerClientModel.setUpdate_time(time1 + " " + time2);

                        if (managerClientModel.getKehu_state().equals("未跟进")) {
                            managerClientModel.setKehu_state("跟进中");
                        }

                        // Must be set before setModel so that the "move" field is added and the
                        // handler removes the local row on success.
                        isMove = true;
                        setModel();

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送短信弹框
     */
    public void Dialog_SendSms() {
        // An EditText is given to the builder even though the window content is replaced later; an
        // AlertDialog whose view has a text field lets the soft keyboard open for the EditText in
        // the custom layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(ManagerClientCompanyActivity.this);
        builder.setCancelable(false);
        View view = new EditText(ManagerClientCompanyActivity.this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog is shown first so that its window exists before its content is swapped for
        // the SMS layout.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_manager_client_company_sendsms);

        EditText dialog_manager_client_company_sendsms_edittext = (EditText) window.findViewById(R.id.dialog_manager_client_company_sendsms_edittext);
        TextView dialog_manager_client_company_sendsms_no = (TextView) window.findViewById(R.id.dialog_manager_client_company_sendsms_no);
        TextView dialog_manager_client_company_sendsms_ok = (TextView) window.findViewById(R.id.dialog_manager_client_company_sendsms_ok);

        dialog_manager_client_company_sendsms_no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_manager_client_company_sendsms_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String neirong = dialog_manager_client_company_sendsms_edittext.getText().toString();
                // Empty text only shows a toast; the dialog is still dismissed below, so the user
                // must reopen it.
                if (neirong.isEmpty()) {
                    ToastUtils.Setinfo(getApplicationContext(), "短信内容不能为空", 2);
                } else {

                    //设置跟踪进度
                    List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());

                    String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());

                    Map<String, Object> MapNeirong = new HashMap<>();
                    MapNeirong.put("title", "发短信");
                    MapNeirong.put("neirong", "短信内容：" + neirong);
                    MapNeirong.put("username", managerClientModel.getUser_neckname());
                    MapNeirong.put("date", time1);
                    MapNeirong.put("time", time2);
                    mapList.add(MapNeirong);

                    managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(mapList));
                    managerClientModel.setUpdate_time(time1 + " " + time2);

                    if (managerClientModel.getKehu_state().equals("未跟进")) {
                        managerClientModel.setKehu_state("跟进中");
                    }
                    // The log entry is saved before the SMS app opens, so it exists even if the
                    // message is never actually sent there.
                    setModel();

                    // ACTION_SENDTO with an smsto: URI and the sms_body extra opens a messaging
                    // app with the number and text filled in.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + managerClientModel.getKehu_phone()));
                    intent.putExtra("sms_body", neirong);
                    startActivity(intent);
                }
                // Runs in both branches, closing the dialog after either the error toast or the
                // hand-off.
                dialog.dismiss();
            }
        });
    }


    /**
     * Recreated on each popup and backed by kehuPhoneList.
     */
    private MyAdapter adapter;

    /**
     * 客户电话列表弹框
     **/
    private void ShowPopupWindow() {
        //生成客户电话列表
        kehuPhoneList.clear();
        // The first row is always the main contact name and kehu_phone.
        Map<String, Object> kehu = new HashMap<>();
        kehu.put("name", managerClientModel.getKehu_name());
        kehu.put("phone", managerClientModel.getKehu_phone());
        kehuPhoneList.add(kehu);

        // The value "无" means no extra numbers; otherwise entries are separated by "%".
        if (!managerClientModel.getKehu_phone_other().equals("无")) {
            String[] phoneOthers = managerClientModel.getKehu_phone_other().split("%");
            for (int i = 0; i < phoneOthers.length; i++) {
                Map<String, Object> kehuOther = new HashMap<>();
                String item = phoneOthers[i];
                String name = "";
                // Spaces are removed, and then every non-digit is stripped to get the number; for
                // example, "办公室 010-1234" gives phone "0101234".
                item = item.replace(" ", "");

                //数字过滤器
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(item);
                String phone = m.replaceAll("").trim();
                //中文过滤器
                if (item.getBytes().length != item.length()) {
                    Pattern f = Pattern.compile("[\u4E00-\u9FA5]+");
                    Matcher g = f.matcher(item);
                    while (g.find()) {
                        name = name + g.group();
                    }
                    kehuOther.put("name", name);
                } else {
                    kehuOther.put("name", "其他电话");
                }
                kehuOther.put("phone", phone);
                kehuPhoneList.add(kehuOther);
            }
        }

        adapter = new MyAdapter();

        //加载视图
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_kehu_phone_list, null, false);
        MyGridView dialog_kehu_phone_mygridView = (MyGridView) contentView.findViewById(R.id.dialog_kehu_phone_mygridView);
        dialog_kehu_phone_mygridView.setAdapter(adapter);
        TextView dialog_kehu_phone_no = (TextView) contentView.findViewById(R.id.dialog_kehu_phone_no);
        dialog_kehu_phone_no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Full width and content height; it is focusable so it takes touches and can close on an
        // outside tap.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击空白处收回pop
        popupWindow.setOutsideTouchable(true);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置此参数，获取焦点
        popupWindow.setFocusable(true);
        //设置弹出动画
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        // Anchored at the bottom of the window that holds the tapped phone view.
        popupWindow.showAtLocation(manager_client_company_kehuphone, Gravity.BOTTOM, 0, 0);//依附所点的号码所在的窗口
        //弹出视图后界面背景变暗
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity window to half opacity; the dismiss listener restores it to 1.
        darkenBackground(0.5f);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //弹框消失时界面背景色恢复
            darkenBackground(1f);
        }
    }

    /**
     * Sets the whole window's alpha, where 0.5f dims and 1f restores; FLAG_DIM_BEHIND is added on
     * every call.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Reads kehuPhoneList directly, so the list must be filled before the adapter is attached.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kehuPhoneList.size();
        }

        @Override
        public Object getItem(int position) {
            return kehuPhoneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder vh;

            // A recycled row reuses the holder stored in its tag instead of inflating the layout
            // and looking up views again.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.gridview_item_kehu_phone, null);
                vh = new MyViewHolder(convertView);

                vh.gridview_item_kehu_phone_name = (TextView) convertView.findViewById(R.id.gridview_item_kehu_phone_name);
                vh.gridview_item_kehu_phone_number = (TextView) convertView.findViewById(R.id.gridview_item_kehu_phone_number);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }

            // Text and click listener are reset on every bind, so a recycled row always acts on
            // its current position.
            vh.gridview_item_kehu_phone_name.setText(kehuPhoneList.get(position).get("name").toString());
            vh.gridview_item_kehu_phone_number.setText(kehuPhoneList.get(position).get("phone").toString());

            vh.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Starts PhoneListenerService with the customer id, both keys and the app
                    // signature before the dialer opens.
                    Intent keep_service = new Intent(getApplicationContext(), PhoneListenerService.class);
                    keep_service.putExtra("kehu_id", managerClientModel.getKehu_id());
                    keep_service.putExtra("AESkey", AESkey);
                    keep_service.putExtra("RSAkey", RSAkey);

                    //获取签名
                    keep_service.putExtra("sign", GetPhoneInfo.getSign(ManagerClientCompanyActivity.this));
                    startService(keep_service);

                    //拨打电话
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    // The number is read from the row's TextView, which holds this position's
                    // phone after the bind above.
                    Uri data = Uri.parse("tel:" + vh.gridview_item_kehu_phone_number.getText().toString());
                    i.setData(data);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(i);
                    // Dismissing the popup fires poponDismissListener, which undims the window.
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Keeps the row's root view so the click listener covers the whole cell.
         */
        class MyViewHolder {
            TextView gridview_item_kehu_phone_name;
            TextView gridview_item_kehu_phone_number;
            View itemView;

            public MyViewHolder(@NonNull View itemView) {
                this.itemView = itemView;
            }
        }
    }

    /**
     * 客户修改
     */
    public void setModel() {
        // ChangeMap turns the model into a map; each value is converted with toString and
        // AES-encrypted, while the keys are sent as they are.
        Map<String, Object> Info_map = ManagerClientModel.ChangeMap(managerClientModel);

        Map<String, Object> map = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = Info_map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue().toString();
            map.put(key, AESUtil.encrypt(value, AESkey));
        }

        //是否移交
        if (isMove) {
            // Present only for transfers, and encrypted like the other fields.
            map.put("move", AESUtil.encrypt("move", AESkey));
        }

        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(ManagerClientCompanyActivity.this), AESkey));
        // The random AES key travels in the same body, encrypted with the RSA public key parsed
        // from RSAkey.
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // The reply reaches the handler as UPDATE_KEHU_INFO, where isMove and isDelete decide what
        // happens locally.
        GetData(GetUtil.ServerU() + "KehuInfoUpdate", JsonUtil.parse_MapObject_To_JsonObjectStr(map), UPDATE_KEHU_INFO);
    }

    /**
     * 删除客户
     */
    public void DeleteModel() {
        // Sends only kehu_id and team_id plus sign and key; it reuses UPDATE_KEHU_INFO, so
        // isDelete is what tells the handler this was a delete.
        Map<String, Object> map = new HashMap();
        map.put("kehu_id", AESUtil.encrypt(managerClientModel.getKehu_id(), AESkey));
        map.put("team_id", AESUtil.encrypt(managerClientModel.getTeam_id(), AESkey));

        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(ManagerClientCompanyActivity.this), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "KehuInfoSetDelete", JsonUtil.parse_MapObject_To_JsonObjectStr(map), UPDATE_KEHU_INFO);
    }

    /**
     * 获取缓存资料
     **/
    public void GetDataInfo() {
        // Reads the logged-in user's cached fields; later code reads "user_phone" and "debug" from
        // this map.
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = userDatabase.GetUser_Info();

        //创建AES密钥并解密RSA公钥
        AESkey = AESUtil.getStringRandom();
        // An empty map or a "debug" value of "false" leaves RSAkey null.
        if (!UserInfoMap.isEmpty()) {
            if (!UserInfoMap.get("debug").equals("false")) {
                // The cached "debug" value is decrypted with a fixed key literal to obtain the RSA
                // public key string.
                RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
            }
        }
    }

    /**
     * 弹框
     **/
    public void showDialog(String tag, String message) {
        // Shown immediately, then its window content is replaced with the custom layout.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ManagerClientCompanyActivity.this);
        builder.setCancelable(false);
        final android.app.AlertDialog show = builder.show();
        Window window = show.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);

        TextView home_dingwei_help_dialog_title = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_title);
        home_dingwei_help_dialog_title.setText("提示");
        TextView home_dingwei_help_dialog_neirong = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong);

        //判断是否包含数据
        if (message.isEmpty()) {
            // An empty message shows a fallback text instead of a blank body.
            home_dingwei_help_dialog_neirong.setText("数据更新异常，请重试...");
        } else {
            home_dingwei_help_dialog_neirong.setText(message);
        }

        TextView home_dingwei_help_dialog_close = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_close);
        home_dingwei_help_dialog_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                show.cancel();
            }
        });

        TextView home_dingwei_help_dialog_xiangqing = (TextView) window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        // The tag sets the confirm label; "giveup" also prefixes the shown text, but the log entry
        // stores the original message.
        if (tag.equals("locationDelete")) {
            home_dingwei_help_dialog_xiangqing.setText("删除");
        } else if (tag.equals("haveGenjinDelete")) {
            home_dingwei_help_dialog_xiangqing.setText("删除");
        } else if (tag.equals("giveup")) {
            home_dingwei_help_dialog_xiangqing.setText("放弃");
            home_dingwei_help_dialog_neirong.setText("放弃后，\n" + message);
        }

        //确认操作
        home_dingwei_help_dialog_xiangqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (tag.equals("locationDelete")) {//服务器删除成功后才删本地
                    isDelete = true;
                    DeleteModel();
                } else if (tag.equals("haveGenjinDelete")) {
                    // Removes only the local row and makes no server call; the handler uses this
                    // tag when the server's reply is not "success".
                    keHuDatabase.deleteOne(managerClientModel.getKehu_id());
                } else if (tag.equals("giveup")) {
                    //设置跟踪进度
                    List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());

                    String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());

                    Map<String, Object> MapNeirong = new HashMap<>();
                    MapNeirong.put("title", "放弃客户");
                    // Stores the message without the "放弃后" prefix added for display.
                    MapNeirong.put("neirong", message);
                    MapNeirong.put("username", managerClientModel.getUser_neckname());
                    MapNeirong.put("date", time1);
                    MapNeirong.put("time", time2);
                    mapList.add(MapNeirong);

                    managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(mapList));
                    // After this change the record meets the delete button's tag and state rule.
                    managerClientModel.setKehu_tag("无意向");
                    managerClientModel.setKehu_state("未成单");
                    managerClientModel.setUpdate_time(time1 + " " + time2);
                    setModel();
                }
                // Closes the dialog in every branch, including tags with no action.
                show.cancel();
            }
        });
    }

    /**
     * 服务器请求
     */
    private final int UPDATE_KEHU_INFO = 1;
    /**
     * A message code used for non-200 replies and I/O errors; the handler then reloads the record
     * and shows a toast.
     */
    private final int REQUEST_FAILURE = 2;

    /**
     * Posts the JSON string as the raw body on a new thread with 5 s connect and read timeouts; on
     * HTTP 200 the reply lines are joined without separators and sent to the handler under the
     * given what code.
     */
    public void GetData(final String Url, final String vaule, final int what) {
        new Thread(new Runnable() {//网络请求,启动线程
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    try (DataOutputStream write = new DataOutputStream(connection.getOutputStream())) {
                        // The body is written as bytes in the platform default charset.
                        write.write(vaule.getBytes());//输出
                    }

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }
                        Message message = new Message();
                        message.what = what;
                        message.obj = response.toString();
                        // Crosses to the main thread, because handler was created there with the
                        // no-argument constructor.
                        handler.sendMessage(message);
                    } else {
                        // Any status other than 200 is treated as a failed request, and the reply
                        // body is not read.
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (connection != null) {
                        // Runs on success and on error so the connection is always released.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    //处理UI放在handler
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Only the exact reply "success" counts as accepted; any other text is shown to the user
        // in a dialog.
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_KEHU_INFO) {
                String result_info = msg.obj.toString();
                if (result_info.equals("success")) {
                    // isMove is checked first, and on success the record is removed locally
                    // because it now belongs to another user.
                    if (isMove) {
                        keHuDatabase.deleteOne(managerClientModel.getKehu_id());
                        ToastUtils.Setinfo(getApplicationContext(), "移交成功", 1);
                        finish();
                    } else if (isDelete) {
                        keHuDatabase.deleteOne(managerClientModel.getKehu_id());
                        ToastUtils.Setinfo(getApplicationContext(), "删除成功", 1);
                        finish();
                    } else {
                        // Writes the in-memory model into the local row before FindView re-reads
                        // it, so the screen shows the saved values.
                        keHuDatabase.UpdateModel(managerClientModel);
                        FindView();
                    }
                } else {
                    isMove = false;//未移交/未删除：之后的修改不再带移交标记
                    isDelete = false;
                    managerClientModel = keHuDatabase.GetKeHuID(kehu_id);//放弃未存下的修改
                    if (!isFinishing() && !isDestroyed()) {//已离开界面时不再弹框
                        // The server's reply becomes the dialog text; confirming it deletes the
                        // local row through the "haveGenjinDelete" branch.
                        showDialog("haveGenjinDelete", msg.obj.toString());
                    }
                }
            } else if (msg.what == REQUEST_FAILURE) {
                // Same reset as a rejected reply, but it shows only a toast, with no dialog.
                isMove = false;
                isDelete = false;
                managerClientModel = keHuDatabase.GetKeHuID(kehu_id);
                ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
            }
        }
    };


}
