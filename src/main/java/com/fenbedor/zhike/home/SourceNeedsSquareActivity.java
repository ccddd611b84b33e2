/*
 * Opens the demand-square screen from activity_source_needs_square with a fixed title and a white
 * status bar; the title-bar back button, wired through NoDoubleClickListener, only closes the
 * activity.
 */
package com.fenbedor.zhike.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//需求广场
public class SourceNeedsSquareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_needs_square);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        ((TextView) findViewById(R.id.include_title_text)).setText("需求广场");
        // Back simply finishes with no result set, so a caller using startActivityForResult gets
        // the default canceled result.
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
