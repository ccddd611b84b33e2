/*
 * Robolectric tests of SuspendActivity's open button, with the overlay permission set on or off
 * through ShadowSettings. With the permission, the click starts WorkWindowService with a sign
 * extra. Without it, the screen opens the overlay settings screen and starts the service only when
 * the returned result finds the permission granted.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.service.WorkWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuspendActivityTest {

    private SuspendActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuspendActivity.class).putExtra("RSAkey", "key");
        return Robolectric.buildActivity(SuspendActivity.class, intent).setup().get();
    }

    @Test
    public void withOverlayPermissionTheWindowServiceStarts() {
        ShadowSettings.setCanDrawOverlays(true);
        SuspendActivity activity = open();
        activity.findViewById(R.id.suspend_open).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(WorkWindowService.class.getName(), started.getComponent().getClassName());
        // Only the presence of sign is checked, not its value.
        assertNotNull(started.getStringExtra("sign"));
    }

    @Test
    public void withoutPermissionItAsksAndStartsOnlyOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        SuspendActivity activity = open();
        activity.findViewById(R.id.suspend_open).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // Both replies send RESULT_CANCELED and only the permission changes between them, so the
        // outcome follows canDrawOverlays, not the result code.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败!", ShadowToast.getTextOfLatestToast());
        // The permission was refused, so no service was started.
        assertNull(shadowOf(activity).getNextStartedService());

        // Once the permission is granted, replaying the same result starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(WorkWindowService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
