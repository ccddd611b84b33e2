/*
 * Runs the app from its launcher intent. It starts the in-process server, types the phone from the
 * "phone" system property (default 13800000001), and submits. It then waits for the login screen
 * to finish and builds HomeActivity from the intent it started. After waiting for the alert dialog
 * and the background image and dismissing the dialog, it prints the visible texts and writes a PNG
 * of the screen. Last, it clicks each tile and starts the activity that tile launches.
 */
package com.fenbedor.zhike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedor.zhike.home.HomeActivity;
import com.fenbedor.zhike.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The app run from its launcher under Robolectric against the server stand-in (README):
 * mvn -q test -Dtest=RunApp -Dphone=13800000001
 * signs in, prints what the home screen shows, writes target/home.png and opens each tile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // Starts the server and sets the zhike.server property before any request is made.
        TestSupport.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(System.getProperty("phone", "13800000001"));
        login.findViewById(R.id.login_submit).performClick();
        // The request runs on its own thread; waitFor idles the main looper so the handler's reply
        // runs and startHome finishes the activity.
        TestSupport.waitFor(login::isFinishing);

        // visible() attaches the window, so views are laid out and have a size to draw.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        ImageView background = home.findViewById(R.id.home_background_image);
        // The dialog and the background image both appear asynchronously, so the test waits for
        // both.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && background.getDrawable() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        System.out.println("== home screen ==");
        print(home.getWindow().getDecorView());
        View root = home.getWindow().getDecorView();
        // Sized by the @Config qualifiers, 411 by 891 dp at xxhdpi's factor of 3, about 1233 by
        // 2673 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png ==");

        int[] tiles = {R.id.home_company, R.id.home_sourcegoods, R.id.home_sourceneedsquare, R.id.home_knowledge,
                R.id.home_huashu, R.id.home_market, R.id.home_yaoqingma, R.id.home_ad, R.id.home_notification,
                R.id.home_managerclient, R.id.home_managersell, R.id.home_user};
        // Each tile is expected to start one activity. getNextStartedActivity consumes it, so each
        // pass sees only its own tile's intent.
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Turns the started component's class name back into an Activity class so Robolectric
            // can build it.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println(home.getResources().getResourceEntryName(tile) + " -> " + screen.getSimpleName());
        }
    }

    /**
     * Walks the view tree depth-first, skipping any view that is not VISIBLE together with its
     * subtree, and prints each non-empty TextView text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
