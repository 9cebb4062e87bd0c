/*
 * Shows the shop's product list as a web page in an SSWebView inside a pull-to-refresh layout, for
 * logged-in users only. initView binds the refresh layout and calls initWebView. When TokenUtils
 * holds a token, initWebView loads the product page with the user's token appended; otherwise it
 * toasts and hands off to login, as initData also does. Taps in the page are intercepted:
 * non-agents always go to DlxsgwActivity. For agents, shop links are rewritten by
 * Utils.shenshuoUrlToken and routed by path to a native screen or loaded in place. Page start and
 * finish drive the refresh spinner.
 */
package com.brivodex.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.brivodex.shop.activity.order.PayActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.webview.SSWebView;

import org.apache.commons.lang3.StringUtils;

public class ProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Left null when initWebView finds no token, which is why the refresh runnables check it
	 * before reloading.
	 */
	private SSWebView webView;
	private View rootView;
	private SwipeRefreshLayout swipeLayout;//刷新控件

	private MainActivity mainActivity;

	public ProductFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		// rootView is kept across view re-creation; a reused view is first removed from its old
		// parent because a view that already has a parent cannot be added to another.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}else{
			rootView = inflater.inflate(R.layout.fragment_shop, container, false);
		}
		return rootView;
	}

	@Override
	protected void initData() {
		// StringUtils.isEmpty treats both null and "" as no token.
		if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))){
			Utils.showToast(mcontext, getResources().getString(R.string.tips_login));
			mainActivity.to_login();
		}
	}

	@Override
	public void initView() {
		mainActivity = (MainActivity) mcontext;
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		// The spinner scales in and comes to rest 100 pixels from the top.
		swipeLayout.setProgressViewEndTarget(true, 100);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload waits one second on a Handler bound to the calling thread's looper,
				// then reloads whatever page the WebView is currently showing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (webView != null) {
							webView.loadUrl(webView.getUrl());
						}
					}
				}, 1000);
			}
		});
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))){
			Utils.showToast(mcontext, getResources().getString(R.string.tips_login));
			mainActivity.to_login();
		}else {
			webView = (SSWebView) rootView.findViewById(R.id.webView);
			webView.setWebviewSettings();
			// The token appended here comes from ConfigValue.userinfo, whereas the guard above
			// read it through TokenUtils.
			webView.loadUrl("https://pay.shop.example/shopapi/product/products/platform/h5/token/" + ConfigValue.userinfo.getToken());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Any status_daili other than "1", including null, sends every tap to
					// DlxsgwActivity, whatever the link.
					if(!"1".equals(ConfigValue.userinfo.getStatus_daili())) {
						Intent intent = new Intent(mainActivity, DlxsgwActivity.class);
						startActivity(intent);
					}else{
						// Shop links are routed by the first path fragment they contain, checked
						// in this order; links to other hosts open in WebChromeActivity unchanged.
						if (url.startsWith("https://pay.shop.example/")){
							String shenshuoUrl = Utils.shenshuoUrlToken(url);
							if (shenshuoUrl.contains("product/products")){
									// Product list links stay in this WebView instead of opening a
									// new screen.
									view.loadUrl(shenshuoUrl);
							}else if (shenshuoUrl.contains("product/product_info")){
								Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
								intent.putExtra("url", shenshuoUrl);
								startActivity(intent);
							}else if (shenshuoUrl.contains("product/productinfo_tobuy")){
								Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
								// The confirm-order screen gets the rewritten link with the user's
								// token appended again.
								intent.putExtra("url", shenshuoUrl+"/token/" + ConfigValue.userinfo.getToken());
								startActivity(intent);
							}else if (shenshuoUrl.contains("api/alipay/yuechongzhi")){
								Intent intent = new Intent(mcontext, RechargeActivity.class);
								startActivity(intent);
							}else if (shenshuoUrl.contains("shopapi/order/repay_orderinfo")){
								Intent intent = new Intent(mcontext, PayActivity.class);
								intent.putExtra("url", shenshuoUrl);
								startActivity(intent);
							}else if (shenshuoUrl.contains("shopapi/order/orderinfo")){
								Intent intent = new Intent(mcontext, OrderInfoActivity.class);
								intent.putExtra("url", shenshuoUrl);
								startActivity(intent);
							}else{
								Intent intent = new Intent(mcontext, WebChromeActivity.class);
								intent.putExtra("url", shenshuoUrl);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(mcontext, WebChromeActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
					// Returning true stops the WebView from loading the link itself, so every
					// tapped link goes through the routing above.
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(mcontext, "网络错误", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The spinner follows page loading, so a refresh-triggered reload clears it
					// only when onPageFinished runs.
					swipeLayout.setRefreshing(true);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					swipeLayout.setRefreshing(false);
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Does the same one-second delayed reload as the listener set in initView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					webView.loadUrl(webView.getUrl());
				}
			}
		}, 1000);
	}
}
