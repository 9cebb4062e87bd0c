/*
 * Drives the home tab's WebView, the product tab's WebView and the WebChromeActivity screens they
 * open, reading page loads back as the shadow WebView's last loaded URL and sending link taps
 * through the WebViewClient with tap. Each case checks routing rules: shop URLs under SHOP gain
 * "/token/<token>" before any query or fragment, some paths load in place, others start a given
 * activity carrying the URL in the "url" extra, and some users are sent to other screens.
 * Pull-to-refresh is simulated with drag; on the product tab's SwipeRefreshLayout, pull must also
 * force the spinner animation to end.
 */
package com.brivodex.shop.main;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.jiameng.WydlActivity;
import com.brivodex.shop.activity.login.GuideActivity;
import com.brivodex.shop.activity.money.QianbaoActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.brivodex.shop.activity.order.PayActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.activity.team.SearchTeamActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.activity.web.WebChromeDownloadActivity;
import com.brivodex.shop.fragment.ProductFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and product pages, their links and the web screens. */
public class WebPagesTest extends MainTestBase {

    /**
     * The home tab's page is reached through the activity-wide id lookup; productTab reaches the
     * product page through its fragment instead.
     */
    private static WebView home(MainActivity main) {
        return (WebView) main.findViewById(R.id.webView);
    }

    /**
     * Clicking rb_2 and then idling commits the switch, so findFragmentByTag("productFragment")
     * returns an attached fragment with a view.
     */
    private static WebView productTab(MainActivity main) {
        main.findViewById(R.id.rb_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) main.getSupportFragmentManager().findFragmentByTag("productFragment").getView()
                .findViewById(R.id.webView);
    }

    @Test
    public void theHomePageLoadsWithTheTokenRefreshesAndOpensAProduct() {
        MainActivity main = openMain("tok_advisor");
        final WebView home = home(main);
        // The home page is the SHOP index path with "/token/" and the user's token appended.
        assertEquals(SHOP + "index/index/platform/h5/token/tok_advisor", lastUrl(home));
        PullRefreshLayout pull = (PullRefreshLayout) main.findViewById(R.id.pullRefreshLayout);
        // A 600 px drag on PullRefreshLayout makes the page reload; the wait requires exactly one
        // reload.
        drag(pull, 600);
        waitFor("the page to reload", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).getReloadInvocations() == 1;
            }
        });
        // Once the reload has run the spinner is reset.
        assertFalse(pull.isRefreshing());
        // A product_info link is not loaded in place: the token is appended and the URL goes to
        // ProductInfoActivity.
        tap(home, SHOP + "product/product_info/product_id/7");
        assertEquals(SHOP + "product/product_info/product_id/7/token/tok_advisor",
                started(main, ProductInfoActivity.class).getStringExtra("url"));
    }

    @Test
    public void homeLinksAreRoutedByAddressAndByUser() {
        MainActivity main = openMain("tok_advisor");
        // A home link that already carries a token has it replaced, keeping the query after it:
        // ".../token/old?tab=2" loads as ".../token/tok_advisor?tab=2" in the same view.
        tap(home(main), SHOP + "index/index/platform/h5/token/old?tab=2");
        assertEquals(SHOP + "index/index/platform/h5/token/tok_advisor?tab=2", lastUrl(home(main)));
        tap(home(main), SHOP + "user/myteam/platform/h5");
        assertEquals(SHOP + "user/myteam/platform/h5/token/tok_advisor",
                started(main, WebChromeActivity.class).getStringExtra("url"));
        // The product list link switches the main screen to its product tab; idling commits that
        // fragment switch before the check.
        tap(home(main), SHOP + "product/products/platform/h5");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot) instanceof ProductFragment);

        // The same team link depends on the user: tok_old gets a toast instead of a screen,
        // tok_noteam is sent to SearchTeamActivity, and tok_member tapping a product goes to
        // DlxsgwActivity rather than ProductInfoActivity.
        main = openMain("tok_old");
        tap(home(main), SHOP + "user/myteam/platform/h5");
        assertEquals("2017年4月7日前加入的销售人员，由战略合作伙伴直接管理，详请咨询陈总，手机号码：400-800-0001",
                ShadowToast.getTextOfLatestToast());
        main = openMain("tok_noteam");
        tap(home(main), SHOP + "user/myteam/platform/h5");
        started(main, SearchTeamActivity.class);
        main = openMain("tok_member");
        tap(home(main), SHOP + "product/product_info/product_id/7");
        started(main, DlxsgwActivity.class);
    }

    @Test
    public void theProductListLoadsWithTheTokenRefreshesAndSellsAProduct() throws Exception {
        MainActivity main = openMain("tok_advisor");
        final WebView shop = productTab(main);
        assertEquals(SHOP + "product/products/platform/h5/token/tok_advisor", lastUrl(shop));
        // Pushing a category page onto the history makes it the current entry, so the refresh must
        // reload that page; the wait checks for "cat/2" in the last URL.
        shadowOf(shop).pushEntryToHistory(SHOP + "product/products/platform/h5/cat/2/token/tok_advisor");
        pull(main, shop);
        waitFor("the page to reload", new Callable<Boolean>() {
            public Boolean call() {
                return lastUrl(shop).contains("cat/2");
            }
        });
        // productinfo_tobuy opens ConfirmOrderActivity, which fetches the order data; the product
        // name comes from the test server once that view has text.
        tap(shop, SHOP + "product/productinfo_tobuy/product_id/7");
        ConfirmOrderActivity buy = next(main, ConfirmOrderActivity.class);
        waitForText(buy, R.id.tv_product_name);
        assertTrue(texts(buy.getWindow().getDecorView()).contains("星禾精华液"));
    }

    /** Pulls the product tab's page down and lets go. */
    private static void pull(MainActivity main, WebView shop) throws Exception {
        // Every child except the page itself gets the forced animation end, so the refresh
        // indicator finishes without touching the WebView.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        drag(swipe, 600);
        // The drag must have started a refresh, otherwise ending the animation would prove
        // nothing.
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so the spinner's animation never reaches View.onAnimationEnd,
        // where SwipeRefreshLayout calls its listener: end it as the next drawn frame would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, hence the reflective call with setAccessible.
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) != shop) end.invoke(swipe.getChildAt(i));
    }

    @Test
    public void withoutALoginTheProductTabSendsToTheGuideAndAPullThereLoadsNothing() throws Exception {
        // Built without openMain, so the activity starts with no stored login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView shop = productTab(main);
        pull(main, shop);
        // Two seconds of looper time let any delayed refresh work run; afterwards the page has
        // still loaded no URL at all and GuideActivity has been started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(lastUrl(shop));
        started(main, GuideActivity.class);
    }

    @Test
    public void productLinksOpenTheirScreens() {
        MainActivity main = openMain("tok_advisor");
        WebView shop = productTab(main);
        tap(shop, SHOP + "product/product_info/product_id/8");
        assertEquals(SHOP + "product/product_info/product_id/8/token/tok_advisor",
                started(main, ProductInfoActivity.class).getStringExtra("url"));
        // The recharge URL lies outside SHOP and only the class of the started screen is checked,
        // not an extra.
        tap(shop, "https://pay.shop.example/api/alipay/yuechongzhi");
        started(main, RechargeActivity.class);
        // Order links split by path: repay_orderinfo goes to PayActivity and orderinfo to
        // OrderInfoActivity, both with the token appended after the order number.
        tap(shop, SHOP + "order/repay_orderinfo/order_no/201707010001");
        assertEquals(SHOP + "order/repay_orderinfo/order_no/201707010001/token/tok_advisor",
                started(main, PayActivity.class).getStringExtra("url"));
        tap(shop, SHOP + "order/orderinfo/order_no/201707010002");
        assertEquals(SHOP + "order/orderinfo/order_no/201707010002/token/tok_advisor",
                started(main, OrderInfoActivity.class).getStringExtra("url"));
        // A category of the product list loads in place in the same WebView, while the rights page
        // opens in WebChromeActivity.
        tap(shop, SHOP + "product/products/platform/h5/cat/3");
        assertEquals(SHOP + "product/products/platform/h5/cat/3/token/tok_advisor", lastUrl(shop));
        tap(shop, SHOP + "rules/quanyi/platform/h5");
        assertEquals(SHOP + "rules/quanyi/platform/h5/token/tok_advisor",
                started(main, WebChromeActivity.class).getStringExtra("url"));

        // tok_member is routed to DlxsgwActivity from the product tab just as from the home tab.
        main = openMain("tok_member");
        tap(productTab(main), SHOP + "product/product_info/product_id/8");
        started(main, DlxsgwActivity.class);
    }

    @Test
    public void pageLinksOpenTheirPageUnderTheTitleBarOrInTheDownloadScreen() {
        MainActivity main = openMain("tok_advisor");
        // The token goes before the fragment: "orderlistuser#top" loads as
        // "orderlistuser/token/tok_advisor#top".
        tap(home(main), SHOP + "order/orderlistuser#top");
        WebChromeActivity page = next(main, WebChromeActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(SHOP + "order/orderlistuser/token/tok_advisor#top", lastUrl(web));
        // A title reported through the chrome client is shown in the title bar, which must be
        // visible.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的订单");
        assertEquals("我的订单", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(page.findViewById(R.id.title).isShown());

        // A link to an .apk file outside SHOP opens WebChromeDownloadActivity with the URL
        // unchanged; the external page from the product tab below also keeps its URL, with no
        // token added.
        tap(home(main), "https://www.example.com/app.apk");
        WebChromeDownloadActivity other = next(main, WebChromeDownloadActivity.class);
        assertEquals("https://www.example.com/app.apk", lastUrl((WebView) other.findViewById(R.id.webView)));

        tap(productTab(main), "https://www.example.com/brand?id=1");
        page = next(main, WebChromeActivity.class);
        assertEquals("https://www.example.com/brand?id=1", lastUrl((WebView) page.findViewById(R.id.webView)));
    }

    @Test
    public void webScreenLinksOpenTheWalletTheFranchiseAndTheShopScreensOrLoadInPlace() {
        MainActivity main = openMain("tok_advisor");
        // The web screen opened for user/money routes its own links: get_money starts
        // QianbaoActivity, the jiameng page starts WydlActivity and productinfo_tobuy starts
        // ConfirmOrderActivity.
        tap(home(main), SHOP + "user/money");
        WebChromeActivity page = next(main, WebChromeActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webView);
        tap(web, SHOP + "user/get_money");
        started(page, QianbaoActivity.class);
        tap(web, SHOP + "info/jiameng/sn/100001");
        started(page, WydlActivity.class);
        tap(web, SHOP + "product/productinfo_tobuy/product_id/9");
        // Only the start of the URL is checked, so anything the screen adds after the token does
        // not fail the test.
        assertTrue(started(page, ConfirmOrderActivity.class).getStringExtra("url")
                .startsWith(SHOP + "product/productinfo_tobuy/product_id/9/token/tok_advisor"));
        // The yuelist page and the external help page load in place; the final null check shows
        // neither started an activity.
        tap(web, SHOP + "index/yuelist/platform/h5");
        assertEquals(SHOP + "index/yuelist/platform/h5/token/tok_advisor", lastUrl(web));
        tap(web, "https://www.example.com/help");
        assertEquals("https://www.example.com/help", lastUrl(web));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
