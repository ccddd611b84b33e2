/*
 * Checks under Robolectric that the activity, opened with a "url" extra, loads that address into
 * its WebView, and that clicking the title bar's back view finishes it.
 */
package com.fenbedor.zhike.home.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenbedor.zhike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoWebViewActivityTest {

    @Test
    public void loadsTheUrlAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoWebViewActivity.class);
        intent.putExtra("url", "https://m.1688.com/offer/123.html");
        // setup() drives the activity through create, start and resume, so the page load must
        // already have started by the next assertion.
        PlayVideoWebViewActivity activity = Robolectric.buildActivity(PlayVideoWebViewActivity.class, intent).setup().get();

        assertEquals("https://m.1688.com/offer/123.html",
                shadowOf((WebView) activity.findViewById(R.id.play_video_webview)).getLastLoadedUrl());
        activity.findViewById(R.id.include_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
