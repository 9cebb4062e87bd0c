/*
 * Shows the "url" extra exactly as given, with no token added, and uses a plain WebViewClient so
 * links load inside the view. When the page starts a download, its url is handed to Android as an
 * ACTION_VIEW intent for another app to handle. The back area steps back through the WebView
 * history and closes the screen when there is nothing left to go back to.
 */
package com.brivodex.shop.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.webview.MyWedView;

/**
 * Shows a page of another host (the "url" extra); its downloads are handed to Android.
 */
public class WebChromeDownloadActivity extends BaseRedActivity implements View.OnClickListener {
    private MyWedView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webchrome);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        webView = (MyWedView) findViewById(R.id.webView);
        webView.setWebviewSettings();
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the download url is passed on. The user agent, content disposition, mime
                // type and length are dropped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_Left) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
