/*
 * Robolectric tests of SourceGoodsShowActivity against the TestSupport server. Opened by id with
 * flag 1, the screen loads the goods over the network; opened with flag 2, it renders the JSON in
 * the data extra. The tests cover the seller's phone button (server counter, local consult_info
 * row, and the toast for the account's own number), the marketplace link buttons, a failed load, a
 * reply arriving after destroy, and the seller's shop screen in its browse and pick modes. The
 * show field holds whichever activity the latest open created.
 */
package com.fenbedor.zhike.home;

import static com.fenbedor.zhike.home.Screens.call;
import static com.fenbedor.zhike.home.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.tool.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SourceGoodsShowActivityTest {
    /**
     * Reassigned by every open, so a test that reopens the screen reads from the newest instance.
     */
    private SourceGoodsShowActivity show;

    /** The goods as the square's grid opens it, signed in as the phone. */
    private void open(String id, String phone) throws Exception {
        show = Screens.open(SourceGoodsShowActivity.class, new Intent().putExtra("id", id).putExtra("province", "浙江省")
                .putExtra("flag", 1).putExtra("RSAkey", TestSupport.signIn(phone)));
        // The screen counts as loaded once the phone field has text. Later assertions assume the
        // load has finished.
        TestSupport.waitFor(() -> !text(R.id.source_goods_show_phone).isEmpty());
    }

    private String text(int id) {
        return Screens.text(show, id);
    }

    @Test
    public void showsTheGoodsOfTheServerOrOfTheDataExtra() throws Exception {
        open("1", "13800000003");
        // Six fields are joined by single spaces, so one mismatch shows the whole row in the
        // failure message.
        assertEquals("A4复印纸 80g 500张/包 19.90 ￥25.00 主营：日用百货，包装 智客优选 杭州市", text(R.id.source_goods_show_title) + " "
                + text(R.id.source_goods_show_price) + " " + text(R.id.source_goods_show_oldprice) + " " + text(R.id.source_goods_show_tag) + " "
                + text(R.id.source_goods_show_shopname) + " " + text(R.id.source_goods_show_city));
        // The link buttons are shown per goods: this goods has the first marketplace link and not
        // the second.
        assertEquals(View.VISIBLE, show.findViewById(R.id.source_goods_show_1688).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.source_goods_show_jd).getVisibility());
        // The body text sits in the first child of the content container. Its children arrive
        // asynchronously, hence the wait for three.
        ViewGroup body = (ViewGroup) ((ViewGroup) show.findViewById(R.id.source_goods_show_neirong)).getChildAt(0);
        TestSupport.waitFor(() -> body.getChildCount() == 3);
        assertEquals("杭州同城次日达", ((TextView) body.getChildAt(2)).getText().toString().trim());

        // Flag 2 with a data extra: the map from Screens.goods is turned back into JSON. The title
        // is asserted without waiting, so the data is applied during setup.
        show = Screens.open(SourceGoodsShowActivity.class, new Intent().putExtra("flag", 2)
                .putExtra("data", JsonUtil.parse_MapObject_To_JsonObjectStr(new HashMap<>(Screens.goods("2")))));
        assertEquals("不锈钢保温杯 500ml", text(R.id.source_goods_show_title));
        // In this mode, tapping the shop name starts no activity.
        assertNull(click(show, R.id.source_goods_show_shopname));
    }

    @Test
    public void callingTheSellerRecordsTheEnquiryThenDials() throws Exception {
        // The server's consult counter is read first, so the later check is relative to it rather
        // than absolute.
        int consults = Integer.parseInt(call("SourceGoodsTableGet", "sign", "x").get("consult_num"));
        open("1", "13800000003");
        // The click itself starts nothing. The dial intent only appears after the enquiry request
        // returns, hence the wait below.
        assertNull(click(show, R.id.source_goods_show_phone));
        TestSupport.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals("tel:13800000001", shadowOf(show).getNextStartedActivity().getDataString());
        assertEquals(String.valueOf(consults + 1), call("SourceGoodsTableGet", "sign", "x").get("consult_num"));
        // The screen also keeps a local record in consult_info.db. It is opened read-only so the
        // check cannot change it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(show.getDatabasePath("consult_info.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT consultid || ' ' || consult_phone || ' ' || type FROM consult_info", null);
        // The last row is read; it is expected to be the one this call added.
        row.moveToLast();
        assertEquals("1 13800000001 sourcegood", row.getString(0));
        row.close();
        db.close();

        // Signed in as the seller's own number, the same button only shows a toast and dials
        // nothing.
        open("1", "13800000001");
        assertNull(click(show, R.id.source_goods_show_phone));
        assertEquals("该手机号为本账户手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketplaceLinksOpenInTheWebOrCopyTheToken() throws Exception {
        open("1", "13800000003");
        // The web link opens another screen and passes the address in its url extra.
        assertEquals("https://detail.1688.com/offer/1001.html", click(show, R.id.source_goods_show_1688).getStringExtra("url"));
        // The token button starts nothing directly. It copies the token, shows a toast, and opens
        // a dialog whose title reports that the target app is missing.
        assertNull(click(show, R.id.source_goods_show_taobao));
        assertEquals("口令已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您未安装【淘宝】", ((TextView) dialog.findViewById(R.id.home_dingwei_help_dialog_title)).getText().toString());
        // The dialog's detail button opens the link in the web screen instead.
        dialog.findViewById(R.id.home_dingwei_help_dialog_xiangqing).performClick();
        assertEquals("https://m.tb.cn/h.5Zk2Q", shadowOf(show).getNextStartedActivity().getStringExtra("url"));

        // The server goods is copied into a mutable map and given a second link, which makes the
        // other marketplace button work.
        HashMap<String, Object> bare = new HashMap<>(Screens.goods("2"));
        bare.put("link_jd", "https://jd.com/1002.html");
        show = Screens.open(SourceGoodsShowActivity.class, new Intent().putExtra("flag", 2).putExtra("data", JsonUtil.parse_MapObject_To_JsonObjectStr(bare)));
        assertEquals("https://jd.com/1002.html", click(show, R.id.source_goods_show_jd).getStringExtra("url"));
    }

    @Test
    public void aFailedRequestSaysSoAndAReplyAfterLeavingIsDropped() throws Exception {
        Intent intent = new Intent().putExtra("id", "1").putExtra("province", "浙江省").putExtra("flag", 1).putExtra("RSAkey", TestSupport.signIn("13800000003"));
        // While the server is unreachable, the load fails and the screen shows a toast. The wait
        // runs inside the block, so the outage lasts until the toast appears.
        TestSupport.whileUnreachable(() -> {
            show = Screens.open(SourceGoodsShowActivity.class, intent);
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });

        // A second screen is built and taken through pause, stop and destroy before a load is
        // started on it.
        ActivityController<SourceGoodsShowActivity> left = Robolectric.buildActivity(SourceGoodsShowActivity.class, intent).setup();
        left.pause().stop().destroy();
        left.get().getSourceGoodsDate("1", "浙江省");//a reply that comes after the user left
        // Polls for up to 250 × 20 ms = 5 s until the reply message (what 1) is queued on the
        // handler.
        for (int i = 0; i < 250 && !left.get().handler.hasMessages(1); i++) {
            Thread.sleep(20);
        }
        // Running the main looper delivers that message to the destroyed screen. The test passes
        // if this throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSellersShopListsItsGoodsAndPicksOneForAnAd() throws Exception {
        open("2", "13800000003");
        // The shop logo starts the shop screen. Its intent is reused below for both shop modes.
        Intent started = click(show, R.id.source_goods_show_shoplogo);
        SourceGoodsShopActivity shop = Screens.open(SourceGoodsShopActivity.class, started);
        ListView list = shop.findViewById(R.id.source_goods_shop_list);
        // Four goods are expected for this seller. The wait covers the asynchronous list load.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("李记百货 浙江省 杭州市 主营：日用百货", Screens.text(shop, R.id.source_goods_shop_name) + " "
                + Screens.text(shop, R.id.source_goods_shop_address) + " " + Screens.text(shop, R.id.source_goods_shop_tag));
        // getChildAt reads a laid-out row, so position 0 must already be on screen.
        assertEquals("不锈钢保温杯 500ml", ((TextView) list.getChildAt(0).findViewById(R.id.listview_item_source_goods_shop_title)).getText().toString());
        // In browse mode, an item click opens that item's goods screen with flag 1 and the shop's
        // province.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals("5 浙江省 1", detail.getStringExtra("id") + " " + detail.getStringExtra("province") + " " + detail.getIntExtra("flag", 0));

        // putExtra changes the started intent in place to flag 2. In that mode, an item click sets
        // RESULT_OK and the item's id as the result instead of opening it.
        shop = Screens.open(SourceGoodsShopActivity.class, started.putExtra("flag", 2));
        ListView mine = shop.findViewById(R.id.source_goods_shop_list);
        TestSupport.waitFor(() -> mine.getAdapter().getCount() == 4);
        shadowOf(mine).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("8", shadowOf(shop).getResultIntent().getStringExtra("id"));
    }
}
