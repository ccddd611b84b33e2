/*
 * Holds one banner image URL and turns decrypted ad rows into a list of these for the banner
 * adapter.
 */
package com.fenbedor.zhike.home.banner.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告条的一项：广告图片地址
 */
public class DataBean {
    public String imageUrl;

    public DataBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** AdBannerInfoGet 解密后的广告行转成广告条数据 */
    public static List<DataBean> getTestData3(List<Map<String, Object>> adlist) {
        List<DataBean> list = new ArrayList<>();
        for (Map<String, Object> ad : adlist) {
            // Only ad_image_url is kept, one entry per row in input order; a row without it throws
            // on toString and aborts the whole list.
            list.add(new DataBean(ad.get("ad_image_url").toString()));
        }
        return list;
    }
}
