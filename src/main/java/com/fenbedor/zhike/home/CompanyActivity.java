/*
 * Runs a company directory screen with banner ads, three summary counters, a four-column contact
 * table filtered by area and industry, and an export that copies matching companies into the local
 * customer database. Every network call goes through GetData, which POSTs on a worker thread and
 * hands the response string to the handler under a request code. The handler decrypts the payload
 * with an AES key recovered from the response's RSA-wrapped "key" field, updates views, and often
 * starts the next request. Export runs as a chain: permission and GPS check, upper-limit request,
 * previous-export request, confirmation dialog, export request, file download, receiver
 * broadcasts, local insert, then a server-side file delete. GetDataInfo must run before any
 * request, because it sets the user map and both keys that every request builder reads.
 */
package com.fenbedor.zhike.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.banner.adapter.ImageAdapter;
import com.fenbedor.zhike.home.banner.bean.DataBean;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.DownloadFileUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XScrollView;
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

/**
 * Keeps the screen's state in instance fields that are shared by the click listeners, the UI
 * handler and the download receiver. These fields include the company list, the paging cursor, the
 * chosen area, the export counts and range, and the progress dialog.
 */
public class CompanyActivity extends AppCompatActivity {
    private ImageButton company_back;
    private XScrollView company_scrollview;
    private TableLayout company_tableLayout;
    private TextView company_loadstate;

    private Banner company_banner;
    private TextView company_num_company;
    private TextView company_num_export;
    private TextView company_num_search;

    private TextView company_textview_area;
    private TextView company_textview_industry;
    private TextView company_textview_search;
    private TextView company_textview_export;
    private TextView company_search_result;

    /**
     * Paging cursor: the number of companylist entries already turned into table rows. Each
     * load-more pass advances it by up to ten, and a new search result sets it back to 0.
     */
    private int index = 0;
    /**
     * Banner records after decryption, in banner order, so a click position indexes straight into
     * this list to find the ad's id, link tag and link.
     */
    private List<Map<String, Object>> adlist = new ArrayList<>();
    /**
     * Current search results, one map per company with company_name, name and phone. The table
     * shows a prefix of this list whose length is given by index.
     */
    private List<Map<String, Object>> companylist = new ArrayList<>();
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult. It only has to be unique among permission requests, so sharing
     * the value 1 with handler and activity-result codes does no harm.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    /**
     * The text "false" is sent to the server when no province is chosen. A province-only pick sets
     * only this field, so searchCity stays "false".
     */
    private String searchProvince = "false";
    private String searchCity = "false";
    /**
     * Count of earlier exports for the same industry and area, as reported by ExportInfoGet. It is
     * always overwritten before Dialog_Export reads it, and 0 marks a first export.
     */
    int ExportNum = 1;
    /**
     * Upper limit on how many rows one export may take, parsed from the upper-limit response. A
     * value of 0 stops the flow with a toast before the export-info request is sent.
     */
    int IntExportNum = 0;
    String StringExportNum="0";

    /**
     * Name of the downloaded export file, including the .txt suffix. The receiver reads this same
     * file, deletes it, and passes its name to FileDelete.
     */
    private String filename;
    private MsgReceiver msgReceiver;
    /**
     * The one progress dialog for the export chain. Every stage that finishes it dismisses it and
     * sets it to null, so code that updates its message assumes the chain is still running.
     */
    private ProgressDialog mypDialog;

    /**
     * onActivityResult compares request codes with these two local values, so they have to match
     * what the TAG helper returns when the pickers are launched.
     */
    public final int ADDRESS_MORE_TAG = 2;
    public final int INDYUSTRY_SINGLE_TAG = 3;
    /**
     * Activity-result code for the system location settings screen. It is a separate channel from
     * the handler's message codes, which also start at 1.
     */
    private final int LOCATION_TAG = 1;
    /**
     * Handler message codes, one per server endpoint, plus two internal ones: a code that appends
     * the next page of rows and a code for network failure.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_COMPANY_TABLE = 2;
    private final int REQUEST_ADCLICK = 3;
    private final int REQUEST_COMPANY_SEARCH = 4;
    private final int REQUEST_COMPANY_EXPORT = 5;
    private final int REQUEST_COMPANY_DELETE = 6;
    private final int UPDATE_GRIDVIEW_LOAD_MORE = 7;
    private final int REQUEST_EXPORT_INFO = 8;
    private final int REQUEST_EXPORT_UPLIMIT = 9;
    private final int REQUEST_GOON_EXPORT = 10;
    private final int REQUEST_FAILURE = 11;

    /**
     * Lets the handler store the user record sent back by the server when a search, export or
     * limit check reports a level change.
     */
    UserDatabase userDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        // Paints the status bar white with dark icons, to match the white title bar of this
        // layout.
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        // Builds the database helper with the application context so it does not hold a reference
        // to the activity.
        userDatabase = new UserDatabase(getApplicationContext());
        // All view lookup, listener setup and the first requests happen in FindView, so nothing
        // here depends on saved state.
        FindView();
    }

    private void FindView() {
        company_back = findViewById(R.id.company_back);
        company_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        company_scrollview = findViewById(R.id.company_scrollview);
        // Inflates the scrollable content without a parent, because XScrollView.setView attaches
        // it later. All content views are therefore looked up on root rather than on the activity.
        View root = LayoutInflater.from(this).inflate(R.layout.include_company, null);

        company_tableLayout = root.findViewById(R.id.company_tableLayout);
        company_loadstate = root.findViewById(R.id.company_loadstate);

        company_banner = root.findViewById(R.id.company_banner);
        company_num_company = root.findViewById(R.id.company_num_company);
        company_num_export = root.findViewById(R.id.company_num_export);
        company_num_search = root.findViewById(R.id.company_num_search);

        company_textview_area = root.findViewById(R.id.company_textview_area);
        company_textview_industry = root.findViewById(R.id.company_textview_industry);
        company_textview_search = root.findViewById(R.id.company_textview_search);
        company_textview_export = root.findViewById(R.id.company_textview_export);
        company_search_result = root.findViewById(R.id.company_search_result);

        company_textview_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Resets the area filter before the picker opens. If the picker is cancelled, both
                // values stay "false" while the area label keeps its old text.
                searchProvince = "false";
                searchCity = "false";
                Intent intent = new Intent(getApplicationContext(), ChangeCityActivity.class);
                // Asks the picker for its multi-level address mode. The answer comes back in
                // onActivityResult with a "style" extra that says whether a city was chosen.
                intent.putExtra(com.fenbedor.zhike.home.tool.TAG.addressTag(), com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE());
                startActivityForResult(intent, com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_TAG());
            }
        });
        company_textview_industry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent1 = new Intent(getApplicationContext(), ChangeIndustryActivity.class);
                intent1.putExtra(com.fenbedor.zhike.home.tool.TAG.industryTag(), com.fenbedor.zhike.home.tool.TAG.INDYUSTRY_SINGLE());
                startActivityForResult(intent1, com.fenbedor.zhike.home.tool.TAG.INDYUSTRY_SINGLE_TAG());
            }
        });
        company_textview_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Industry is required, and the test for "not chosen" is that the label still
                // holds its default placeholder text.
                if(company_textview_industry.getText().toString().equals("行业")) {
                    ToastUtils.Setinfo(getApplicationContext(), "请先进行行业条件筛选", 2);
                }else {
                    getCompanySearch();
                }
            }
        });
        company_textview_export.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
               // Export is reached only through this permission and GPS gate, which leads to
               // getCompanyExportUplimit.
               ChackPermission();
            }
        });

        // Pull-to-refresh is turned off and only the bottom load-more callback is used, so
        // onRefresh stays empty.
        company_scrollview.setPullRefreshEnable(false);
        company_scrollview.setPullLoadEnable(true);
        company_scrollview.setAutoLoadEnable(true);
        company_scrollview.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loading more only has an effect after a search has filled companylist. The work
                // is posted to the handler so that it runs in the same place as the first page.
                if (!companylist.isEmpty()) {
                    Message message1 = new Message();
                    message1.what = UPDATE_GRIDVIEW_LOAD_MORE;
                    handler.sendMessage(message1);
                }
            }
        });
        // The header row must exist before any data row: createTable runs first so the header is
        // child 0, which the clearing code later keeps.
        company_scrollview.setView(root);

        createTable();
        // Sets UserInfoMap, RSAkey and AESkey, which the three requests that follow all need.
        GetDataInfo();
        getAdDate();
        getCompanyTableDate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 自定义的code
            case REQUEST_READ_PHONE_STATE:
                // Counts the request as refused when there is no result, when phone state is
                // denied, or when both location permissions are denied. One location grant is
                // enough, which matches the check in ChackPermission. The index positions follow
                // the order of the array passed in showPermissionsDialog.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || (grantResults[1] != PackageManager.PERMISSION_GRANTED
                        && grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
                    // Shows the explanation dialog again instead of giving up. Its accept button
                    // calls requestPermissions with the same code, so the user can retry without
                    // limit.
                    showPermissionsDialog(new String[] { Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION },
                            getString(R.string.getlocationAndPhone));
                } else {
                    // When permissions are granted, the flow continues exactly as in
                    // ChackPermission. If GPS is off, the user is sent to the location settings
                    // help; otherwise the upper limit is requested.
                    if(!GetPhoneInfo.isOpenGPS(this)){
                        showLocationDialog();
                    }else {
                        getCompanyExportUplimit();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored. For any other result, data is read without a null check,
        // so each launched screen must return an Intent.
        if (resultCode == RESULT_CANCELED) {
            //::do nothing
        } else {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case LOCATION_TAG:
                    // Coming back from location settings, the GPS state is checked again and only
                    // a toast is shown. The export is not resumed, so the user has to tap export
                    // again.
                    if (!GetPhoneInfo.isOpenGPS(this)) {
                        ToastUtils.Setinfo(this, "授权失败!", 2);
                    } else {
                        ToastUtils.Setinfo(this, "授权成功！", 1);
                    }
                    break;
                case ADDRESS_MORE_TAG:
                    // "province" means the user stopped at province level: the label and
                    // searchProvince take the province and searchCity stays "false". Any other
                    // style stores both, and the label shows the city.
                    if (bundle.getString("style").equals("province")) {
                        company_textview_area.setText(bundle.getString(com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_PROVICE()));
                        searchProvince = bundle.getString(com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_PROVICE());
                    } else {
                        searchProvince = bundle.getString(com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_PROVICE());
                        searchCity = bundle.getString(com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_CITY());
                        company_textview_area.setText(bundle.getString(com.fenbedor.zhike.home.tool.TAG.ADDRESS_MORE_CITY()));
                    }
                    break;
                case INDYUSTRY_SINGLE_TAG:
                    // The chosen industry is kept only as label text. Later requests read it back
                    // from the view, and the search button tests it against the placeholder.
                    company_textview_industry.setText(bundle.getString(com.fenbedor.zhike.home.tool.TAG.INDYUSTRY_SINGLE()));
                    break;
            }
        }
    }

    public void createTable() {
        // Stretching all columns makes the four header cells and each data row share the width
        // evenly, and setMaxEms in AddData caps the long columns.
        company_tableLayout.setStretchAllColumns(true);
        TableRow row = new TableRow(getApplicationContext());
        TextView t_C_number = new TextView(getApplicationContext());
        TextView t_C_company = new TextView(getApplicationContext());
        TextView t_C_name = new TextView(getApplicationContext());
        TextView t_C_phone = new TextView(getApplicationContext());

        t_C_number.setText("编号");
        t_C_number.setGravity(Gravity.CENTER);
        t_C_number.setTextSize(10);
        t_C_number.setBackgroundResource(R.drawable.tablerow_shape);
        row.addView(t_C_number);

        t_C_company.setText("企业");
        t_C_company.setGravity(Gravity.CENTER);
        t_C_company.setTextSize(10);
        t_C_company.setBackgroundResource(R.drawable.tablerow_shape);
        row.addView(t_C_company);

        t_C_name.setText("联系人");
        t_C_name.setGravity(Gravity.CENTER);
        t_C_name.setTextSize(10);
        t_C_name.setBackgroundResource(R.drawable.tablerow_shape);
        row.addView(t_C_name);

        t_C_phone.setText("电话");
        t_C_phone.setGravity(Gravity.CENTER);
        t_C_phone.setTextSize(10);
        t_C_phone.setBackgroundResource(R.drawable.tablerow_shape);
        row.addView(t_C_phone);

        // The header is added as child 0. The search handler's table clearing and removeViews(1,
        // …) both depend on that position.
        company_tableLayout.addView(row);
    }

    /**
     * Creates a new progress dialog each time and stores it in mypDialog. Later stages change its
     * message to report progress, and whichever stage ends the chain dismisses it and sets it to
     * null. The dialog can be closed with the back key, which does not stop the chain.
     */
    public void ProgressDialogShow() {
        // 创建并显示ProgressDialog
        mypDialog = new ProgressDialog(this);
        // 设置风格为圆形旋转
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置标题
        mypDialog.setTitle("导出");
        // 设置内容
        mypDialog.setMessage("正在检测系统环境...");
        // 设置是否为不确定进度
        mypDialog.setIndeterminate(false);
        // 设置是否可以按退回关闭对话框
        mypDialog.setCancelable(true);
        // 显示出来
        mypDialog.show();
    }

    /**
     * Checks, in a fixed order, whether the export may go ahead and computes LimitStart and
     * LimitEnd. The confirm button is shown only when every check passes. The order is: complete
     * profile, nonzero result count, chosen industry, member level, no unfollowed customers, then
     * the range rules.
     */
    public void Dialog_Export() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_export);
        TextView tishi =window.findViewById(R.id.home_export_tishi);
        TextView no = (TextView) window.findViewById(R.id.home_export_no);
        TextView ok = (TextView) window.findViewById(R.id.home_export_ok);
       // Reads the industry label before the checks, using the same placeholder test as the search
       // button.
       boolean nullIndustry =  company_textview_industry.getText().toString().equals("行业");
       // The profile counts as incomplete when nickname or logo still hold the "false" text or
       // when the department holds the server's none value. In that case the confirm button is
       // hidden and disabled.
       if(UserInfoMap.get("neckname").toString().equals("false")||
               UserInfoMap.get("shoplogo").toString().equals("false")||UserInfoMap.get("team_department").toString().equals("无")){
           tishi.setText( "您的个人资料尚未完善，请在【我的-编辑】填写昵称和设置头像内容，无所属部门设置的用户请联系邀请人或开通团队账号【即购买会员套餐】的负责人" );
           ok.setEnabled(false);
           ok.setVisibility(View.GONE);
       }else {
           // Parses the result count that the last search wrote into the label, so the dialog
           // reflects the most recent search and not the current filter choices.
           if(Integer.valueOf(company_search_result.getText().toString())==0){
               tishi.setText("查询结果个数为0，请重新查询");
               ok.setEnabled(false);
               ok.setVisibility(View.GONE);
           }else{
               if(nullIndustry){
                   tishi.setText( "请先进行行业条件筛选");
                   ok.setEnabled(false);
                   ok.setVisibility(View.GONE);
               }else {
                   // The two levels named here are refused, and any other level value may export.
                   if(UserInfoMap.get("level").toString().equals("youke")||UserInfoMap.get("level").toString().equals("zhiyuan") ){
                       tishi.setText( "您还不是会员哦，无法享受相关权限");
                       ok.setEnabled(false);
                       ok.setVisibility(View.GONE);
                   }else {
                       //判定客户存在未跟进数量非0时 禁止新客户导入操作
                       KeHuDatabase keHuDatabase = new KeHuDatabase(getApplicationContext());
                       // Any customer still marked as not followed up blocks a new import until it
                       // is handled.
                       int GenJINNum = keHuDatabase.GetAddfriend_weigenjin();
                       if(GenJINNum>0){
                           tishi.setText( "客户管理中还存在【未跟进】资源，为避免造成客户流失和资源浪费，请优先处理，感谢配合！" );
                           ok.setEnabled(false);
                           ok.setVisibility(View.GONE);
                       }else {
                           // Example for a first export with limit 200: 500 results give rows 0 to
                           // 200 plus a notice about the cap, and 150 results give rows 0 to 150
                           // with no notice.
                           int resultN = Integer.valueOf(company_search_result.getText().toString());
                           //是首次操作
                           if(ExportNum ==0){
                               String insrt = "";
                               if(resultN >=IntExportNum){
                                   insrt = "导出数据已超过[" + IntExportNum + "]上限值，将自动设定导出前["+IntExportNum+"]条数据，";
                                   LimitStart = "0";
                                   LimitEnd = StringExportNum;
                               }else {
                                   LimitStart = "0";
                                   LimitEnd = String.valueOf(resultN);
                               }
                               tishi.setText(insrt + "企业数据将导入到【客户管理中】中，导出完毕后请及时跟进哦！");
                               ok.setEnabled(true);
                               ok.setVisibility(View.VISIBLE);
                           }else {
                               //之前选择的数量大于等于现在的搜索数量
                               if(resultN<=ExportNum){
                                   // When there are no more results than were already exported,
                                   // for example 250 results after 300 exported, there is nothing
                                   // new to take and the confirm button stays hidden.
                                   tishi.setText("检测到您之前导出相同行业和地区的数据量大于等于当前搜索结果数量，为避免数据的重复利用，请更改地区或行业！");
                                   ok.setEnabled(false);
                                   ok.setVisibility(View.GONE);
                               }else {
                                   String insrt = "";
                                   if(resultN >=IntExportNum){
                                       // A repeat export starts where the last one ended. With 300
                                       // already exported, a limit of 200 and 800 results, the
                                       // range is 300 to 500. With a limit of 500 and 450 results
                                       // it is 300 to 450.
                                       LimitStart = String.valueOf(ExportNum);
                                       LimitEnd = String.valueOf((ExportNum+IntExportNum));
                                       insrt = "检测到您之前导出相同行业和地区的数据，且导出数据已超过["+IntExportNum+"]上限值，将自动设定导出["+ExportNum+"-"+(ExportNum+IntExportNum)+"]的区间数据，";
                                   }else {
                                       LimitStart = String.valueOf(ExportNum);
                                       LimitEnd = String.valueOf(resultN);
                                       insrt = "检测到您之前导出相同行业和地区的数据，将自动设定导出["+ExportNum+"-"+resultN+"]的区间数据，";
                                   }
                                   tishi.setText(insrt+"企业数据将导入到【客户管理中】中，导出完毕后请及时跟进哦！");
                                   ok.setEnabled(true);
                                   ok.setVisibility(View.VISIBLE);
                               }
                           }
                       }
                   }
               }
           }
       }
        no.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Dismisses first, then sends the export request using the LimitStart and LimitEnd
                // set above.
                dialog.dismiss();
                getCompanyExport();
            }
        });
    }

    /**
     * Rebuilds the banner from adlist each time ad data arrives. The lifecycle observer lets the
     * banner start and stop autoplay with the activity.
     */
    public void getBannerData() {
        ImageAdapter imageAdapter = new ImageAdapter(DataBean.getTestData3(adlist));
        company_banner.setAdapter(imageAdapter)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .addBannerLifecycleObserver(this)
                .setOnBannerListener((data, position) -> {

                    // Each click is first reported to the server with the raw ad id as the request
                    // body. The reply comes back as REQUEST_ADCLICK, which the handler has no case
                    // for, so it is dropped.
                    GetData(GetUtil.ServerU() + "AdBannerInfoClick", adlist.get(position).get("ad_id").toString(), REQUEST_ADCLICK);

                    // Routes on the link tag: a web link opens the URL in the web view screen, and
                    // a goods link opens the goods screen with the id, the RSA key and flag 1. Any
                    // other tag is only reported.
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
     * Appends one data row for companylist[indext]. The first cell is the 1-based row number, so
     * index 0 shows "1". Cells are single-line and end in an ellipsis, with width capped by maxEms
     * so the company name gets the widest column.
     */
    private void AddData(int indext) {

        TableRow row = new TableRow(getApplicationContext());

        for (int j = 0; j < 4; j++) {
            TextView tv = new TextView(getApplicationContext());
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);
            switch (j) {
                case 0:
                    tv.setMaxEms(2);
                    tv.setText("" + (indext + 1) + "");
                    break;
                case 1:
                    tv.setMaxEms(9);
                    tv.setText(companylist.get(indext).get("company_name").toString());
                    break;
                case 2:
                    tv.setMaxEms(3);
                    tv.setText(companylist.get(indext).get("name").toString());
                    break;
                case 3:
                    tv.setMaxEms(6);
                    tv.setText(companylist.get(indext).get("phone").toString());
                    break;
            }
            tv.setBackgroundResource(R.drawable.tablerow_shape);
            row.addView(tv);
        }
        company_tableLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Shortens large counters: values of 10000 or more are divided by 10000, formatted to two
     * decimals and given the unit suffix, so "123456" becomes "12.35" plus the suffix. Smaller
     * values are returned as given. Text that is not a number throws NumberFormatException.
     */
    private String SetNum(String num){
        if (Double.valueOf(num)>=10000) {
            double a= Double.valueOf(num);
            double b = 10000;
            String s = String.format("%.2f",(a/b));
            return s+"万";
        }else {
            return num;
        }
    }

    /**
     * Created while the activity is being built on the main thread, so it is bound to the main
     * looper. Every response from GetData's worker threads is handled here, on the UI thread, one
     * message at a time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case REQUEST_ADINFO:
                    // The response is a JSON array of ads. The first element's "key",
                    // RSA-decrypted with the public key, gives the AES key used for every element.
                    // The "key" field itself is left out of the decrypted maps.
                    if (!msg.obj.toString().equals("null") && !msg.obj.toString().isEmpty()) {
                        List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                        List<Map<String, Object>> newlist = new ArrayList<>();
                        if (list != null) {
                            String A = EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            for (int i = 0; i < list.size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                for (Map.Entry<String, Object> entry : list.get(i).entrySet()) {
                                    String key = entry.getKey();
                                    String content = entry.getValue().toString();
                                    if (!key.equals("key")) {
                                        map.put(key, AESUtil.decrypt(content, A));
                                    }
                                }
                                newlist.add(map);
                            }
                            adlist = newlist;
                            getBannerData();
                        }
                    }
                    break;

                case REQUEST_COMPANY_TABLE:
                    if (!msg.obj.toString().equals("null") && !msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        // The counters response has one RSA-wrapped AES key, which decrypts all
                        // three counters before SetNum formats them.
                        String A = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));

                        company_num_company.setText(SetNum(AESUtil.decrypt(map.get("company_num").toString(), A)));
                        company_num_export.setText(SetNum(AESUtil.decrypt(map.get("export_num").toString(), A)));
                        company_num_search.setText(SetNum(AESUtil.decrypt(map.get("search_num").toString(), A)));
                    }
                    break;
                case REQUEST_COMPANY_SEARCH:
                    if (!msg.obj.toString().equals("") && !msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        // A "state" field marks a status reply instead of data, and its message is
                        // used as plain text. On "levelNotrue" the server's user record replaces
                        // the local one and the user is asked to search again. On "failured" a
                        // dialog that ends the screen is shown, and any other state shows a plain
                        // notice.
                        if (map.containsKey("state")) {
                            switch (map.get("state").toString()) {
                                case "levelNotrue":
                                    //更新相关信息
                                    userDatabase.SetUserInfoMap(map);

                                    ToastUtils.Setinfo(getApplicationContext(), "已重置级别，请重新查询", 1);
                                    break;
                                case "failured":
                                    DialogShow.showFinishDialog(CompanyActivity.this, map.get("message").toString());
                                    break;

                                default:
                                    DialogShow.showMessageDialog(CompanyActivity.this, "提示", map.get("message").toString());
                                    break;
                            }
                        } else {
                            if (map.containsKey("key")) {
                                String A = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                                // In the encrypted form, resultnum arrives as plain text while
                                // each field of each row in "value" is decrypted with the wrapped
                                // key.
                                company_search_result.setText(map.get("resultnum").toString());
                                List<Map<String, Object>> list = new ArrayList<>();
                                if (map.containsKey("value") && !map.get("value").toString().isEmpty()) {
                                    List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                                    for (int i = 0; i < mapList.size(); i++) {
                                        Map<String, Object> map2 = new HashMap<>();
                                        for (Map.Entry<String, Object> entry2 : mapList.get(i).entrySet()) {
                                            String key2 = entry2.getKey();
                                            String content2 = entry2.getValue().toString();
                                            map2.put(key2, AESUtil.decrypt(content2, A));
                                        }
                                        list.add(map2);
                                    }
                                    companylist.clear();
                                    companylist = list;
                                } else {
                                    // An empty value clears the list and removes every row after
                                    // the header, then shows the no-data text in the load-state
                                    // label.
                                    companylist.clear();
                                    company_tableLayout.removeViews(1, company_tableLayout.getChildCount() - 1);
                                    company_loadstate.setText("未查询到数据，请重新筛选");
                                }
                            } else {
                                // A reply without "key" carries resultnum and the rows
                                // unencrypted.
                                if (map.containsKey("value")) {
                                    company_search_result.setText(map.get("resultnum").toString());
                                    companylist = JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                                }
                            }
                        }
                        if (!companylist.isEmpty()) {
                            //清空table，保留表头
                            int child_count = company_tableLayout.getChildCount();
                            // Walks the children back from the end to clear old rows before the
                            // new first page is posted.
                            while (child_count > 0) {
                                company_tableLayout.removeView(company_tableLayout.getChildAt(child_count));
                                child_count--;
                            }
                            Message message1 = new Message();
                            message1.what = UPDATE_GRIDVIEW_LOAD_MORE;
                            handler.sendMessage(message1);
                            // Setting index after sendMessage is still in time: the posted message
                            // runs only after this handleMessage returns on the same looper, so
                            // the first page starts from row 0.
                            index = 0;
                        }
                    }
                    break;
                case REQUEST_COMPANY_EXPORT:
                    if (!msg.obj.toString().equals("null") && !msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (map.containsKey("state")) {
                            // A status reply ends the progress dialog at once, and the reaction
                            // follows 500 ms later. These messages are decrypted with this
                            // activity's own AESkey, which the request sent under RSA.
                            mypDialog.dismiss();
                            mypDialog = null;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    switch (map.get("state").toString()) {
                                        case "levelNotrue":
                                            //更新相关信息
                                            userDatabase.SetUserInfoMap(map);

                                            ToastUtils.Setinfo(getApplicationContext(), "已重置级别，请重新导出", 1);
                                            break;
                                        case "failured":
                                            String Xiugai01 = AESUtil.decrypt(map.get("message").toString(), AESkey);
                                            DialogShow.showFinishDialog(CompanyActivity.this, Xiugai01);
                                            break;
                                        case "changeDevice":
                                            //切换接口
                                            Map<String, Object> infomap = GetPhoneInfo.retrunMap(CompanyActivity.this, AESkey);
                                            // For "changeDevice" the device info is sent to
                                            // ChangeDevice together with the user's phone. The
                                            // reply arrives as REQUEST_GOON_EXPORT, which stores
                                            // the refreshed user record and starts the export
                                            // again.
                                            infomap.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
                                            infomap.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
                                            GetData(GetUtil.ServerU() + "ChangeDevice", JsonUtil.parse_MapObject_To_JsonObjectStr(infomap), REQUEST_GOON_EXPORT);
                                            ToastUtils.Setinfo(getApplicationContext(), "设备已重置，请稍后...", 1);
                                            break;

                                        default:
                                            DialogShow.showMessageDialog(CompanyActivity.this, "提示", AESUtil.decrypt(map.get("message").toString(), AESkey));
                                            break;
                                    }
                                }
                            }, 500);
                        } else {
                            if (map.containsKey("key")) {
                                // On success the server gives only an encrypted base name. The
                                // .txt suffix is added here, and the same name is used to
                                // download, read, delete locally and delete on the server.
                                String A = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                                filename = AESUtil.decrypt(map.get("filename").toString(), A)+".txt";
                                mypDialog.setMessage("系统安全环境检测成功！");
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Removes any receiver left from an earlier export before
                                        // registering a new one, so one export never gets two
                                        // receivers. Registration happens before the download
                                        // starts so that no stage broadcast is missed.
                                        if (msgReceiver != null) unregisterReceiver(msgReceiver);
                                        msgReceiver = new MsgReceiver();

                                        IntentFilter intentFilter = new IntentFilter();
                                        intentFilter.addAction("COMPANY_EXPORT");
                                        // The flag form of registerReceiver exists from API 33 and
                                        // keeps other apps from sending to this receiver. Older
                                        // releases use the plain form.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                        } else {
                                            registerReceiver(msgReceiver, intentFilter);
                                        }

                                        // The download URL is the server domain plus port plus the
                                        // fixed path and file name. The receiver reports its
                                        // outcome through COMPANY_EXPORT broadcasts.
                                        String remoteUrl = "/file/DownloadFile/" + filename;
                                        DownloadFileUtil.downloadFile(getApplicationContext(), GetUtil.SerDomainU() + GetUtil.SerPort() + remoteUrl, filename, false);
                                        mypDialog.setMessage("正在导出数据...");
                                    }
                                }, 500);
                            }
                        }
                    }
                    break;
                case REQUEST_COMPANY_DELETE:
                    // Only the exact body "true" counts as success, and then the dialog closes
                    // after one second. Any other reply leaves the dialog showing.
                    if (msg.obj.toString().equals("true")) {
                        mypDialog.setMessage("导出成功...");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mypDialog.dismiss();
                                mypDialog = null;
                            }
                        }, 1000);

                    }
                    break;
                case UPDATE_GRIDVIEW_LOAD_MORE:
                    // Adds at most ten rows per message, starting at index. A list of 25 fills as
                    // 10, 10 and 5 over three messages, after which the label switches to the
                    // no-more text.
                    for (int k = 0; k < 10 && index < companylist.size(); k++) {
                        AddData(index);
                        index++;
                    }
                    company_loadstate.setText(index < companylist.size() ? "上拉加载更多" : "啊偶，没有更多了！");
                    break;

                case REQUEST_EXPORT_INFO:
                    // The body is the plain count of earlier exports for this filter. It must
                    // parse as an integer before the confirmation dialog is built from it.
                    ExportNum = Integer.valueOf(msg.obj.toString());
                    Dialog_Export();
                    break;
                case REQUEST_EXPORT_UPLIMIT:
                    if (!msg.obj.toString().equals("") && !msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (map.containsKey("state")) {
                            switch (map.get("state").toString()) {
                                case "levelNotrue":
                                    userDatabase.SetUserInfoMap(map);

                                    ToastUtils.Setinfo(getApplicationContext(), "已重置级别，请重新查询", 1);
                                    break;
                                case "failured":
                                    DialogShow.showFinishDialog(CompanyActivity.this, map.get("message").toString());
                                    break;
                                default:
                                    DialogShow.showMessageDialog(CompanyActivity.this, "提示", map.get("message").toString());
                                    break;
                            }
                        } else {
                            // The upper limit arrives AES-encrypted under the wrapped key. It is
                            // stored both as text, for the LimitEnd string, and as an int, for the
                            // comparisons in Dialog_Export.
                            if (map.containsKey("key")) {
                                String A = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                                StringExportNum = AESUtil.decrypt(map.get("value").toString(), A);
                                IntExportNum = Integer.valueOf(StringExportNum);
                                if (IntExportNum == 0) {
                                    ToastUtils.Setinfo(getApplicationContext(), "所处级别不能导出", 2);
                                } else {
                                    getExportInfo();
                                }
                            }
                        }
                    }
                    break;

                case REQUEST_FAILURE:
                    // Sent by GetData for a non-200 status or an I/O error. Any open progress
                    // dialog is closed so the user is not left waiting.
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                        mypDialog = null;
                    }
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;

                case REQUEST_GOON_EXPORT:
                    if (!msg.obj.toString().equals("null") && !msg.obj.toString().isEmpty()) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        // In this reply even "state" is encrypted. Only "successed" goes on: every
                        // entry is decrypted in place and passed to SetSqlData, which ends by
                        // restarting the export.
                        String A = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                      if(AESUtil.decrypt(map.get("state").toString(), A).equals("successed")){
                          for (Map.Entry<String, Object> entry2 : map.entrySet()) {
                              String key2 = entry2.getKey();
                              String content2 = entry2.getValue().toString();
                              map.put(key2, AESUtil.decrypt(content2, A));
                          }
                          SetSqlData(map);
                      }
                    }
                    break;
            }
        }
    };

    /**
     * Sends the export request with the range from Dialog_Export and the current filters. Every
     * field is AES-encrypted with AESkey, and AESkey itself goes RSA-encrypted under "key" so the
     * server can read the fields. The progress dialog opens first because the reply and the
     * broadcasts update its message.
     */
    public void getCompanyExport() {
        ProgressDialogShow();
        Map<String, Object> map = GetPhoneInfo.retrunMap(this,AESkey);
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("province", AESUtil.encrypt(searchProvince, AESkey));
        map.put("city", AESUtil.encrypt(searchCity, AESkey));
        map.put("LimitStart", AESUtil.encrypt(LimitStart, AESkey));
        map.put("LimitEnd", AESUtil.encrypt(LimitEnd, AESkey));
        map.put("industry", AESUtil.encrypt(company_textview_industry.getText().toString(), AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "CompanyExport", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_COMPANY_EXPORT);
    }

    /**
     * First network step of the export chain. A nonzero limit in the reply leads to getExportInfo,
     * and then to the confirmation dialog.
     */
    public void getCompanyExportUplimit() {
        Map<String, Object> map = GetPhoneInfo.retrunMap(this,AESkey);
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "CompanyExportNumUplimit", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_EXPORT_UPLIMIT);
    }

    private void ChackPermission() {
        // Proceeds only when phone state is granted and at least one of the two location
        // permissions is granted. Otherwise the explanation dialog asks for all three.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionsDialog(new String[] { Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION },
                    getString(R.string.getlocationAndPhone));
        } else {
            if(!GetPhoneInfo.isOpenGPS(this)){
                showLocationDialog();
            }else {
                getCompanyExportUplimit();
            }
        }
    }

    /**
     * Searches with the current province, city and industry label plus the user's phone, app sign
     * and level. The reply replaces the table contents.
     */
    public void getCompanySearch() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        map.put("province", AESUtil.encrypt(searchProvince, AESkey));
        map.put("city", AESUtil.encrypt(searchCity, AESkey));
        map.put("industry", AESUtil.encrypt(company_textview_industry.getText().toString(), AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "CompanySearch", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_COMPANY_SEARCH);
    }

    /**
     * Asks how many rows were already exported for the same filter. Unlike the search request it
     * also sends a device id, and the reply is handled as a plain integer.
     */
    public void getExportInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        map.put("province", AESUtil.encrypt(searchProvince, AESkey));
        map.put("uuid", AESUtil.encrypt(GetPhoneInfo.getdeviceId(), AESkey));
        map.put("city", AESUtil.encrypt(searchCity, AESkey));
        map.put("industry", AESUtil.encrypt(company_textview_industry.getText().toString(), AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "ExportInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_EXPORT_INFO);
    }

    /**
     * Gets the three summary counters. The request carries only the app sign and the wrapped key.
     */
    public void getCompanyTableDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "CompanyTableGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_COMPANY_TABLE);
    }

    /**
     * Gets the ads for this screen's position, which is sent as the fixed place name "company".
     */
    public void getAdDate() {
        Map<String, Object> map = new HashMap<>();
        String weizhi =  "company";
        map.put("weizhi", AESUtil.encrypt(weizhi, AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "AdBannerInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_ADINFO);
    }

    /**
     * Export range as decimal strings, written only by Dialog_Export and read by getCompanyExport,
     * so a retry after a device change uses the same range.
     */
    String LimitStart = "";
    String LimitEnd = "";
    String RSAkey = null;
    /**
     * Random AES key made once per activity instance in GetDataInfo and reused for every request.
     * Export status messages come back encrypted with it.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;

    public void GetDataInfo() {
        UserInfoMap = UserDatabase.GetUser_Info();
        // The RSA public key string arrives as an intent extra from the caller, and every request
        // and response on this screen depends on it.
        RSAkey = getIntent().getStringExtra("RSAkey");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Starts a new thread for each call and POSTs the body bytes of vaule with a 15-second connect
     * and read timeout. The response lines are joined without separators and posted to the handler
     * under the states code. A non-200 status or an IOException posts REQUEST_FAILURE, while a
     * malformed URL is only logged and posts nothing.
     */
    public void GetData(final String Url, final String vaule, int states) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(Url);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(15000);
                    httpURLConnection.setRequestProperty("charset", "UTF-8");
                    httpURLConnection.setDoOutput(true);
                    // try-with-resources closes the output stream, so the body is flushed before
                    // getResponseCode waits for the reply.
                    try (DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream())) {
                        outputStream.write(vaule.getBytes());
                    }

                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }

                        String Result = response.toString();
                        Message msg = new Message();
                        msg.what = states;
                        msg.obj = Result;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Follows the export after the download, driven by the "state" extra. A successful download
     * leads to reading and inserting the rows, and a successful insert leads to deleting the file
     * locally and on the server. Either failure state ends the dialog. Any exception, such as a
     * missing extra, is caught and logged.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("state").equals("DOWNLOAD_SUCCESS")) {
                    mypDialog.setMessage("正在解析数据...");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //添加数据到数据库
                            String resultstring = GetPhoneInfo.getFileOutputString(getApplicationContext(), filename);
                            // Reads the downloaded file and parses it as a JSON array of rows. A
                            // non-empty list goes to the customer database, and this receiver then
                            // reacts to the INSERT_SUCCESS or INSERT_FAILED states.
                            List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(resultstring);
                            if(list != null && !list.isEmpty()){
                                KeHuDatabase keHuDatabase = new KeHuDatabase(getApplicationContext());
                                keHuDatabase.insertAddfriend_info(list, getApplicationContext(), getString(R.string.app_name));
                            }else {
                                mypDialog.dismiss();
                                mypDialog = null;
                                ToastUtils.Setinfo(getApplicationContext(), "解析数据异常...", 2);
                            }
                        }
                    }, 500);
                } else if (intent.getStringExtra("state").equals("INSERT_SUCCESS")) {
                    mypDialog.setMessage("正在优化数据...");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            GetPhoneInfo.deleteFile(getApplicationContext(), filename);
                            // Tells the server to delete its copy. The body is the file name
                            // followed by "%company", and the reply is handled as
                            // REQUEST_COMPANY_DELETE.
                            GetData(GetUtil.ServerU() + "FileDelete", filename+"%company", REQUEST_COMPANY_DELETE);
                        }
                    }, 500);
                } else if (intent.getStringExtra("state").equals("INSERT_FAILED")) {
                    // A failed insert still removes the downloaded file, so a later export with a
                    // new name does not leave it behind.
                    GetPhoneInfo.deleteFile(getApplicationContext(), filename);
                    mypDialog.dismiss();
                    mypDialog = null;
                    ToastUtils.Setinfo(getApplicationContext(), "优化数据异常...", 2);
                } else if (intent.getStringExtra("state").equals("DOWNLOAD_FAILED")) {
                    mypDialog.dismiss();
                    mypDialog = null;
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered during an export so it does not outlive the
        // activity. If no export ran, msgReceiver is null and nothing is done.
        super.onDestroy();
        //注销广播接收器
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }
    /**
     * Handles a successful device change. The team department in the customer database is updated
     * only when it differs and the local value is not "false". The server's user record is then
     * stored, and the export is sent again with the same range.
     */
    public void SetSqlData(Map<String,Object> map){
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        KeHuDatabase keHuDatabase = new KeHuDatabase(getApplicationContext());
        String TD = keHuDatabase.GetTeamDepartment();
        if(!map.get("team_department").toString().equals(TD)&&!TD.equals("false")){
           //更新团队部门信息
            keHuDatabase.ChangeTeamDepartment(map.get("team_department").toString());
        }
        userDatabase.SetUserInfoMap(map);
        getCompanyExport();
    }
    private void showLocationDialog() {
        // Non-cancelable help dialog shown while GPS is off. Its details button opens the system
        // location settings under LOCATION_TAG, so onActivityResult checks GPS again on return.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView close = window.findViewById(R.id.home_dingwei_help_dialog_close);
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });
        TextView xiangqing = window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        xiangqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, LOCATION_TAG); // 设置完成后返回到原来的界面
                dialog.cancel();
            }
        });
    }

    /**
     * Reuses the location help layout and relabels it as a permission request with refuse and
     * accept buttons. Accept requests the given permissions under REQUEST_READ_PHONE_STATE, and
     * the answer arrives in onRequestPermissionsResult.
     */
    public void showPermissionsDialog(final String[] qx, String content) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView title = window.findViewById(R.id.home_dingwei_help_dialog_title);
        TextView neirong = window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        TextView close = window.findViewById(R.id.home_dingwei_help_dialog_close);
        TextView xiangqing = window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        title.setText("权限获取");
        neirong.setText(content);
        close.setText("拒绝");
        xiangqing.setText("接受");
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });
        xiangqing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The request code must match the case in onRequestPermissionsResult, or the
                // answer would not continue the export.
                ActivityCompat.requestPermissions(CompanyActivity.this, qx, REQUEST_READ_PHONE_STATE);
                dialog.cancel();
            }
        });
    }
}
