/*
 * Lets the user pick one of four customer states from a list and hands the choice back to the
 * caller. onCreate reuses the market list layout and fills its ListView from STATES. A tap sets
 * RESULT_OK with the chosen text under the extra "value" and closes the screen.
 */
package com.fenbedor.zhike.home.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//选择客户状态，返回 "value"
public class ManagerMarketChangeStateActivity extends AppCompatActivity {
    /**
     * Package-visible. A tapped row's position indexes this array directly, so the displayed text
     * and the returned text always match.
     */
    static final String[] STATES = {"未跟进", "跟进中", "已成单", "未成单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_market_list);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText("客户状态");
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // "value".
                finish();
            }
        });
        ListView listView = findViewById(R.id.manager_market_list_listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_item_city, STATES));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // For example, tapping the third row returns STATES[2].
            setResult(RESULT_OK, new Intent().putExtra("value", STATES[position]));
            finish();
        });
    }
}
