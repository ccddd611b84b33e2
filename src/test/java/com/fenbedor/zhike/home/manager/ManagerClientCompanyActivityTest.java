/*
 * Shared fixtures and tests for ManagerClientCompanyActivity, the client detail screen. seed and
 * store write clients of the signed-in test user into the local store. open, click, dialogText and
 * confirmDialog drive the screen and its alert dialogs, and call plays a whole phone call through
 * PhoneListenerService. The tests check that SMS, contact requests and calls are written into the
 * client's follow-up history. They also check give-up, delete and transfer against the test
 * server, including an unreachable server and a client transferred away while a stale local copy
 * remains. The other manager tests import these helpers, so their behaviour is shared.
 */
package com.fenbedor.zhike.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.service.PhoneListenerService;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManagerClientCompanyActivityTest {
    /**
     * Combined with System.nanoTime, the counter keeps ids unique even when two clients are seeded
     * within the same clock tick.
     */
    static int next = 0;

    /** A client of 张经理 (13800000001, team T1001) in the local store. */
    static ManagerClientModel seed(String state, String tag) {
        // The array alternates field names and values, read two at a time below. kehu_phone_other
        // holds a labelled landline and a second number split by %, and kehu_genzong starts the
        // history with one creation entry.
        String[] values = {"kehu_id", "K" + System.nanoTime() + next++, "team_id", "T1001", "user_phone", "13800000001",
                "user_neckname", "张经理", "team_department", "销售一部", "kehu_company", "杭州甲贸易有限公司", "kehu_name", "赵总",
                "kehu_phone", "13911112222", "kehu_phone_other", "前台 0571-8888%13700002222", "kehu_state", state, "kehu_tag", tag,
                "kehu_addwechat", "未添加", "kehu_genzong", "[{\"title\":\"新建客户\",\"neirong\":\"信息来源【手动创建】\"}]"};
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        return store(new ManagerClientModel(map));
    }

    static ManagerClientModel store(ManagerClientModel model) {
        // UpdateModel writes the model's current fields, so tests change a model and call store
        // again to rewrite the row. The same object is returned for chaining.
        new KeHuDatabase(RuntimeEnvironment.getApplication()).UpdateModel(model);
        return model;
    }

    static ManagerClientCompanyActivity open(String kehuId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerClientCompanyActivity.class).putExtra("kehu_id", kehuId);
        return Robolectric.buildActivity(ManagerClientCompanyActivity.class, intent).setup().get();
    }

    static void click(View view) {
        // Each click happens two seconds later on the Robolectric clock than the previous one, so
        // consecutive clicks are never at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String history(String kehuId) {
        return KeHuDatabase.GetKeHuID(kehuId).getKehu_genzong();
    }

    /** Waits for the dialog_home_dingwei_help dialog and gives its text. */
    static String dialogText() throws Exception {
        // The dialog may be opened by a server reply after the click, so its existence and
        // visibility are awaited before its text is read.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_dingwei_help_dialog_neirong)).getText().toString();
    }

    static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This clicks the dialog's confirm view and requires that it closes. Calling it with no
        // dialog shown fails on the null dialog.
        click(dialog.findViewById(R.id.home_dingwei_help_dialog_xiangqing));
        assertFalse(dialog.isShowing());
    }

    /** The newest entry the follow-up tab shows. */
    static String latestShown(ManagerClientCompanyActivity activity) {
        // Idling runs pending fragment transactions and adapter posts before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ManagerClientCompanyGenJinFragment && fragment.getView().isAttachedToWindow()) {//FindView再设adapter后旧的仍在
                // Item 0 is the newest entry, so the adapter is expected to list the history
                // newest first.
                return ((ListView) fragment.getView()).getAdapter().getItem(0).toString();
            }
        }
        return null;
    }

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("13800000001");
    }

    @Test
    public void showsTheClientAndRecordsSmsWechatAndCalls() throws Exception {
        String id = seed("未跟进", "普通客户").getKehu_id();
        ManagerClientCompanyActivity activity = open(id);
        // The round icon shows the first character of the company name, here 杭 from 杭州甲贸易有限公司.
        assertEquals("杭", text(activity, R.id.manager_client_company_icontext));
        assertEquals("未跟进", text(activity, R.id.manager_client_company_genjintag));
        assertEquals("未更新", text(activity, R.id.manager_client_company_genjintime));
        assertTrue(latestShown(activity).startsWith("新建客户"));

        click(activity.findViewById(R.id.manager_client_company_sendsms));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_manager_client_company_sendsms_edittext)).setText("赵总您好");
        click(dialog.findViewById(R.id.dialog_manager_client_company_sendsms_ok));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:13911112222", sms.getDataString());
        assertEquals("赵总您好", sms.getStringExtra("sms_body"));
        // Sending an SMS moves a 未跟进 client to 跟进中 and adds the message to the history. Both
        // happen after the SMS app is started, so the test waits for them.
        TestSupport.waitFor(() -> text(activity, R.id.manager_client_company_genjintag).equals("跟进中"));
        assertTrue(latestShown(activity).contains("短信内容：赵总您好"));

        click(activity.findViewById(R.id.manager_client_company_addwechat));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        TestSupport.waitFor(() -> text(activity, R.id.manager_client_company_addwechat).equals("已申请"));
        assertTrue(history(id).contains("由【未添加】变更为【已申请】"));

        click(activity.findViewById(R.id.manager_client_company_kehuphone));
        GridView phones = activity.popupWindow.getContentView().findViewById(R.id.dialog_kehu_phone_mygridView);
        // Three numbers are listed: the main phone and the two from kehu_phone_other. The landline
        // is shown without its dash, as 05718888.
        assertEquals(3, phones.getAdapter().getCount());
        View other = phones.getAdapter().getView(1, null, phones);
        assertEquals("05718888", ((TextView) other.findViewById(R.id.gridview_item_kehu_phone_number)).getText().toString());
        phones.getAdapter().getView(0, null, phones).performClick();
        // Tapping a number starts the listener service and then the dialer, so the service intent
        // is read first and kept for call().
        Intent listen = shadowOf(activity).getNextStartedService();
        assertEquals("tel:13911112222", shadowOf(activity).getNextStartedActivity().getDataString());

        PhoneListenerService service = call(listen, 65);
        assertTrue(history(id).contains("\"title\":\"电话呼叫\""));
        assertTrue(history(id).contains("通话时长【65】秒"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aDialTheUserGaveUpRecordsNoLaterCall() throws Exception {
        String id = seed("未跟进", "普通客户").getKehu_id();
        ManagerClientCompanyActivity activity = open(id);
        click(activity.findViewById(R.id.manager_client_company_kehuphone));
        GridView phones = activity.popupWindow.getContentView().findViewById(R.id.dialog_kehu_phone_mygridView);
        phones.getAdapter().getView(0, null, phones).performClick();
        PhoneListenerService service = Robolectric.buildService(PhoneListenerService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1).destroy().get();//未拨出，服务被停止
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);//之后别的通话
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(history(id).contains("电话呼叫"));
    }

    /** PhoneListenerService as started for a dial, through a call of the given length. */
    static PhoneListenerService call(Intent listen, int seconds) {
        // startCommand(0, 1) passes no flags and start id 1. The listener registered while
        // handling it then sees the state changes below.
        PhoneListenerService service = Robolectric.buildService(PhoneListenerService.class, listen).create().startCommand(0, 1).get();
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The clock advances between off-hook and idle, so 65 seconds gives the entry 通话时长【65】秒.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        return service;
    }

    @Test
    public void backFromACallTheScreenShowsItAndAddingWechatKeepsIt() throws Exception {
        String id = seed("未跟进", "普通客户").getKehu_id();
        ActivityController<ManagerClientCompanyActivity> controller = Robolectric.buildActivity(ManagerClientCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerClientCompanyActivity.class).putExtra("kehu_id", id)).setup();
        ManagerClientCompanyActivity activity = controller.get();
        click(activity.findViewById(R.id.manager_client_company_kehuphone));
        GridView phones = activity.popupWindow.getContentView().findViewById(R.id.dialog_kehu_phone_mygridView);
        phones.getAdapter().getView(0, null, phones).performClick();
        call(shadowOf(activity).getNextStartedService(), 42);
        // Returning from the dialer is replayed as a full pause-to-resume cycle, which must reload
        // the client and show the call.
        controller.pause().stop().restart().start().resume();//拨号界面返回
        assertEquals("跟进中", text(activity, R.id.manager_client_company_genjintag));
        assertTrue(latestShown(activity).contains("通话时长【42】秒"));
        click(activity.findViewById(R.id.manager_client_company_addwechat));
        TestSupport.waitFor(() -> text(activity, R.id.manager_client_company_addwechat).equals("已申请"));
        // Adding a contact afterwards rewrites the client, and the call entry must survive that
        // write.
        assertTrue(history(id).contains("通话时长【42】秒"));
    }

    @Test
    public void giveUpTransferAndDeleteFollowStateAndTag() throws Exception {
        ManagerClientCompanyActivity fresh = open(seed("未跟进", "普通客户").getKehu_id());
        for (int id : new int[]{R.id.manager_client_company_changed, R.id.manager_client_company_giveup}) {
            click(fresh.findViewById(id));
            // Transfer and give-up both refuse a 未跟进 client with a toast, and nothing is started.
            assertEquals("客户属【未跟进】状态，不能进行该操作", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(fresh).getNextStartedActivity());

        String id = seed("跟进中", "重要客户").getKehu_id();
        ManagerClientCompanyActivity activity = open(id);
        click(activity.findViewById(R.id.manager_client_company_delete));
        assertEquals("不属于【未成单】【无效资源】【无意向】的客户，不能进行该操作", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.manager_client_company_giveup));
        // The confirmation lists both changes a give-up makes: the tag becomes 无意向 and the state
        // 未成单.
        assertEquals("放弃后，\n客户标签：由【重要客户】变更为【无意向】\n客户状态：由【跟进中】变更为【未成单】", dialogText());
        confirmDialog();
        TestSupport.waitFor(() -> text(activity, R.id.manager_client_company_genjintag).equals("未成单"));
        assertEquals("无意向", KeHuDatabase.GetKeHuID(id).getKehu_tag());
        TestSupport.whileUnreachable(() -> {
            click(activity.findViewById(R.id.manager_client_company_delete));
            confirmDialog();
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The local row is only removed once the server confirms the delete, so a failed request
        // keeps it.
        assertNotNull(KeHuDatabase.GetKeHuID(id));//服务器未删除，本地仍在
        click(activity.findViewById(R.id.manager_client_company_delete));
        assertEquals("是否要对该数据进行删除？", dialogText());
        confirmDialog();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(KeHuDatabase.GetKeHuID(id));

        ManagerClientModel moved = seed("跟进中", "普通客户");
        ManagerClientCompanyActivity mover = open(moved.getKehu_id());
        click(mover.findViewById(R.id.manager_client_company_changed));
        Intent pick = shadowOf(mover).getNextStartedActivity();
        assertEquals("manager_client_company", pick.getStringExtra("tag"));
        // The pick screen's result carries the target's phone. Choosing one's own phone is refused
        // before any request.
        shadowOf(mover).receiveResult(pick, -1, new Intent().putExtra("user_phone", "13800000001"));
        assertEquals("不能移交自己", ShadowToast.getTextOfLatestToast());
        Intent li = new Intent().putExtra("user_phone", "13800000002").putExtra("user_neckname", "李销售").putExtra("team_department", "销售一部");
        TestSupport.whileUnreachable(() -> {
            shadowOf(mover).receiveResult(pick, -1, li);
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        click(mover.findViewById(R.id.manager_client_company_addwechat));//移交失败后的另一修改
        TestSupport.waitFor(() -> text(mover, R.id.manager_client_company_addwechat).equals("已申请"));
        // After the failed transfer the screen stays usable and the client stays with the original
        // owner, with no transfer recorded.
        assertFalse(mover.isFinishing());
        assertEquals("13800000001", KeHuDatabase.GetKeHuID(moved.getKehu_id()).getUser_phone());
        assertFalse(history(moved.getKehu_id()).contains("客户移交"));
        shadowOf(mover).receiveResult(pick, -1, li);
        TestSupport.waitFor(mover::isFinishing);
        assertEquals("移交成功", ShadowToast.getTextOfLatestToast());
        assertNull(KeHuDatabase.GetKeHuID(moved.getKehu_id()));

        //本地残留的已移交客户：服务器拒绝更新并说明原因，删除按钮删掉本地数据
        ManagerClientCompanyActivity stale = open(store(moved).getKehu_id());
        click(stale.findViewById(R.id.manager_client_company_addwechat));
        // The server rejects the update and names the new owner. Confirming the dialog deletes the
        // stale local row.
        assertEquals("该客户已移交给【李销售】，请删除本地数据", dialogText());
        confirmDialog();
        assertNull(KeHuDatabase.GetKeHuID(moved.getKehu_id()));
    }
}
