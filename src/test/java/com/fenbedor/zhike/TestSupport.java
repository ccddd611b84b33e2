package com.fenbedor.zhike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.main.LoginActivity;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zhike.server.ZhikeServer;

/** The in-process server stand-in, signing in from the launcher, and waiting for request threads. */
public final class TestSupport {
    /**
     * Must match LoginActivity's LOCAL_KEY so tests can read the public key stored in
     * user_info.db.
     */
    public static final String LOCAL_KEY = "YOUR_AES_KEY_16B";
    private static ZhikeServer server;

    private TestSupport() {
    }

    /**
     * Started once per JVM on a free port (0). The zhike.server property is the setting the app's
     * requests are pointed at.
     */
    public static synchronized ZhikeServer server() throws Exception {
        if (server == null) {
            server = ZhikeServer.start(0);
            System.setProperty("zhike.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** POSTs a body to an endpoint as the screens do and returns the reply text. */
    public static String post(String endpoint, String body) throws Exception {
        server();
        HttpURLConnection connection = (HttpURLConnection) new URL(GetUtil.ServerU() + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 reply returns the error body instead of throwing, so tests can check error
        // texts.
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in from the launcher as a user would (the stored user is dropped first); returns the RSAkey Home gets. */
    public static String signIn(String phone) throws Exception {
        server();
        // With a stored user, LoginActivity would go straight to Home and show no form.
        RuntimeEnvironment.getApplication().deleteDatabase("user_info.db");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing);
        // Login passes the server's public key to Home as RSAkey.
        return shadowOf(login).getNextStartedActivity().getStringExtra("RSAkey");
    }

    /** Runs the main looper until the condition holds (request threads answer through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s plus looper time, before failing.
        for (int i = 0; i < 500; i++) {
            // Request threads answer through handlers on the main looper, and Robolectric runs
            // those only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Runs the steps while the user's membership on the server ended yesterday, then gives it back its end time. */
    public static void whileExpired(String phone, Steps steps) throws Exception {
        Map<String, String> user = server().users.need(phone);
        // put returns the previous end time, and the finally block restores it even when a step
        // fails.
        String end = user.put("vip_end_time", LocalDate.now().minusDays(1).toString());
        try {
            steps.run();
        } finally {
            user.put("vip_end_time", end);
        }
    }

    /** Runs the steps while the server cannot be reached (the setting points at a closed port), then points it back. */
    public static void whileUnreachable(Steps steps) throws Exception {
        server();
        String address = System.getProperty("zhike.server");
        int closed;
        // Binds a free port and releases it at once, so no server from this test listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Changes the server setting for the duration of the steps; the finally block restores it.
        System.setProperty("zhike.server", "http://127.0.0.1:" + closed);
        try {
            steps.run();
        } finally {
            System.setProperty("zhike.server", address);
        }
    }

    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Until the image view of an item (looked up each time; null while not laid out) shows a loaded bitmap. The clock runs on:
     * Picasso's dispatcher thread hands finished loads to the main looper 200 ms later, which Robolectric's paused clock holds back.
     */
    public static void waitForPicture(Supplier<View> item, int imageId) throws InterruptedException {
        waitFor(() -> {
            // Each round advances 300 ms, more than the 200 ms hand-off, so every round can
            // deliver a finished load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return item.get() != null && ((ImageView) item.get().findViewById(imageId)).getDrawable() instanceof BitmapDrawable;
        });
    }
}
