/*
 * Draws a view into a bitmap, and saves a bitmap as a PNG in the shared image collection through
 * MediaStore.
 */
package com.fenbedor.zhike.home.tool;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

public class SimpleUtils {

    //View截图，View未布局时返回null
    public static Bitmap getCacheBitmapFromView(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so null signals this case instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view's current state at full size with 4 bytes per pixel. A 1080×1920 view
        // takes about 8.3 million bytes.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    //保存到相册
    public static boolean saveBitmapToSdCard(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "zhike_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null URI means the provider refused the new entry, so nothing is written.
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality value has no effect. The result is whatever compress
            // returns.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
