/*
 * Drives the city picker the way a caller does: it starts ChangeCityActivity in multi-address
 * mode, clicks a province row found by its text, then clicks a city row by index. It then reads
 * the result the activity set before finishing. Each test checks the "style" extra and the
 * province and city strings in the returned bundle.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {

    //与 CompanyActivity / ShopAddActivity 等调用方发出的 intent 相同，按调用方的读法取结果
    private Bundle pick(String province, int cityRow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class);
        intent.putExtra(TAG.addressTag(), TAG.ADDRESS_MORE());
        // setup() runs create, start and resume, so both lists are filled before any click.
        ChangeCityActivity activity = Robolectric.buildActivity(ChangeCityActivity.class, intent).setup().get();
        ListView provinces = activity.findViewById(R.id.change_city_province);
        // The province is matched by the adapter item's text rather than a fixed row, so the test
        // does not depend on province order.
        for (int i = 0; i < provinces.getCount(); i++) {
            if (province.equals(provinces.getItemAtPosition(i))) shadowOf(provinces).performItemClick(i);
        }
        // The city list is read only after the province click, because its rows belong to the
        // chosen province.
        shadowOf((ListView) activity.findViewById(R.id.change_city_city)).performItemClick(cityRow);
        assertTrue(activity.isFinishing());
        assertEquals(TAG.ADDRESS_MORE_TAG(), shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @Test
    public void provinceThenCityReturnsBoth() {
        Bundle bundle = pick("广东省", 3);
        assertEquals("city", bundle.getString("style"));
        assertEquals("广东省", bundle.getString(TAG.ADDRESS_MORE_PROVICE()));
        assertEquals("深圳市", bundle.getString(TAG.ADDRESS_MORE_CITY()));
    }

    @Test
    public void wholeProvinceReturnsStyleProvince() {
        // City row 0 stands for the whole province: the result has style "province" and 全省 as the
        // city.
        Bundle bundle = pick("浙江省", 0);
        assertEquals("province", bundle.getString("style"));
        assertEquals("浙江省", bundle.getString(TAG.ADDRESS_MORE_PROVICE()));
        assertEquals("全省", bundle.getString(TAG.ADDRESS_MORE_CITY()));
    }
}
