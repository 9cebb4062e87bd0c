/*
 * Shared setup for the wallet and franchise tests. Before each test it wraps ShopApplication.api
 * in a dynamic proxy that records every sendReq argument in sentToWechat and then passes every
 * call on to the SDK object it replaced, so the app sees the same results. The helpers tap WebView
 * links the way the page would, and they complete the company picker's round trip by handing its
 * result back by hand.
 */
package com.brivodex.shop.money;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.jiameng.SelectCompanyActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the wallet and franchise tests share. */
public abstract class MoneyTestBase extends ShopTestBase {
    /** The requests the app handed to the WeChat SDK (which then finds no WeChat installed). */
    protected final List<BaseReq> sentToWechat = new ArrayList<>();

    @Before
    public void recordWechatRequests() {
        // The current SDK object is kept so that each call made on the proxy can still go to it.
        final IWXAPI sdk = ShopApplication.api;
        ShopApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // The request is recorded before delegating, so it is kept even if the SDK
                    // call then throws.
                    if (method.getName().equals("sendReq")) sentToWechat.add((BaseReq) args[0]);
                    return method.invoke(sdk, args);
                });
    }

    protected static void tapLink(WebView web, String url) {
        // Calls the screen's WebViewClient directly, as a tap on the link would, and ignores
        // whether it handled the URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the company row's picker on the screen, picks the index-th company and hands the result back. */
    protected void pickCompany(Activity from, int index) {
        from.findViewById(R.id.rl_company).performClick();
        // Peeking leaves the started intent in place for next() and keeps it to pair with the
        // result.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        SelectCompanyActivity select = next(from, SelectCompanyActivity.class);
        ListView list = (ListView) select.findViewById(R.id.lv_company);
        // The list has loaded once its count equals the number of companies the server holds.
        waitFor("the companies", () -> list.getAdapter().getCount() == server.data().companies.size());
        // Creates the row views so that getChildAt(index) returns a row to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(index), index, index);
        assertTrue(select.isFinishing());
        // The picker's result code and intent are delivered back to the calling screen here, which
        // is what lets it show the chosen company.
        shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
