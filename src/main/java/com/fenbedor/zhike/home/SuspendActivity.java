/*
 * Controls the floating script window run by WorkWindowService. Tapping the open button checks
 * overlay permission: if it is granted, the service starts with a signature extra; otherwise the
 * user is sent to the system overlay settings, and onActivityResult checks again. Once the window
 * starts, and on every checkbox or colour change, the current settings are turned into JSON and
 * broadcast within the app package. A receiver registered in onCreate and removed in onDestroy
 * resets the button label when the window reports that it closed.
 */
package com.fenbedor.zhike.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.service.WorkWindowService;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.util.HashMap;
import java.util.Map;

//话术悬浮窗：取得悬浮窗权限后开启WorkWindowService；输入与颜色设置以广播发给悬浮窗，悬浮窗关闭时收到广播
public class SuspendActivity extends AppCompatActivity {
    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    private final int REQUEST_OVERLAY = 1;
    TextView suspend_open;
    CheckBox suspend_xianzhi;
    RadioGroup suspend_color;
    //悬浮窗关闭的广播
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is a JSON object string; only a "state" of "close" resets the label, and
            // any other state is ignored.
            if ("close".equals(JsonUtil.parse_JsonObjectStr_To_MapObject(intent.getStringExtra("WINDOWS_ACTIVITY")).get("state"))) {
                suspend_open.setText("开启悬浮窗");
            }
        }
    };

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
        suspend_open = findViewById(R.id.suspend_open);
        suspend_xianzhi = findViewById(R.id.suspend_xianzhi);
        suspend_color = findViewById(R.id.suspend_color);
        // Every toggle rebroadcasts the full settings, whether or not the window is running.
        suspend_xianzhi.setOnCheckedChangeListener((button, checked) -> sendSetting());
        suspend_color.setOnCheckedChangeListener((group, checkedId) -> sendSetting());
        // The window's close notice arrives on this action name.
        IntentFilter intentFilter = new IntentFilter("com.fenbedor.zhike.ACTIVITYRECEIVER");
        // From Android 13 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED delivers
        // only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, intentFilter);
        }
        suspend_open.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Permission is checked on every tap, so access revoked in settings sends the user
                // back to grant it.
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
        suspend_open.setText("悬浮窗已开启");
        // Pushes the current colour and checkbox choice so the newly started window uses them.
        sendSetting();
    }

    /*把输入与颜色设置发给悬浮窗（WorkWindowService.MsgReceiver）*/
    private void sendSetting() {
        // Each radio button's tag holds two comma-separated values, background then text; for
        // example, a tag "a,b" sends BColor "a" and TColor "b". A button must be checked, because
        // an id of -1 finds no view.
        String[] color = findViewById(suspend_color.getCheckedRadioButtonId()).getTag().toString().split(",");
        Map<String, Object> map = new HashMap<>();
        map.put("BColor", color[0]);
        map.put("TColor", color[1]);
        // XianZhi goes out as the string "true" or "false", not as a boolean.
        map.put("XianZhi", String.valueOf(suspend_xianzhi.isChecked()));
        // setPackage restricts delivery to receivers in this app.
        sendBroadcast(new Intent("com.fenbedor.zhike.RECEIVER").setPackage(getPackageName())
                .putExtra("WINDOWS_SERVER", JsonUtil.parse_MapObject_To_JsonObjectStr(map)));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the close listener lives exactly as long as
        // the activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only the current permission decides whether the window
        // starts.
        if (requestCode == REQUEST_OVERLAY) {
            if (Settings.canDrawOverlays(this)) {
                startWindow();
            } else {
                ToastUtils.Setinfo(SuspendActivity.this, "授权失败!", 2);
            }
        }
    }
}
