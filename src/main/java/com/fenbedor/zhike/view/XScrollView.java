/*
 * A ScrollView with pull-to-refresh and load-more callbacks. An over-scroll at the top calls
 * onRefresh, and one at the bottom calls onLoadMore when auto-load is off. With auto-load on,
 * onLoadMore fires instead when scrolling reaches the bottom. Each feature works only when its
 * enable flag is set and a listener is registered.
 */
package com.fenbedor.zhike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载更多的 ScrollView：setView 放入内容；到顶继续下拉回调 onRefresh，
 * 到底继续上拉回调 onLoadMore（自动加载时滚动到底部即回调）
 */
public class XScrollView extends ScrollView {
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    /**
     * Whether the last scroll ended at the bottom, so auto-load fires once per arrival rather than
     * on every scroll there.
     */
    private boolean atBottom;
    /**
     * Allows one pull callback per touch gesture; it is cleared on each ACTION_DOWN.
     */
    private boolean pulled;
    private IXScrollViewListener listener;

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ScrollView holds a single child, so any earlier content is removed first.
     */
    public void setView(View content) {
        removeAllViews();
        addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At the bottom when offset plus viewport reaches the child's height, e.g. child 2000 px,
        // view 800 px, t = 1200.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight();
        // Fires only on the transition into the bottom, since atBottom still holds the previous
        // position.
        if (bottom && !atBottom && pullLoadEnable && autoLoadEnable && listener != null) {
            listener.onLoadMore();
        }
        atBottom = bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pulled = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY means the scroll hit an edge: scrollY 0 is the top (refresh), and a positive
        // scrollY is the bottom (load more, unless auto-load already handles it).
        if (clampedY && !pulled && listener != null) {
            if (scrollY == 0 && pullRefreshEnable) {
                pulled = true;
                listener.onRefresh();
            } else if (scrollY > 0 && pullLoadEnable && !autoLoadEnable) {
                pulled = true;
                listener.onLoadMore();
            }
        }
    }
}
