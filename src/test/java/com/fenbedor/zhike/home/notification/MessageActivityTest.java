/*
 * Drives MessageActivity over messages fetched through Inbox. It checks that each row's 查看 button
 * opens the screen picked by that message's url, in newest-first order. It also checks that a
 * long-press delete needs confirming and is not undone by a later fetch.
 */
package com.fenbedor.zhike.home.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private MessageActivity messages;

    private View row(int position) {
        RecyclerView list = messages.findViewById(R.id.message_recyclerview);
        // The list is laid out 480×20000 so every row has a bound view holder; otherwise
        // `findViewHolderForAdapterPosition` could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row's 查看: the screen it opened and the extras named. */
    private String check(int position, String... extras) {
        // Moves the clock 2 seconds ahead before each tap, so every tap is spaced from the one
        // before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(position).findViewById(R.id.gridview_item_message_check).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        // The result is the short class name plus "|value" for each named extra; for example, a
        // row opening FapiaoActivity with no extras gives ".home.my.FapiaoActivity".
        StringBuilder opened = new StringBuilder(intent.getComponent().getShortClassName());
        for (String name : extras) {
            opened.append("|").append(intent.getExtras().get(name));
        }
        return opened.toString();
    }

    @Test
    public void checkRoutesByTheUrlOfTheMessageNewestFirst() throws Exception {
        Inbox.fetch("13800000001");
        // A local message with url and image both "false", added next to the fetched ones.
        NotificationDatabase.InsertMessage_info(List.of(Map.<String, Object>of("type", "message", "id", "8", "title", "账号提醒",
                "message", "请完善资料。", "time", "2024-05-01 08:00", "url", "false", "image", "false")));
        messages = Robolectric.buildActivity(MessageActivity.class).setup().get();

        // Each url sends its row to a different screen, with different extras.
        assertEquals(".home.web.PlayVideoWebViewActivity|https://example.com/zhike/help", check(0, "url"));
        assertEquals(".home.notification.RichTextShowActivity|会员权益说明|2024-05-06 12:00|<p>会员可查看<b>全部</b>企业联系方式。</p>",
                check(1, "title", "time", "message"));
        assertEquals(".home.my.FapiaoActivity", check(2));
        assertEquals(".home.SourceGoodsShowActivity|1|浙江省|1|" + TestSupport.server().crypto.publicKey(), check(3, "id", "province", "flag", "RSAkey"));
        assertEquals(".home.SourceNeedsShowActivity|5|1", check(4, "id", "flag"));
        assertEquals("欢迎使用智客", ((TextView) row(5).findViewById(R.id.gridview_item_message_title)).getText().toString());
        // Rows 5 and 6 have no screen to open, so their 查看 button is hidden.
        assertEquals(View.GONE, row(5).findViewById(R.id.gridview_item_message_check).getVisibility());
        assertEquals(View.GONE, row(6).findViewById(R.id.gridview_item_message_check).getVisibility());
    }

    @Test
    public void longPressDeletesAfterTheConfirmAndTheMessageStaysDeleted() throws Exception {
        Inbox.fetch("13800000001");
        messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        row(2).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog deletes nothing: all 6 rows remain.
        dialog.findViewById(R.id.home_dingwei_help_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(6, ((RecyclerView) messages.findViewById(R.id.message_recyclerview)).getAdapter().getItemCount());

        row(2).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        TextView delete = dialog.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((RecyclerView) messages.findViewById(R.id.message_recyclerview)).getAdapter().getItemCount());
        // After the delete, the next message moves up to position 2.
        assertEquals("货源有人咨询", ((TextView) row(2).findViewById(R.id.gridview_item_message_title)).getText().toString());

        Inbox.fetch("13800000001");
        // Fetching again does not bring the deleted message back, so 5 stay stored.
        assertEquals(5, new NotificationDatabase(RuntimeEnvironment.getApplication()).GetMessage_info().size());
    }
}
