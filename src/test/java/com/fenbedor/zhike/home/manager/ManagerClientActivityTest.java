/*
 * Exercises the client list screen against the test server and the local client store. The tests
 * cover listing, search, opening and dialing a client, the filter drop-down, and multi-select
 * batch delete, give-up and transfer. They also cover pull-to-refresh sync, removal of duplicate
 * phone numbers, and the permission flow of one-tap dialing. Helpers locate views by resource name
 * and read rows through their third company character, so each test gives its companies distinct
 * third characters. open must run after the clients are stored for them to be listed at creation.
 */
package com.fenbedor.zhike.home.manager;

import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.*;
import static com.fenbedor.zhike.home.sqlinfo.KeHuDatabase.GetAddfriend_info;
import static com.fenbedor.zhike.home.sqlinfo.KeHuDatabase.GetKeHuID;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.tool.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ManagerClientActivityTest {
    /**
     * This is the key returned by signIn. It is passed to the screen as the RSAkey extra and used
     * to build KehuInfoUpdate bodies in onServer.
     */
    String rsaKey;
    ActivityController<ManagerClientActivity> controller;
    ManagerClientActivity a;

    @Before
    public void signIn() throws Exception {
        rsaKey = TestSupport.signIn("13800000001");
    }

    void open() {
        Intent intent = new Intent().putExtra("RSAkey", rsaKey);//HomeActivity所带
        a = (controller = Robolectric.buildActivity(ManagerClientActivity.class, intent).setup()).get();
    }

    public static ManagerClientModel client(String company, String state, String tag) {
        ManagerClientModel model = seed(state, tag);
        model.setKehu_company(company);
        return store(model);
    }

    String onServer(ManagerClientModel model) throws Exception {//如KehuInfoUpdate所存
        // A random AES key and the session's RSA key encrypt the model's map, so the server holds
        // this client as if the app had saved it. Tests use this to tell server-known clients from
        // ones stored only on the phone.
        TestSupport.post("KehuInfoUpdate", KehuPost.body(ManagerClientModel.ChangeMap(model), AESUtil.getStringRandom(), rsaKey, "s"));
        return model.getKehu_id();
    }

    View row(int position) {
        // Idling the main looper first lets pending adapter updates bind before the holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return a.manager_client_recyclerview.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The third character of each listed company. */
    String shown() {
        StringBuilder companies = new StringBuilder();
        for (int i = 0; i < a.manager_client_recyclerview.getAdapter().getItemCount(); i++) {
            // Each company name puts a distinct marker at index 2, e.g. 杭州甲 gives 甲 and 宁波乙's
            // gives 乙, so the result spells the listed order, such as 甲乙丙.
            companies.append(text(row(i), R.id.gridview_item_managerclient_company).charAt(2));
        }
        return companies.toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void tap(String... ids) {
        for (String id : ids) {
            // The id is looked up by name with the manager_client_ prefix, so "toolbar_shaixuan"
            // resolves to manager_client_toolbar_shaixuan. A misspelt name yields id 0 and a null
            // view, and click then fails.
            click(a.findViewById(a.getResources().getIdentifier("manager_client_" + id, "id", a.getPackageName())));
        }
    }

    void check(String companies) {
        for (char company : companies.toCharArray()) {
            // The row position is found from the current listing each time, so a company missing
            // from the list gives index -1 and the row lookup fails.
            click(row(shown().indexOf(company)).findViewById(R.id.gridview_item_managerclient_checkbox));
        }
    }

    void toast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listSearchOpenAndDialAClient() {
        String first = client("杭州甲", "跟进中", "重要客户").getKehu_id();
        ManagerClientModel other = client("宁波乙's", "未跟进", "普通客户");
        other.setKehu_phone("13700001111");
        store(other);
        open();
        assertEquals("信息来源【手动创建】", text(row(0), R.id.gridview_item_managerclient_kehugenzong));
        tap("title_search");
        // Each pair is a query and the expected listing. The queries match on part of the phone
        // number, on a name containing an apostrophe, and on the middle of a company name.
        for (String[] search : new String[][]{{"0000111", "乙"}, {"乙's", "乙"}, {"州甲", "甲"}}) {
            a.manager_client_search_edittext.setText(search[0]);
            assertEquals(search[1], shown());
        }
        tap("search_quxiao");
        assertEquals("甲乙", shown());
        click(row(0));
        assertEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("kehu_id"));
        tap("toolbar_xinjian");
        // The new-client screen is started with flag 0 in the intent.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("flag", -1));
        tap("title_inport");
        ManagerClientXlsImportActivity xls = Robolectric.buildActivity(ManagerClientXlsImportActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("导入客户", text(xls.getWindow().getDecorView(), R.id.include_title_text));
        click(xls.findViewById(R.id.include_title_back));
        assertTrue(xls.isFinishing());
        // A client added while the list is in the background must appear after the screen comes
        // back, which the lifecycle round below simulates.
        client("温州丙", "未跟进", "普通客户");//新建后返回
        controller.pause().stop().restart().start().resume();
        assertEquals("甲乙丙", shown());

        click(row(0).findViewById(R.id.gridview_item_managerclient_call));
        GridView phones = a.popupWindow.getContentView().findViewById(R.id.dialog_kehu_phone_mygridView);
        // The extra numbers come from kehu_phone_other: position 1 is the labelled 前台 entry and
        // position 2 is the bare number 13700002222 that gets dialed.
        assertEquals("前台", text(phones.getAdapter().getView(1, null, phones), R.id.gridview_item_kehu_phone_name));
        phones.getAdapter().getView(2, null, phones).performClick();
        assertEquals(first, shadowOf(a).getNextStartedService().getStringExtra("kehu_id"));//PhoneListenerService
        assertEquals("tel:13700002222", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void filterBuildsTheSqlOfEachGroup() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));//与SQLite的now同为UTC
        // The format gives yyyy-MM-dd HH:mm:ss in UTC, the form the update and create times are
        // stored in.
        String today = String.format("%tF %<tT", day), old = "2001-01-01 10:00:00";
        // first is the first month of the current quarter, e.g. 4 for May.
        int month = day.get(Calendar.MONTH) + 1, first = (month - 1) / 3 * 3 + 1;
        // The pick always lands in the quarter but never on the current month. For month 5, first
        // is 4 and 4/3 equals 5/3, so month 6 is used. For month 6, 4/3 differs from 6/3, so month
        // 4 is used.
        String quarter = String.format("%tY-%02d-01 10:00:00", day, first / 3 != month / 3 ? first : first + 2);//本季度里的另一个月
        for (String[] v : new String[][]{{"杭州甲", "重要客户", "跟进中", "已通过", today, quarter},
                {"宁波乙", "普通客户", "未跟进", "未添加", "false", old}, {"温州丙", "无意向", "未成单", "已申请", old, today}}) {
            ManagerClientModel model = client(v[0], v[2], v[1]);
            model.setKehu_addwechat(v[3]);
            model.setUpdate_time(v[4]);
            model.setCreate_time(v[5]);
            store(model);
        }
        open();
        tap("toolbar_shaixuan");
        assertTrue(a.manager_client_toolbar_dropDownMenu.isOpen());
        String[][] steps = {{"state_genjinzhong", "state_weigenjin", "乙"}, {"state_weigenjin", "wechat_yishenqing", "丙"},
                {"wechat_yishenqing", "tag_zhongyao", "updatetime_today", "甲"},
                {"tag_zhongyao", "updatetime_today", "createtime_thisquarter", "甲丙"}, {"createtime_thisquarter", "甲乙丙"}};
        for (String[] step : steps) {//再点已选的一项即取消；末项为应列出的客户
            String listed = step[step.length - 1];
            // The expected listing is replaced in place by the confirm button's name, so the same
            // array both drives the taps and closes the menu.
            step[step.length - 1] = "toolbar_shaixuan_true";
            // For example, the second step untaps 未跟进 and picks 已申请 for the contact status,
            // leaving only 丙. The fourth step keeps only the this-quarter creation filter, which
            // matches 甲 (created earlier this quarter) and 丙 (created today).
            tap(step);
            assertEquals(listed, shown());
        }
    }

    @Test
    public void multiSelectRulesThenBatchDeleteGiveUpAndTransfer() throws Exception {
        String dropped = onServer(client("杭州甲", "未成单", "无效资源"));
        String kept = onServer(client("宁波乙", "跟进中", "普通客户"));
        // 丙 never reaches the server, so giving it up later gets the deleted-on-server answer.
        String localOnly = client("温州丙", "已成单", "重要客户").getKehu_id();
        String moved = onServer(client("绍兴丁", "跟进中", "重要客户"));
        client("嘉兴戊", "未跟进", "普通客户");
        open();
        tap("toolbar_duoxuan");
        check("乙戊");//跟进中的乙在未跟进的戊之前
        // Each batch action is refused before any request. Delete needs every selected client to
        // be 未成单, 无效资源 or 无意向, while give-up and transfer reject any 未跟进 client, such as 戊.
        for (String[] refusal : new String[][]{{"delete", "存在不属于【未成单】【无效资源】【无意向】的客户，已终止该操作"},
                {"giveup", "存在客户属【未跟进】状态，已终止该操作"}, {"move", "存在客户属【未跟进】状态，不能进行该操作"}}) {
            tap("controlbar_" + refusal[0]);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // The first tap selects all five. The second clears the selection again, so only 甲 is
        // checked for the delete that follows.
        tap("selectbar_quanxuan");
        assertEquals("共5条已选择5条", a.manager_client_selectbar_text.getText().toString());
        assertEquals("跟进中", text(row(shown().indexOf('乙')), R.id.gridview_item_managerclient_kehustate));//被拒的放弃不改动任何一行
        tap("selectbar_quanxuan");
        check("甲");
        tap("controlbar_delete");
        toast("删除成功");
        assertNull(GetKeHuID(dropped));

        tap("toolbar_duoxuan");
        check("乙丙");
        tap("controlbar_giveup");
        assertTrue(GetKeHuID(kept).getKehu_genzong().contains("由【普通客户】变更为【无意向】"));
        // The give-up covers both 乙 and 丙. 乙 exists on the server and gets its tag changed, while
        // 丙 is unknown there, so its local row is removed and this toast is shown.
        toast("该客户已被删除，请删除本地数据");//服务器没有的客户
        assertNull(GetKeHuID(localOnly));

        tap("toolbar_duoxuan");
        check("丁");
        tap("controlbar_move");
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Result code -1 is Activity.RESULT_OK. Picking the signed-in user's own phone is refused
        // before any request.
        shadowOf(a).receiveResult(pick, -1, new Intent().putExtra("user_phone", "13800000001"));
        assertEquals("不能移交自己", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(pick, -1, new Intent().putExtra("user_phone", "13800000002").putExtra("user_neckname", "李销售"));
        toast("移交成功");
        assertNull(GetKeHuID(moved));
        // 甲, 丙 and 丁 are gone from the local store, so the list keeps the two remaining clients in
        // this order.
        assertEquals("戊乙", shown());
    }

    @Test
    public void pullToRefreshSyncsTheUsersClientsAndDedupeDeletesLocalRepeats() throws Exception {
        open();
        // SwipeRefreshLayout keeps its listener in the private mListener field, and
        // setRefreshing(true) alone does not call it. Reflection fetches the listener so the test
        // can start a refresh as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(a.manager_client_refresh);
        TestSupport.whileUnreachable(() -> {
            a.manager_client_refresh.setRefreshing(true);//下拉
            refresh.onRefresh();
            toast("网络请求失败，请稍后重试");
        });
        // A failed request must clear the spinner, otherwise the list stays stuck refreshing.
        assertFalse(a.manager_client_refresh.isRefreshing());
        refresh.onRefresh();
        toast("本地与服务器数据已同步");
        assertEquals("杭州市", GetKeHuID("KL0003").getKehu_city());
        // After a sync only the signed-in user's clients remain, and none holds the text "false"
        // as its contact name or contact status.
        assertEquals(0, GetAddfriend_info("where user_phone<>'13800000001'").size());
        assertEquals(0, GetAddfriend_info("where kehu_name='false' or kehu_addwechat='false'").size());//列表所示

        for (int round = 0; round < 2; round++) {//KL0001与KL0002号码相同
            // The counts are taken before each run so the dialog count and row count can be
            // compared with what the run adds and removes.
            int before = GetAddfriend_info("").size(), dialogs = ShadowDialog.getShownDialogs().size();
            tap("title_torepeat");
            assertEquals(a.getString(R.string.torpeat), dialogText());
            confirmDialog();
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs + 1);
            // The confirm dialog and one result dialog make exactly two new dialogs per run.
            assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());//一次去重一个结果窗
            int deleted = before - GetAddfriend_info("").size();
            // The first run must remove at least one row and the second none, so removing
            // duplicates is idempotent.
            assertEquals(round == 0, deleted > 0);
            assertEquals("执行完毕，本地删除【已重复】客户" + deleted + "条", dialogText());
            confirmDialog();
        }
        // Of the two clients sharing 13955550001, KL0001 is the one kept.
        assertEquals("KL0001", GetAddfriend_info("where kehu_phone='13955550001'").get(0).getKehu_id());
        assertEquals(3, GetAddfriend_info("where kehu_phone='false'").size());//S03、S08、S10没有号码，不算重复

        // The user is switched in the same test, and the screen is opened again with the new
        // session key.
        rsaKey = TestSupport.signIn("13900000009");//没有团队的用户
        open();
        tap("title_torepeat");
        confirmDialog();
        toast("团队客户列表暂时无数据");
    }

    void answer(int... results) {//系统权限窗的答复
        // The permission request is answered by feeding the requested names back with one result
        // per name in the same order. A value of 0 is PackageManager.PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        Intent request = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(request, -1, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void oneTapDialAsksForTheCallPermissionThenStartsTheDialer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MODIFY_AUDIO_SETTINGS");//安装时即授予
        open();
        // Opening the list shows the permission explanation at once, before any tap.
        assertTrue(dialogText().startsWith("【一键拨打】需要获取以下权限"));
        confirmDialog();
        answer(-1, -1, -1);
        assertEquals("获取拨打权限失败!", ShadowToast.getTextOfLatestToast());
        tap("title_call");
        assertEquals(a.getString(R.string.callphone), dialogText());
        confirmDialog();
        answer(0, 0, -1);//悬浮窗权限不经运行时授予，手机总答拒绝
        // Denying the third requested permission sends the user to the overlay settings screen
        // instead of dialing.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        tap("title_call");
        confirmDialog();
        answer(-1, 0, 0);//拨打电话权限被拒
        // The two toasts are the first denial's message and the one for the refused call
        // permission. No service has started, since dialing requires every permission.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).getNextStartedService());
        tap("title_call");
        confirmDialog();
        answer(0, 0, -1);
        // Only once every requested permission is granted and overlays are allowed does one-tap
        // dialing start its service.
        assertEquals("com.fenbedor.zhike.home.service.CallPhoneService", shadowOf(a).getNextStartedService().getComponent().getClassName());
    }
}
