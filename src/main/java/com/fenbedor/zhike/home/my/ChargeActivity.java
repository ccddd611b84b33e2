/*
 * Runs the membership purchase screen: it loads the saved user record, shows the member's level
 * and period, fetches encrypted plan prices from the server and lets the user pick one of four
 * plans and one of three payment options. Pressing pay fetches a notice shown in a dialog, and
 * confirming it posts an order request whose reply either launches the Alipay SDK or sends a
 * WeChat Pay request. Each network call runs on its own thread in GetData and reports back through
 * the single main-thread handler, keyed by the message codes below. Click handlers and the handler
 * share the selection fields price, payStyle, pay_taocan and pay_tag.
 */
package com.fenbedor.zhike.home.my;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.fenbedor.zhike.GuidelineActivity;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.my.alipay.PayResult;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XScrollView;
import com.tencent.mm.opensdk.modelpay.PayReq;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeActivity extends AppCompatActivity {

    private ImageButton charge_back;

    private TextView my_charge_pay_button;//支付按钮
    /**
     * Message codes that tie each GetData call to its reply branch in the handler; AliPay is
     * posted by payV2 with the SDK result map rather than by GetData, so every code must stay
     * distinct.
     */
    private static final int AliPayGetOrder = 1;
    private static final int AliPay = 2;
    private static final int WechatPayGetOrder = 3;
    private static final int GET_PRICE_NUM_AND_SHOW = 5;
    private static final int REQUEST_VIPPAY_RESIDUE = 4;
    /**
     * Holds "false" until a payment option is tapped, then one of "alipay", "wechat" or
     * "zhaoshang"; the pay button compares it against "false".
     */
    private String payStyle = "false";
    /**
     * Set by the handler from the order reply just before payV2 starts, and read later on the pay
     * thread.
     */
    private String AlipayOrderInfo;
    private String WechatOrderInfo;
    /**
     * "0" means no plan chosen yet; otherwise the text of the chosen tile's price view, which is
     * sent unchanged as the order price.
     */
    private String price = "0";
    /**
     * Plan label and plan key; both go into the order request built in StartPay.
     */
    private String pay_taocan = "false";
    private String pay_tag = "false";
    /**
     * Created and registered in onCreate; WechatPay sends the payment request through it.
     */
    IWXAPI wxapi;

    /**
     * RSAkey is the public key text decoded from the stored user record, and AESkey is a random
     * key made once per activity instance; both are set in GetDataInfo and used by getVipShowData
     * and the price reply.
     */
    String RSAkey = null;
    String AESkey = null;
    /**
     * Must be filled before FindView runs, since FindView reads level and the membership dates
     * from it and StartPay reads the phone.
     */
    Map<String, Object> UserInfoMap = null;

    private XScrollView charge_xscrollview;

    private LinearLayout my_vip_charge_prople_oneyear, my_vip_charge_prople_twoyear,
            my_vip_charge_company_oneyear, my_vip_charge_company_twoyear;
    private TextView my_vip_charge_prople_oneyear_price, my_vip_charge_prople_oneyear_price_old,
            my_vip_charge_prople_twoyear_price, my_vip_charge_prople_twoyear_price_old,
            my_vip_charge_company_oneyear_price, my_vip_charge_company_oneyear_price_old,
            my_vip_charge_company_twoyear_price, my_vip_charge_company_twoyear_price_old;

    private RecyclerView include_my_charge_recyclerview;
    /**
     * Rows parsed from the decrypted "function" field, each read by title and text; assigned
     * before the adapter is attached.
     */
    private List<Map<String, Object>> list;
    private MyAdapter adapter;

    private ImageView my_huiyuan_dengji_icon;
    private TextView my_huiyuan_dengji_mingcheng, my_huiyuan_time;

    private RelativeLayout my_charge_pay_alipay_button, my_charge_pay_wechat_button, my_charge_pay_zhaoshang_button;
    private ImageView my_charge_pay_alipay_selector_imageview, my_charge_pay_wechat_selector_imageview, my_charge_pay_zhaoshang_selector_imageview;
    private LinearLayout include_my_charge_zhaoshang_linearlayout;
    private TextView include_my_charge_zhaoshang_baizhu, include_my_charge_zhaoshang_copy;

    /**
     * Built in StartPay from a prefix plus the current time in milliseconds, sent with the order
     * and handed to PayResultActivity after an Alipay success.
     */
    private String out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        // Must run before FindView, because FindView reads UserInfoMap and ends by calling
        // getVipShowData, which needs RSAkey and AESkey.
        GetDataInfo();//从数据库获取信息

        // Registration happens here so that wxapi is ready before any WechatPay call.
        wxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        wxapi.registerApp("WECHAT_APP_ID");

        FindView();
    }

    /**
     * The plan, payment and status views live in a layout inflated separately and handed to the
     * scroll view, so they are found on that inflated view rather than on the activity.
     */
    protected void FindView() {
        charge_back = findViewById(R.id.charge_back);//获取界面返回按钮获取并增加点击事件
        charge_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        charge_xscrollview = findViewById(R.id.charge_xscrollview);


        // Inflated without a parent; the scroll view receives it through setView below.
        View include = (View) LayoutInflater.from(this).inflate(R.layout.include_my_charge_chapininfo, null);
        my_huiyuan_dengji_icon = (ImageView) include.findViewById(R.id.my_huiyuan_dengji_icon);
        my_huiyuan_dengji_mingcheng = (TextView) include.findViewById(R.id.my_huiyuan_dengji_mingcheng);
        my_huiyuan_time = (TextView) include.findViewById(R.id.my_huiyuan_time);

        my_vip_charge_prople_oneyear = (LinearLayout) include.findViewById(R.id.my_vip_charge_prople_oneyear);
        my_vip_charge_prople_oneyear_price = (TextView) include.findViewById(R.id.my_vip_charge_prople_oneyear_price);
        my_vip_charge_prople_oneyear_price_old = (TextView) include.findViewById(R.id.my_vip_charge_prople_oneyear_price_old);

        my_vip_charge_prople_twoyear = (LinearLayout) include.findViewById(R.id.my_vip_charge_prople_twoyear);
        my_vip_charge_prople_twoyear_price = (TextView) include.findViewById(R.id.my_vip_charge_prople_twoyear_price);
        my_vip_charge_prople_twoyear_price_old = (TextView) include.findViewById(R.id.my_vip_charge_prople_twoyear_price_old);

        my_vip_charge_company_oneyear = (LinearLayout) include.findViewById(R.id.my_vip_charge_company_oneyear);
        my_vip_charge_company_oneyear_price = (TextView) include.findViewById(R.id.my_vip_charge_company_oneyear_price);
        my_vip_charge_company_oneyear_price_old = (TextView) include.findViewById(R.id.my_vip_charge_company_oneyear_price_old);

        my_vip_charge_company_twoyear = (LinearLayout) include.findViewById(R.id.my_vip_charge_company_twoyear);
        my_vip_charge_company_twoyear_price = (TextView) include.findViewById(R.id.my_vip_charge_company_twoyear_price);
        my_vip_charge_company_twoyear_price_old = (TextView) include.findViewById(R.id.my_vip_charge_company_twoyear_price_old);

        include_my_charge_recyclerview = include.findViewById(R.id.include_my_charge_recyclerview);

        my_charge_pay_alipay_button = (RelativeLayout) include.findViewById(R.id.my_charge_pay_alipay_button);
        my_charge_pay_alipay_selector_imageview = (ImageView) include.findViewById(R.id.my_charge_pay_alipay_selector_imageview);
        my_charge_pay_wechat_button = (RelativeLayout) include.findViewById(R.id.my_charge_pay_wechat_button);
        my_charge_pay_wechat_selector_imageview = (ImageView) include.findViewById(R.id.my_charge_pay_wechat_selector_imageview);
        my_charge_pay_button = (TextView) include.findViewById(R.id.my_charge_pay_button);
        my_charge_pay_zhaoshang_button = (RelativeLayout) include.findViewById(R.id.my_charge_pay_zhaoshang_button);
        my_charge_pay_zhaoshang_selector_imageview = (ImageView) include.findViewById(R.id.my_charge_pay_zhaoshang_selector_imageview);

        include_my_charge_zhaoshang_linearlayout = (LinearLayout) include.findViewById(R.id.include_my_charge_zhaoshang_linearlayout);
        include_my_charge_zhaoshang_baizhu = (TextView) include.findViewById(R.id.include_my_charge_zhaoshang_baizhu);
        include_my_charge_zhaoshang_copy = (TextView) include.findViewById(R.id.include_my_charge_zhaoshang_copy);

        // Payment memo shown in the zhaoshang transfer panel; the copy button repeats the same
        // text.
        include_my_charge_zhaoshang_baizhu.setText(getString(R.string.app_name)+"APP开通会员");

        // Pull refresh, pull load and auto load are all off, so the scroll view only acts as a
        // scrolling container.
        charge_xscrollview.setPullRefreshEnable(false);
        charge_xscrollview.setPullLoadEnable(false);
        charge_xscrollview.setAutoLoadEnable(false);

        charge_xscrollview.setView(include);

        // Each plan tile outlines itself in blue, resets the other three to gray and copies its
        // price view text into price; until the price reply has filled that view, the copied value
        // is whatever the layout holds.
        my_vip_charge_prople_oneyear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_vip_charge_prople_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_blue));
                my_vip_charge_prople_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));

                price = my_vip_charge_prople_oneyear_price.getText().toString();
                pay_taocan = "1年个人会员";
                pay_tag = "people_one_year";
            }
        });

        my_vip_charge_prople_twoyear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_vip_charge_prople_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_blue));
                my_vip_charge_prople_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));

                price = my_vip_charge_prople_twoyear_price.getText().toString();
                pay_taocan = "2年个人会员";
                pay_tag = "people_two_year";
            }
        });

        my_vip_charge_company_oneyear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_vip_charge_prople_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_prople_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_blue));
                my_vip_charge_company_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));

                price = my_vip_charge_company_oneyear_price.getText().toString();
                pay_taocan = "1年企业会员";
                pay_tag = "company_one_year";
            }
        });

        my_vip_charge_company_twoyear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_vip_charge_prople_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_prople_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));
                my_vip_charge_company_twoyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_blue));
                my_vip_charge_company_oneyear.setBackground(getDrawable(R.drawable.bg_shape_white_10dip_gray));

                price = my_vip_charge_company_twoyear_price.getText().toString();
                pay_taocan = "2年企业会员";
                pay_tag = "company_two_year";
            }
        });

        // Each payment option marks its own selector, clears the other two, records payStyle and
        // then lets ChangeZhaoshangLinearlayoutState update the transfer panel and the pay button.
        my_charge_pay_alipay_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_charge_pay_alipay_selector_imageview.setBackground(getDrawable(R.mipmap.select_yes));
                my_charge_pay_wechat_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                my_charge_pay_zhaoshang_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                payStyle = "alipay";//alipay
                ChangeZhaoshangLinearlayoutState();
            }
        });

        my_charge_pay_wechat_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_charge_pay_alipay_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                my_charge_pay_wechat_selector_imageview.setBackground(getDrawable(R.mipmap.select_yes));
                my_charge_pay_zhaoshang_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                payStyle = "wechat";//wechat
                ChangeZhaoshangLinearlayoutState();
            }
        });

        my_charge_pay_zhaoshang_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                my_charge_pay_alipay_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                my_charge_pay_wechat_selector_imageview.setBackground(getDrawable(R.mipmap.select_normal));
                my_charge_pay_zhaoshang_selector_imageview.setBackground(getDrawable(R.mipmap.select_yes));
                payStyle = "zhaoshang";//zhaoshang
                ChangeZhaoshangLinearlayoutState();
            }
        });
        // Builds a four-line text with payee name, bank, account and memo, each line ending in a
        // newline, and places it on the clipboard as plain text.
        include_my_charge_zhaoshang_copy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String copytext = "";
                copytext += "公司名称：" + "示例企业" + "\n";
                copytext += "开户银行：" + "示例银行示例支行" + "\n";
                copytext += "对公账户：" + "000000000000000" + "\n";
                copytext += "支付备注：" + getString(R.string.app_name)+"APP开通会员" + "\n";
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", copytext);
                cmb.setPrimaryClip(clipData);
                ToastUtils.Setinfo(getApplicationContext(), "已复制到剪贴板", 1);
            }
        });

        // Checks the plan first, then the payment option; only when both are set does it fetch the
        // payment notice, and the order itself starts only after the user confirms in that dialog.
        my_charge_pay_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (price != "0") {
                    if (payStyle != "false") {
                        getVipPayDirection();
                    } else {
                        ToastUtils.Setinfo(getApplicationContext(), "您还未选择支付方式", 2);
                    }
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "您还未选择会员年限", 2);
                }
            }
        });

        // A stored vip_start_time of "false" yields an empty period; otherwise both dates are
        // joined by " -- ", giving "start -- end".
        my_huiyuan_time.setText(UserInfoMap.get("vip_start_time").toString().equals("false") ? "" : UserInfoMap.get("vip_start_time").toString() + " -- " + UserInfoMap.get("vip_end_time").toString());

        // Four known level values get their own label; any other value falls to the default label,
        // and only the first two levels use the plain user icon.
        String level = UserInfoMap.get("level").toString();
        switch (level) {
            case "youke":
                my_huiyuan_dengji_mingcheng.setText("游客");
                my_huiyuan_dengji_icon.setBackgroundResource(R.mipmap.icon_my_yonghu_big);
                break;
            case "zhiyuan":
                my_huiyuan_dengji_mingcheng.setText("职员");
                my_huiyuan_dengji_icon.setBackgroundResource(R.mipmap.icon_my_yonghu_big);
                break;
            case "zhiyuan_vip":
                my_huiyuan_dengji_mingcheng.setText("职员会员");
                my_huiyuan_dengji_icon.setBackgroundResource(R.mipmap.icon_my_huiyuan_super);
                break;
            case "person_vip":
                my_huiyuan_dengji_mingcheng.setText("个人会员");
                my_huiyuan_dengji_icon.setBackgroundResource(R.mipmap.icon_my_huiyuan_super);
                break;
            default:
                my_huiyuan_dengji_mingcheng.setText("企业会员");
                my_huiyuan_dengji_icon.setBackgroundResource(R.mipmap.icon_my_huiyuan_super);
                break;
        }

        // Requested last, after every price view is bound, because the reply branch writes
        // straight into those views.
        getVipShowData();
    }

    /**
     * 获取会员支付须知
     */
    public void getVipPayDirection() {
        // Posts the plain string "vip_direction" as the body rather than JSON; the reply text
        // arrives under REQUEST_VIPPAY_RESIDUE and is shown by showDialog as HTML.
        String url = GetUtil.ServerU() + "AboutUsInfoGet";
        GetData(url, "vip_direction", REQUEST_VIPPAY_RESIDUE);
    }


    public void StartPay() {
        // Disabling the button blocks a second order while one is in flight; the handler
        // re-enables it only when the Alipay result is not a success.
        my_charge_pay_button.setEnabled(false);
        // The order body is a JSON object carrying phone, price, pay_taocan, pay_tag and, per
        // branch, out_trade_no.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", UserInfoMap.get("user_phone").toString());
        map.put("price", price);
        map.put("pay_taocan", pay_taocan);
        map.put("pay_tag", pay_tag);
        if (payStyle.equals("alipay")) {
            String url = GetUtil.ServerU() + "Alipay_advanced_order";
            // The trade number is the word "alipay" followed by the millisecond clock digits; the
            // WeChat branch uses "wxpay" the same way.
            out_trade_no = "alipay" + System.currentTimeMillis();
            map.put("out_trade_no", out_trade_no);
            // The reply comes back as AliPayGetOrder, where it either reports a rejection or
            // becomes AlipayOrderInfo.
            GetData(url, JsonUtil.parse_MapObject_To_JsonObjectStr(map), AliPayGetOrder);
        } else if (payStyle.equals("wechat")) {
            String url = GetUtil.ServerU() + "Wechat_advanced_order";
            out_trade_no = "wxpay" + System.currentTimeMillis();
            map.put("out_trade_no", out_trade_no);
            GetData(url, JsonUtil.parse_MapObject_To_JsonObjectStr(map), WechatPayGetOrder);
        }
    }


    /**
     * 获取会员价格信息
     */
    public void getVipShowData() {
        String url = GetUtil.ServerU() + "VipPriceInfoGet";
        Map<String, Object> map = new HashMap<>();
        // The device sign travels AES-encrypted with the session key, and the session key itself
        // travels RSA-encrypted with the public key so the server can recover it.
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));//密钥
        // The reply is decoded in the GET_PRICE_NUM_AND_SHOW branch of the handler.
        GetData(url, JsonUtil.parse_MapObject_To_JsonObjectStr(map), GET_PRICE_NUM_AND_SHOW);
    }

    // 展示会员支付须知弹框
    public void showDialog(String content) {
        // The dialog is shown before its window is configured, so the window exists when its
        // attributes and content view are replaced.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the close, rules and pay buttons can end it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height is 70 percent of the display height, truncated to int; a 2000-pixel display gives
        // a 1400-pixel dialog.
        lp.height = (int) (display.getHeight() * 0.7);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_charge_vippay_direction);
        TextView dialog_charge_vippay_direction_neirong = (TextView) window.findViewById(R.id.dialog_charge_vippay_direction_neirong);
        TextView dialog_charge_vippay_direction_close = (TextView) window.findViewById(R.id.dialog_charge_vippay_direction_close);//关闭按钮
        dialog_charge_vippay_direction_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
            }
        });

        TextView dialog_charge_vippay_direction_xieyi = (TextView) window.findViewById(R.id.dialog_charge_vippay_direction_xieyi);//查看规则协议
        dialog_charge_vippay_direction_xieyi.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the rules screen after closing the dialog; to pay, the user must press the
                // pay button again and get a fresh notice.
                alertDialog.cancel();
                startActivity(new Intent(getApplicationContext(), GuidelineActivity.class));
            }
        });
        TextView dialog_charge_vippay_direction_pay = (TextView) window.findViewById(R.id.dialog_charge_vippay_direction_pay);//确认支付
        dialog_charge_vippay_direction_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The only route into StartPay; the order request is built from the selection
                // fields as they stand at this moment.
                alertDialog.cancel();
                StartPay();
            }
        });
        // The server text is parsed as HTML, so tags in it render as formatting rather than
        // literal text.
        dialog_charge_vippay_direction_neirong.setText(Html.fromHtml(content));
    }

    private void ChangeZhaoshangLinearlayoutState() {
        // The zhaoshang option shows the transfer details and disables the pay button with a pale
        // background; the other two options hide the panel and re-enable the button in blue.
        if (payStyle.equals("zhaoshang")) {
            include_my_charge_zhaoshang_linearlayout.setVisibility(View.VISIBLE);

            my_charge_pay_button.setEnabled(false);
            my_charge_pay_button.setBackground(getDrawable(R.drawable.bg_shape_dae6f2_10dip));
        } else {
            include_my_charge_zhaoshang_linearlayout.setVisibility(View.GONE);

            my_charge_pay_button.setEnabled(true);
            my_charge_pay_button.setBackground(getDrawable(R.drawable.bg_shape_blue_10dip));
        }
    }

    /**
     * 微信支付
     */
    public void WechatPay(String orderInfo) {
        // A reply holding a "state" key is treated as a rejected order; otherwise its fields are
        // copied one for one into the PayReq.
        Map<String, String> map = JsonUtil.parse_JsonObjectStr_To_MapString(orderInfo);
        if (map.containsKey("state")) {
            ToastUtils.Setinfo(getApplicationContext(), "支付金额与实际金额不一致", 2);
        } else {
            PayReq request = new PayReq();
            request.appId = map.get("appid");
            request.partnerId = map.get("partnerid");
            request.prepayId = map.get("prepayid");
            request.packageValue = map.get("package");
            request.nonceStr = map.get("noncestr");
            request.timeStamp = map.get("timestamp");
            request.extData = map.get("extdata");
            request.sign = map.get("sign");
            // The request hands control to WeChat, and the activity finishes right after sending,
            // so no payment result is handled on this screen.
            wxapi.sendReq(request);
            finish();
        }
    }


    /**
     * 支付宝支付，订单信息来自Alipay_advanced_order
     */
    public void payV2() {

        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread
        // and posts its result map back as an AliPay message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                Map<String, String> result = alipay.payV2(AlipayOrderInfo, true);

                Message msg = new Message();
                msg.what = AliPay;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread by onCreate's instance setup, so every branch here runs on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliPayGetOrder:
                    // A body of exactly "failed" means the server refused the order; any other
                    // body is taken whole as the Alipay order string.
                    if (msg.obj.toString().equals("failed")) {
                        ToastUtils.Setinfo(getApplicationContext(), "支付金额与实际金额不一致", 2);
                    } else {
                        AlipayOrderInfo = (String) msg.obj;
                        payV2();
                    }
                    break;
                case AliPay:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // A resultStatus of "9000" opens PayResultActivity with the trade number and
                    // closes this screen; any other status shows the SDK memo and re-enables the
                    // pay button.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(getApplicationContext(), PayResultActivity.class);
                        intent.putExtra("out_trade_no", out_trade_no);
                        startActivity(intent);
                        finish();
                    } else {
                        showAlert(ChargeActivity.this, getString(R.string.pay_failed) + "\n" + payResult.getMemo());
                        my_charge_pay_button.setEnabled(true);
                    }
                    break;
                case WechatPayGetOrder:
                    // Passed on unchanged; WechatPay does its own parsing and rejection check.
                    WechatOrderInfo = (String) msg.obj;
                    WechatPay(WechatOrderInfo);
                    break;
                case REQUEST_VIPPAY_RESIDUE:
                    showDialog(msg.obj.toString());
                    break;

                case GET_PRICE_NUM_AND_SHOW:
                    // Skips bodies that are empty or the literal "null"; a parsed "state" key
                    // means an error whose "message" is shown instead of prices.
                    if (!msg.obj.toString().equals("null") && !msg.obj.toString().equals("")) {
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (map.containsKey("state")) {
                            ToastUtils.Setinfo(getApplicationContext(), map.get("message").toString(), 2);
                        } else {
                            // The server's own AES key is recovered from its "key" field with the
                            // public key, and each price field below is then AES-decrypted with
                            // it.
                            String key = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));

                            // 个人一年
                            my_vip_charge_prople_oneyear_price.setText(AESUtil.decrypt(map.get("people_one_year").toString(), key));
                            // Old prices get a prefix and a strike-through; setFlags replaces the
                            // paint's flags, so anti-alias is included with strike-through to keep
                            // the text smooth.
                            my_vip_charge_prople_oneyear_price_old.setText("原价:" + AESUtil.decrypt(map.get("people_one_year_old").toString(), key));
                            TextPaint g1 = my_vip_charge_prople_oneyear_price_old.getPaint();
                            g1.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 加中划线

                            // 个人两年
                            my_vip_charge_prople_twoyear_price.setText(AESUtil.decrypt(map.get("people_two_year").toString(), key));
                            my_vip_charge_prople_twoyear_price_old.setText("原价:" + AESUtil.decrypt(map.get("people_two_year_old").toString(), key));
                            TextPaint g2 = my_vip_charge_prople_twoyear_price_old.getPaint();
                            g2.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 加中划线

                            // 企业一年
                            my_vip_charge_company_oneyear_price.setText(AESUtil.decrypt(map.get("company_one_year").toString(), key));
                            my_vip_charge_company_oneyear_price_old.setText("原价:" + AESUtil.decrypt(map.get("company_one_year_old").toString(), key));
                            TextPaint g3 = my_vip_charge_company_oneyear_price_old.getPaint();
                            g3.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 加中划线

                            // 企业两年
                            my_vip_charge_company_twoyear_price.setText(AESUtil.decrypt(map.get("company_two_year").toString(), key));
                            my_vip_charge_company_twoyear_price_old.setText("原价:" + AESUtil.decrypt(map.get("company_two_year_old").toString(), key));
                            TextPaint g4 = my_vip_charge_company_twoyear_price_old.getPaint();
                            g4.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 加中划线

                            // The feature list arrives as an encrypted JSON array; after
                            // decryption it becomes list and backs a fresh adapter.
                            String function = AESUtil.decrypt(map.get("function").toString(), key);

                            list = JsonUtil.parseJsonArrayStrToListForMaps(function);
                            adapter = new MyAdapter();
                            // The adapter is attached only after list is assigned, since
                            // getItemCount reads list directly.
                            include_my_charge_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));//设置布局管理器
                            include_my_charge_recyclerview.setAdapter(adapter);//设置适配器
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a dialog with one confirm button and no dismiss action.
     */
    private void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * The dismiss listener may be null; the single-argument overload passes null.
     */
    private void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Runs one POST per call on a new thread and delivers the response body to the handler under
     * the given tag; callers never wait on it.
     */
    public void GetData(final String Url, final String vaule, final int tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Url);
                    HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 5 * 1000 ms, so a silent server ends the call after about
                    // five seconds with an IOException.
                    urlcon.setRequestProperty("charset", "UTF-8");
                    urlcon.setRequestMethod("POST");
                    urlcon.setConnectTimeout(5 * 1000);
                    urlcon.setReadTimeout(5 * 1000);
                    // 允许向连接写入请求体
                    urlcon.setDoOutput(true);
                    // 拿到输出流
                    DataOutputStream dos = new DataOutputStream(urlcon.getOutputStream());
                    // The body is the given string encoded with the platform default charset.
                    dos.write(vaule.getBytes());

                    // Only a 200 response produces a message; any other status or an exception
                    // sends nothing, so the waiting screen gets no reply.
                    if (urlcon.getResponseCode() == 200) {
                        InputStream is = urlcon.getInputStream();
                        BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
                        StringBuffer bs = new StringBuffer();
                        String s = null;
                        // readLine drops line endings, so a body "a\nb" reaches the handler as
                        // "ab".
                        while ((s = buffer.readLine()) != null) {
                            bs.append(s);
                        }
                        Message msg = new Message();
                        msg.what = tag;
                        msg.obj = bs.toString();
                        handler.sendMessage(msg);
                    }
                    dos.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The UserDatabase constructor is called before the static GetUser_Info read; the public key
     * is AES-decrypted from the record's "debug" field, and a new random session key is drawn each
     * time this runs.
     */
    public void GetDataInfo()//从数据库获取信息
    {
        new UserDatabase(this.getApplicationContext());//创建数据库
        UserInfoMap = UserDatabase.GetUser_Info();//从数据库获取用户信息
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Shows the decrypted feature rows, one item view per entry in list, each filled from its
     * title and text keys.
     */
    class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_chargefunction, parent, false));
            return viewHolder;
        }

        //绑定数据
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myviewholder = (MyViewHolder) holder;
            myviewholder.gridview_item_chargefunction_title.setText((String) list.get(position).get("title"));
            myviewholder.gridview_item_chargefunction_text.setText((String) list.get(position).get("text"));
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so they change whenever list is replaced.
            return position;
        }

        @Override
        public int getItemCount() {
            // Reads list directly, so list must be set before this adapter is attached.
            return list.size();
        }

        /**
         * Caches the title and text views of one row so binding does not look them up again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_chargefunction_title;
            TextView gridview_item_chargefunction_text;

            public MyViewHolder(View itemView) {
                super(itemView);
                gridview_item_chargefunction_title = itemView.findViewById(R.id.gridview_item_chargefunction_title);
                gridview_item_chargefunction_text = itemView.findViewById(R.id.gridview_item_chargefunction_text);
            }
        }
    }
}
