/*
 * Signs in and opens HomeActivity, then checks what it does with server replies and taps. Every
 * tile starts its screen with the sign-in key, except the marketing centre. Replies fill the
 * banner, the notification red dot, the skin images and an update dialog. Pull to refresh fetches
 * notifications again, and so does a return to the screen once more than a minute has passed. The
 * tests also cover failed replies and replies that arrive after the screen has closed.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.ad.AdActivity;
import com.fenbedor.zhike.home.manager.ManagerClientActivity;
import com.fenbedor.zhike.home.manager.ManagerMarketActivity;
import com.fenbedor.zhike.home.marketingcenter.MarketingCenterActivity;
import com.fenbedor.zhike.home.my.MyActivity;
import com.fenbedor.zhike.home.notification.NotificationManagerActivity;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Kept so that tests can drive the lifecycle after open, such as leaving and returning.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity open() throws Exception {
        String rsaKey = TestSupport.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("RSAkey", rsaKey);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    private static void forgetNotifications() {
        // Deleting the file and reopening the helper resets the stored notification count to "0".
        // A later non-zero count then shows that a new fetch happened.
        RuntimeEnvironment.getApplication().deleteDatabase("notification_info.db");
        new NotificationDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTileOpensItsScreenWithItsExtras() throws Exception {
        HomeActivity home = open();
        String rsaKey = home.getIntent().getStringExtra("RSAkey");
        Map<Integer, Class<?>> tiles = Map.ofEntries(
                Map.entry(R.id.home_company, CompanyActivity.class),
                Map.entry(R.id.home_sourcegoods, SourceGoodsSquareActivity.class),
                Map.entry(R.id.home_sourceneedsquare, SourceNeedsSquareActivity.class),
                Map.entry(R.id.home_knowledge, SuspendActivity.class),
                Map.entry(R.id.home_huashu, HuashuActivity.class),
                Map.entry(R.id.home_market, MarketingCenterActivity.class),
                Map.entry(R.id.home_yaoqingma, YaoqingmaActivity.class),
                Map.entry(R.id.home_ad, AdActivity.class),
                Map.entry(R.id.home_notification, NotificationManagerActivity.class),
                Map.entry(R.id.home_managerclient, ManagerClientActivity.class),
                Map.entry(R.id.home_managersell, ManagerMarketActivity.class),
                Map.entry(R.id.home_user, MyActivity.class));
        // Map.ofEntries gives no fixed order. Each click is checked on its own through the next
        // started activity, so order does not matter.
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            home.findViewById(tile.getKey()).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(tile.getValue().getName(), started.getComponent().getClassName());
            if (tile.getValue() == MarketingCenterActivity.class) {
                assertNull(started.getStringExtra("RSAkey"));
            } else {
                assertEquals(rsaKey, started.getStringExtra("RSAkey"));
            }
        }
    }

    @Test
    public void bannerRedDotSkinAndUpdateComeFromTheServer() throws Exception {
        HomeActivity home = open();
        Banner banner = home.findViewById(R.id.home_banner);
        ImageView company = home.findViewById(R.id.home_company_image);
        // All five results are awaited in one condition, because the replies can arrive in any
        // order.
        TestSupport.waitFor(() -> banner.getAdapter() != null
                && home.findViewById(R.id.home_notification_redimage).getVisibility() == View.VISIBLE
                && ((ImageView) home.findViewById(R.id.home_background_image)).getDrawable() != null
                && company.getDrawable() != null
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(2, banner.getRealCount());
        // The server offers version 1.0.1, which is newer than the installed one, so the update
        // dialog shows.
        assertEquals("发现新版本 1.0.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // tiles the skin leaves at "false" keep the icon of the layout
        assertNotNull(((ImageView) home.findViewById(R.id.home_user_image)).getDrawable());
        assertEquals(home.getColor(R.color.white), ((TextView) home.findViewById(R.id.home_title)).getCurrentTextColor());
    }

    @Test
    public void pullToRefreshFetchesAgainButAReturnWithinAMinuteDoesNot() throws Exception {
        HomeActivity home = open();
        SwipeRefreshLayout refresh = home.findViewById(R.id.home_refresh);
        TestSupport.waitFor(() -> home.findViewById(R.id.home_notification_redimage).getVisibility() == View.VISIBLE);

        forgetNotifications();
        // Leave and return without moving the clock. The sleep and one waitFor pass give any reply
        // time to arrive, and the count staying "0" shows that no fetch was made.
        controller.pause().stop().restart().start().resume();
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals("0", NotificationDatabase.GetMessageNum_info());

        // The refresh listener is read from the layout's private mListener field and called
        // directly, as a swipe would. setRefreshing(true) comes first so that the spinner can be
        // seen to turn off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing() && !"0".equals(NotificationDatabase.GetMessageNum_info()));

        forgetNotifications();
        // Advancing the looper 61 seconds puts the return past one minute, so it fetches again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> !"0".equals(NotificationDatabase.GetMessageNum_info()));
    }

    @Test
    public void aRefreshWithoutNetworkStopsTheSpinnerAndSaysSo() throws Exception {
        HomeActivity home = open();
        SwipeRefreshLayout refresh = home.findViewById(R.id.home_refresh);
        TestSupport.waitFor(() -> ((Banner) home.findViewById(R.id.home_banner)).getAdapter() != null);
        TestSupport.whileUnreachable(() -> {
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            TestSupport.waitFor(() -> !refresh.isRefreshing());
        });
        assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesReachingAClosedHomeShowNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("RSAkey", TestSupport.signIn("13800000001"));
        // Only create runs. The sleep lets the replies queue on the main looper, and destroy comes
        // before idle, so the replies reach a closed screen and must show no dialog.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).create();
        Thread.sleep(1000); // the replies wait on the main looper while the user leaves
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anInstalledVersionWithABuildSuffixStillGetsTheUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An installed version name with a "-debug" suffix still counts as older than 1.0.1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0-debug";
        open();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.0.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aPositionWithoutSkinGetsTheStateReplyAndAWhiteTitle() throws Exception {
        // The "home" skin is taken off the server and put back in finally. Without it, the title
        // gets black text on a white background and no background image is set.
        Map<String, String> skin = TestSupport.server().home.skins.remove("home");
        try {
            HomeActivity home = open();
            TextView title = home.findViewById(R.id.home_title);
            TestSupport.waitFor(() -> title.getBackground() instanceof ColorDrawable);
            assertEquals(home.getColor(R.color.black), title.getCurrentTextColor());
            assertEquals(home.getColor(R.color.white), ((ColorDrawable) title.getBackground()).getColor());
            assertNull(((ImageView) home.findViewById(R.id.home_background_image)).getDrawable());
        } finally {
            TestSupport.server().home.skins.put("home", skin);
        }
    }
}
