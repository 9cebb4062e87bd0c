/*
 * Loads the page in the "url" extra, with the token added by Utils.shenshuoUrlToken, and
 * intercepts each link the page follows. route keeps links to other hosts in the WebView. For
 * links starting with ConfigValue.APP_IP, it matches fixed path fragments in order to open the
 * product, order, payment, recharge, wallet or franchise screens, and any unmatched shop link also
 * loads in place. The page's title replaces the bar title, and the back area walks the WebView
 * history before closing.
 */
package com.brivodex.shop.activity.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.jiameng.WydlActivity;
import com.brivodex.shop.activity.money.QianbaoActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.brivodex.shop.activity.order.PayActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.webview.MyWedView;

/**
 * Shows the page of the "url" extra under the title bar. Shop links open the native screens as
 * ProductFragment opens them; other links load in place.
 */
public class WebChromeActivity extends BaseRedActivity implements View.OnClickListener {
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView this code handled the link, so route itself
                // calls loadUrl for links that stay in place.
                return route(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Updated each time a page reports its title, so the bar follows navigation inside
                // the WebView.
                title.setText(pageTitle);
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(Utils.shenshuoUrlToken(getIntent().getStringExtra("url")));
    }

    /**
     * The routing of ProductFragment, plus the wallet and the franchise page.
     */
    private boolean route(WebView view, String url) {
        // Links to other hosts are loaded unchanged, without a token.
        if (!url.startsWith(ConfigValue.APP_IP)) {
            view.loadUrl(url);
            return true;
        }
        // The token is added before matching, so every native screen that takes a url receives the
        // tokenized one.
        String shenshuoUrl = Utils.shenshuoUrlToken(url);
        Intent intent;
        // Fragments are tested with contains in this order, and the first match wins. A new route
        // must therefore go before any broader fragment that its urls also contain.
        if (shenshuoUrl.contains("product/products")) {
            view.loadUrl(shenshuoUrl);
            return true;
        } else if (shenshuoUrl.contains("product/product_info")) {
            intent = new Intent(mcontext, ProductInfoActivity.class);
            intent.putExtra("url", shenshuoUrl);
        } else if (shenshuoUrl.contains("product/productinfo_tobuy")) {
            intent = new Intent(mcontext, ConfirmOrderActivity.class);
            // ConfirmOrderActivity gets the token a second time, as a "/token/" path segment
            // appended to the already tokenized url.
            intent.putExtra("url", shenshuoUrl + "/token/" + TokenUtils.getToken(mcontext));
        } else if (shenshuoUrl.contains("api/alipay/yuechongzhi")) {
            // The recharge, wallet and franchise screens open with no extras, so the link's url is
            // not passed on.
            intent = new Intent(mcontext, RechargeActivity.class);
        } else if (shenshuoUrl.contains("shopapi/order/repay_orderinfo")) {
            intent = new Intent(mcontext, PayActivity.class);
            intent.putExtra("url", shenshuoUrl);
        } else if (shenshuoUrl.contains("shopapi/order/orderinfo")) {
            intent = new Intent(mcontext, OrderInfoActivity.class);
            intent.putExtra("url", shenshuoUrl);
        } else if (shenshuoUrl.contains("user/get_money")) {
            intent = new Intent(mcontext, QianbaoActivity.class);
        } else if (shenshuoUrl.contains("info/jiameng")) {
            intent = new Intent(mcontext, WydlActivity.class);
        } else {
            view.loadUrl(shenshuoUrl);
            return true;
        }
        // Only the native routes reach this point. Every branch returns true, so the WebView never
        // follows a shop link by itself.
        startActivity(intent);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_Left) {
            // 网页可后退时先后退，否则关闭
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
