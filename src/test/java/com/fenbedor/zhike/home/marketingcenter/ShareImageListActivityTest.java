/*
 * Tests the share-picture template picker. Each category tab fills its own grid from the server, a
 * tapped template is returned to the caller, and a search box filters the current tab. The helpers
 * find the pager's fragments by tag and read their grids defensively, because a page exists only
 * once the pager attaches it. The controller field is set by open, or directly in the
 * unreachable-server test, and torn down after each test. Further tests cover a recreated
 * activity, an unreachable server and the yesterday label of the three tab fragments.
 */
package com.fenbedor.zhike.home.marketingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareLunarFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareOtherFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareSolarFragment;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ShareImageListActivityTest {
    private ActivityController<ShareImageListActivity> controller;

    private ShareImageListActivity open() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13800000001");
        controller = Robolectric.buildActivity(ShareImageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareImageListActivity.class)).setup();
        // The first tab is expected to hold three templates once they load.
        TestSupport.waitFor(() -> grid(shown(0)).getChildCount() == 3);
        return controller.get();
    }

    /** The fragment the pager shows at a position (the pager tags its fragments "f" + position). */
    private Fragment shown(int position) {
        // Returns null for a page the pager has not created yet.
        return controller.get().getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView grid(Fragment fragment) {
        // A missing fragment or view yields an empty, detached list, so a polled child count reads
        // 0 instead of failing.
        return fragment == null || fragment.getView() == null ? new RecyclerView(RuntimeEnvironment.getApplication())
                : fragment.getView().findViewById(R.id.fragment_manager_client_company_recyclerview);
    }

    private static String title(RecyclerView grid, int row) {
        // Trimmed so that whitespace around the name in the cell does not affect the comparison.
        return ((TextView) grid.getChildAt(row).findViewById(R.id.gridview_item_share_image_title)).getText().toString().trim();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void categoryTabsShowTheirTemplatesAndAPickIsReturned() throws Exception {
        ShareImageListActivity activity = open();
        // This tab 0 grid is kept, and the pick at the end of the test is made on it after
        // switching back.
        RecyclerView lunar = grid(shown(0));
        assertEquals("春节祝福", title(lunar, 0));

        TabLayout tabs = activity.findViewById(R.id.share_image_list_tablayout);
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> grid(shown(1)).getChildCount() == 2);
        // Selecting a tab also sets the type label above the grid to that tab's category name.
        assertEquals("阳历", ((TextView) activity.findViewById(R.id.share_image_list_type)).getText().toString());
        assertEquals("元旦快乐", title(grid(shown(1)), 0));

        tabs.getTabAt(0).select();
        // Picking row 1 finishes the activity with result code 1, the template's id and colour,
        // and an image URL that starts with the server's base address.
        lunar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2", result.getStringExtra("shareid"));
        assertEquals("#E8A33D", result.getStringExtra("color"));
        assertTrue(result.getStringExtra("imageurl").startsWith(GetUtil.ServerU()));
    }

    @Test
    public void eachTemplateShowsItsPicture() throws Exception {
        open();
        RecyclerView lunar = grid(shown(0));
        // Each cell is copied into an effectively final local so the lambda can read it.
        for (int row = 0; row < 3; row++) {
            View cell = lunar.getChildAt(row);
            TestSupport.waitForPicture(() -> cell, R.id.gridview_item_share_image_imageview);
        }
    }

    @Test
    public void searchFiltersTheCurrentTabByTitle() throws Exception {
        ShareImageListActivity activity = open();
        RecyclerView lunar = grid(shown(0));
        // Opening search swaps the title bar for the search bar.
        activity.findViewById(R.id.share_image_list_title_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_image_list_search_relativelayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_image_list_title_relativelayout).getVisibility());

        EditText search = activity.findViewById(R.id.share_image_list_search_edittext);
        // The filter matches the current tab's rows by title. A term with no match empties the
        // grid and shows a toast.
        search.setText("中秋");
        TestSupport.waitFor(() -> lunar.getChildCount() == 1);
        assertEquals("中秋团圆", title(lunar, 0));

        search.setText("元宵");
        TestSupport.waitFor(() -> lunar.getChildCount() == 0);
        assertEquals("未查询到该类型", ShadowToast.getTextOfLatestToast());

        // Clearing the term brings back all three templates.
        activity.findViewById(R.id.share_image_list_search_delete).performClick();
        TestSupport.waitFor(() -> lunar.getChildCount() == 3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.share_image_list_search_quxiao).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_image_list_title_relativelayout).getVisibility());
    }

    @Test
    public void searchReachesTheTemplatesTheRecreatedPagerShows() throws Exception {
        open();
        // recreate builds a new activity with new fragments, so every lookup below goes through
        // controller.get() and shown() again instead of the earlier views.
        controller.recreate();
        TestSupport.waitFor(() -> grid(shown(0)).getChildCount() == 3);
        ((EditText) controller.get().findViewById(R.id.share_image_list_search_edittext)).setText("中秋");
        TestSupport.waitFor(() -> grid(shown(0)).getChildCount() == 1);
        assertEquals("中秋团圆", title(grid(shown(0)), 0));
    }

    @Test
    public void unreachableServerIsToldAndASearchBeforeTheTemplatesArriveDoesNotCrash() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13800000001");
        // Every request fails inside this block. Each of the four tabs is visited to check that
        // its failed load is announced.
        TestSupport.whileUnreachable(() -> {
            controller = Robolectric.buildActivity(ShareImageListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShareImageListActivity.class)).setup();
            TabLayout tabs = controller.get().findViewById(R.id.share_image_list_tablayout);
            EditText search = controller.get().findViewById(R.id.share_image_list_search_edittext);
            for (int tab = 0; tab < 4; tab++) {
                // A copy of the loop counter, because the lambda needs an effectively final value.
                int page = tab;
                tabs.getTabAt(tab).select();
                // Waits until the page exists and at least page + 1 toasts have been shown, one
                // failure toast for each tab visited so far.
                TestSupport.waitFor(() -> shown(page) != null && ShadowToast.shownToastCount() > page);
                assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
                // Typing while the tab has no templates must not crash the filter.
                search.setText("中秋" + tab);
            }
        });
    }

    @Test
    public void onlyTheDayBeforeIsLabelledYesterday() {
        LocalDate today = LocalDate.now();
        // A date one month and one day back. In most months it shares yesterday's day of month,
        // yet it must not be labelled yesterday.
        String monthAndADayBefore = today.minusMonths(1).minusDays(1).toString();
        assertNotEquals("昨日", ShareLunarFragment.isToday(monthAndADayBefore));
        assertNotEquals("昨日", ShareSolarFragment.isToday(monthAndADayBefore));
        assertNotEquals("昨日", ShareOtherFragment.isToday(monthAndADayBefore));
    }
}
