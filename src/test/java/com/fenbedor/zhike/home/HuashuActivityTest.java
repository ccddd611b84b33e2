/*
 * Stores one script record in the local HuaShuDatabase, then checks that HuashuActivity's list
 * shows exactly that one record and its title.
 */
package com.fenbedor.zhike.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.HuaShuDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuashuActivityTest {

    @Test
    public void listsTheCollectedScripts() {
        // The instance is built only for its side effects, using the application context, before
        // the static call below runs.
        new HuaShuDatabase(RuntimeEnvironment.getApplication());
        HuaShuDatabase.SetHuashu_info("{\"huashuid\":\"3\",\"sys_title\":\"开场白\",\"sys_text\":\"您好\",\"sys_question\":\"打招呼\",\"sys_shoucang\":\"5\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuashuActivity.class).putExtra("RSAkey", "key");
        HuashuActivity activity = Robolectric.buildActivity(HuashuActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.huashu_listview);
        // Exactly one row is expected: the single record stored above.
        assertEquals(1, list.getAdapter().getCount());
        // Calling getView with a null convertView inflates a fresh row, so the title can be read
        // without laying out the list.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.listview_item_suspend_my_title);
        assertEquals("开场白", title.getText().toString());
    }
}
