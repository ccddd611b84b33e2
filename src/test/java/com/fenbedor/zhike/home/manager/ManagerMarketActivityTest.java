/*
 * Robolectric tests for the team sales screen: its header, the monthly bulletin of six counters,
 * the trend chart, membership refusal, image sharing and saving, and network failure. The tests
 * pick a month through a date dialog. They pick a member, a department or the whole team through
 * the list screen, whose result is passed back with receiveResult. Server replies arrive
 * asynchronously, so most reads go through expect, which waits until the shown text matches. The
 * bulletin is read as its six fields joined with single spaces, so six blank fields read as five
 * spaces.
 */
package com.fenbedor.zhike.home.manager;

import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.click;
import static com.fenbedor.zhike.home.manager.ManagerClientCompanyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.YaoqingmaActivity;
import com.fenbedor.zhike.home.manager.linechart.MyLineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ManagerMarketActivityTest {
    /**
     * bulletin() reads these six fields in this order, so each expected bulletin string in the
     * tests lists six values in the same order.
     */
    static final int[] BULLETIN = {R.id.manager_market_jianbao_num_genjin, R.id.manager_market_jianbao_num_chengdan_true,
            R.id.manager_market_jianbao_num_chengdan_false, R.id.manager_market_jianbao_num_chengdan_jine,
            R.id.manager_market_jianbao_num_importance, R.id.manager_market_jianbao_num_phone};

    /** Opened from Home by 张经理 (team T1001), once this month's clients are shown. */
    static ManagerMarketActivity open(String phone) throws Exception {
        // The key returned by signIn is passed to the screen as the RSAkey extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerMarketActivity.class).putExtra("RSAkey", TestSupport.signIn(phone));
        ManagerMarketActivity activity = Robolectric.buildActivity(ManagerMarketActivity.class, intent).setup().get();
        // Only this account is expected to get a filled bulletin, so open waits for the first
        // counter only for this account. Other accounts are expected to stay blank, and waiting
        // for them would fail.
        if (phone.equals("13800000001")) {
            TestSupport.waitFor(() -> !text(activity, R.id.manager_market_jianbao_num_genjin).isEmpty());
        }
        return activity;
    }

    static String bulletin(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (int id : BULLETIN) {
            shown.add(text(activity, id));
        }
        // Six empty fields join to five spaces, which is the value the tests assert when nothing
        // was filled.
        return String.join(" ", shown);
    }

    /**
     * Waits until the shown text equals the expected text. If waitFor fails with an
     * AssertionError, assertEquals runs once more so that the failure reports both strings.
     */
    static void expect(String expected, Supplier<String> shown) throws Exception {
        try {
            TestSupport.waitFor(() -> expected.equals(shown.get()));
        } catch (AssertionError e) {
            assertEquals(expected, shown.get());
        }
    }

    static void pickMonth(ManagerMarketActivity activity, int year, int month) {
        // The month label opens a date dialog. Only the year and month matter, so the day is fixed
        // at 1 and the month is shifted down for DatePicker's zero-based months; for example,
        // month 10 becomes index 9.
        click(activity.manager_market_jianbao_kehu_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the positive button queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a name label, picks row `row` of the member picker and hands its answer back. */
    static void pickWho(ManagerMarketActivity activity, int nameId, int row) throws Exception {
        click(activity.findViewById(nameId));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker must be opened with flag 0 and the manager_market tag. With that tag it lists
        // six rows, which the wait below depends on.
        assertEquals(0, started.getIntExtra("flag", -1));
        assertEquals("manager_market", started.getStringExtra("tag"));
        ManagerMarketListActivity list = Robolectric.buildActivity(ManagerMarketListActivity.class, started).setup().get();
        TestSupport.waitFor(() -> list.listText.size() == 6);
        // In these tests, row 0 picks the whole team, rows 1 and 2 pick a department, and rows 3
        // and 4 pick a member.
        shadowOf((ListView) list.findViewById(R.id.manager_market_list_listview)).performItemClick(row);
        shadowOf(activity).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    static String chart(ManagerMarketActivity activity) {
        MyLineChart chart = activity.manager_market_trend_mylinechart;
        // Prints the labels and the values as two bracketed lists, for example "[a, b] [1, 0]".
        return Arrays.toString(chart.getLabels()) + " " + Arrays.toString(chart.getValues());
    }

    @Test
    public void headerShowsTheTeamAndOpensMembersAndInvite() throws Exception {
        ManagerMarketActivity activity = open("13800000001");
        assertEquals("杭州智客科技有限公司", text(activity, R.id.manager_market_team_companyname));
        // The team id stays masked until the visibility toggle is pressed, and a second press
        // masks it again.
        assertEquals("********", text(activity, R.id.manager_market_team_teamid));
        activity.manager_market_teamid_visible.performClick();
        assertEquals("T1001", text(activity, R.id.manager_market_team_teamid));
        activity.manager_market_teamid_visible.performClick();
        assertEquals("********", text(activity, R.id.manager_market_team_teamid));

        click(activity.manager_market_chengyuan);
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManagerMarketListActivity.class.getName(), members.getComponent().getClassName());
        // The members button opens the list screen with flag 2, the mode in which picking a row
        // leaves the list open.
        assertEquals(2, members.getIntExtra("flag", -1));

        click(activity.manager_market_team_yaoqing);
        Intent invite = shadowOf(activity).getNextStartedActivity();
        // The invite screen is built from the started intent so the test can check its title and
        // that its back button closes it.
        YaoqingmaActivity yaoqing = Robolectric.buildActivity(YaoqingmaActivity.class, invite).setup().get();
        assertEquals("邀请码", text(yaoqing, R.id.include_title_text));
        click(yaoqing.findViewById(R.id.include_title_back));
        assertTrue(yaoqing.isFinishing());
        click(activity.manager_market_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bulletinCountsTheMonthForMemberDepartmentOrTeam() throws Exception {
        ManagerMarketActivity activity = open("13800000001");
        assertEquals("张经理", text(activity, R.id.manager_market_jianbao_user_name));
        pickMonth(activity, 2025, 10);
        // Both the bulletin and the trend month labels follow the single month dialog.
        assertEquals("2025-10", text(activity, R.id.manager_market_jianbao_kehu_update));
        assertEquals("2025-10", text(activity, R.id.manager_market_trend_kehu_update));
        //跟进中 已成单 未成单 成交金额 重要客户 电话联系（上月的电话不计）
        expect("2 1 0 5000 1 2", () -> bulletin(activity));

        // The recounts for a department, the team and a member are read without waiting. They must
        // therefore appear as soon as the picker result is delivered.
        pickWho(activity, R.id.manager_market_jianbao_user_name, 2);
        assertEquals("销售二部", text(activity, R.id.manager_market_jianbao_user_name));
        assertEquals("1 1 0 3000 1 1", bulletin(activity));//未更新的客户按创建时间计入
        pickWho(activity, R.id.manager_market_jianbao_user_name, 0);
        assertEquals("杭州智客科技有限公司", text(activity, R.id.manager_market_jianbao_user_name));
        assertEquals("3 3 1 20000.5 3 4", bulletin(activity));//另一团队的客户不计
        pickWho(activity, R.id.manager_market_jianbao_user_name, 4);
        assertEquals("李销售", text(activity, R.id.manager_market_jianbao_user_name));
        assertEquals("0 1 1 12000.5 1 1", bulletin(activity));

        pickMonth(activity, 2025, 9);
        // An empty month zeroes every counter and shows the no-data toast.
        expect("0 0 0 0 0 0", () -> bulletin(activity));
        assertEquals("该成员还没有客户数据哦！", ShadowToast.getTextOfLatestToast());
        pickWho(activity, R.id.manager_market_jianbao_user_name, 3);
        assertEquals("1 0 0 0 0 1", bulletin(activity));

        // A reply that leaves the bulletin unchanged cannot be awaited by watching the text. The
        // test therefore records the threads already running, then joins each new default-named
        // thread for up to five seconds before idling the main looper to run the callbacks.
        Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
        pickMonth(activity, 2025, 8);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {//等该月的请求答复
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 0 0 0 0 1", bulletin(activity));//"null"：该月没有客户，简报不变
    }

    @Test
    public void trendChartsTheChosenStateForMemberDepartmentOrTeam() throws Exception {
        ManagerMarketActivity activity = open("13800000001");
        pickMonth(activity, 2025, 10);
        expect("[10-03, 10-08] [1, 1]", () -> chart(activity));//张经理，跟进中，按日期

        click(activity.manager_market_trend_kehu_state);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ManagerMarketChangeStateActivity state = Robolectric.buildActivity(ManagerMarketChangeStateActivity.class, started).setup().get();
        // Row 2 of the state list answers with its state in the value extra. The chart keeps its
        // dates and recounts for that state.
        shadowOf((ListView) state.findViewById(R.id.manager_market_list_listview)).performItemClick(2);
        assertEquals("已成单", shadowOf(state).getResultIntent().getStringExtra("value"));
        shadowOf(activity).receiveResult(started, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
        assertEquals("已成单", text(activity, R.id.manager_market_trend_kehu_state));
        assertEquals("[10-03, 10-08] [1, 0]", chart(activity));

        // Choosing a department charts one point per member, and choosing the team charts one
        // point per department, instead of one point per date.
        pickWho(activity, R.id.manager_market_trend_user_name, 1);
        assertEquals("销售一部", text(activity, R.id.manager_market_trend_user_name));
        assertEquals("[张经理, 李销售] [1, 1]", chart(activity));
        pickWho(activity, R.id.manager_market_trend_user_name, 0);
        assertEquals("[销售一部, 销售二部] [2, 1]", chart(activity));
    }

    @Test
    public void withoutMembershipTheTeamDataIsRefused() throws Exception {
        // This account has no company set and is refused team data, so the bulletin stays blank.
        ManagerMarketActivity activity = open("13900000009");
        assertEquals("未设置公司名称", text(activity, R.id.manager_market_team_companyname));
        expect("未注册会员或已到期", ShadowToast::getTextOfLatestToast);
        assertEquals("     ", bulletin(activity));//简报未变

        // The same refusal is expected for the account passed to whileExpired. The toast is reset
        // first so that an earlier toast cannot satisfy expect.
        TestSupport.whileExpired("13800000003", () -> {
            ShadowToast.reset();
            ManagerMarketActivity expired = open("13800000003");
            expect("未注册会员或已到期", ShadowToast::getTextOfLatestToast);
            assertEquals("     ", bulletin(expired));
        });
    }

    @Test
    public void sharesTheBulletinToWeChatOrSavesTheTrend() throws Exception {
        ManagerMarketActivity activity = open("13800000001");
        click(activity.manager_market_team_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A short press opens the bulletin share dialog, whose image is a rendered bitmap.
        assertTrue(((ImageView) dialog.findViewById(R.id.dialog_manager_market_image)).getDrawable() instanceof BitmapDrawable);
        click(dialog.findViewById(R.id.dialog_manager_market_sharewechat));
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()//微信未安装：SDK的回答
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
        // The share attempt starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The real SDK level is kept so the finally block can restore it. The later save relies on
        // the original level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);//Android 9：保存需要写权限
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);//只有读权限
            activity.manager_market_team_share.performLongClick();
            Dialog trend = ShadowDialog.getLatestDialog();
            click(trend.findViewById(R.id.dialog_manager_market_saveimage));
            assertFalse(trend.isShowing());
            // The save asks for permissions with request code 1, and the test answers that code
            // with both permissions denied.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("获取权限失败!", ShadowToast.getTextOfLatestToast());
            // A denial must show the failure toast and write nothing to the media store.
            assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        activity.manager_market_team_share.performLongClick();//Android 10起：不需要存储权限
        Dialog saving = ShadowDialog.getLatestDialog();
        click(saving.findViewById(R.id.dialog_manager_market_saveimage));
        // The first insert targets the external images collection. Reading it back gives a bitmap
        // the same size as the dialog's image.
        Uri saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved);
        Bitmap back = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        Bitmap shown = ((BitmapDrawable) ((ImageView) saving.findViewById(R.id.dialog_manager_market_image)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), back.getWidth() + "x" + back.getHeight());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // Signing in happens outside whileUnreachable. Only the screen's start-up runs inside it,
        // and there it must show the network-failure toast and leave the bulletin blank.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerMarketActivity.class).putExtra("RSAkey", TestSupport.signIn("13800000001"));
        TestSupport.whileUnreachable(() -> {
            ManagerMarketActivity activity = Robolectric.buildActivity(ManagerMarketActivity.class, intent).setup().get();
            expect("网络请求失败，请稍后重试", ShadowToast::getTextOfLatestToast);
            assertEquals("     ", bulletin(activity));
        });
    }
}
