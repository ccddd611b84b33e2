/*
 * Drives GenJinWriteActivity, the follow-up editor started from the client detail screen, and
 * hands its result back to that screen as the system would. One test saves a follow-up that
 * changes tag, state and contact status, then checks both the local store and the detail screen. A
 * second test checks that a server refusal arriving after the editor closed raises no dialog. A
 * third checks that saving for a client already deleted on the server removes the local copy and
 * closes the detail screen.
 */
package com.fenbedor.zhike.home.manager;

import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.click;
import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.dialogText;
import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.tool.TAG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenJinWriteActivityTest {

    /**
     * The editor is built from the detail screen's next started intent, so no other activity start
     * may be pending on the detail screen when this runs.
     */
    static GenJinWriteActivity openFrom(ManagerClientCompanyActivity detail) {
        click(detail.findViewById(R.id.manager_client_company_xiegenjin));
        return Robolectric.buildActivity(GenJinWriteActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    static void returnTo(ManagerClientCompanyActivity detail, GenJinWriteActivity write) {
        // The intent uses the same component as the one the detail screen started, so
        // receiveResult can match it and deliver the editor's result code and data to
        // onActivityResult.
        Intent started = new Intent(detail, GenJinWriteActivity.class);
        shadowOf(detail).receiveResult(started, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    }

    static String result(GenJinWriteActivity write) {
        // The editor reports "true" after a saved follow-up and "delete" when the server says the
        // client is gone; the detail screen acts on this extra.
        return shadowOf(write).getResultIntent().getStringExtra(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE());
    }

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("13800000001");
    }

    @Test
    public void savesTheFollowUpAndTheDetailShowsIt() throws Exception {
        String id = seed("跟进中", "普通客户").getKehu_id();
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(id);
        GenJinWriteActivity write = openFrom(detail);
        // The chips start on the client's current tag and state, which seed set to 普通客户 and 跟进中.
        assertTrue(write.genjin_write_tag_putong.isSelected() && write.genjin_write_state_genjinzhong.isSelected());
        click(write.genjin_write_save);
        // Saving with empty content is rejected with a toast before any request, and the editor
        // stays open.
        assertEquals("跟进内容不能为空", ShadowToast.getTextOfLatestToast());

        write.genjin_write_title_input.setText("上门拜访");
        write.genjin_write_neirong_input.setText("公司已搬迁");
        // The counter tracks the content length against a 200 limit: 公司已搬迁 is 5 characters, so it
        // reads 5/200.
        assertEquals("5/200", write.genjin_write_neirong_input_number.getText().toString());
        assertEquals(View.GONE, write.genjin_write_resion_linearlayout.getVisibility());
        write.genjin_write_tag_wuxiao.performClick();
        // The reason row appears only once the 无效资源 tag is chosen. A reason must then be picked,
        // and 公司注销 is what gets recorded.
        assertEquals(View.VISIBLE, write.genjin_write_resion_linearlayout.getVisibility());
        write.genjin_write_resion_company_stop.performClick();
        write.genjin_write_state_weichengdan.performClick();
        write.genjin_write_wechat_weizhaodao.performClick();
        click(write.genjin_write_save);
        TestSupport.waitFor(write::isFinishing);
        assertEquals("true", result(write));

        ManagerClientModel saved = KeHuDatabase.GetKeHuID(id);
        assertEquals("无效资源", saved.getKehu_tag());
        assertEquals("未成单", saved.getKehu_state());
        assertEquals("未找到", saved.getKehu_addwechat());
        returnTo(detail, write);
        assertEquals("未成单", ManagerClientCompanyActivityTest.text(detail, R.id.manager_client_company_genjintag));
        assertTrue(ManagerClientCompanyActivityTest.latestShown(detail).startsWith("上门拜访"));
        // The history is stored as JSON text, so line breaks inside an entry appear as the two
        // characters backslash and n, hence "\\n" in the expected string. The entry lists the
        // content, then each change from old to new, including the chosen reason.
        assertTrue(saved.getKehu_genzong().contains("公司已搬迁\\n客户标签：由【普通客户】变更为【无效资源】\\n无效原因为【公司注销】"
                + "\\n客户状态：由【跟进中】变更为【未成单】\\n微信添加状态：由【未添加】变更为【未找到】"));
    }

    @Test
    public void aRefusalAnsweredAfterTheUserLeftShowsNoDialog() throws Exception {
        ManagerClientModel model = seed("跟进中", "普通客户");
        model.setTeam_id("T9999");//所属人不在该团队：服务器拒绝
        ManagerClientCompanyActivityTest.store(model);
        GenJinWriteActivity write = openFrom(ManagerClientCompanyActivityTest.open(model.getKehu_id()));
        write.genjin_write_neirong_input.setText("回访");
        click(write.genjin_write_save);
        // Back is pressed after the save request has gone out but before any reply, so the refusal
        // reaches a finished activity.
        click(write.genjin_write_back);//回复前离开
        shadowOf(Looper.getMainLooper()).idle();
        // The loop polls for at most 250 × 20 ms, about 5 s, until the main looper holds a
        // message, meaning the reply has been posted. The second idle then runs it so any dialog
        // it would open gets created.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);//等回复送到主线程
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clientDeletedOnTheServerIsDeletedHereAndClosesTheDetail() throws Exception {
        ManagerClientModel model = seed("未成单", "无效资源");
        ManagerClientCompanyActivity deleter = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        click(deleter.findViewById(R.id.manager_client_company_delete));
        ManagerClientCompanyActivityTest.confirmDialog();
        TestSupport.waitFor(deleter::isFinishing);

        // Writing the same model back recreates the local row after the server deleted it, so the
        // detail screen and editor open on a client the server no longer has.
        ManagerClientCompanyActivityTest.store(model);//另一台手机上残留的本地数据
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        GenJinWriteActivity write = openFrom(detail);
        write.genjin_write_neirong_input.setText("回访");
        click(write.genjin_write_save);
        assertEquals("该客户已被删除，请删除本地数据", dialogText());
        ManagerClientCompanyActivityTest.confirmDialog();
        // Confirming the dialog makes the editor delete the local row and return "delete". Handed
        // back through returnTo, that result makes the detail screen finish.
        assertEquals("delete", result(write));
        assertNull(KeHuDatabase.GetKeHuID(model.getKehu_id()));
        returnTo(detail, write);
        assertTrue(detail.isFinishing());
    }
}
