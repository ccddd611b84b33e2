/*
 * Lists scripts saved on the device. HuaShuDatabase.GetHuashu_info supplies the rows as maps, and
 * SimpleAdapter copies four keys from each row into four TextViews of the list item layout. The
 * back button finishes the screen.
 */
package com.fenbedor.zhike.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.HuaShuDatabase;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//我的话术：本地收藏的话术
public class HuashuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huashu);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        findViewById(R.id.huashu_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        ListView huashu_listview = findViewById(R.id.huashu_listview);
        // The from and to arrays pair by index: sys_title fills the title view, sys_text the text
        // view, sys_question the question view and sys_usenum the use-count view. A key missing
        // from a row leaves its view showing an empty string.
        huashu_listview.setAdapter(new SimpleAdapter(this, new HuaShuDatabase(getApplicationContext()).GetHuashu_info(),
                R.layout.listview_item_suspend_my,
                new String[]{"sys_title", "sys_text", "sys_question", "sys_usenum"},
                new int[]{R.id.listview_item_suspend_my_title, R.id.listview_item_suspend_my_text,
                        R.id.listview_item_suspend_my_question, R.id.listview_item_suspend_my_sysusenum}));
    }
}
