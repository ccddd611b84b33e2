/*
 * Tests the membership purchase screen. Prices and the current membership load for the signed-in
 * phone, a package and a payment method must be chosen, and the pay button opens a notice dialog
 * whose pay action starts the payment. open waits for the prices, notice captures a newly opened
 * dialog, and pay taps through it after clearing the recorded dialogs and toasts, so later waits
 * see only what the payment produced. The cases are bank transfer details, a failed Alipay
 * payment, an altered price and an unpaid WeChat order.
 */
package com.fenbedor.zhike.home.my;

import static com.fenbedor.zhike.home.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.GuidelineActivity;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.Screens;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private ChargeActivity charge;

    private String text(int id) {
        return Screens.text(charge, id);
    }

    private void open(String phone) throws Exception {
        TestSupport.signIn(phone);
        charge = Screens.open(ChargeActivity.class, new Intent());
        // A non-empty two-year company price is taken as the sign that the prices have loaded.
        TestSupport.waitFor(() -> !text(R.id.my_vip_charge_company_twoyear_price).isEmpty());
    }

    private Dialog notice() throws Exception {
        // Cleared first, so the wait below can only be satisfied by the dialog that the pay button
        // opens.
        ShadowAlertDialog.reset();
        click(charge, R.id.my_charge_pay_button);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void membershipPricesBankTransferNoticeAndAlipay() throws Exception {
        open("13800000001");
        assertEquals("企业会员 2026-01-01 -- 2027-12-31", text(R.id.my_huiyuan_dengji_mingcheng) + " " + text(R.id.my_huiyuan_time));
        assertEquals("198.00 原价:298.00", text(R.id.my_vip_charge_prople_oneyear_price) + " " + text(R.id.my_vip_charge_prople_oneyear_price_old));
        assertEquals(4, ((RecyclerView) charge.findViewById(R.id.include_my_charge_recyclerview)).getAdapter().getItemCount());

        // Choosing bank transfer disables the pay button. The transfer details, including the
        // payment remark, are copied to the clipboard instead.
        click(charge, R.id.my_charge_pay_zhaoshang_button);
        assertFalse(charge.findViewById(R.id.my_charge_pay_button).isEnabled());
        click(charge, R.id.include_my_charge_zhaoshang_copy);
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertTrue(((ClipboardManager) charge.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().contains("支付备注：智客APP开通会员"));

        click(charge, R.id.my_vip_charge_prople_oneyear);
        click(charge, R.id.my_charge_pay_alipay_button);
        Dialog dialog = notice();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_charge_vippay_direction_neirong)).getText().toString().contains("支付金额须与所选套餐价格一致"));
        dialog.findViewById(R.id.dialog_charge_vippay_direction_xieyi).performClick();
        // The agreement link starts the guideline page. It is opened here from the captured intent
        // to check its no-refund clause.
        assertTrue(Screens.text(Screens.open(GuidelineActivity.class, shadowOf(charge).getNextStartedActivity()), R.id.my_text).contains("不支持退款"));

        pay();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A failed payment is reported in a dialog, the pay button is enabled again, and no result
        // screen is started.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("支付失败\n"));
        assertTrue(charge.findViewById(R.id.my_charge_pay_button).isEnabled());
        assertEquals(null, shadowOf(charge).getNextStartedActivity());
        // The result screen is checked separately by passing it an order number directly.
        assertTrue(Screens.text(Screens.open(PayResultActivity.class, new Intent().putExtra("out_trade_no", "alipay17")), R.id.my_text).startsWith("订单号：alipay17"));
    }

    @Test
    public void payNeedsAPackageAMethodAndTheRightPrice() throws Exception {
        open("13800000001");
        click(charge, R.id.my_charge_pay_button);
        assertEquals("您还未选择会员年限", ShadowToast.getTextOfLatestToast());
        ((TextView) charge.findViewById(R.id.my_vip_charge_company_oneyear_price)).setText("1.00");
        // The price shown was overwritten to 1.00 just above, so the amount no longer matches the
        // package, which produces the mismatch toast after paying.
        click(charge, R.id.my_vip_charge_company_oneyear);
        click(charge, R.id.my_charge_pay_button);
        assertEquals("您还未选择支付方式", ShadowToast.getTextOfLatestToast());
        click(charge, R.id.my_charge_pay_alipay_button);
        pay();
        TestSupport.waitFor(() -> "支付金额与实际金额不一致".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnpaidWechatOrderLeavesTheLevelUnchanged() throws Exception {
        // A guest pays by WeChat without completing the order. The screen closes, and the level
        // stays unchanged both on the server and in the local user database.
        open("13900000009");
        click(charge, R.id.my_vip_charge_company_twoyear);
        click(charge, R.id.my_charge_pay_wechat_button);
        pay();
        TestSupport.waitFor(charge::isFinishing);
        assertEquals("youke youke", TestSupport.server().users.get("13900000009").get("level") + " " + UserDatabase.GetUser_Info().get("level"));
    }

    private void pay() throws Exception {
        Dialog dialog = notice();
        // Reset after the notice dialog is captured, so the pay tap's results are the only dialogs
        // and toasts recorded.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_charge_vippay_direction_pay).performClick();
    }
}
