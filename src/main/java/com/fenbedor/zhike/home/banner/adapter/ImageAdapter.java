/*
 * Binds banner items: Glide loads each DataBean's imageUrl into the holder's image view and shows
 * icon_no_banner when loading fails.
 */
package com.fenbedor.zhike.home.banner.adapter;

import com.bumptech.glide.Glide;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.banner.bean.DataBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 广告条：Glide 加载广告图片
 */
public class ImageAdapter extends BannerImageAdapter<DataBean> {

    public ImageAdapter(List<DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
        // Glide.with(itemView) ties the request to the host that contains the item view.
        Glide.with(holder.itemView)
                .load(data.imageUrl)
                .error(R.mipmap.icon_no_banner)
                .into(holder.imageView);
    }
}
