/*
 * Appends a drawable after a string by adding a trailing space and covering it with an ImageSpan.
 * Callers share one instance.
 */
package com.fenbedor.zhike.home.tool;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

//文字后面接一个图标（如会员标志）
public class TextAndPictureUtil {
    private static final TextAndPictureUtil instance = new TextAndPictureUtil();

    public static TextAndPictureUtil getInstance() {
        return instance;
    }

    public CharSequence getText(Context context, String text, int drawableId) {
        SpannableString span = new SpannableString(text + " ");
        // The span covers only the added space: for text of length 3 it runs from 3 to 4.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image.
        span.setSpan(new ImageSpan(context, drawableId), text.length(), text.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
