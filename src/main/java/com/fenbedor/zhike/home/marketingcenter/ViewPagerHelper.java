/*
 * Forwards every ViewPager2 page event unchanged to a MagicIndicator so the indicator follows
 * swipes and selections. Each bind call registers one new callback and returns nothing that could
 * remove it, so binding the same pager twice delivers every event twice.
 */
package com.fenbedor.zhike.home.marketingcenter;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ViewPagerHelper {
    //这个类起到一个中间人的作用，链接MagicIndicator和ViewPager2
    public static void bind(MagicIndicator magicIndicator, final ViewPager2 pager) {
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            //这个接口把ViewPager2的变化值传给magicIndicator
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //position == 当前位置，positionOffset ==滚动偏移百分比（0.0 - 1.0），positionOffsetPixels == 滚动偏移值
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The index passes through as is, so indicator item positions have to match pager
                // positions.
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
