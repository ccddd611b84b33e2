/*
 * A GridView that reports the full height of all its rows instead of scrolling itself, so an
 * enclosing ScrollView does the scrolling.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的 GridView，用在 ScrollView 里
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height that still fits MeasureSpec's size bits lets GridView measure
        // every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
