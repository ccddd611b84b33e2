/*
 * Opens the personal page with the RSA key the home screen passes and checks the name and
 * membership level shown. It then checks that the edit, membership, shop and ad entries start
 * their screens, with the edit and ad screens receiving the same RSAkey extra.
 */
package com.fenbedor.zhike.home.my;

import static com.fenbedor.zhike.home.Screens.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.Screens;
import com.fenbedor.zhike.home.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void myPageShowsTheUserAndLeadsToMyScreens() throws Exception {//HomeActivity: "RSAkey"
        String rsaKey = TestSupport.signIn("13800000001");
        MyActivity my = Screens.open(MyActivity.class, new Intent().putExtra("RSAkey", rsaKey));
        assertEquals("张经理 企业会员", Screens.text(my, R.id.my_name) + " " + Screens.text(my, R.id.my_level));
        Intent redact = click(my, R.id.my_redact);
        // The class name and the extra are joined into one string, so a single assertion checks
        // both.
        assertEquals(ShopRedactActivity.class.getName() + " " + rsaKey, redact.getComponent().getClassName() + " " + redact.getStringExtra("RSAkey"));
        assertEquals(ChargeActivity.class.getName(), click(my, R.id.my_vip).getComponent().getClassName());
        assertEquals(ShopActivity.class.getName(), click(my, R.id.my_shop).getComponent().getClassName());
        Intent ads = click(my, R.id.my_ad);
        assertEquals(AdActivity.class.getName() + " " + rsaKey, ads.getComponent().getClassName() + " " + ads.getStringExtra("RSAkey"));
    }
}
