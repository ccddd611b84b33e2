/*
 * Shared helpers for the screen tests. call builds a request the way the screens do it: each value
 * is AES-encrypted under a fresh random key, and that key is RSA-encrypted under the test server's
 * public key. The request is posted through TestSupport, then the reply's sealed key and values
 * are decrypted back into strings, and goods wraps one such call. open, text, click and pick drive
 * Robolectric activities, and area builds the intent an area picker gives back.
 */
package com.fenbedor.zhike.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.TAG;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.PublicKey;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Helpers of the screen tests: enveloped server calls, opening screens, clicks and picks. */
public final class Screens {
    /** An enveloped request as the screens send it, and the sealed object reply opened. */
    public static Map<String, String> call(String endpoint, String... namesAndValues) {
        try {
            PublicKey rsaKey = EncryptionClient.getPublicKeyFromString(TestSupport.server().crypto.publicKey());
            String aesKey = AESUtil.getStringRandom();
            Map<String, Object> body = new HashMap<>();
            // namesAndValues alternates name and value. An odd count throws
            // ArrayIndexOutOfBoundsException at i + 1, which the catch turns into an
            // AssertionError.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                body.put(namesAndValues[i], AESUtil.encrypt(namesAndValues[i + 1], aesKey));
            }
            body.put("key", EncryptionClient.encrypt(aesKey, rsaKey));
            Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(TestSupport.post(endpoint, JsonUtil.parse_MapObject_To_JsonObjectStr(body)));
            // remove takes the sealed key out of the map, so the loop below decrypts only the data
            // fields. A reply without "key" fails with a NullPointerException, which is reported
            // as an AssertionError.
            String key = EncryptionClient.decrypt(reply.remove("key").toString(), rsaKey);
            Map<String, String> values = new HashMap<>();
            reply.forEach((name, value) -> values.put(name, AESUtil.decrypt(value.toString(), key)));
            return values;
        } catch (Exception e) {
            // Any failure in building, posting or opening the request becomes a test failure, so
            // callers declare no checked exceptions.
            throw new AssertionError(e);
        }
    }

    public static Map<String, String> goods(String id) {
        // Only the id varies; province and user_phone are sent with these fixed values.
        return call("SourceGoodsIDInfoGet", "id", id, "province", "false", "user_phone", "x");
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so an intent started by another
        // screen can be reopened as the given class. setup() runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view (past NoDoubleClickListener); the activity it started, if any. */
    public static Intent click(Activity activity, int id) {
        // The clock jump happens before every click, so two calls made back to back still both
        // register as clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so a later call sees only newer starts. It
        // returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks a picker's label and hands back what the picker returns. */
    public static void pick(Activity activity, int label, int resultCode, Intent result) {
        // The intent started by the label's click is the request this result answers. If the click
        // started nothing, null is passed on.
        shadowOf(activity).receiveResult(click(activity, label), resultCode, result);
    }

    public static Intent area(String style, String province, String city) {
        return new Intent().putExtra("style", style).putExtra(TAG.ADDRESS_MORE_PROVICE(), province).putExtra(TAG.ADDRESS_MORE_CITY(), city);
    }
}
