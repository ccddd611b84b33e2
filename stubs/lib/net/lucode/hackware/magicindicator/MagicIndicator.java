// Stand-in for net.lucode.hackware.magicindicator.MagicIndicator (hackware1993/MagicIndicator),
// which no registry here serves. The real view draws its tabs through a navigator
// (setNavigator(CommonNavigator) with an adapter); this one is a small tab strip itself:
// setTitles lays out one title per page and reports a tapped title's index, and the pager
// callbacks (ViewPagerHelper) keep the strip scrolled along and the selected title marked.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MagicIndicator extends HorizontalScrollView {
    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }

    private final LinearLayout strip;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setTitles(String[] titles, OnTitleClickListener listener) {
        strip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, 0, pad, 0);
            title.setOnClickListener(v -> listener.onTitleClick(index));
            strip.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View tab = strip.getChildAt(position);
        if (tab != null) {
            scrollTo((int) (tab.getLeft() + tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView title = (TextView) strip.getChildAt(i);
            title.setSelected(i == position);
            // Colors are fixed here; in the library the navigator's adapter sets each title's
            // colors.
            title.setTextColor(i == position ? 0xFF2F7CF6 : Color.GRAY);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // the strip follows onPageScrolled; it has no state of its own to change
    }
}
