/*
 * Drives the marketing hub under Robolectric against the test server, signed in as either a member
 * or a guest phone, and checks its tab strip, pager, scheme lists and tool buttons. The open
 * helper builds the activity and keeps its controller in a field, so the @After method can tear it
 * down. Scheme rows are read through the fragment lists, while clicks() queries the server
 * directly, so a tap's effect on the click count is checked apart from the UI. The last test calls
 * each tab fragment's static isToday label without building any activity.
 */
package com.fenbedor.zhike.home.marketingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeKaiYeFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeShouKuanFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeXuanZhiFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYeJiFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYinLiuFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYingXiaoFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeZhengHeFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeZhouNianFragment;
import com.fenbedor.zhike.home.notification.RichTextShowActivity;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class MarketingCenterActivityTest {
    /**
     * Set by each open call and read by close. It stays null in the test that builds no activity,
     * which is why close checks it.
     */
    private ActivityController<MarketingCenterActivity> controller;

    /** Opens the hub as Home's market tile does, signed in as phone, and waits for the first tab's schemes. */
    private MarketingCenterActivity open(String phone) throws Exception {
        TestSupport.server();
        TestSupport.signIn(phone);
        controller = Robolectric.buildActivity(MarketingCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketingCenterActivity.class)).setup();
        TestSupport.waitFor(() -> schemes(SchemeKaiYeFragment.newInstance("kaiye")).getChildCount() == 3);
        return controller.get();
    }

    /**
     * When the fragment has no view yet, this returns a fresh, empty RecyclerView, so a polled
     * condition reads a child count of 0 instead of throwing a NullPointerException.
     */
    private static RecyclerView schemes(androidx.fragment.app.Fragment fragment) {
        return fragment.getView() == null ? new RecyclerView(RuntimeEnvironment.getApplication())
                : fragment.getView().findViewById(R.id.fragment_my_recyclerview);
    }

    /**
     * The row must already be laid out: getChildAt returns null past the last child, and the
     * findViewById call then throws.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The clicks of scheme 1 ("kaiye") as SchemeInfoGet reports them. */
    private static int clicks() throws Exception {
        // Mirrors the app's request scheme. A random AES key encrypts the type, and the key itself
        // is sent RSA-encrypted under the server's public key. The reply's key is then recovered
        // with the same public key and used to AES-decrypt the first entry's click field.
        String rsaKey = TestSupport.server().crypto.publicKey();
        String aesKey = AESUtil.getStringRandom();
        Map<String, Object> request = new HashMap<>();
        request.put("type", AESUtil.encrypt("kaiye", aesKey));
        request.put("key", EncryptionClient.encrypt(aesKey, EncryptionClient.getPublicKeyFromString(rsaKey)));
        Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(
                TestSupport.post("SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(request)));
        String key = EncryptionClient.decrypt(reply.get("key").toString(), EncryptionClient.getPublicKeyFromString(rsaKey));
        // Index 0 is taken to be scheme 1; an empty value array makes get(0) throw.
        Map<String, Object> first = JsonUtil.parseJsonArrayStrToListForMaps(reply.get("value").toString()).get(0);
        // The count arrives as an encrypted decimal string, so a non-numeric decrypted value fails
        // in parseInt.
        return Integer.parseInt(AESUtil.decrypt(first.get("click").toString(), key));
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs pause, stop and destroy in that order, as Android does when leaving an
            // activity.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void hubTabsSwitchSchemeTypesAndEntriesOpenTheTools() throws Exception {
        MarketingCenterActivity activity = open("13800000001");
        // The indicator's first child holds one view per tab. Eight tabs are expected, and index 3
        // is the performance tab used below.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.marketing_center_magicindicator)).getChildAt(0);
        assertEquals(8, strip.getChildCount());
        assertEquals("业绩", ((TextView) strip.getChildAt(3)).getText().toString());

        // Tapping the tab must move the pager to the same index and, once that page's fragment has
        // loaded, mark the tab as selected.
        strip.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.marketing_center_viewpager2)).getCurrentItem());
        TestSupport.waitFor(() -> schemes(SchemeYeJiFragment.newInstance("yeji")).getChildCount() == 2);
        assertTrue(strip.getChildAt(3).isSelected());
        assertEquals("月度业绩目标拆解", text(schemes(SchemeYeJiFragment.newInstance("yeji")), 0, R.id.gridview_item_scheme_title));

        // getNextStartedActivity consumes each intent, so each assertion sees only the activity
        // started by the tap just before it.
        activity.findViewById(R.id.marketing_center_share_image).performClick();
        assertEquals(ShareImageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.marketing_center_wechat_tool).performClick();
        assertEquals(WeChatToolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schemeOpensArticleOrVideoAndCountsTheClick() throws Exception {
        MarketingCenterActivity activity = open("13800000001");
        RecyclerView list = schemes(SchemeKaiYeFragment.newInstance("kaiye"));
        assertEquals("新店开业三天引客方案", text(list, 0, R.id.gridview_item_scheme_title));
        assertEquals("智客营销", text(list, 0, R.id.gridview_item_scheme_author));
        assertEquals("2024年5月1日", text(list, 0, R.id.gridview_item_scheme_time));
        // Read before the tap, so the wait below can require exactly one more click.
        int clicks = clicks();

        list.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(RichTextShowActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("新店开业三天引客方案", article.getStringExtra("title"));
        // The article's time extra carries the author prefix and a clock time, unlike the
        // date-only label shown in the list row.
        assertEquals("作者：智客营销  2024-05-01 09:30", article.getStringExtra("time"));
        assertEquals("开业前一周预热，开业三天满减加抽奖，首日到店送小礼品。", article.getStringExtra("message"));
        // The supplier cannot throw checked exceptions, so a failing server call is rethrown
        // unchecked and fails the test.
        TestSupport.waitFor(() -> {
            try {
                return clicks() == clicks + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // Row 1 is a video scheme, so it goes to the web video player with its URL instead of the
        // article screen.
        list.getChildAt(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoWebViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.example.com/video/kaiye", video.getStringExtra("url"));
    }

    @Test
    public void vipSchemeIsLockedForAGuestAndOpensForAMember() throws Exception {
        // With a guest phone, row 2 is a member-only scheme: the tap shows a toast and starts
        // nothing.
        MarketingCenterActivity activity = open("13900000009");
        schemes(SchemeKaiYeFragment.newInstance("kaiye")).getChildAt(2).performClick();
        assertEquals("会员专享，请先升级会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tears down the guest's activity by hand. open then replaces the controller, so the
        // @After call destroys only the member's activity.
        close();

        activity = open("13800000001");
        schemes(SchemeKaiYeFragment.newInstance("kaiye")).getChildAt(2).performClick();
        assertEquals("开业百日会员裂变方案", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void onlyTheDayBeforeIsLabelledYesterdayInEveryTab() {
        // Every tab fragment labels a yyyy-MM-dd string through the same static method, so one
        // loop checks all eight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // One month before yesterday shares yesterday's day of month, so a label that compared
        // only the day would wrongly call it yesterday.
        Calendar monthEarlier = (Calendar) yesterday.clone();
        monthEarlier.add(Calendar.MONTH, -1);
        for (UnaryOperator<String> isToday : Arrays.<UnaryOperator<String>>asList(SchemeKaiYeFragment::isToday,
                SchemeShouKuanFragment::isToday, SchemeXuanZhiFragment::isToday, SchemeYeJiFragment::isToday,
                SchemeYinLiuFragment::isToday, SchemeYingXiaoFragment::isToday, SchemeZhengHeFragment::isToday,
                SchemeZhouNianFragment::isToday)) {
            assertEquals("昨日", isToday.apply(format.format(yesterday.getTime())));
            assertNotEquals("昨日", isToday.apply(format.format(monthEarlier.getTime())));
        }
    }
}
