/*
 * Uses the base class's radii, then zeroes the bottom two corners, so only the top-left and
 * top-right corners stay rounded.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上方两角圆角的 ImageView
 */
public class XCRoundHalfRectMaskImageView extends XCRoundRectAPPImageView {

    public XCRoundHalfRectMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] radii(int width, int height) {
        float[] radii = super.radii(width, height);
        // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so indices 4–7 are the bottom corners.
        for (int i = 4; i < 8; i++) {
            radii[i] = 0;
        }
        return radii;
    }
}
