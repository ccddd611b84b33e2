/*
 * Shows a toast: type 2 uses the long duration, and any other type, 1 included, uses the short
 * one.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    //type 1 成功/提示，2 警告/错误
    public static void Setinfo(Context context, String text, int type) {
        Toast.makeText(context, text, type == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
