package com.fenbedor.zhike.home.manager;

import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.tool.TAG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenJinWriteActivityTest {

    static GenJinWriteActivity openFrom(ManagerClientCompanyActivity detail) {
        click(detail.findViewById(R.id.manager_client_company_xiegenjin));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(GenJinWriteActivity.class, intent).setup().get();
    }

    static void returnTo(ManagerClientCompanyActivity detail, GenJinWriteActivity write) {
        Intent started = new Intent(RuntimeEnvironment.getApplication(), GenJinWriteActivity.class);
        shadowOf(detail).receiveResult(started, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    }

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("13800000001");
    }

    @Test
    public void savesTheFollowUpAndTheDetailShowsIt() throws Exception {
        ManagerClientModel model = ManagerClientCompanyActivityTest.seed("跟进中", "普通客户");
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        GenJinWriteActivity write = openFrom(detail);
        assertTrue(write.genjin_write_tag_putong.isSelected());
        assertTrue(write.genjin_write_state_genjinzhong.isSelected());
        click(write.genjin_write_save);
        assertEquals("跟进内容不能为空", ShadowToast.getTextOfLatestToast());

        write.genjin_write_title_input.setText("上门拜访");
        write.genjin_write_neirong_input.setText("公司已搬迁");
        assertEquals("5/200", write.genjin_write_neirong_input_number.getText().toString());
        assertEquals(View.GONE, write.genjin_write_resion_linearlayout.getVisibility());
        write.genjin_write_tag_wuxiao.performClick();
        assertEquals(View.VISIBLE, write.genjin_write_resion_linearlayout.getVisibility());
        write.genjin_write_resion_company_stop.performClick();
        write.genjin_write_state_weichengdan.performClick();
        write.genjin_write_wechat_weizhaodao.performClick();
        assertTrue(!write.genjin_write_tag_putong.isSelected() && !write.genjin_write_state_genjinzhong.isSelected());
        click(write.genjin_write_save);
        TestSupport.waitFor(write::isFinishing);
        assertEquals("true", shadowOf(write).getResultIntent().getStringExtra(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE()));

        ManagerClientModel saved = KeHuDatabase.GetKeHuID(model.getKehu_id());
        assertEquals("无效资源", saved.getKehu_tag());
        assertEquals("未成单", saved.getKehu_state());
        assertEquals("未找到", saved.getKehu_addwechat());
        assertTrue(saved.getKehu_genzong().contains("\"title\":\"上门拜访\""));
        assertTrue(saved.getKehu_genzong().contains("公司已搬迁\\n客户标签：由【普通客户】变更为【无效资源】\\n无效原因为【公司注销】"
                + "\\n客户状态：由【跟进中】变更为【未成单】\\n微信添加状态：由【未添加】变更为【未找到】"));
        returnTo(detail, write);
        assertEquals("未成单", ManagerClientCompanyActivityTest.text(detail, R.id.manager_client_company_genjintag));
        assertTrue(ManagerClientCompanyActivityTest.latestShown(detail).startsWith("上门拜访"));
    }

    @Test
    public void clientDeletedOnTheServerIsDeletedHereAndClosesTheDetail() throws Exception {
        ManagerClientModel model = ManagerClientCompanyActivityTest.seed("未成单", "无效资源");
        ManagerClientCompanyActivity deleter = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        click(deleter.findViewById(R.id.manager_client_company_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_dingwei_help_dialog_xiangqing));
        TestSupport.waitFor(deleter::isFinishing);

        new KeHuDatabase(RuntimeEnvironment.getApplication()).UpdateModel(model);//另一台手机上的本地数据
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        GenJinWriteActivity write = openFrom(detail);
        write.genjin_write_neirong_input.setText("回访");
        click(write.genjin_write_save);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该客户已被删除，请删除本地数据", ((TextView) dialog.findViewById(R.id.home_dingwei_help_dialog_neirong)).getText().toString());
        click(dialog.findViewById(R.id.home_dingwei_help_dialog_xiangqing));
        assertEquals("delete", shadowOf(write).getResultIntent().getStringExtra(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE()));
        assertNull(KeHuDatabase.GetKeHuID(model.getKehu_id()));
        returnTo(detail, write);
        assertTrue(detail.isFinishing());
    }
}
