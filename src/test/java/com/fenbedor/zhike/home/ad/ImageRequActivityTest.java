/*
 * Robolectric test that starts ImageRequActivity from a bare intent, as the two add screens do. It
 * checks the title bar caption and that the guidance text names the 1280×650 size. It then checks
 * that the title bar's back view finishes the screen.
 */
package com.fenbedor.zhike.home.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenbedor.zhike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageRequActivityTest {

    @Test
    public void showsTheRequirementsAndBackCloses() {//AdAddActivity / ShopAddActivity: 无 extras
        ImageRequActivity activity = Robolectric.buildActivity(ImageRequActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageRequActivity.class)).setup().get();

        assertEquals("图片规范", ((TextView) activity.findViewById(R.id.include_title_text)).getText().toString());
        // The check uses contains rather than equals, so only the size must appear in the guidance
        // text and the wording around it can change without breaking the test.
        assertTrue(((TextView) activity.findViewById(R.id.image_requ_text)).getText().toString().contains("1280×650"));
        activity.findViewById(R.id.include_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
