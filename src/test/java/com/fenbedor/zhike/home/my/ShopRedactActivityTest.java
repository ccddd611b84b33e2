/*
 * Checks the shop profile edit screen against the test server. `open()` copies the server's user
 * row for 13800000001 before the screen opens, and `restore()` writes that copy back after each
 * test so one test's edits don't reach the next. The first test covers nickname, tag length, logo
 * upload and delete, the back-button guards, city choice and saving. The others cover the industry
 * and product picker and the location prompt.
 */
package com.fenbedor.zhike.home.my;

import static com.fenbedor.zhike.home.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.Screens;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.main.GetIndustryProductActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShopRedactActivityTest {
    /**
     * The screen under test, set anew by `open()` in each test.
     */
    private ShopRedactActivity redact;
    /**
     * Copy of the server user row taken in `open()`; `restore()` needs it, so every test must call
     * `open()` first.
     */
    private Map<String, String> before;

    @After
    public void restore() throws Exception {
        // Clears and refills the same map object the server holds, so the server sees the restored
        // values.
        Map<String, String> user = TestSupport.server().users.get("13800000001");
        user.clear();
        user.putAll(before);
    }

    private String text(int id) {
        return Screens.text(redact, id);
    }

    private void open() throws Exception {//MyActivity: "RSAkey"
        // The copy is taken before the screen can change anything on the server.
        before = new HashMap<>(TestSupport.server().users.get("13800000001"));
        redact = Screens.open(ShopRedactActivity.class, new Intent().putExtra("RSAkey", TestSupport.signIn("13800000001")));
    }

    private void pickLogo(int width, int height) throws Exception {
        // Builds a blank RGB JPEG of the given size in the screen's cache dir, so the picker can
        // be answered with a local file URI.
        File file = new File(redact.getCacheDir(), "logo.jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        click(redact, R.id.shop_redact_icon);
        // Request code 1 with two placeholder permission names; a grant result of 0 is
        // PERMISSION_GRANTED for both.
        redact.onRequestPermissionsResult(1, new String[2], new int[]{0, 0});
        shadowOf(redact).receiveResult(shadowOf(redact).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // For a non-square image the condition is true at once; for 300×300 it waits until the
        // upload has filled the logo link field.
        TestSupport.waitFor(() -> width != height || !text(R.id.shop_redact_shop_icon_link).isEmpty());
    }

    /**
     * Back is refused here: a toast explains why and the screen stays open.
     */
    private void back(String toast) {
        click(redact, R.id.shop_redact_back);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(redact.isFinishing());
    }

    @Test
    public void myShopAndProfileAreEditedAndSaved() throws Exception {
        open();
        // A local client row for 甲公司, so the test can later show that saving the nickname also
        // updates local client records.
        new KeHuDatabase(redact).insertAddfriend_info(Collections.singletonList(Collections.singletonMap("kehu_company", "甲公司")), redact, "智客");
        // Values loaded from the signed-in user's server data.
        assertEquals("张经理 销售一部 智客优选 杭州市 7", text(R.id.shop_redact_user_neckname) + " " + text(R.id.shop_redact_team_department) + " "
                + text(R.id.shop_redact_shop_name) + " " + text(R.id.shop_redact_city) + " " + text(R.id.shop_redact_shoptag_number));
        ((EditText) redact.findViewById(R.id.shop_redact_shoptag)).setText(new String(new char[120]).replace('\0', '货'));
        // The 120 typed characters are cut to 100, and the counter shows that same length of 100.
        assertEquals("100 100", text(R.id.shop_redact_shoptag).length() + " " + text(R.id.shop_redact_shoptag_number));

        pickLogo(300, 301);
        // 300×301 is rejected because the image is not square.
        assertEquals("图片要求为正方形图片，请更改", ShadowToast.getTextOfLatestToast());
        pickLogo(300, 300);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        click(redact, R.id.shop_redact_icon);
        // The dialog's delete-only button removes the logo, and the link field empties.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ad_imagedelete_only).performClick();
        TestSupport.waitFor(() -> text(R.id.shop_redact_shop_icon_link).isEmpty());
        // With no logo, back names the required fields.
        back("头像和昵称为必设置项");
        pickLogo(300, 300);
        // With a logo set again but nothing saved, back asks for a save first.
        back("请点击保存");

        Intent city = click(redact, R.id.shop_redact_city);
        // A cancelled city pick is ignored; only the OK result with 江苏省/南京市 counts.
        shadowOf(redact).receiveResult(city, Activity.RESULT_CANCELED, null);
        shadowOf(redact).receiveResult(city, Activity.RESULT_OK, Screens.area("city", "江苏省", "南京市"));
        EditText name = redact.findViewById(R.id.shop_redact_user_neckname);
        // "张经理" minus characters 1–2 leaves "张", and appending gives "张总".
        name.getText().delete(1, 3);
        name.getText().append("总");
        click(redact, R.id.shop_redact_save_button);
        // Saving closes the screen once the server has answered.
        TestSupport.waitFor(redact::isFinishing);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("张总", KeHuDatabase.GetAddfriend_info("where kehu_company='甲公司'").get(0).getUser_neckname());
        Map<String, String> user = TestSupport.server().users.get("13800000001");
        // The server now holds the new name and area, and its logo equals the link the screen
        // shows.
        assertEquals("张总 江苏省 南京市 " + text(R.id.shop_redact_shop_icon_link) + " company_vip",
                user.get("neckname") + " " + user.get("province") + " " + user.get("city") + " " + user.get("shoplogo") + " " + user.get("level"));
        assertEquals("张总", UserDatabase.GetUser_Info().get("neckname"));
    }

    @Test
    public void industryAndProductsArePickedAndSavedForTheUser() throws Exception {
        open();
        Intent started = click(redact, R.id.shop_redact_company_style);
        // The picker is opened with flag 1.
        assertEquals(1, started.getIntExtra("flag", 0));
        GetIndustryProductActivity pick = Screens.open(GetIndustryProductActivity.class, started);
        click(pick, R.id.get_industry_product_besiness_pifa);
        Screens.pick(pick, R.id.get_industry_product_my_industry, TAG.INDYUSTRY_SINGLE_TAG(), new Intent().putExtra(TAG.INDYUSTRY_SINGLE(), "机械设备"));
        Screens.pick(pick, R.id.get_industry_product_find_product, TAG.PRODUCTS_MORE_FIND_TAG(), new Intent().putExtra(TAG.PRODUCTS_MORE_FIND(), "轴承，齿轮"));
        click(pick, R.id.get_industry_product_button);
        TestSupport.waitFor(pick::isFinishing);
        Map<String, String> user = TestSupport.server().users.get("13800000001");
        // The picker saves business type, industry and products straight to the server user row,
        // and saves the industry locally.
        assertEquals("批发 机械设备 轴承，齿轮", user.get("business") + " " + user.get("industry") + " " + user.get("find_products"));
        assertEquals("机械设备", UserDatabase.GetUser_Info().get("industry"));
    }

    @Test
    public void locatingAsksToSwitchLocationOnAndReportsAFailedFix() throws Exception {
        open();
        LocationManager location = (LocationManager) redact.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, tapping location shows the switch-location-on dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(redact, R.id.shop_redact_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.home_dingwei_help_dialog_xiangqing).performClick();
        Intent settings = shadowOf(redact).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(redact).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Returning from settings with RESULT_CANCELED still reports success, because the network
        // provider was turned on meanwhile.
        assertEquals("授权成功！", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> {//AMap's own timers run on the clock: no fix here (no permission, no key)
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return "请查看您的定位权限和定位开关是否开启！".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
