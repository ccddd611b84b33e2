/*
 * Shows a fixed text page: the shared title-and-text layout gets the guideline title and body
 * strings, and the title bar's back button closes the screen.
 */
package com.fenbedor.zhike;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//会员服务规则（开通会员须知中的“规则协议”）
public class GuidelineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_text);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.guideline_title);
        ((TextView) findViewById(R.id.my_text)).setText(R.string.guideline_text);
        // Back only finishes the screen and sets no result, so a caller that started it for a
        // result receives RESULT_CANCELED.
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
