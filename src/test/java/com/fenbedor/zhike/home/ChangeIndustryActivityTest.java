/*
 * Opens ChangeIndustryActivity in single or multi-select mode through the industry extra and
 * clicks its list. Single mode finishes on the first tap. Multi mode collects taps, stops at five,
 * and returns them joined when the title OK button is clicked.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangeIndustryActivityTest {

    private ChangeIndustryActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeIndustryActivity.class);
        // The same TAG value selects the mode and is also the key the result comes back under.
        intent.putExtra(TAG.industryTag(), mode);
        return Robolectric.buildActivity(ChangeIndustryActivity.class, intent).setup().get();
    }

    @Test
    public void singleModeReturnsTheTappedIndustry() {//CompanyActivity
        ChangeIndustryActivity activity = open(TAG.INDYUSTRY_SINGLE());
        // A single tap is enough: the activity finishes at once with row 2's industry.
        shadowOf((ListView) activity.findViewById(R.id.change_industry_list)).performItemClick(2);

        assertTrue(activity.isFinishing());
        assertEquals(TAG.INDYUSTRY_SINGLE_TAG(), shadowOf(activity).getResultCode());
        assertEquals("制造业", shadowOf(activity).getResultIntent().getExtras().getString(TAG.INDYUSTRY_SINGLE()));
    }

    @Test
    public void moreModeJoinsUpToFivePicksOnConfirm() {//ManagerClientCompanyAddActivity
        ChangeIndustryActivity activity = open(TAG.INDYUSTRY_MORE());
        // OK with nothing chosen only shows a toast; the activity stays open and sets no result.
        activity.findViewById(R.id.include_title_ok).performClick();
        assertEquals("您还没有选择哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ListView list = activity.findViewById(R.id.change_industry_list);
        // Rows 0 to 5 are tapped. The sixth tap is over the limit, so it shows the limit toast and
        // rows 0 to 4 stay chosen.
        for (int i = 0; i < 6; i++) {
            shadowOf(list).performItemClick(i);
        }
        assertEquals("最多选择5个哦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The clock moves two seconds on so that the two OK clicks are at least that far apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.include_title_ok).performClick();
        assertEquals(TAG.INDYUSTRY_MORE_TAG(), shadowOf(activity).getResultCode());
        // The five picks come back in tap order, joined with a full-width comma.
        assertEquals("农、林、牧、渔业，采矿业，制造业，电力、热力、燃气及水生产和供应业，建筑业",
                shadowOf(activity).getResultIntent().getExtras().getString(TAG.INDYUSTRY_MORE()));
    }
}
