/*
 * Checks for a newer release. checkForUpdates sends a POST to the server's VersionGet endpoint on
 * a background thread, reads the body, and posts the parsed map to showResult on the main thread.
 * showResult compares the server version with the installed versionName through isNewer. It then
 * either offers a dialog that opens the download link, or shows a toast when showLatest is set.
 * Network errors and non-200 replies are only logged or ignored, so the user sees nothing.
 */
package com.fenbedor.zhike.home.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.view.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

//检查更新：服务器上的版本比当前版本新时提示下载
public class UpdateChecker {
    private final Activity activity;
    private final boolean showLatest; //已是最新版本时是否提示

    public UpdateChecker(Activity activity, boolean showLatest) {
        this.activity = activity;
        this.showLatest = showLatest;
    }

    public void checkForUpdates() {
        // Bound to the main looper so that showResult can show dialogs and toasts.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(GetUtil.ServerU() + "VersionGet").openConnection();
                // Sent with no request body.
                connection.setRequestMethod("POST");
                // Each timeout is 5 seconds. A timeout throws, is caught below, and nothing is
                // shown.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Without a charset, InputStreamReader uses the platform default, which is
                    // UTF-8 on Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    // Parsing runs inside the post on the main thread, and its map goes straight
                    // to showResult.
                    handler.post(() -> showResult(JsonUtil.parse_JsonObjectStr_To_MapObject(response.toString())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void showResult(Map<String, Object> map) {
        // The reply can arrive after the user has left, so nothing is shown on a finishing or
        // destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The reply must carry the version, url and message keys.
        String version = map.get("version").toString();
        if (isNewer(version, currentVersion())) {
            // The server sends a path, which is joined to this server's scheme, host and port, so
            // the path needs a leading slash.
            String url = GetUtil.SerDomainU() + GetUtil.SerPort() + map.get("url").toString();
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + version)
                    .setMessage(map.get("message").toString())
                    .setPositiveButton("立即更新", (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                    .setNegativeButton("以后再说", null)
                    .show();
        } else if (showLatest) {
            ToastUtils.Setinfo(activity, "已是最新版本", 1);
        }
    }

    private String currentVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to "0" makes any server version with a positive segment count as newer.
            return "0";
        }
    }

    //逐段比较版本号，如 1.0.10 比 1.0.9 新；每段只比开头的数字，如 1.0.2-beta 按 1.0.2 比较
    static boolean isNewer(String version, String current) {
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D.*", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D.*", "")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // All segments equal means not newer, so the installed version never prompts itself.
        return false;
    }
}
