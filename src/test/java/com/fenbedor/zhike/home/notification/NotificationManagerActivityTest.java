package com.fenbedor.zhike.home.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerActivityTest {

    /**
     * The badge's text, or "hidden" when it isn't visible, so one string covers both cases.
     */
    private static String badge(NotificationManagerActivity centre, int id) {
        TextView number = centre.findViewById(id);
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "hidden";
    }

    /** Taps a row, then comes back to the centre; the screen the row opened. */
    private static Class<?> openAndReturn(ActivityController<NotificationManagerActivity> controller, int row) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        controller.get().findViewById(row).performClick();
        String opened = shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName();
        controller.pause().stop().restart().resume();
        return Class.forName(opened);
    }

    @Test
    public void showsUnreadCountsAndOpeningAListMarksItRead() throws Exception {
        Inbox.fetch("13800000001");
        ActivityController<NotificationManagerActivity> controller = Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        NotificationManagerActivity centre = controller.get();
        // The first fetch leaves 3 announcements and 6 messages unread.
        assertEquals("3 6", badge(centre, R.id.notification_gonggao_number) + " " + badge(centre, R.id.notification_message_number));
        assertEquals(View.GONE, centre.findViewById(R.id.notification_procedure).getVisibility());

        assertEquals(SystemActivity.class, openAndReturn(controller, R.id.notification_gonggao));
        assertEquals("hidden 6", badge(centre, R.id.notification_gonggao_number) + " " + badge(centre, R.id.notification_message_number));
        assertEquals(MessageActivity.class, openAndReturn(controller, R.id.notification_message));
        assertEquals("hidden", badge(centre, R.id.notification_message_number));
    }

    @Test
    public void countsHiddenWhileNothingIsUnreadShowAgainWhenNewNoticesArrive() throws Exception {
        // Built before any fetch, so both badges start hidden. The counts must then appear on
        // resume, not only at creation.
        ActivityController<NotificationManagerActivity> controller = Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        assertEquals("hidden hidden", badge(controller.get(), R.id.notification_gonggao_number) + " " + badge(controller.get(), R.id.notification_message_number));
        Inbox.fetch("13800000001");
        controller.pause().stop().restart().resume();
        assertEquals("3 6", badge(controller.get(), R.id.notification_gonggao_number) + " " + badge(controller.get(), R.id.notification_message_number));
    }

    @Test
    public void heldAnnouncementsAreNotSentAgainAndHeldRowsKeepTheirReadState() throws Exception {
        List<Map<String, Object>> first = Inbox.fetch("13800000001");
        // The 9 rows are 3 announcements and 6 messages. The held announcement ids become "1,2,3".
        assertEquals(9, first.size());
        assertEquals("1,2,3", NotificationDatabase.GetGonggaoid_info());
        NotificationDatabase store = new NotificationDatabase(RuntimeEnvironment.getApplication());
        // Marks every held announcement and message as read.
        store.updateGonggaoState();
        store.updateMessageState();

        List<Map<String, Object>> again = Inbox.fetch("13800000001");
        // Only the 6 messages come back, and storing them again keeps them read, so both counts
        // stay 0.
        assertEquals(6, again.size());
        again.forEach(row -> assertEquals("message", row.get("type")));
        assertEquals("0 0", NotificationDatabase.GetGonggaoNum_info() + " " + NotificationDatabase.GetMessageNum_info());

        // A second phone's single message joins the same store as unread, which makes the counts 0
        // 1.
        List<Map<String, Object>> other = Inbox.fetch("13800000002");
        assertEquals(1, other.size());
        assertEquals("您已加入销售一部。", other.get(0).get("message"));
        assertEquals("0 1", NotificationDatabase.GetGonggaoNum_info() + " " + NotificationDatabase.GetMessageNum_info());
    }
}
