/*
 * Opens the launching Intent's url in a WebView under a title bar whose back button finishes the
 * screen.
 */
package com.example.kingnew.user.videoweb;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;

/**
 * 网页：标题取 "title"，地址取 "url"（以 / 开头的是服务器上的页面）。
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("url");
        // For example, /help becomes AppConfig.serverUrl followed by /help, so serverUrl should
        // not end with a slash.
        if (url.startsWith("/")) {
            url = AppConfig.serverUrl + url;
        }
        ((WebView) findViewById(R.id.web_view)).loadUrl(url);
    }
}
