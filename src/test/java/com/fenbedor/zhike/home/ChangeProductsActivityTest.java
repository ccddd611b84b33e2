/*
 * Tests ChangeProductsActivity's three linked category lists (menlei, dalei, zhonglei) and its
 * free-text input. In single mode, a tap on a zhonglei row or a long press on a dalei row returns
 * that one value and finishes. In multi mode, long presses collect up to five values, which the
 * input OK button returns joined. Typed text comes back with its spaces removed, and blank text is
 * refused.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
public class ChangeProductsActivityTest {

    private ChangeProductsActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeProductsActivity.class);
        // The mode value doubles as the key the result is read back under.
        intent.putExtra(TAG.productsTag(), mode);
        return Robolectric.buildActivity(ChangeProductsActivity.class, intent).setup().get();
    }

    private static void longPress(ListView list, int position) {
        // The list's long-click listener is called directly, with a null row view and the position
        // as the id. The listener must therefore work without the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void singleModeReturnsTheSubCategoryPicked() {
        ChangeProductsActivity activity = open(TAG.PRODUCTS_SINGLE());
        // Tapping menlei row 9 and then dalei row 1 fills the zhonglei list for that pair.
        shadowOf((ListView) activity.findViewById(R.id.change_products_menlei)).performItemClick(9);
        shadowOf((ListView) activity.findViewById(R.id.change_products_dalei)).performItemClick(1);
        ListView zhonglei = activity.findViewById(R.id.change_products_zhonglei);
        // The expected text is read from the adapter before the click, because the click finishes
        // the activity, and so the test does not fix the sub-category wording.
        String picked = (String) zhonglei.getAdapter().getItem(0);
        shadowOf(zhonglei).performItemClick(0);

        assertTrue(activity.isFinishing());
        assertEquals(TAG.PRODUCTS_SINGLE_TAG(), shadowOf(activity).getResultCode());
        assertEquals(picked, shadowOf(activity).getResultIntent().getStringExtra(TAG.PRODUCTS_SINGLE()));
    }

    @Test
    public void singleModeLongPressReturnsTheCategory() {
        ChangeProductsActivity activity = open(TAG.PRODUCTS_SINGLE());
        shadowOf((ListView) activity.findViewById(R.id.change_products_menlei)).performItemClick(12);
        // A long press on a dalei row returns that category itself instead of opening its zhonglei
        // list.
        longPress(activity.findViewById(R.id.change_products_dalei), 3);

        assertEquals(TAG.PRODUCTS_SINGLE_TAG(), shadowOf(activity).getResultCode());
        assertEquals("管材", shadowOf(activity).getResultIntent().getStringExtra(TAG.PRODUCTS_SINGLE()));
    }

    @Test
    public void moreModeJoinsPicksAndStopsAtFive() {
        ChangeProductsActivity activity = open(TAG.PRODUCTS_MORE());
        shadowOf((ListView) activity.findViewById(R.id.change_products_menlei)).performItemClick(0);
        ListView dalei = activity.findViewById(R.id.change_products_dalei);
        // Six long presses under menlei row 0. The sixth is refused with the limit toast and
        // nothing finishes.
        for (int i = 0; i < 6; i++) {
            longPress(dalei, i);
        }
        assertEquals("最多选择5个哦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The input is empty here, yet OK returns the collected picks, joined in press order.
        activity.findViewById(R.id.change_products_input_ok).performClick();
        assertEquals(TAG.PRODUCTS_MORE_TAG(), shadowOf(activity).getResultCode());
        assertEquals("女装，内衣，男装，运动户外服装，运动户外鞋包",
                shadowOf(activity).getResultIntent().getStringExtra(TAG.PRODUCTS_MORE()));
    }

    @Test
    public void typedProductLosesItsSpacesAndEmptyInputIsRefused() {
        ChangeProductsActivity activity = open(TAG.PRODUCTS_MORE());
        EditText input = activity.findViewById(R.id.change_products_input);
        // Whitespace-only text counts as no input: a toast appears, the activity stays open and
        // the result code stays RESULT_CANCELED.
        input.setText("   ");
        activity.findViewById(R.id.change_products_input_ok).performClick();
        assertEquals("您还没有输入哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The inner space is dropped, so "不锈钢 水杯" comes back as "不锈钢水杯". The two-second clock step
        // keeps this click apart from the earlier one.
        input.setText("不锈钢 水杯");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.change_products_input_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("不锈钢水杯", shadowOf(activity).getResultIntent().getStringExtra(TAG.PRODUCTS_MORE()));
    }
}
