/*
 * Picks industries from the change_industry_list array in one of two modes, chosen by the
 * launching intent. In single mode a tap returns that industry at once. In multi mode each tap
 * appends to the visible picked text, joined by a full-width comma, up to five picks. The title
 * bar's confirm button then returns the joined text. Both modes end in back, which stores the
 * value under a mode-specific key with a mode-specific result code and finishes.
 */
package com.fenbedor.zhike.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

//行业选择：单选点一下即返回；多选最多5个，用“，”连接，点确定返回
public class ChangeIndustryActivity extends AppCompatActivity {
    /**
     * Shows the joined multi-mode selection; its text is exactly what confirm returns.
     */
    private TextView change_industry_picked;
    /**
     * True only when the intent's industryTag extra equals the multi-select marker; a missing or
     * other value means single mode.
     */
    private boolean more;
    /**
     * Number of industries picked so far in multi mode; 0 also means there is nothing to confirm.
     */
    int TAGStart = 0;
    /**
     * Upper limit on multi-mode picks, checked before each append.
     */
    int TAGNUMBER = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_industry);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        more = TAG.INDYUSTRY_MORE().equals(getIntent().getStringExtra(TAG.industryTag()));
        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.change_industry_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        change_industry_picked = findViewById(R.id.change_industry_picked);
        TextView ok = findViewById(R.id.include_title_ok);
        // The confirm button and picked text are made visible only in multi mode; the confirm
        // listener is attached in both modes.
        if (more) {
            ok.setVisibility(View.VISIBLE);
            change_industry_picked.setVisibility(View.VISIBLE);
        }
        ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no picks a toast is shown and nothing is returned, so an empty string never
                // goes back to the caller.
                if (TAGStart == 0) {
                    ToastUtils.Setinfo(getApplicationContext(), "您还没有选择哦！", 2);
                } else {
                    back(TAG.INDYUSTRY_MORE(), change_industry_picked.getText().toString(), TAG.INDYUSTRY_MORE_TAG());
                }
            }
        });

        ListView listView = findViewById(R.id.change_industry_list);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_item_city,
                getResources().getStringArray(R.array.change_industry_list)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String industry = (String) parent.getItemAtPosition(position);
                if (!more) {
                    back(TAG.INDYUSTRY_SINGLE(), industry, TAG.INDYUSTRY_SINGLE_TAG());
                } else if (TAGStart < TAGNUMBER) {
                    // The first pick replaces the text and later picks append; e.g. taps on A then
                    // B give "A，B". Tapping the same industry twice appends it twice.
                    change_industry_picked.setText(TAGStart == 0 ? industry : change_industry_picked.getText() + "，" + industry);
                    ++TAGStart;
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "最多选择5个哦", 2);
                }
            }
        });
    }

    /**
     * Puts the value under key, sets resultCode and closes; the caller must read the extra with
     * the same key it checks the code for.
     */
    private void back(String key, String industry, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra(key, industry);
        setResult(resultCode, intent);
        finish();
    }
}
