/*
 * Rounds each corner by half the shorter side, e.g. 100×60 gives 30, so a square view is clipped
 * to a circle.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形 ImageView
 */
public class XCRoundImageView extends XCRoundRectAPPImageView {

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] radii(int width, int height) {
        float r = Math.min(width, height) / 2f;
        return new float[]{r, r, r, r, r, r, r, r};
    }
}
