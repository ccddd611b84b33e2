/*
 * Shows a web page or video inside the app in a WebView, with a back button that finishes the
 * activity.
 */
package com.fenbedor.zhike.home.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

//网页/视频浏览：显示 "url"
public class PlayVideoWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_web_view);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.play_video_webview);
        // Pages that depend on scripts or localStorage, such as embedded players, need these two
        // settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // No default address is supplied, so the launching intent must carry the extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
