/*
 * Runs the floating auto-dialer service over local 未跟进 clients. Each dial appears as a started
 * activity with a tel: URI, and the call's end comes from the shadow TelephonyManager state. The
 * tests check turn order, call logging, marking a client invalid, a refusal from the server, an
 * unreachable server, closing mid-call and the end of the run.
 */
package com.fenbedor.zhike.home.service;

import static com.fenbedor.zhike.home.manager.ManagerClientActivityTest.client;
import static com.fenbedor.zhike.home.sqlinfo.KeHuDatabase.GetKeHuID;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.manager.ManagerClientModel;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallPhoneServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    CallPhoneService service;

    /**
     * Reads text from the service's floating layout.
     */
    String text(int id) {
        return ((TextView) service.callphone_linearlayout_all.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        service.callphone_linearlayout_all.findViewById(id).performClick();
    }

    /**
     * Waits for the next dial and consumes it, returning its tel: URI.
     */
    String called() throws Exception {
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void dialsTheUnfollowedClientsInTurnLogsEachCallAndDropsARefusedOne() throws Exception {
        TestSupport.signIn("13800000001");
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        // A 跟进中 client, left out of the run.
        client("温州丙服饰有限公司", "跟进中", "重要客户");
        String[] owners = {"13800000001", "13800000001", "13900000009"};//最后一位不是团队成员，服务器拒绝
        for (int i = 0; i < 3; i++) {
            ManagerClientModel model = client("杭州" + i + "有限公司", "未跟进", "普通客户");
            // Numbers 13911110000 to 13911110002, one per client.
            model.setKehu_phone("1391111000" + i);
            model.setUser_phone(owners[i]);
            new KeHuDatabase(app).UpdateModel(model);
        }
        service = Robolectric.buildService(CallPhoneService.class).create().get();
        // Creating the service already attaches its window.
        assertTrue(service.callphone_linearlayout_all.isAttachedToWindow());
        assertEquals("杭州0有限公司", text(R.id.callphone_company_name));
        tap(R.id.callphone_last);
        // Tapping previous on the first client only shows a toast.
        assertEquals("已是第一个!", ShadowToast.getTextOfLatestToast());
        tap(R.id.callphone_start);
        assertEquals("tel:13911110000", called());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // While off-hook the call timer runs; the test waits until it reaches one second.
        TestSupport.waitFor(() -> text(R.id.callphone_time).equals("00:01"));
        // Going idle ends the call, and a 电话呼叫 entry is logged on the first client.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(GetKeHuID(service.list.get(0).getKehu_id()).getKehu_genzong().contains("\"电话呼叫\""));
        assertEquals("tel:13911110001", called());//记录送达服务器后拨打下一个
        assertEquals("1", text(R.id.callphone_num_call));
        tap(R.id.callphone_start);//停止自动拨打
        // Marks the second client invalid with the reason "phone stopped".
        tap(R.id.callphone_tag_wuxiao);
        tap(R.id.callphone_resion_phone_stop);
        assertTrue(GetKeHuID(service.list.get(1).getKehu_id()).getKehu_genzong().contains("变更为【无效资源】，无效原因为【电话停机】"));

        tap(R.id.callphone_next);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal dialog comes from a service, so it uses the overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, refused.getWindow().getAttributes().type);//服务里的弹框
        assertEquals("客户所属人不是该团队成员", ((TextView) refused.findViewById(R.id.home_dingwei_help_dialog_neirong)).getText().toString());
        // Closing the dialog deletes that client locally and stops the service.
        refused.findViewById(R.id.home_dingwei_help_dialog_close).performClick();//删除且停止
        assertNull(GetKeHuID(service.list.get(2).getKehu_id()));
        assertEquals(CallPhoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A new service finds no 未跟进 client and closes itself with a toast.
        Robolectric.buildService(CallPhoneService.class).create();
        assertEquals("暂无【未跟进】客户，自动关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerStopsTheRunWithAMessageAndStartResumesIt() throws Exception {
        TestSupport.signIn("13800000001");
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        client("杭州甲有限公司", "未跟进", "普通客户");
        service = Robolectric.buildService(CallPhoneService.class).create().get();
        TestSupport.whileUnreachable(() -> {
            tap(R.id.callphone_start);
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The failed start dialled nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(R.id.callphone_start);//再次开始
        assertEquals("tel:13911112222", called());
    }

    @Test
    public void closedDuringACallItDialsNoMore() throws Exception {
        TestSupport.signIn("13800000001");
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        twoClients();
        ServiceController<CallPhoneService> controller = Robolectric.buildService(CallPhoneService.class).create();
        service = controller.get();
        tap(R.id.callphone_start);
        assertEquals("tel:13911110000", called());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.destroy();//通话中关闭
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Gives any late dial up to 50 rounds of about 20 ms to appear; none should.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theRunEndsAfterTheLastClientsCall() throws Exception {
        TestSupport.signIn("13800000001");
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        twoClients();
        service = Robolectric.buildService(CallPhoneService.class).create().get();
        ImageView start = service.callphone_linearlayout_all.findViewById(R.id.callphone_start);
        tap(R.id.callphone_start);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        for (int i = 0; i < 2; i++) {
            assertEquals("tel:1391111000" + i, called());
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        }
        // After the last client's call, the start button shows its initial icon again.
        TestSupport.waitFor(() -> shadowOf(start.getDrawable()).getCreatedFromResId() == R.mipmap.icon_window_callphone_start);//开始前的样子
        assertNull(shadowOf(app).getNextStartedActivity());//不再拨打
        // The screen stays on the last client.
        assertEquals("杭州1有限公司", text(R.id.callphone_company_name));
    }

    /** Two 未跟进 clients, 杭州0/1有限公司, with the phones 13911110000 and 13911110001. */
    private void twoClients() {
        for (int i = 0; i < 2; i++) {
            ManagerClientModel model = client("杭州" + i + "有限公司", "未跟进", "普通客户");
            // Overwrites the phone that `client()` set and saves it.
            model.setKehu_phone("1391111000" + i);
            new KeHuDatabase(app).UpdateModel(model);
        }
    }
}
