/*
 * Shows a badge count for the gonggao row and for the message row, both read from
 * NotificationDatabase, and opens SystemActivity or MessageActivity when the matching row is
 * tapped. A tap starts the screen and then calls that kind's update method on the database. When
 * the user comes back, onRestart runs setNum again, so the badges show the counts stored after
 * that update. The procedure row is hidden at setup and, while hidden, only shows an info dialog.
 */
package com.fenbedor.zhike.home.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

/**
 * 通知信息管理
 */
public class NotificationManagerActivity extends AppCompatActivity {
    private ImageButton notification_back;
    private RelativeLayout notification_gonggao, notification_message, notification_procedure;
    private TextView notification_gonggao_number, notification_message_number, notification_procedure_number;
    NotificationDatabase notificationDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        StatusBarUtils.setDarkStatusWhite(NotificationManagerActivity.this, R.color.white);
        // Created before FindView because FindView ends by calling setNum, which queries it.
        notificationDatabase = new NotificationDatabase(getApplicationContext());
        FindView();
    }

    /**
     * 找到所有View
     */
    private void FindView() {
        notification_back = (ImageButton) findViewById(R.id.notification_back);
        notification_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        notification_gonggao = (RelativeLayout) findViewById(R.id.notification_gonggao);
        notification_message = (RelativeLayout) findViewById(R.id.notification_message);
        notification_procedure = (RelativeLayout) findViewById(R.id.notification_procedure);
        notification_gonggao_number = (TextView) findViewById(R.id.notification_gonggao_number);
        notification_message_number = (TextView) findViewById(R.id.notification_message_number);
        notification_procedure_number = (TextView) findViewById(R.id.notification_procedure_number);
        // The procedure row and its badge start hidden. Its click listener is still attached
        // below, but it cannot fire while the row is GONE.
        notification_procedure.setVisibility(View.GONE);
        notification_procedure_number.setVisibility(View.GONE);


        notification_gonggao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getApplicationContext(), SystemActivity.class));
                // startActivity returns at once, so this update runs while SystemActivity is
                // opening; its effect shows in the badges only when onRestart calls setNum.
                notificationDatabase.updateGonggaoState();
            }
        });
        notification_message.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                // Same order as the gonggao row: open MessageActivity, then update the message
                // state in the database.
                notificationDatabase.updateMessageState();
            }
        });
        notification_procedure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Shows a titled message dialog whose text comes from the xiaochengxu string
                // resource.
                DialogShow.showMessageDialog(NotificationManagerActivity.this, "提示", getString(R.string.xiaochengxu));
            }
        });
        setNum();
    }

    /**
     * 设置消息数量
     */
    public void setNum() {
        String gonggaoNum_info = notificationDatabase.GetGonggaoNum_info();
        String messageNum_info = notificationDatabase.GetMessageNum_info();
        // Counts arrive as strings and are parsed here, so a non-numeric value throws
        // NumberFormatException. For example, "3" shows a badge reading "3", while "0" hides the
        // badge.
        if (Integer.valueOf(gonggaoNum_info) > 0) {
            notification_gonggao_number.setText(gonggaoNum_info);
            notification_gonggao_number.setVisibility(View.VISIBLE);
        } else {
            notification_gonggao_number.setVisibility(View.GONE);
        }
        if (Integer.valueOf(messageNum_info) > 0) {
            notification_message_number.setText(messageNum_info);
            notification_message_number.setVisibility(View.VISIBLE);
        } else {
            notification_message_number.setVisibility(View.GONE);
        }

    }

    /**
     * onRestart runs when this screen returns from the stopped state, for example after backing
     * out of MessageActivity, so the badges are recounted; the first display is handled by
     * FindView.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setNum();
    }

}
