/*
 * Copies a URL's content into a file on a new thread, then reports the outcome with a
 * COMPANY_EXPORT broadcast. The broadcast carries DOWNLOAD_SUCCESS once the copy completes, or
 * DOWNLOAD_FAILED after an I/O error. The caller returns at once and must listen for the
 * broadcast.
 */
package com.fenbedor.zhike.home.tool;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

//下载文件到应用目录（external为true时到应用外部目录），结果以广播COMPANY_EXPORT的state发出
public class DownloadFileUtil {

    public static void downloadFile(final Context context, final String url, final String fileName, final boolean external) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("COMPANY_EXPORT");
                // Both folders belong to this app, so writing to either needs no storage
                // permission.
                File dir = external ? context.getExternalFilesDir(null) : context.getFilesDir();
                // Try-with-resources closes both streams on every path. An existing file with the
                // same name is overwritten.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    intent.putExtra("state", "DOWNLOAD_SUCCESS");
                } catch (IOException e) {
                    e.printStackTrace();
                    intent.putExtra("state", "DOWNLOAD_FAILED");
                }
                context.sendBroadcast(intent);
            }
        }).start();
    }
}
