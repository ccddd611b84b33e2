/*
 * Robolectric tests of SourceGoodsSquareActivity: the goods grid with its stat counters, a banner,
 * and a product/area filter. Each test opens the square signed in and waits for the first load.
 * Filters go through search, which feeds picker results into the activity and then presses the
 * filter button. Server counters are read through Screens.call before and after, to check that the
 * screen reports searches and page impressions.
 */
package com.fenbedor.zhike.home;

import static com.fenbedor.zhike.home.Screens.area;
import static com.fenbedor.zhike.home.Screens.call;
import static com.fenbedor.zhike.home.Screens.click;
import static com.fenbedor.zhike.home.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.my.ShopActivity;
import com.fenbedor.zhike.home.tool.TAG;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SourceGoodsSquareActivityTest {
    private SourceGoodsSquareActivity square;

    private void open() throws Exception {
        square = Screens.open(SourceGoodsSquareActivity.class, new Intent().putExtra("RSAkey", TestSupport.signIn("13800000003")));
        // The square counts as loaded when the grid has an adapter and the source count is no
        // longer "0".
        TestSupport.waitFor(() -> grid().getAdapter() != null && !text(R.id.source_goods_square_num_source).equals("0"));
    }

    private RecyclerView grid() {
        return square.findViewById(R.id.source_goods_square_recyclerview);
    }

    private String text(int id) {
        return Screens.text(square, id);
    }

    /**
     * A product is always picked. A null area keeps whatever area was picked before, which is how
     * the tests reach the missing-area and kept-area cases.
     */
    private void search(String product, Intent area) throws Exception {
        // Picker replies carry TAG values as their result code, not RESULT_OK.
        pick(square, R.id.source_goods_square_search_product, TAG.PRODUCTS_SINGLE_TAG(), new Intent().putExtra(TAG.PRODUCTS_SINGLE(), product));
        if (area != null) {
            pick(square, R.id.source_goods_square_search_address, TAG.ADDRESS_MORE_TAG(), area);
        }
        click(square, R.id.source_goods_square_search_filtrate);
    }

    @Test
    public void startShowsTheStatsAndTheFirstTenGoods() throws Exception {
        // The counters are snapshotted before opening, because opening the square itself counts
        // one search.
        Map<String, String> before = call("SourceGoodsTableGet", "sign", "x");
        int searches = Integer.parseInt(before.get("search_num"));
        open();
        assertEquals(before.get("sourcegoods_num") + " " + before.get("consult_num"),
                text(R.id.source_goods_square_num_source) + " " + text(R.id.source_goods_square_num_consult));
        // The shown search count may have been read before or after this visit was counted, so it
        // may lead the snapshot by 0 or 1.
        assertTrue(Integer.parseInt(text(R.id.source_goods_square_num_search)) - searches <= 1);
        // Read after opening, the server count must be exactly one higher.
        assertEquals(String.valueOf(searches + 1), call("SourceGoodsTableGet", "sign", "x").get("search_num"));
        assertEquals(10, grid().getAdapter().getItemCount());
    }

    @Test
    public void itemOpensItsGoodsMyOpensTheShopAndTheBannerOpensTheAdsGoods() throws Exception {
        open();
        // Grid item 0 opens the goods screen in flag 1 mode, with its id and province.
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent item = shadowOf(square).getNextStartedActivity();
        assertEquals("1 浙江省 1", item.getStringExtra("id") + " " + item.getStringExtra("province") + " " + item.getIntExtra("flag", 0));
        assertEquals(ShopActivity.class.getName(), click(square, R.id.source_goods_square_my).getComponent().getClassName());

        Banner banner = square.findViewById(R.id.source_goods_square_banner);
        TestSupport.waitFor(() -> banner.getAdapter() != null);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The current page's
        // holder is clicked once it is bound.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        TestSupport.waitFor(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null);
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent ad = shadowOf(square).getNextStartedActivity();
        assertEquals("2", ad.getStringExtra("id"));
        // The banner intent carries an id but no province, yet the goods screen opened from it
        // still loads the title.
        assertNull(ad.getStringExtra("province"));
        SourceGoodsShowActivity show = Screens.open(SourceGoodsShowActivity.class, ad);
        TestSupport.waitFor(() -> Screens.text(show, R.id.source_goods_show_title).equals("不锈钢保温杯 500ml"));
    }

    @Test
    public void filterNeedsProductAndAreaThenSearchesThem() throws Exception {
        open();
        // Filtering with nothing picked gives a toast asking for the product type.
        click(square, R.id.source_goods_square_search_filtrate);
        assertEquals("您还没有选择产品类型", ShadowToast.getTextOfLatestToast());
        // With only a product picked, the filter then gives a toast asking for the area.
        search("数码/电脑", null);
        assertEquals("您还没有请选择地区", ShadowToast.getTextOfLatestToast());
        search("数码/电脑", area("city", "广东省", "深圳市"));
        // A city-style pick shows the city in the area label.
        assertEquals("深圳市", text(R.id.source_goods_square_search_address));
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 1 && grid().findViewHolderForAdapterPosition(0) != null);
        assertEquals("蓝牙耳机 TWS", ((TextView) grid().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.gridview_item_source_goods_square_title)).getText().toString());

        // Changing only the product keeps the area. With no match, the screen shows a toast and
        // empties the grid.
        search("女装", null);
        TestSupport.waitFor(() -> "未查询到数据，请重新筛选".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void aCancelledAreaPickKeepsTheAreaAndAProvinceDropsTheCity() throws Exception {
        open();
        search("日用百货", area("city", "浙江省", "宁波市"));
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 2);
        // A cancelled area pick with null data leaves the earlier city selected, as the label and
        // the empty search below confirm.
        pick(square, R.id.source_goods_square_search_address, Activity.RESULT_CANCELED, null);
        search("数码/电脑", null);
        TestSupport.waitFor(() -> "未查询到数据，请重新筛选".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("宁波市", text(R.id.source_goods_square_search_address));
        // A province-style pick searches the whole province, here yielding a full page of ten.
        search("日用百货", area("province", "浙江省", "全省"));
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndSaysSo() throws Exception {
        open();
        SwipeRefreshLayout refresh = square.findViewById(R.id.source_goods_square_refresh);
        TestSupport.whileUnreachable(() -> {
            // setRefreshing only shows the spinner. The listener is read from the private
            // mListener field and called directly, because no swipe gesture is simulated.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure, the screen has turned the spinner off.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void resultsComeTenAPageAndEachPageIsReportedShown() throws Exception {
        open();
        // The baoguang counter of goods 11 is read before the search.
        int shown = Integer.parseInt(Screens.goods("11").get("baoguang"));
        search("日用百货", area("province", "浙江省", "全省"));
        assertEquals("浙江省", text(R.id.source_goods_square_search_address));
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 10);
        // Goods 11 is not on the first page, so its counter is unchanged after that page loads.
        assertEquals(String.valueOf(shown), Screens.goods("11").get("baoguang"));
        // Scrolls far down repeatedly until the second page arrives. A total of 12 means the
        // second page holds two goods.
        TestSupport.waitFor(() -> {
            grid().scrollBy(0, 100000);
            return grid().getAdapter().getItemCount() == 12;
        });
        // Loading the second page reports it as shown, which raises the counter of goods 11 by
        // one.
        TestSupport.waitFor(() -> Screens.goods("11").get("baoguang").equals(String.valueOf(shown + 1)));
        grid().scrollBy(0, 100000);
        // Scrolling past the last page gives the no-more toast.
        TestSupport.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGridAndAShopShowTheGoodsPictures() throws Exception {
        open();
        // The row is supplied lazily, so a re-bound view is read again on each try.
        TestSupport.waitForPicture(() -> grid().getChildAt(0), R.id.gridview_item_source_goods_square_image);
        // ShopActivity gets an empty intent and lists the goods of the account signed in here.
        TestSupport.signIn("13800000001");
        ListView shop = Screens.open(ShopActivity.class, new Intent()).findViewById(R.id.source_goods_shop_list);
        TestSupport.waitForPicture(() -> shop.getChildAt(0), R.id.listview_item_source_goods_shop_image);
    }
}
