/*
 * Robolectric tests for the client company editor: creating a client, then editing it from the
 * client detail screen, retrying a save after a network failure, and a save the server refuses.
 * The helpers drive the screens as a user would. The editor is started either from an intent or
 * from the detail screen's edit button. Fields are typed, and the editor's result is handed back
 * to the detail screen so that it refreshes. Saves finish asynchronously, so the tests wait for
 * the editor to finish before they read the local database.
 */
package com.fenbedor.zhike.home.manager;

import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.click;
import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerClientCompanyAddActivityTest {

    /**
     * Flag 0 with a null client id is how the first test opens a blank editor for a new client.
     * The intent targets the editor class directly, not through the detail screen.
     */
    static ManagerClientCompanyAddActivity open(int flag, String kehuId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerClientCompanyAddActivity.class)
                .putExtra("flag", flag).putExtra("kehu_id", kehuId);
        return Robolectric.buildActivity(ManagerClientCompanyAddActivity.class, intent).setup().get();
    }

    static void type(ManagerClientCompanyAddActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the detail screen's edit button and builds the editor from the intent that click
     * started, so the editor receives whatever extras the detail screen supplied.
     */
    static ManagerClientCompanyAddActivity edit(ManagerClientCompanyActivity detail) {
        click(detail.findViewById(R.id.manager_client_company_editcompany));
        return Robolectric.buildActivity(ManagerClientCompanyAddActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /**
     * Delivers the editor's result code and intent to the detail screen as if the editor had
     * returned. receiveResult needs a request intent to pair with the pending request, and a fresh
     * intent naming the editor class is used for that.
     */
    static void back(ManagerClientCompanyActivity detail, ManagerClientCompanyAddActivity editor) {
        Intent started = new Intent(detail, ManagerClientCompanyAddActivity.class);
        shadowOf(detail).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Before
    public void signIn() throws Exception {
        // Every test starts signed in as the same account, whose nickname the editor shows as the
        // owner.
        TestSupport.signIn("13800000001");
    }

    @Test
    public void newClientNeedsTheRequiredFieldsAndIsSaved() throws Exception {
        // With flag 0 and no client id, the editor starts empty except for the owner name.
        ManagerClientCompanyAddActivity activity = open(0, null);
        assertEquals("张经理", text(activity, R.id.manager_client_company_add_username));
        // A save with nothing filled must be refused with the required-fields toast.
        click(activity.findViewById(R.id.manager_client_company_add_save));
        assertEquals("还有必填项未填", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.manager_client_company_add_companyname, "宁波乙实业有限公司");
        type(activity, R.id.manager_client_company_add_address, "鄞州区中山路8号");
        type(activity, R.id.manager_client_company_add_kehuname, "钱经理");
        type(activity, R.id.manager_client_company_add_kehuphone, "13655556666");
        // Clears the recorded toast, so the next assertion can only pass if the second save shows
        // the toast again.
        ShadowToast.reset();
        click(activity.findViewById(R.id.manager_client_company_add_save));
        assertEquals("还有必填项未填", ShadowToast.getTextOfLatestToast());//省份、城市、行业未选

        // The city field starts the address picker. Its answer carries a province and a city, and
        // only the city appears in the field.
        click(activity.findViewById(R.id.manager_client_company_add_city));
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAG.ADDRESS_MORE(), city.getStringExtra(TAG.addressTag()));
        // Answers the address picker with result code ADDRESS_MORE_TAG and the chosen province and
        // city.
        shadowOf(activity).receiveResult(city, TAG.ADDRESS_MORE_TAG(), new Intent()
                .putExtra(TAG.ADDRESS_MORE_PROVICE(), "浙江省").putExtra(TAG.ADDRESS_MORE_CITY(), "宁波市"));
        assertEquals("宁波市", text(activity, R.id.manager_client_company_add_city));
        // A click on the industry field opens the industry picker, and a long click opens the
        // products picker. Only the products answer is delivered, and it becomes the field's text.
        click(activity.findViewById(R.id.manager_client_company_add_industry));
        assertEquals(TAG.INDYUSTRY_MORE(), shadowOf(activity).getNextStartedActivity().getStringExtra(TAG.industryTag()));
        activity.findViewById(R.id.manager_client_company_add_industry).performLongClick();
        Intent products = shadowOf(activity).getNextStartedActivity();
        assertEquals(TAG.PRODUCTS_MORE(), products.getStringExtra(TAG.productsTag()));
        shadowOf(activity).receiveResult(products, TAG.PRODUCTS_MORE_TAG(), new Intent().putExtra(TAG.PRODUCTS_MORE(), "女装，男装"));
        assertEquals("女装，男装", text(activity, R.id.manager_client_company_add_industry));

        click(activity.findViewById(R.id.manager_client_company_add_kehu_dealtime));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2026, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted to the main looper, so the field is
        // updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-31", text(activity, R.id.manager_client_company_add_kehu_dealtime));

        click(activity.findViewById(R.id.manager_client_company_add_save));
        // The save completes asynchronously, and the editor finishing marks its end.
        TestSupport.waitFor(activity::isFinishing);
        // The result code, together with the string extra "true" under MANAGER_CLIENT_COMPANY_NEW,
        // tells the caller that a new client was added.
        assertEquals(TAG.MANAGER_CLIENT_COMPANY_NEW_TAG(), shadowOf(activity).getResultCode());
        assertEquals("true", shadowOf(activity).getResultIntent().getStringExtra(TAG.MANAGER_CLIENT_COMPANY_NEW()));
        // GetAddfriend_info takes a raw where clause. Finding exactly one row shows the save
        // stored the client once.
        List<ManagerClientModel> saved = KeHuDatabase.GetAddfriend_info("where kehu_company='宁波乙实业有限公司'");
        assertEquals(1, saved.size());
        assertEquals("2026-12-31", saved.get(0).getKehu_dealtime());
        // The follow-up history of a new client records that it was created by hand.
        assertTrue(saved.get(0).getKehu_genzong().contains("信息来源【手动创建】"));

        //编辑：变更记入跟进记录，客户详情刷新
        String kehuId = saved.get(0).getKehu_id();
        // The edit round trip goes through the detail screen, so the test can check the detail
        // screen's refresh after the editor returns.
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(kehuId);
        ManagerClientCompanyAddActivity editor = edit(detail);
        // Opened from the detail screen, the editor shows the edit title and the stored field
        // values.
        assertEquals("编辑信息", text(editor, R.id.manager_client_company_add_title));
        assertEquals("钱经理", text(editor, R.id.manager_client_company_add_kehuname));
        type(editor, R.id.manager_client_company_add_address, "鄞州区中山路9号");
        click(editor.findViewById(R.id.manager_client_company_add_save));
        TestSupport.waitFor(editor::isFinishing);
        back(detail, editor);
        assertEquals("鄞州区中山路9号", text(detail, R.id.manager_client_company_address));
        // The "\\n" in the expected text is a backslash followed by n. The stored history
        // therefore holds that two-character sequence after each change entry, not a newline.
        assertTrue(KeHuDatabase.GetKeHuID(kehuId).getKehu_genzong().contains("地址：从【鄞州区中山路8号】变更为【鄞州区中山路9号】\\n"));
        // A successful edit leaves the detail screen open, unlike the rejected edit in the last
        // test.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aSaveThatFailedThenARetryRecordTheChangeOnce() throws Exception {
        String id = ManagerClientCompanyActivityTest.seed("跟进中", "普通客户").getKehu_id();
        ManagerClientCompanyAddActivity editor = edit(ManagerClientCompanyActivityTest.open(id));
        type(editor, R.id.manager_client_company_add_address, "鄞州区中山路9号");
        // The first save runs inside whileUnreachable and must end with the network-failure toast.
        // The same editor is then used for the retry.
        TestSupport.whileUnreachable(() -> {
            click(editor.findViewById(R.id.manager_client_company_add_save));
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        click(editor.findViewById(R.id.manager_client_company_add_save));
        TestSupport.waitFor(editor::isFinishing);
        String history = KeHuDatabase.GetKeHuID(id).getKehu_genzong();
        // Splitting on the change text gives two pieces when the text occurs once and three when
        // it occurs twice. For example, "a X b" splits into two parts, but "a X b X c" splits into
        // three.
        assertEquals(2, history.split("变更为【鄞州区中山路9号】").length);//只记一次
    }

    @Test
    public void rejectedEditDeletesTheClientAndClosesTheDetail() throws Exception {
        ManagerClientModel model = ManagerClientCompanyActivityTest.seed("跟进中", "普通客户");
        model.setTeam_id("T9999");//所属人不在该团队：服务器拒绝
        // The changed team is written back before the detail screen opens, so the editor submits
        // the changed team.
        ManagerClientCompanyActivityTest.store(model);
        ManagerClientCompanyActivity detail = ManagerClientCompanyActivityTest.open(model.getKehu_id());
        ManagerClientCompanyAddActivity editor = edit(detail);
        // Here the save is answered with a dialog rather than a toast.
        click(editor.findViewById(R.id.manager_client_company_add_save));
        assertEquals("客户所属人不是该团队成员", ManagerClientCompanyActivityTest.dialogText());
        // Confirming the dialog finishes the editor and removes the client from the local
        // database, so GetKeHuID returns null.
        ManagerClientCompanyActivityTest.confirmDialog();
        assertTrue(editor.isFinishing());
        assertNull(KeHuDatabase.GetKeHuID(model.getKehu_id()));
        // Once it receives the editor's result, the detail screen of the deleted client also
        // finishes.
        back(detail, editor);
        assertTrue(detail.isFinishing());
    }
}
