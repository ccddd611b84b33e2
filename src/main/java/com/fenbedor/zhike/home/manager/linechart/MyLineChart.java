/*
 * Custom view that draws a simple line chart. setData stores a title, labels and values and
 * requests a redraw. onDraw lays them out inside fixed dp margins, scaling every value against the
 * largest. labels must be at least as long as values, since onDraw indexes labels by each value's
 * index.
 */
package com.fenbedor.zhike.home.manager.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

//折线图：标题、x轴标签与各标签的数值，画坐标轴、折线、圆点和数值
public class MyLineChart extends View {
    /**
     * One Paint reused across draws; onDraw changes its color, size and alignment in place.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";
    private String[] labels = new String[0];
    private int[] values = new int[0];

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Arrays are kept as passed in, not copied, and invalidate schedules onDraw.
     */
    public void setData(String title, String[] labels, int[] values) {
        this.title = title;
        this.labels = labels;
        this.values = values;
        invalidate();
    }

    public String[] getLabels() {
        return labels;
    }

    public int[] getValues() {
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        float left = 28 * dp, top = 32 * dp, right = getWidth() - 8 * dp, bottom = getHeight() - 24 * dp;
        // Starting at 1 keeps the divisor non-zero, so an all-zero or empty series draws flat on
        // the axis.
        int max = 1;
        for (int value : values) {
            max = Math.max(max, value);
        }
        paint.setTextSize(11 * dp);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, 14 * dp, paint);
        canvas.drawText(String.valueOf(max), 4 * dp, top + 4 * dp, paint);
        canvas.drawText("0", 4 * dp, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each value gets an equal slot with its point at the slot's centre; e.g. 300 px between
        // the axes and 3 values give a step of 100 and x at 50, 150 and 250 past left.
        float step = (right - left) / Math.max(1, values.length), lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            // Values map linearly from bottom (0) up to top (max); a value of half max sits
            // midway.
            float x = left + step * (i + 0.5f), y = bottom - (bottom - top) * values[i] / max;
            paint.setColor(Color.GRAY);
            canvas.drawText(labels[i], x, bottom + 16 * dp, paint);
            paint.setColor(0xFF2F7CF6);
            canvas.drawCircle(x, y, 3 * dp, paint);
            canvas.drawText(String.valueOf(values[i]), x, y - 6 * dp, paint);
            // Each segment joins the previous point to this one, so the first point starts no
            // line.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
