/*
 * Hosts the marketing centre. Eight scheme fragments are paged by a ViewPager2, and a
 * MagicIndicator shows the matching tab titles and switches pages. Three buttons close the screen
 * or open the share-image list and the WeChat tool. The tab titles in tar and the fragments list
 * must match in order and length, because a page position indexes both.
 */
package com.fenbedor.zhike.home.marketingcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeKaiYeFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeShouKuanFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeXuanZhiFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYeJiFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYinLiuFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeYingXiaoFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeZhengHeFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.SchemeZhouNianFragment;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.Arrays;
import java.util.List;

//营销中心：方案分类 + 分享图片、微信工具入口
public class MarketingCenterActivity extends AppCompatActivity {

    /**
     * Tab titles, one per page in the same order as fragments; getItemCount uses this array's
     * length.
     */
    String[] tar = {"开业", "收款", "选址", "业绩", "引流", "营销", "整合", "周年"};
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_center);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        // Each fragment receives the type key its page loads; Arrays.asList returns a fixed-size
        // list.
        fragments = Arrays.asList(
                SchemeKaiYeFragment.newInstance("kaiye"),
                SchemeShouKuanFragment.newInstance("shoukuan"),
                SchemeXuanZhiFragment.newInstance("xuanzhi"),
                SchemeYeJiFragment.newInstance("yeji"),
                SchemeYinLiuFragment.newInstance("yinliu"),
                SchemeYingXiaoFragment.newInstance("yingxiao"),
                SchemeZhengHeFragment.newInstance("zhenghe"),
                SchemeZhouNianFragment.newInstance("zhounian"));

        ViewPager2 viewpager2 = findViewById(R.id.marketing_center_viewpager2);
        viewpager2.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the pre-built instance for the position rather than creating a new one
                // on each call.
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                // The page count comes from the titles, so a title without a matching fragment
                // would make createFragment index past the list.
                return tar.length;
            }
        });
        MagicIndicator magicindicator = findViewById(R.id.marketing_center_magicindicator);
        // Tapping a tab moves the pager to that index; the bind call below keeps the indicator in
        // step when the user swipes.
        magicindicator.setTitles(tar, viewpager2::setCurrentItem);
        ViewPagerHelper.bind(magicindicator, viewpager2);

        findViewById(R.id.marketing_center_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Opens the share-image list screen.
        findViewById(R.id.marketing_center_share_image).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getApplicationContext(), ShareImageListActivity.class));
            }
        });
        // Opens the WeChat tool screen.
        findViewById(R.id.marketing_center_wechat_tool).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getApplicationContext(), WeChatToolActivity.class));
            }
        });
    }
}
