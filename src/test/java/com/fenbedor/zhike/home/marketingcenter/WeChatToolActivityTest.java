/*
 * Opens the WeChat tool menu as a signed-in member. The contact import row must start nothing,
 * while six other rows each start the accessibility page with their own version extra. The last
 * intent, for crowd_send, is then used to build that page, which must show the version as its
 * title and finish when back is tapped.
 */
package com.fenbedor.zhike.home.marketingcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatToolActivityTest {

    @Test
    public void eachToolOpensTheAccessibilityPageForItsVersion() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13800000001");
        WeChatToolActivity activity = Robolectric.buildActivity(WeChatToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeChatToolActivity.class)).setup().get();
        activity.findViewById(R.id.wechattool_contact_inport).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // rows and versions are parallel arrays: the row at index i must send the version string
        // at the same index.
        int[] rows = {R.id.wechattool_addfriend_search, R.id.wechattool_addfriend_contact, R.id.wechattool_moments_approval,
                R.id.wechattool_moments_comment, R.id.wechattool_crowd_addfriend, R.id.wechattool_crowd_send};
        String[] versions = {"addfriend_search", "addfriend_contact", "moments_approval", "moments_comment", "crowd_addfriend", "crowd_send"};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AccessibilityActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(versions[i], intent.getStringExtra("version"));
        }

        // intent still holds the last row's intent, so this page is built for crowd_send.
        AccessibilityActivity page = Robolectric.buildActivity(AccessibilityActivity.class, intent).setup().get();
        assertEquals("crowd_send", ((TextView) page.findViewById(R.id.include_title_text)).getText().toString());
        page.findViewById(R.id.include_title_back).performClick();
        assertTrue(page.isFinishing());
    }
}
