package com.brivodex.shop.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivodex.shop.utils.Utils;

/**
 * WebView of the h5 tabs: JavaScript, DOM storage, database and SSWebView's cache mode (without its
 * external-storage cache folder), plus a listener for scroll changes.
 */
public class MyWedView extends WebView {
    private ScrollInterface mScrollInterface;

    public MyWedView(Context context) {
        super(context);
    }

    public MyWedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * JavaScript, DOM storage and cache; call once after the view is created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebviewSettings() {
        WebSettings websetting = getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setDomStorageEnabled(true);
        websetting.setDatabaseEnabled(true);
        // 无网络时优先使用缓存
        if (Utils.isNetworkAvailable(getContext()) == 0) {
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
