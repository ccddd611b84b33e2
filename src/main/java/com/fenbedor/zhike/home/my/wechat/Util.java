/*
 * Encodes a bitmap as PNG bytes for sharing; PNG is lossless, so the quality value 100 has no
 * effect.
 */
package com.fenbedor.zhike.home.my.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

//微信分享：图片转为缩略图数据
public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has written the bytes, so the caller must not draw
            // this bitmap afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
