/*
 * Lets the image viewer load pictures through Glide. Each request passes Glide's ready or failed
 * drawable straight to the viewer's callback.
 */
package com.fenbedor.zhike.home.my.shopnewTool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageWatcher;

/**
 * 大图查看器的图片加载（Glide）
 */
public class GlideSimpleLoader implements ImageWatcher.Loader {

    @Override
    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback lc) {
        // The no-argument CustomTarget asks Glide for the image at its original size rather than a
        // view-bound size.
        Glide.with(context).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                lc.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                lc.onLoadFailed(errorDrawable);
            }

            // Nothing is passed on to the viewer when Glide clears the request.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
