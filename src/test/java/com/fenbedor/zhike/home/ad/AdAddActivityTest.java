/*
 * Robolectric tests of AdAddActivity, the form that creates or edits an ad. Helpers sign in and
 * open the form, write real images of a chosen size and format to the cache and return them as
 * gallery results, type into fields, and press save while reading back the latest toast. The tests
 * cover a create-then-edit round trip through AdActivity, the order in which save checks its
 * fields, and how the account level sets the allowed days and counts. banner queries
 * AdBannerInfoGet directly to see which titles the server serves for a position.
 */
package com.fenbedor.zhike.home.ad;

import static com.fenbedor.zhike.home.Screens.click;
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
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdAddActivityTest {
    /**
     * Replaced on each open, so a reopened form is a new instance.
     */
    private AdAddActivity add;

    private void open(String phone, Intent intent) throws Exception {
        add = Screens.open(AdAddActivity.class, intent.putExtra("RSAkey", TestSupport.signIn(phone)));
    }

    /** The gallery gives back a new image. */
    private void pick(Intent gallery, String name, int width, int height) throws Exception {
        File file = new File(add.getCacheDir(), name);
        // The format name is the text after the first dot, so "ad.png" is written as PNG and
        // "small.jpg" as JPEG. The file holds real pixels of the given width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), file);
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the empty image, grants the permissions, picks an image. */
    private void pickNew(String name, int width, int height) throws Exception {
        click(add, R.id.ad_add_ad_image);
        // The permission names are left null and both results are 0, which is
        // PackageManager.PERMISSION_GRANTED, so the form goes on to start the gallery.
        add.onRequestPermissionsResult(100, new String[2], new int[]{0, 0});
        // The gallery intent started by the grant is the request answered with the image.
        pick(shadowOf(add).getNextStartedActivity(), name, width, height);
    }

    private void type(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    private String save() {
        click(add, R.id.ad_add_save);
        // Returns the toast that save produced, or an older one if save showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return Screens.text(add, id);
    }

    /** The ad titles AdBannerInfoGet gives for a position. */
    private static String banner(String weizhi) throws Exception {
        PublicKey rsaKey = EncryptionClient.getPublicKeyFromString(TestSupport.server().crypto.publicKey());
        String aesKey = AESUtil.getStringRandom();
        // The body is built by hand, as in Screens.call: the position is encrypted under a fresh
        // AES key, and that key is RSA-encrypted.
        String body = "{\"weizhi\":\"" + AESUtil.encrypt(weizhi, aesKey) + "\",\"key\":\"" + EncryptionClient.encrypt(aesKey, rsaKey) + "\"}";
        String titles = "";
        // The reply is a JSON array in which each row carries its own sealed key, so each title is
        // decrypted with its row's key.
        for (Map<String, Object> row : JsonUtil.parseJsonArrayStrToListForMaps(TestSupport.post("AdBannerInfoGet", body))) {
            // Each title is followed by ";", so a check for "title;" matches only a title that
            // ends with that text.
            titles += AESUtil.decrypt(row.get("ad_title").toString(), EncryptionClient.decrypt(row.get("key").toString(), rsaKey)) + ";";
        }
        return titles;
    }

    @Test
    public void anAdIsPlacedAtItsPositionThenChangedWithANewImageAndOneOfMyGoods() throws Exception {
        AdActivity ads = Screens.open(AdActivity.class, new Intent().putExtra("RSAkey", TestSupport.signIn("13800000001")));
        ListView list = ads.findViewById(R.id.ad_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // The new ad is expected at index count, after the existing rows.
        int count = list.getAdapter().getCount();
        Intent started = click(ads, R.id.include_title_ok);
        add = Screens.open(AdAddActivity.class, started);
        // The form is only used once SHENGYU_CISHU is positive, after its loading has finished.
        TestSupport.waitFor(() -> add.SHENGYU_CISHU > 0);
        pickNew("ad.jpg", 1280, 650);
        // A 1280×650 JPEG is accepted: the size label has no error suffix, unlike the 1280×600
        // case in the next test.
        assertEquals("w:1280  h:650", text(R.id.ad_add_imageview_wh));
        type(R.id.ad_add_edittext_title, "春季办公用品特惠");
        // The link type, the count type and the position are each chosen by a click, and save
        // needs all three.
        click(add, R.id.ad_add_link_network);
        type(R.id.ad_add_link_edittext, "https://item.jd.com/100.html");
        click(add, R.id.ad_add_counttag_time);
        type(R.id.ad_add_count_edittext, "10");
        click(add, R.id.ad_add_location_needs);
        click(add, R.id.ad_add_save);
        TestSupport.waitFor(add::isFinishing);
        // A successful save shows a toast and finishes with result code 1. That result is replayed
        // to AdActivity as the answer to its start intent.
        assertEquals("提交成功 1", ShadowToast.getTextOfLatestToast() + " " + shadowOf(add).getResultCode());
        shadowOf(ads).receiveResult(started, 1, shadowOf(add).getResultIntent());
        // After the result, AdActivity reloads with one more row.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count + 1);
        assertEquals("春季办公用品特惠 | 需求广场 · 10天 · 点击0次 | https://item.jd.com/100.html", AdActivityTest.row(list, count));
        // The server serves the new ad for the need position straight away.
        assertTrue(banner("need").contains("春季办公用品特惠;"));

        // The uploaded image URL is kept, to check that it goes away when the image is changed.
        String image = ((Map<?, ?>) list.getAdapter().getItem(count)).get("ad_image_url").toString();
        shadowOf(list).performItemClick(count);
        started = shadowOf(ads).getNextStartedActivity();
        add = Screens.open(AdAddActivity.class, started);
        assertEquals("春季办公用品特惠 10", text(R.id.ad_add_edittext_title) + " " + text(R.id.ad_add_count_edittext));
        click(add, R.id.ad_add_ad_image);
        // Tapping an existing image opens a dialog. Its change button leads to the gallery, hence
        // the wait for that intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ad_imagedelete_change).performClick();
        TestSupport.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        // The test server now answers 400 for the old image URL.
        assertEquals(400, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        pick(shadowOf(add).getNextStartedActivity(), "new.jpg", 1280, 650);

        // Linking to one of my goods opens the shop in pick mode (flag 2) for the signed-in
        // number.
        Intent shop = click(add, R.id.ad_add_link_sourcegoods);
        assertEquals("2 13800000001", shop.getIntExtra("flag", 0) + " " + shop.getStringExtra("user_phone"));
        // The pick returns goods id 10. The link field is then locked, and the row later shows
        // that id as its link.
        shadowOf(add).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("id", "10"));
        assertFalse(add.findViewById(R.id.ad_add_link_edittext).isEnabled());
        type(R.id.ad_add_count_edittext, "20");
        click(add, R.id.ad_add_save);
        TestSupport.waitFor(add::isFinishing);
        shadowOf(ads).receiveResult(started, 1, shadowOf(add).getResultIntent());
        // The row now shows 20 days and the goods id as its link, and the old image URL is gone
        // from the row data.
        TestSupport.waitFor(() -> AdActivityTest.row(list, count).equals("春季办公用品特惠 | 需求广场 · 20天 · 点击0次 | 10"));
        assertFalse(list.getAdapter().getItem(count).toString().contains(image));
    }

    @Test
    public void saveChecksRunInTheCodesOrder() throws Exception {
        // A new ad (flag 0). Each save below fails on the next unmet check, in the code's order.
        open("13800000003", new Intent().putExtra("flag", 0));
        TestSupport.waitFor(() -> add.SHENGYU_CISHU > 0);
        // The size-rules button opens ImageRequActivity.
        assertEquals(ImageRequActivity.class.getName(), click(add, R.id.ad_add_imageview_guifan).getComponent().getClassName());
        click(add, R.id.ad_add_ad_image);
        // A second result of -1 (PERMISSION_DENIED) makes the form ask for permissions, and the
        // image stays unset.
        add.onRequestPermissionsResult(100, new String[2], new int[]{0, -1});
        assertEquals("请设置必要权限", ShadowToast.getTextOfLatestToast());
        assertEquals("您未设置图片或图片不符合要求", save());
        pickNew("ad.png", 1280, 650);
        // A PNG is rejected when it is picked, so save still reports no image.
        assertEquals("图片类型不是JPG，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("您未设置图片或图片不符合要求", save());
        pickNew("small.jpg", 1280, 600);
        // A 1280×600 image is taken but flagged in the label, and save then reports its size.
        assertEquals("w:1280  h:600-此图片尺寸不符合要求", text(R.id.ad_add_imageview_wh));
        assertEquals("图片尺寸不符合要求", save());
        pickNew("ad.jpg", 1280, 650);
        // With a valid image, the next check to fail is the empty title.
        assertEquals("广告标题不能为空", save());
        pickNew("ad.png", 1280, 650);
        assertEquals("您未设置图片或图片不符合要求", save());//not the jpg before it, whose path is gone
        pickNew("ad.jpg", 1280, 650);
        type(R.id.ad_add_edittext_title, "标题");
        // The link text is set before any link type is chosen, so save first reports the missing
        // link type.
        type(R.id.ad_add_link_edittext, "http://item.jd.com/1.html");//只收 https
        assertEquals("请设置广告链接内容及方式", save());
        click(add, R.id.ad_add_link_network);
        // 5001 is one above the 5000 accepted below. It only fails once the count type and the
        // position are also set.
        type(R.id.ad_add_count_edittext, "5001");
        assertEquals("请设置投放形式及数量", save());
        click(add, R.id.ad_add_counttag_baoguang);
        assertEquals("请设置投放位置", save());
        click(add, R.id.ad_add_location_home);
        // With every choice made, 5001 fails the upper-limit check.
        assertEquals("投放数量不能大于上限数", save());
        type(R.id.ad_add_count_edittext, "5000");
        // With 5000 the limit passes, and only now is the http link rejected.
        assertEquals("广告链接不符合要求", save());
        type(R.id.ad_add_link_edittext, "https://jd.com/1.html");
        // The save button is disabled while the request is in flight and enabled again after the
        // failure toast.
        TestSupport.whileUnreachable(() -> {
            click(add, R.id.ad_add_save);
            assertFalse(add.findViewById(R.id.ad_add_save).isEnabled());
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(add.findViewById(R.id.ad_add_save).isEnabled());
    }

    @Test
    public void placementsFollowTheLevelAndVipYearsAndALevelTheServerDoesNotHoldGetsNone() throws Exception {
        open("13900000009", new Intent());
        // For this account the form settles on DAY_SUBMIt "3" and BAOGUANG_SUBMIt "500", and save
        // reports nothing left to place.
        TestSupport.waitFor(() -> add.DAY_SUBMIt.equals("3"));
        assertEquals("500 您的投放次数已使用完", add.BAOGUANG_SUBMIt + " " + save());

        // The locally stored level is overwritten with one the server does not hold for this
        // account, and the form is reopened with the same intent.
        new UserDatabase(RuntimeEnvironment.getApplication()).SetUserInfoMap(new HashMap<>(Map.of("level", "company_vip")));
        add = Screens.open(AdAddActivity.class, add.getIntent());
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("账户级别有变，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the level-changed dialog, both limits are 0 and save still reports nothing left.
        assertEquals("0 0 您的投放次数已使用完", add.DAY_SUBMIt + " " + add.BAOGUANG_SUBMIt + " " + save());

        TestSupport.signIn("13700000007");
        // The test server gives this account a person_vip level and a VIP term before the form
        // opens.
        TestSupport.server().users.need("13700000007").putAll(Map.of("level", "person_vip", "vip_start_time", "2026-03-01", "vip_end_time", "2027-02-28"));
        open("13700000007", new Intent());
        TestSupport.waitFor(() -> add.SHENGYU_CISHU == 1);
        // That level gives 7 days and 1000, with SHENGYU_CISHU at 1.
        assertEquals("7 1000", add.DAY_SUBMIt + " " + add.BAOGUANG_SUBMIt);
    }
}
