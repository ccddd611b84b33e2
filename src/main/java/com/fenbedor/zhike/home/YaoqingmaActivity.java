/*
 * Shows the invitation-code screen as the bare title-bar layout with a fixed title and a white
 * status bar; its only action is a back button that finishes the activity.
 */
package com.fenbedor.zhike.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//邀请码
public class YaoqingmaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_title_back);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText("邀请码");
        // Tapping back closes this screen without setting a result.
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
