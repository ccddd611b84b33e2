/*
 * Exercises sign-in under Robolectric once TestSupport.server() has been called. Submitting a
 * phone number stores the user's record in UserDatabase and opens HomeActivity. An empty number
 * only raises a toast and writes nothing. After a successful sign-in, a new LoginActivity at once
 * starts an activity that carries the same key.
 */
package com.fenbedor.zhike.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.HomeActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(" 13800000001 ");
        login.findViewById(R.id.login_submit).performClick();
        // The click does not finish the activity at once, so the test waits for isFinishing before
        // it reads any results.
        TestSupport.waitFor(login::isFinishing);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Map<String, Object> user = UserDatabase.GetUser_Info();
        assertEquals("company_vip", user.get("level"));
        assertEquals("张经理", user.get("neckname"));
        // Decrypting the stored "debug" value with AESUtil under TestSupport.LOCAL_KEY must give
        // the same key that was handed to HomeActivity.
        assertEquals(home.getStringExtra("RSAkey"), AESUtil.decrypt(user.get("debug").toString(), TestSupport.LOCAL_KEY));

        // the next start goes straight home with the stored key
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(home.getStringExtra("RSAkey"), shadowOf(again).getNextStartedActivity().getStringExtra("RSAkey"));
    }

    @Test
    public void emptyPhoneIsRefusedAndNothingSent() throws Exception {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();

        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty map means no user record was written.
        assertEquals(0, UserDatabase.GetUser_Info().size());
    }
}
