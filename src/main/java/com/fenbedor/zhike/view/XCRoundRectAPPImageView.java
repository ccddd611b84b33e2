/*
 * Clips whatever ImageView draws to a rounded rectangle the size of the view. Subclasses change
 * only radii() to pick the corners.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形 ImageView
 */
public class XCRoundRectAPPImageView extends ImageView {
    /**
     * Reused across draws and reset each time to avoid allocating a Path per frame.
     */
    private final Path path = new Path();

    public XCRoundRectAPPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 四个角的半径：左上、右上、右下、左下 */
    protected float[] radii(int width, int height) {
        // 10 dp in pixels for both the x and y radius of every corner, e.g. 30 px at density 3.
        float r = 10 * getResources().getDisplayMetrics().density;
        return new float[]{r, r, r, r, r, r, r, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Radii are recomputed from the current size on every draw, so subclasses that depend on
        // size follow layout changes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii(getWidth(), getHeight()), Path.Direction.CW);
        // save/restore limits the clip to the ImageView's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
