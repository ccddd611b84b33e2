/*
 * Shows alerts on an activity. One alert closes the activity when it is confirmed; the other only
 * informs.
 */
package com.fenbedor.zhike.home.tool;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogShow {

    //提示后关闭页面
    public static void showFinishDialog(final Activity activity, String message) {
        // Not cancelable, so back and outside taps do nothing. The only way out is the button,
        // which also finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .show();
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        // Cancelable by default. Dismissing it in any way leaves the activity open.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
