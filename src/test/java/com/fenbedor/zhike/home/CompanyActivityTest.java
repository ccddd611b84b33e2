/*
 * Runs CompanyActivity against the server that TestSupport signs in to and exposes. Each test
 * signs in a phone, edits the stored user record, grants the phone-state and location permissions
 * and opens the screen. Picker results are fed in through Screens.pick. Server replies are awaited
 * by idling the main looper in 300 ms steps until a condition holds. The tests cover the stats,
 * the banner ad, the area and industry filters, search paging and the server's refusal replies,
 * the permission prompt, and export. Export writes clients into KeHuDatabase, with quotas that
 * depend on earlier exports and on the clients' follow-up state.
 */
package com.fenbedor.zhike.home;

import static com.fenbedor.zhike.home.Screens.area;
import static com.fenbedor.zhike.home.Screens.call;
import static com.fenbedor.zhike.home.Screens.click;
import static com.fenbedor.zhike.home.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.manager.ManagerClientModel;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {
    /**
     * An industry that returns 14 companies with no area filter. That is enough to cover more than
     * one table page and the export cap of 10.
     */
    private static final String SHOP = "批发和零售业";
    /**
     * The export tests write this into the user's shoplogo field before searching and exporting.
     */
    private static final String LOGO = "/file/user_logo/1.jpg";
    /**
     * Set by open, which can run several times in one test. Each call replaces the screen the
     * helpers act on.
     */
    private CompanyActivity company;

    /** Signs in, changes the local record by name/value pairs, and opens the screen as HomeActivity does. */
    private void open(String phone, String... changes) throws Exception {
        // signIn returns the key the screen expects in its "RSAkey" extra.
        String rsaKey = TestSupport.signIn(phone);
        Map<String, Object> user = UserDatabase.GetUser_Info();
        // Changes are read as name/value pairs. For example, ("level", "youke") sets level to
        // youke. An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < changes.length; i += 2) {
            user.put(changes[i], changes[i + 1]);
        }
        // The edited record is saved before the screen opens, so the screen reads the changed
        // values.
        new UserDatabase(RuntimeEnvironment.getApplication()).SetUserInfoMap(user);
        // Granting these up front lets export reach the server unless a test denies them again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        company = Screens.open(CompanyActivity.class, new Intent().putExtra("RSAkey", rsaKey));
    }

    private String text(int id) {
        return Screens.text(company, id);
    }

    /** Idles the main looper, letting delayed posts come due, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private void filter(String industry, Intent area) {
        // A null area leaves the area filter unchanged. The industry is always set, because search
        // refuses to run without one.
        if (area != null) {
            pick(company, R.id.company_textview_area, TAG.ADDRESS_MORE_TAG(), area);
        }
        pick(company, R.id.company_textview_industry, TAG.INDYUSTRY_SINGLE_TAG(), new Intent().putExtra(TAG.INDYUSTRY_SINGLE(), industry));
    }

    /** Searches and waits for the result count. */
    private String search(String industry, Intent area) throws Exception {
        filter(industry, area);
        TextView result = company.findViewById(R.id.company_search_result);
        // "-" acts as a sentinel, so the wait also ends when the new count equals the old one.
        result.setText("-");
        click(company, R.id.company_textview_search);
        await(() -> !result.getText().toString().equals("-"));
        return result.getText().toString();
    }

    private int rows() {
        // Child 0 of the table is a header row, so data rows start at index 1.
        return ((TableLayout) company.findViewById(R.id.company_tableLayout)).getChildCount() - 1;
    }

    private static AlertDialog alert(int before) throws InterruptedException {
        // before is the number of alert dialogs shown so far, which makes the wait end only on a
        // new one.
        await(() -> ShadowAlertDialog.getShownDialogs().size() > before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Clicks export and answers the export dialog's text; clicks its OK when shown. */
    private String export() throws Exception {
        // The previous dialog is remembered so that a dialog left from an earlier export is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(company, R.id.company_textview_export);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.home_export_tishi) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.home_export_ok);
        // OK is visible only when the export may go ahead. When it is hidden, the text is the
        // refusal and nothing is clicked.
        if (ok.getVisibility() == View.VISIBLE) {
            tap(ok);
        }
        return ((TextView) dialog.findViewById(R.id.home_export_tishi)).getText().toString();
    }

    private static void tap(View view) {
        // Each tap moves the system clock two seconds first, so consecutive taps are never closer
        // together than that.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    /** Waits for the client store to hold n clients and the progress dialog to close (FileDelete answered "true"). */
    private static List<ManagerClientModel> exported(int n) throws InterruptedException {
        // The wait needs both the client count and the closed progress dialog, because rows are
        // stored before the dialog closes.
        await(() -> KeHuDatabase.GetAddfriend_info("").size() == n && !ShadowDialog.getLatestDialog().isShowing());
        return KeHuDatabase.GetAddfriend_info("");
    }

    /** What the user does in client management before the next export. */
    private static void followUp() {
        KeHuDatabase store = new KeHuDatabase(RuntimeEnvironment.getApplication());
        for (ManagerClientModel client : KeHuDatabase.GetAddfriend_info("")) {
            // Marking every client as followed up clears the state that makes the next export
            // refuse.
            client.setKehu_state("已跟进");
            store.UpdateModel(client);
        }
    }

    @Test
    public void startShowsTheStats() throws Exception {
        // The stats are fetched straight from the server first, so the expected numbers come from
        // the same data the screen shows.
        Map<String, String> stats = call("CompanyTableGet", "sign", "x");
        open("13800000003");
        // The company count reaching 30 shows that the stats reply has been applied.
        await(() -> text(R.id.company_num_company).equals("30"));
        assertEquals(stats.get("export_num") + " " + stats.get("search_num"), text(R.id.company_num_export) + " " + text(R.id.company_num_search));
    }

    @Test
    public void bannerOpensTheCompanyAd() throws Exception {
        open("13800000003");
        Banner banner = company.findViewById(R.id.company_banner);
        await(() -> banner.getAdapter() != null);
        // A ViewPager2's first child is its internal RecyclerView. The holder at the current item
        // is the page being shown.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        await(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent ad = shadowOf(company).getNextStartedActivity();
        assertEquals(PlayVideoWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://www.example.com/minglu", ad.getStringExtra("url"));
    }

    @Test
    public void areaAndIndustryPickersSetTheFilters() throws Exception {
        open("13800000003");
        // A "province" pick with 全省 filters the whole province and labels the area with the
        // province name. A "city" pick labels it with the city.
        assertEquals("9", search(SHOP, area("province", "浙江省", "全省")));
        assertEquals("浙江省 " + SHOP, text(R.id.company_textview_area) + " " + text(R.id.company_textview_industry));
        assertEquals("6", search(SHOP, area("city", "浙江省", "杭州市")));
        assertEquals("杭州市", text(R.id.company_textview_area));
    }

    @Test
    public void searchNeedsAnIndustryAndPagesTheTableByTen() throws Exception {
        open("13800000003");
        // Searching before any industry is chosen only shows a toast.
        click(company, R.id.company_textview_search);
        assertEquals("请先进行行业条件筛选", ShadowToast.getTextOfLatestToast());
        assertEquals("14", search(SHOP, null));
        // The first page holds 10 of the 14 rows. Scrolling to the bottom loads the remaining 4
        // and switches the load-state text to "no more".
        await(() -> rows() == 10);
        assertEquals("上拉加载更多", text(R.id.company_loadstate));
        TableLayout table = company.findViewById(R.id.company_tableLayout);
        // Cell 1 of the first data row holds the company name.
        TextView first = (TextView) ((android.view.ViewGroup) table.getChildAt(1)).getChildAt(1);
        assertEquals("杭州嘉和商贸有限公司", first.getText().toString());
        company.findViewById(R.id.company_scrollview).scrollTo(0, 100000);
        await(() -> rows() == 14);
        assertEquals("啊偶，没有更多了！", text(R.id.company_loadstate));

        // A search with no results clears the table. The looper is idled so that the table update
        // has run before the rows are counted.
        assertEquals("0", search("教育", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows());
        assertEquals("未查询到数据，请重新筛选", text(R.id.company_loadstate));
    }

    @Test
    public void searchStateReplies() throws Exception {
        // The stored level differs from the server's. The reply resets it locally to company_vip
        // and asks for a new search.
        open("13800000002", "level", "youke");
        filter(SHOP, null);
        click(company, R.id.company_textview_search);
        await(() -> "已重置级别，请重新查询".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("company_vip", UserDatabase.GetUser_Info().get("level"));

        // A stored phone the server does not know brings up an alert, and its OK button finishes
        // the screen.
        open("13800000002", "user_phone", "13700000099");
        filter(SHOP, null);
        click(company, R.id.company_textview_search);
        AlertDialog failed = alert(0);
        assertEquals("用户不存在，请重新登录", message(failed));
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(company.isFinishing());

        // This account may search three times a day, so the fourth search brings up the limit
        // alert.
        open("13900000009");
        filter(SHOP, null);
        for (int i = 0; i < 4; i++) {
            click(company, R.id.company_textview_search);
        }
        // alert(1) is used because the earlier alert in this test is still counted among the shown
        // dialogs.
        AlertDialog limit = alert(1);
        assertEquals("非会员每天可查询3次，开通会员后不限次数", message(limit));
    }

    @Test
    public void exportExplainsThePermissionsFirst() throws Exception {
        open("13800000003");
        // Denying after open makes the permission check happen at click time.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        click(company, R.id.company_textview_export);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限获取", ((TextView) dialog.findViewById(R.id.home_dingwei_help_dialog_title)).getText().toString());
        assertEquals(company.getString(R.string.getlocationAndPhone),
                ((TextView) dialog.findViewById(R.id.home_dingwei_help_dialog_neirong)).getText().toString());
        tap(dialog.findViewById(R.id.home_dingwei_help_dialog_xiangqing));
        // The details button asks for all three permissions in one request.
        assertEquals(3, shadowOf(company).getLastRequestedPermission().requestedPermissions.length);
    }

    /** The title of the latest alert dialog, "" when none is shown. */
    private static String shownTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.home_dingwei_help_dialog_title)).getText().toString();
    }

    @Test
    public void exportNeedsPhoneStateAndEitherLocation() throws Exception {
        open("13900000009");
        Application app = RuntimeEnvironment.getApplication();
        // Location is still granted here, yet the missing phone-state permission alone brings up
        // the prompt.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);//位置已授权
        click(company, R.id.company_textview_export);
        assertEquals("权限获取", shownTitle());

        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Both a denied phone-state answer and an empty answer (a cancelled request) show the
        // prompt again. The dialogs are reset first, so shownTitle sees only the new one.
        for (int[] answer : new int[][] {{denied, granted, granted}, {}}) {//拒绝电话状态；请求被取消
            ShadowAlertDialog.reset();
            company.onRequestPermissionsResult(1, answer.length == 0 ? new String[0] : asked, answer);
            assertEquals("权限获取", shownTitle());
        }
        // Phone state plus coarse location is enough: the request reaches the server, which
        // refuses this account's level.
        company.onRequestPermissionsResult(1, asked, new int[] {granted, granted, denied});//只允许大致位置
        await(() -> "所处级别不能导出".equals(ShadowToast.getTextOfLatestToast()));

        // With phone state granted and only fine location denied, no prompt appears, because
        // coarse location is enough.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        click(company, R.id.company_textview_export);
        await(() -> "所处级别不能导出".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", shownTitle());
    }

    @Test
    public void exportQuotaAndLevelReplies() throws Exception {
        open("13900000009");
        click(company, R.id.company_textview_export);
        await(() -> "所处级别不能导出".equals(ShadowToast.getTextOfLatestToast()));

        // While expired, a member account gets the same refusal as a non-member.
        TestSupport.whileExpired("13800000003", () -> {//会员已到期
            open("13800000003");
            ShadowToast.reset();
            click(company, R.id.company_textview_export);
            await(() -> "所处级别不能导出".equals(ShadowToast.getTextOfLatestToast()));
        });

        open("13800000003", "level", "youke");
        click(company, R.id.company_textview_export);
        await(() -> "已重置级别，请重新查询".equals(ShadowToast.getTextOfLatestToast()));

        open("13800000003", "shoplogo", LOGO);
        assertEquals("2", search("建筑业", null));
        // This is the server's own record of the user. Its level is changed after the dialog shows
        // and before OK, so the export request itself meets the changed level.
        Map<String, String> user = TestSupport.server().users.need("13800000003");
        click(company, R.id.company_textview_export);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.home_export_ok) != null);
        user.put("level", "youke");
        try {
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_export_ok));
            await(() -> "已重置级别，请重新导出".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("youke", UserDatabase.GetUser_Info().get("level"));
        } finally {
            // Restored in finally, so the server record is back to company_vip even if a check
            // fails.
            user.put("level", "company_vip");
        }
        assertEquals(0, KeHuDatabase.GetAddfriend_info("").size());
    }

    @Test
    public void exportInsertsTheRowsOnceAndDeletesTheServerFile() throws Exception {
        open("13800000001", "shoplogo", LOGO);
        assertEquals("14", search(SHOP, null));
        // 14 results against a cap of 10, so the first export takes the first 10.
        assertTrue(export().startsWith("导出数据已超过[10]上限值，将自动设定导出前[10]条数据"));
        List<ManagerClientModel> first = exported(10);
        // Imported clients start as not followed up and carry the exporting user's phone.
        assertEquals("杭州嘉和商贸有限公司 未跟进 13800000001", first.get(0).getKehu_company() + " " + first.get(0).getKehu_state() + " " + first.get(0).getUser_phone());

        // A second export is refused while any client is still not followed up.
        assertTrue(export().startsWith("客户管理中还存在【未跟进】资源"));
        followUp();
        // After the follow-up, the same industry and area exports the next range, here the
        // remaining 4, which makes 14 in all.
        assertTrue(export().startsWith("检测到您之前导出相同行业和地区的数据，且导出数据已超过[10]上限值，将自动设定导出[10-20]的区间数据"));
        Set<String> phones = new HashSet<>();
        for (ManagerClientModel client : exported(14)) {
            phones.add(client.getKehu_phone());
        }
        // Three more seconds of idling and a recount show that no row was inserted twice. The set
        // of 14 phones shows the rows are distinct.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(14, KeHuDatabase.GetAddfriend_info("").size());
        assertEquals(14, phones.size());
        followUp();
        // A third export is refused, because earlier exports already cover all 14 results.
        assertTrue(export().startsWith("检测到您之前导出相同行业和地区的数据量大于等于当前搜索结果数量"));
    }

    @Test
    public void exportFromAnotherDeviceResetsTheDevice() throws Exception {
        // The server now holds another device id for this account, so the export resets the device
        // before importing.
        call("ChangeDevice", "user_phone", "13800000002", "uuid", "another-phone");
        open("13800000002", "shoplogo", LOGO);
        assertEquals("2", search("制造业", area("city", "浙江省", "杭州市")));
        assertTrue(export().startsWith("企业数据将导入到【客户管理中】中"));
        // Imported clients take their city from the area filter.
        assertEquals("杭州市", exported(2).get(0).getKehu_city());
        assertTrue(ShadowToast.showedToast("设备已重置，请稍后..."));
    }

    @Test
    public void exportFailuresCloseTheProgressDialog() throws Exception {
        open("13800000003", "shoplogo", LOGO);
        assertEquals("6", search("信息传输、软件和信息技术服务业", null));
        click(company, R.id.company_textview_export);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.home_export_ok) != null);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.home_export_ok);
        // While the server is unreachable, the export request fails, a toast appears and the
        // dialog closes.
        TestSupport.whileUnreachable(() -> {//导出请求失败
            tap(ok);
            await(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        assertTrue(export().startsWith("企业数据将导入到【客户管理中】中"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The second attempt gets as far as the security check before the download is made to
        // fail. The progress dialog then closes and no client is stored.
        await(() -> "系统安全环境检测成功！".equals(String.valueOf(shadowOf(progress).getMessage())));
        TestSupport.whileUnreachable(() -> await(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));//下载失败
        assertFalse(progress.isShowing());
        assertEquals(0, KeHuDatabase.GetAddfriend_info("").size());
    }
}
