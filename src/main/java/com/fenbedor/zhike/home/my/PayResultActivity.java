/*
 * Shows a text screen titled with pay_result_title, whose body fills the pay_result_order format
 * with the out_trade_no extra, plus a back button that closes it.
 */
package com.fenbedor.zhike.home.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//支付结果：显示ChargeActivity传来的订单号 out_trade_no
public class PayResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_text);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.pay_result_title);
        ((TextView) findViewById(R.id.my_text)).setText(getString(R.string.pay_result_order, getIntent().getStringExtra("out_trade_no")));
        // If the extra is absent, getStringExtra returns null and the format above receives null.
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
