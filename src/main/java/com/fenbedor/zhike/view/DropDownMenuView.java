/*
 * A vertical LinearLayout that starts hidden; open() makes it visible and slides it down from one
 * full height above its place, and close() hides it at once.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 下拉菜单：布局里写好的菜单内容，收起时隐藏，展开时自上而下滑出
 */
public class DropDownMenuView extends LinearLayout {

    public DropDownMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * The open state is read from visibility alone; no separate flag is kept.
     */
    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
        // Y moves from −1 × its own height to 0, so the menu slides down into place over 200 ms.
        TranslateAnimation drop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        drop.setDuration(200);
        startAnimation(drop);
    }

    public void close() {
        // Stops a slide still running, so closing mid-animation hides the view immediately.
        clearAnimation();
        setVisibility(GONE);
    }
}
