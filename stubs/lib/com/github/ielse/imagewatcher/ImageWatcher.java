// Stand-in for com.github.ielse.imagewatcher.ImageWatcher (iielse/ImageWatcher), which no registry
// here serves: the viewer view with its Loader and LoadCallback interfaces, members the app calls
// only. A minimal real viewer: one image full-screen on black over the activity; a tap closes it.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageWatcher extends FrameLayout {

    /** Loads an image for the viewer (the app's GlideSimpleLoader). */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ImageView image;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap only hides it here; the library also pinch-zooms and swipes between images.
        setOnClickListener(v -> setVisibility(View.GONE));
    }

    void show(Loader loader, Uri uri) {
        image.setImageDrawable(null);
        setVisibility(View.VISIBLE);
        bringToFront();
        loader.load(getContext(), uri, new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                image.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                image.setImageDrawable(errorDrawable);
            }
        });
    }

}
