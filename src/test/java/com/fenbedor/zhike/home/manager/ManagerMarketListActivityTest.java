/*
 * Robolectric tests for the list screen from which a member, a department or the whole team is
 * picked. The screen's mode comes from the flag and tag extras. Rows load asynchronously, so open
 * waits for an expected row count, and pick clicks a row and returns the result intent the screen
 * set.
 */
package com.fenbedor.zhike.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerMarketListActivityTest {

    /**
     * rows must be the count this mode is expected to load. If the count never matches, waitFor
     * fails.
     */
    static ManagerMarketListActivity open(int flag, String tag, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerMarketListActivity.class)
                .putExtra("flag", flag).putExtra("tag", tag);
        ManagerMarketListActivity activity = Robolectric.buildActivity(ManagerMarketListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.listText.size() == rows);
        return activity;
    }

    static Intent pick(ManagerMarketListActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.manager_market_list_listview)).performItemClick(position);
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void picksAMemberTeamOrDepartment() throws Exception {
        TestSupport.signIn("13800000001");
        // With the manager_client_company tag the list has three member rows. A pick returns that
        // member's phone, nickname and department as extras.
        Intent member = pick(open(0, "manager_client_company", 3), 2);
        assertEquals("13800000003", member.getExtras().getString("user_phone"));
        assertEquals("王销售", member.getExtras().getString("user_neckname"));
        assertEquals("销售二部", member.getExtras().getString("team_department"));

        // With the manager_market tag the list has six rows, and department rows carry a
        // department prefix. Each pick's tag extra says whether a department, the team or a member
        // was chosen.
        ManagerMarketListActivity market = open(0, "manager_market", 6);
        assertEquals("部门：销售二部", market.listText.get(2));
        Intent department = pick(market, 2);
        assertEquals("department", department.getStringExtra("tag"));
        assertEquals("销售二部", department.getStringExtra("department"));
        Intent team = pick(open(0, "manager_market", 6), 0);
        assertEquals("team", team.getStringExtra("tag"));
        assertEquals("杭州智客科技有限公司", team.getStringExtra("team"));
        Intent seller = pick(open(0, "manager_market", 6), 4);
        assertEquals("market", seller.getStringExtra("tag"));
        assertEquals("李销售", seller.getStringExtra("user_neckname"));

        // With flag 2 and no tag, the list shows members, and a pick leaves the screen open.
        ManagerMarketListActivity list = open(2, null, 3);
        pick(list, 1);
        assertFalse(list.isFinishing());
    }

    @Test
    public void aGuestWithoutTeamSeesNoMembers() throws Exception {
        TestSupport.signIn("13900000009");
        // A signed-in account without a team gets no rows and the empty-team toast.
        ManagerMarketListActivity activity = open(2, null, 0);
        TestSupport.waitFor(() -> "团队暂无成员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.listText.size());
    }
}
