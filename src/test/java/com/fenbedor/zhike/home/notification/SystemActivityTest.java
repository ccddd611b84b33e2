/*
 * Opens the announcement list from the notification centre after a fetch. It checks the
 * newest-first order and that tapping an item opens RichTextShowActivity with that item's title,
 * time and HTML.
 */
package com.fenbedor.zhike.home.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {

    @Test
    public void listsAnnouncementsNewestFirstAndOpensTheFullText() throws Exception {
        Inbox.fetch("13800000001");
        NotificationManagerActivity centre = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        centre.findViewById(R.id.notification_gonggao).performClick();
        // SystemActivity is built from the exact intent the centre started.
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();

        ListView list = system.findViewById(R.id.system_listview);
        // Three announcements: index 0 is the newest and index 2, at 2024-05-01 09:00, the oldest.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新功能上线：客户管理", ((TextView) list.getChildAt(0).findViewById(R.id.listview_item_system_title)).getText().toString());
        assertEquals("2024-05-01 09:00", ((TextView) list.getChildAt(2).findViewById(R.id.listview_item_system_time)).getText().toString());

        // Item 1 hands its title, time and HTML body on as extras.
        shadowOf(list).performItemClick(1);
        Intent text = shadowOf(system).getNextStartedActivity();
        assertEquals(RichTextShowActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("五一活动|2024-05-10 10:00|<p>五一期间开通会员享<b>八折</b>优惠。</p>",
                text.getStringExtra("title") + "|" + text.getStringExtra("time") + "|" + text.getStringExtra("message"));

        system.findViewById(R.id.include_title_back).performClick();
        assertTrue(system.isFinishing());
    }
}
