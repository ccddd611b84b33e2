package com.fenbedor.zhike.home;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.service.WorkWindowService;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

//话术悬浮窗：取得悬浮窗权限后开启WorkWindowService
public class SuspendActivity extends AppCompatActivity {
    private final int REQUEST_OVERLAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        findViewById(R.id.suspend_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.suspend_open).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    startWindow();
                } else {//未允许悬浮窗，去设置里打开
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), REQUEST_OVERLAY);
                }
            }
        });
    }

    private void startWindow() {
        Intent startIntent = new Intent(getApplicationContext(), WorkWindowService.class);
        startIntent.putExtra("sign", GetPhoneInfo.getSign(this));//签名验证
        startService(startIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            if (Settings.canDrawOverlays(this)) {
                startWindow();
            } else {
                ToastUtils.Setinfo(SuspendActivity.this, "授权失败!", 2);
            }
        }
    }
}
