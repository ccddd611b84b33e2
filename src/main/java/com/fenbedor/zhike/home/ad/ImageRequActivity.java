/*
 * Shows the image-requirements page from activity_image_requ with the image_requ_title title and a
 * white status bar; the title-bar back button, through NoDoubleClickListener, only finishes the
 * activity.
 */
package com.fenbedor.zhike.home.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//图片规范说明
public class ImageRequActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All page content comes from the layout; this class adds only the title and the back
        // handling.
        setContentView(R.layout.activity_image_requ);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.image_requ_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
