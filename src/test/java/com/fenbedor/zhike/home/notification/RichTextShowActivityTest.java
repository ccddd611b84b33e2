/*
 * Opens RichTextShowActivity with a title, a time line and an HTML body. It checks that the body
 * is split into views for text, image and text. Tapping the image opens an ImageWatcher over the
 * content view, and back closes the screen.
 */
package com.fenbedor.zhike.home.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.github.ielse.imagewatcher.ImageWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextShowActivityTest {
    /**
     * An inline PNG given as a data URI, so the image loads with no network.
     */
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAICAIAAAB/FOjAAAAAE0lEQVR42mPQr/lGEmIY1UALDQBJWdCBpLsYqgAAAABJRU5ErkJggg==";

    /**
     * Builds the screen from the three extras it reads: title, time and message.
     */
    private RichTextShowActivity open(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextShowActivity.class);
        intent.putExtra("title", "开业方案");
        intent.putExtra("time", "作者：销售一部  2024-05-01 10:00");
        intent.putExtra("message", message);
        return Robolectric.buildActivity(RichTextShowActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheArticleOpensATappedImageFullScreenAndBackCloses() throws Exception {
        RichTextShowActivity activity = open("<p>开业<b>三天</b>优惠</p><img src=\"" + IMAGE + "\"/><p>欢迎到店</p>");
        assertEquals("开业方案", ((TextView) activity.findViewById(R.id.richtext_show_title)).getText().toString());
        assertEquals("作者：销售一部  2024-05-01 10:00", ((TextView) activity.findViewById(R.id.richtext_show_time)).getText().toString());
        // Rendered parts are added under the first child of the content container, one view per
        // part.
        ViewGroup body = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.richtext_show_neirong)).getChildAt(0);
        TestSupport.waitFor(() -> body.getChildCount() == 3);
        // Bold tags drop out of the shown text, and trim removes surrounding whitespace.
        assertEquals("开业三天优惠", ((TextView) body.getChildAt(0)).getText().toString().trim());
        assertEquals("欢迎到店", ((TextView) body.getChildAt(2)).getText().toString().trim());

        body.getChildAt(1).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The viewer is added as the last child of the activity's content view.
        View viewer = content.getChildAt(content.getChildCount() - 1);
        assertTrue(viewer instanceof ImageWatcher);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        ImageView full = (ImageView) ((ViewGroup) viewer).getChildAt(0);
        // Waits until the data URI has been decoded into a bitmap.
        TestSupport.waitFor(() -> full.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.richtext_show_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
