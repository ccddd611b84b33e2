/*
 * Shows a screen whose title is the source_needs_show_title string formatted with the "id" extra
 * from the launching Intent; the title-bar back button only finishes the activity.
 */
package com.fenbedor.zhike.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//需求详情：显示打开时给的需求 "id"
public class SourceNeedsShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar layout is used as the whole content, so the title text and back button
        // looked up below must come from it.
        setContentView(R.layout.include_title_back);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.source_needs_show_title, getIntent().getStringExtra("id")));
        // Back closes this screen without setting a result.
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
