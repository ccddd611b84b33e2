/*
 * Edits a text description. The title-bar OK button returns the current text as RESULT_OK, while
 * the back button only closes the screen, so the caller then sees RESULT_CANCELED with no data.
 */
package com.fenbedor.zhike.home.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//货源描述：flag 1 时带入 "data"，确定后以 "data" 返回
public class ShopNewNeirongActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_new_neirong);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.shop_new_neirong_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        EditText input = findViewById(R.id.shop_new_neirong_input);
        // Any other flag, including a missing extra that reads as 0, leaves the field empty.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            input.setText(getIntent().getStringExtra("data"));
        }
        View ok = findViewById(R.id.include_title_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The text is read at tap time, so the edits made on screen are what is returned.
                setResult(RESULT_OK, new Intent().putExtra("data", input.getText().toString()));
                finish();
            }
        });
    }
}
