/*
 * Tests adding and editing goods through the shop's form against the test server, signed in by
 * phone. The shop and form activities are opened separately, so save() hands the form's result to
 * the shop by hand, as a finished child activity would, and the shop list is then searched by
 * title to see the change. pickImage fakes the gallery flow with a generated picture, and status
 * asks the server whether an uploaded file is still served. Other tests cover a user without a
 * shop, image upload and deletion, a retry after a network failure, and the form, link and server
 * checks.
 */
package com.fenbedor.zhike.home.my;

import static com.fenbedor.zhike.home.Screens.area;
import static com.fenbedor.zhike.home.Screens.click;
import static com.fenbedor.zhike.home.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.Screens;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShopAddActivityTest {
    /**
     * add is replaced by each open call; shop is set only by the tests that start from the shop
     * page.
     */
    private ShopAddActivity add;
    private ShopActivity shop;

    private void open(Intent intent) throws Exception {
        TestSupport.signIn("13800000001");
        add = Screens.open(ShopAddActivity.class, intent);
    }

    private String text(int id) {
        return Screens.text(add, id);
    }

    /** Taps the image, grants the storage permissions and picks a new image of that size in the gallery. */
    private void pickImage(String name, int width, int height) throws Exception {
        // The image format is the text after the first dot of the name, so cup.png is written as
        // PNG and the .jpg names as JPEG.
        File file = new File(add.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), file);
        click(add, R.id.shop_add_logo);
        // Simulates the user granting both requested permissions: request code 100 with two
        // results of 0, the value of PERMISSION_GRANTED.
        add.onRequestPermissionsResult(100, new String[2], new int[]{0, 0});
        Intent gallery = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the file back as the gallery's pick. The form then checks the file and, for a
        // JPG of accepted size, uploads it.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static int status(String url) throws Exception {
        // Only the status code is used: 200 while the file is served, and a different code once it
        // has been deleted.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private ListView list() {
        return shop.findViewById(R.id.source_goods_shop_list);
    }

    /**
     * Linear search over the adapter's map items. -1 means the title is not listed yet, and the
     * polled conditions rely on that.
     */
    private int indexOf(String title) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list().getAdapter().getItem(i)).get("title").equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Saves the form and hands its result back to the shop. */
    private void save(Intent started) throws Exception {
        click(add, R.id.shop_add_sourcesave);
        TestSupport.waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route the form's result to the separately opened shop, so the
        // result is delivered by hand with the intent that started the form.
        shadowOf(shop).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private void type(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    @Test
    public void myGoodsAreAddedAndChangedThroughTheForm() throws Exception {
        TestSupport.signIn("13800000001");
        shop = Screens.open(ShopActivity.class, new Intent());
        TestSupport.waitFor(() -> indexOf("中性笔 0.5mm 12支") >= 0);
        assertEquals("智客优选", Screens.text(shop, R.id.source_goods_shop_name));

        Intent started = click(shop, R.id.include_title_ok);
        // flag 0 opens an empty form for a new item; flag 1, used below, carries the item's map
        // for editing.
        assertEquals(0, started.getIntExtra("flag", -1));
        add = Screens.open(ShopAddActivity.class, started);
        assertEquals("13800000001", text(R.id.shop_add_sourcephone));
        // The image URL is typed in directly, skipping the upload flow.
        type(R.id.shop_add_imageurl, GetUtil.SerDomainU() + GetUtil.SerPort() + "/file/sourcegoodneed/bag.jpg");
        type(R.id.shop_add_sourcetitle, "帆布托特包");
        type(R.id.shop_add_sourceprice_now, "35.00");
        type(R.id.shop_add_sourceprice_old, "49.00");
        type(R.id.shop_add_sourcelink_taobao, "【淘宝】帆布包 https://m.tb.cn/h.Bag1");
        // Tag and city are chosen through their pickers. Choosing the city also fills in its
        // province, which is checked below.
        pick(add, R.id.shop_add_sourcetag, TAG.PRODUCTS_MORE_TAG(), new Intent().putExtra(TAG.PRODUCTS_MORE(), "箱包，女装"));
        pick(add, R.id.shop_add_sourcecity, TAG.ADDRESS_MORE_TAG(), area("city", "江苏省", "南京市"));
        Intent editor = click(add, R.id.shop_add_sourceneirong);
        ShopNewNeirongActivity neirong = Screens.open(ShopNewNeirongActivity.class, editor);
        ((TextView) neirong.findViewById(R.id.shop_new_neirong_input)).setText("加厚帆布，可定制印花");
        click(neirong, R.id.include_title_ok);
        // The description editor's result is forwarded by hand, like the form's own.
        shadowOf(add).receiveResult(editor, shadowOf(neirong).getResultCode(), shadowOf(neirong).getResultIntent());
        assertEquals("加厚帆布，可定制印花 江苏省", text(R.id.shop_add_sourceneirong) + " " + text(R.id.shop_add_sourceprovince));
        save(started);
        TestSupport.waitFor(() -> indexOf("帆布托特包") >= 0);
        Map<?, ?> bag = (Map<?, ?>) list().getAdapter().getItem(indexOf("帆布托特包"));
        // With no JD link entered, the saved item reports that field as false. The shop name comes
        // from the user's shop.
        assertEquals("箱包，女装 南京市 false 智客优选", bag.get("producttag") + " " + bag.get("city") + " " + bag.get("link_jd") + " " + bag.get("shopname"));

        shadowOf(list()).performItemClick(indexOf("中性笔 0.5mm 12支"));
        started = shadowOf(shop).getNextStartedActivity();
        // Tapping an existing item starts the form in edit mode with its map; goods id 10 is the
        // pen.
        assertEquals("1 10", started.getIntExtra("flag", 0) + " " + JsonUtil.parse_JsonObjectStr_To_MapObject(started.getStringExtra("map")).get("goodsid"));
        add = Screens.open(ShopAddActivity.class, started);
        assertEquals("9.60", text(R.id.shop_add_sourceprice_now));
        type(R.id.shop_add_sourceprice_now, "8.80");
        save(started);
        // The list is polled until the pen's price reads the new value.
        TestSupport.waitFor(() -> "8.80".equals(((Map<?, ?>) list().getAdapter().getItem(indexOf("中性笔 0.5mm 12支"))).get("prices")));
    }

    @Test
    public void aUserWithoutAShopIsShownAndSellsByThePhone() throws Exception {
        TestSupport.signIn("13500000018");
        shop = Screens.open(ShopActivity.class, new Intent());
        // For a user without a shop, the header falls back to the phone number, with an empty
        // address and an empty main-business label.
        assertEquals("13500000018||主营：", Screens.text(shop, R.id.source_goods_shop_name) + "|"
                + Screens.text(shop, R.id.source_goods_shop_address) + "|" + Screens.text(shop, R.id.source_goods_shop_tag));
        Intent started = click(shop, R.id.include_title_ok);
        add = Screens.open(ShopAddActivity.class, started);
        type(R.id.shop_add_imageurl, GetUtil.SerDomainU() + GetUtil.SerPort() + "/file/sourcegoodneed/umbrella.jpg");
        type(R.id.shop_add_sourcetitle, "折叠伞");
        // Tag, province and city are typed in directly instead of going through the pickers.
        type(R.id.shop_add_sourcetag, "箱包");
        type(R.id.shop_add_sourceneirong, "晴雨两用");
        type(R.id.shop_add_sourceprice_now, "29.00");
        type(R.id.shop_add_sourceprice_old, "39.00");
        type(R.id.shop_add_sourceprovince, "江苏省");
        type(R.id.shop_add_sourcecity, "南京市");
        save(started);
        TestSupport.waitFor(() -> indexOf("折叠伞") >= 0);
        assertEquals("13500000018", ((Map<?, ?>) list().getAdapter().getItem(indexOf("折叠伞"))).get("shopname"));
    }

    @Test
    public void aJpgOfTheRightSizeIsUploadedAndCanBeDeleted() throws Exception {
        open(new Intent().putExtra("flag", 0));
        pickImage("cup.jpg", 400, 400);
        // The width and height are shown as soon as the picture is picked, before the upload
        // finishes.
        assertEquals("w:400  h:400", text(R.id.shop_add_imageview_wh));
        TestSupport.waitFor(() -> !text(R.id.shop_add_imageurl).isEmpty());
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        String url = text(R.id.shop_add_imageurl);
        // The uploaded file sits in the goods folder on the local server, named after the phone
        // and a number.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/file/sourcegoodneed/13800000001_\\d+\\.jpg"));
        assertEquals(200, status(url));

        click(add, R.id.shop_add_logo);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ad_imagedelete_only).performClick();
        TestSupport.waitFor(() -> text(R.id.shop_add_imageurl).isEmpty());
        assertEquals("图片删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion the same URL answers 400, which shows the server removed the file.
        assertEquals(400, status(url));

        pickImage("wide.jpg", 900, 300);
        // A 900 by 300 picture is flagged as the wrong size, and the PNG below is refused by its
        // type. Neither leaves a URL in the field.
        assertEquals("w:900  h:300-此图片尺寸不符合要求", text(R.id.shop_add_imageview_wh));
        pickImage("cup.png", 400, 400);
        assertEquals("图片类型不是JPG，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.shop_add_imageurl));
    }

    @Test
    public void aChangeSavedAgainAfterTheNetworkFailedIsSaved() throws Exception {
        open(new Intent().putExtra("flag", 1).putExtra("map", JsonUtil.parse_MapObject_To_JsonObjectStr(new HashMap<>(Screens.goods("10")))));
        // The first save runs while the server cannot be reached. Saving the same form again
        // afterwards must still succeed.
        TestSupport.whileUnreachable(() -> click(add, R.id.shop_add_sourcesave));
        click(add, R.id.shop_add_sourcesave);
        TestSupport.waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncompleteFormOrAForeignLinkIsNotSentAndTheServersRefusalIsShown() throws Exception {
        open(new Intent().putExtra("flag", 0));
        click(add, R.id.shop_add_sourcesave);
        // An empty new form is refused with a toast.
        assertEquals("货源信息待完善", ShadowToast.getTextOfLatestToast());

        open(new Intent().putExtra("flag", 1).putExtra("map", JsonUtil.parse_MapObject_To_JsonObjectStr(new HashMap<>(Screens.goods("2")))));
        // Item 2 is prefilled with its province and city and has no Taobao link.
        assertEquals("浙江省 杭州市 ", text(R.id.shop_add_sourceprovince) + " " + text(R.id.shop_add_sourcecity) + " " + text(R.id.shop_add_sourcelink_taobao));
        // A link from an unrecognised host is refused with a toast. The accepted link form below
        // passes that check, but the server then refuses the item in a dialog while the form stays
        // open.
        type(R.id.shop_add_sourcelink_pinduoduo, "https://shop.example.com/cup");
        click(add, R.id.shop_add_sourcesave);
        assertEquals("链接不合法，请排查更改", ShadowToast.getTextOfLatestToast());

        type(R.id.shop_add_sourcelink_pinduoduo, "https://mobile.yangkeduo.com/goods.html?id=1");
        click(add, R.id.shop_add_sourcesave);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该货源不存在或不属于您的店铺", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
    }
}
