/*
 * Robolectric test of AdActivity, the list of the signed-in account's ads. row renders one list
 * row through the adapter and joins its three texts with " | "; AdAddActivityTest reuses it. The
 * test checks the rows, that the title-bar button opens AdAddActivity with flag 0, and that a row
 * click opens it with flag 1 and the ad as JSON.
 */
package com.fenbedor.zhike.home.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.Screens;
import com.fenbedor.zhike.home.tool.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    /** The texts of a row of the list: title, position · count · clicks, link. */
    static String row(ListView list, int position) {
        // A fresh row from getView, so the list needs no layout.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.listview_item_ad_title)).getText() + " | "
                + ((TextView) item.findViewById(R.id.listview_item_ad_info)).getText() + " | "
                + ((TextView) item.findViewById(R.id.listview_item_ad_link)).getText();
    }

    @Test
    public void myAdsShowPositionLinkCountAndClicksAndOpenTheForm() throws Exception {
        String rsaKey = TestSupport.signIn("13800000002");
        AdActivity ads = Screens.open(AdActivity.class, new Intent().putExtra("RSAkey", rsaKey));
        ListView list = ads.findViewById(R.id.ad_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // The click count is read from the row's data, so the expected text does not hard-code a
        // value the server may change.
        String clicks = ((Map<?, ?>) list.getAdapter().getItem(0)).get("ad_click").toString();
        assertEquals("企业名录导出 | 企业查询 · 7天 · 点击" + clicks + "次 | https://www.example.com/minglu", row(list, 0));
        assertTrue(row(list, 1).startsWith("货源广场推荐 | 货源广场 · 15天 · 点击"));

        Intent add = Screens.click(ads, R.id.include_title_ok);
        assertEquals(AdAddActivity.class.getName(), add.getComponent().getClassName());
        // Flag 0 marks a new ad; the RSAkey is passed through unchanged.
        assertEquals("0 " + rsaKey, add.getIntExtra("flag", -1) + " " + add.getStringExtra("RSAkey"));
        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(ads).getNextStartedActivity();
        Map<String, Object> ad = JsonUtil.parse_JsonObjectStr_To_MapObject(edit.getStringExtra("ad"));
        // Flag 1 opens an edit with the ad map as JSON in the ad extra; its id and counttag are
        // checked.
        assertEquals("1 3 day", edit.getIntExtra("flag", 0) + " " + ad.get("ad_id") + " " + ad.get("ad_counttag"));
    }
}
