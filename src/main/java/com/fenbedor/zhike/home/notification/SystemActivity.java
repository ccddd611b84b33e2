/*
 * Lists stored announcements by title and time. Tapping a row opens RichTextShowActivity with the
 * title, time and message of that row.
 */
package com.fenbedor.zhike.home.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

import java.util.List;
import java.util.Map;

//系统公告：本地存的公告，新的在前，点开显示全文
public class SystemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.system_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The same list object backs both the adapter and the click handler, so a row position
        // indexes straight into it.
        List<Map<String, Object>> list = new NotificationDatabase(getApplicationContext()).GetGonggao_info();
        ListView listView = findViewById(R.id.system_listview);
        // Each row map supplies "title" and "time"; the adapter shows each value's text in the
        // matching view of the row layout.
        listView.setAdapter(new SimpleAdapter(this, list, R.layout.listview_item_system, new String[]{"title", "time"},
                new int[]{R.id.listview_item_system_title, R.id.listview_item_system_time}));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), RichTextShowActivity.class);
            // All three values are turned into strings here, so every stored row needs title, time
            // and message entries, or the tap throws.
            intent.putExtra("title", list.get(position).get("title").toString());
            intent.putExtra("time", list.get(position).get("time").toString());
            intent.putExtra("message", list.get(position).get("message").toString());
            startActivity(intent);
        });
    }
}
