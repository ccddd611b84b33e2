/*
 * Fetches the ads of a banner position from the test server with the same hybrid AES/RSA exchange
 * the home screen uses, then feeds the decrypted rows into ImageAdapter. One test binds a laid-out
 * holder and waits for a bitmap to reach its image view. The other checks that an empty position
 * answers "null" and that each AdBannerInfoClick post raises the stored click count by one.
 */
package com.fenbedor.zhike.home.banner.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.banner.bean.DataBean;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.youth.banner.holder.BannerImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

    /** AdBannerInfoGet for a position, sent and decrypted as HomeActivity does; null for the "null" reply. */
    private static List<Map<String, Object>> adRows(String weizhi) throws Exception {
        // The RSA public key comes from the test server, and the AES key is fresh for every call,
        // so requests never share a session key.
        String rsaKey = TestSupport.server().crypto.publicKey();
        String aesKey = AESUtil.getStringRandom();
        Map<String, Object> data = new HashMap<>();
        data.put("weizhi", AESUtil.encrypt(weizhi, aesKey));
        // The request carries the position encrypted with the AES key and the AES key wrapped with
        // RSA. The server must unwrap "key" before it can read "weizhi".
        data.put("key", EncryptionClient.encrypt(aesKey, EncryptionClient.getPublicKeyFromString(rsaKey)));
        String reply = TestSupport.post("AdBannerInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data));
        // The server answers the literal text "null" for a position with no ads, so the comparison
        // is made before any JSON parsing, which would otherwise fail on that text.
        if (reply.equals("null")) {
            return null;
        }
        List<Map<String, Object>> rows = JsonUtil.parseJsonArrayStrToListForMaps(reply);
        // Only the first row's wrapped key is unwrapped, with the public key, and it is used to
        // decrypt every row. This holds only while the server sends one AES key per reply.
        String key = EncryptionClient.decrypt(rows.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(rsaKey));
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> ad = new HashMap<>();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                // The "key" entry is left out, so each returned map holds just the decrypted ad
                // fields, e.g. ad_id, ad_click and ad_linktag.
                if (!entry.getKey().equals("key")) {
                    ad.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                }
            }
            ads.add(ad);
        }
        return ads;
    }

    @Test
    public void bannerShowsTheImagesOfThePositionsAds() throws Exception {
        List<Map<String, Object>> ads = adRows("home");
        ImageAdapter adapter = new ImageAdapter(DataBean.getTestData3(ads));
        // getRealCount gives the ad count without any extra items the banner adds for looping, so
        // 2 is the number of "home" ads on the server.
        assertEquals(2, adapter.getRealCount());
        assertEquals("weblink", ads.get(0).get("ad_linktag"));

        BannerImageHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The item view is measured and laid out at an exact 320×160 so the image view has a
        // non-zero size before binding. A view of size zero gives the image load no target
        // dimensions.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 320, 160);
        // Position 1 is bound, not 0, so the test covers an ad other than the first.
        adapter.onBindViewHolder(holder, 1);
        TestSupport.waitFor(() -> holder.imageView.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyPositionIsNullAndClicksAreCounted() throws Exception {
        assertEquals(null, adRows("huashu"));
        assertEquals(1, adRows("company").size());
        // ad_click is decrypted as text, so it is parsed to do arithmetic and turned back to a
        // String for the final comparison. For example, 7 before the two clicks must read "9"
        // after them.
        int clicks = Integer.parseInt(adRows("company").get(0).get("ad_click").toString());
        String id = adRows("company").get(0).get("ad_id").toString();
        TestSupport.post("AdBannerInfoClick", id);
        TestSupport.post("AdBannerInfoClick", id);
        assertEquals(String.valueOf(clicks + 2), adRows("company").get(0).get("ad_click"));
    }
}
