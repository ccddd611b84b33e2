/*
 * Shows rich text as a vertical column of text and image views inside a scroll view. Callers clear
 * it, then add text pieces and image paths at indexes, with getLastIndex giving the append
 * position. Images load through Glide and report taps, with their path, to the listener if one is
 * set.
 */
package com.fenbedor.zhike.home.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;

/**
 * 富文本展示（XRichText 的 RichTextView）：按顺序排列的文字段和图片，点击图片回调 OnRtImageClickListener
 */
public class RichTextView extends ScrollView {
    /**
     * A scroll view takes a single child, so every piece goes into this vertical layout.
     */
    private final LinearLayout allLayout;
    private OnRtImageClickListener onRtImageClickListener;

    public interface OnRtImageClickListener {
        void onRtImageClick(View view, String imagePath);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRtImageClickListener(OnRtImageClickListener onRtImageClickListener) {
        this.onRtImageClickListener = onRtImageClickListener;
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    /**
     * Passing this count to an add method appends at the end; with 3 pieces shown, index 3 adds a
     * fourth.
     */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(16);
        // The text is read as HTML, so inline tags such as bold are rendered rather than shown
        // literally.
        textView.setText(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        allLayout.addView(textView, index);
    }

    public void addImageViewAtIndex(int index, final String imagePath) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the images were added still
                // receives taps.
                if (onRtImageClickListener != null) {
                    onRtImageClickListener.onRtImageClick(v, imagePath);
                }
            }
        });
        allLayout.addView(imageView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is added first and Glide fills it when the image arrives. setAdjustViewBounds
        // lets its height follow the picture's aspect ratio.
        Glide.with(getContext()).load(imagePath).into(imageView);
    }
}
