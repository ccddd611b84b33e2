/*
 * Loads an animated GIF from a URL into a GifImageView, tying the Glide request to that view's
 * host.
 */
package com.fenbedor.zhike.home.tool.gif;

import com.bumptech.glide.Glide;

import pl.droidsonroids.gif.GifImageView;

//加载网络gif图片
public class GifUtil {
    public static void loadImage(GifImageView imageView, String url) {
        Glide.with(imageView).asGif().load(url).into(imageView);
    }
}
