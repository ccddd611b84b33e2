package com.fenbedor.zhike.home.my.shopnewTool;

import android.net.Uri;

import java.io.File;

public class ImageUtils {

    /** 本地文件路径转 file Uri，网络地址原样解析 */
    public static Uri getUriFromPath(String path) {
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }
}
