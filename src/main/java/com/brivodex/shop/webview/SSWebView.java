/*
 * Provides a WebView subclass whose setWebviewSettings method, called after construction, turns on
 * JavaScript and DOM and database storage, picks a cache mode from a network check, and puts
 * database and app cache storage in one folder under external storage. The constructors only pass
 * through to WebView, so nothing is configured until that method runs.
 */
package com.brivodex.shop.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivodex.shop.utils.Utils;

import java.io.File;

public class SSWebView extends WebView {
	/**
	 * Holds the settings fetched in setWebviewSettings and is null until that method has been
	 * called.
	 */
	private WebSettings websetting;

	public SSWebView(Context context) {
		super(context);
	}

	public SSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SSWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("JavascriptInterface")
	public void setWebviewSettings() {
		websetting = this.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setBuiltInZoomControls(false);// 禁用内置缩放装置
		websetting.setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先加载

		// 无网络时优先使用缓存
		if (Utils.isNetworkAvailable(this.getContext()) == 0) {
			// LOAD_CACHE_ELSE_NETWORK serves cached pages even when stale and goes to the network
			// only for pages with no cache entry.
			websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		websetting.setDomStorageEnabled(true);
		websetting.setDatabaseEnabled(true);
		File storageDir = Environment.getExternalStorageDirectory();
		// Database and app cache share one folder, e.g. <external storage
		// root>/com.brivodex.shop/webViewCache.
		String dbPath = storageDir.getAbsolutePath() + File.separator
				+ "com.brivodex.shop" + File.separator
				+ "webViewCache";
		websetting.setDatabasePath(dbPath);
		websetting.setAppCachePath(dbPath);
		websetting.setAppCacheEnabled(true);
	}
}
