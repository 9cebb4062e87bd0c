/*
 * Drives the product, checkout, order-detail and repay screens from start to finish against the
 * test server. Each screen is opened by handing a page link to the current web view, the way a tap
 * would. Each test logs in with a stored token, follows a link to the screen under test, waits for
 * its data to arrive and acts on it. It then checks what the screen shows and what the server
 * records: a new order, its status and the user's balance. Every test except the first goes
 * through fromProductTab, which logs in and switches to the product tab only while no main screen
 * exists yet.
 */
package com.brivodex.shop.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.brivodex.shop.activity.order.PayActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopData;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The product, checkout, order and repay screens, each reached from the page link a user taps. */
public class ShopJobsTest extends ShopScreens {

    @Test
    public void productDetailFromTheHomeTabShowsTheProductSharesItsLinkAndBuysIt() {
        // tap uses the web view of the tab now shown, so this link comes from the home tab that
        // login opens on, not from the product tab.
        login("tok_advisor");
        tap(PAGES + "product/product_info/id/7");
        ProductInfoActivity info = next(main, ProductInfoActivity.class);
        waitForText(info, R.id.tv_product_name);
        // The product's name and its three prices must each appear somewhere among the texts of
        // the content pager.
        assertTrue(texts(info.findViewById(R.id.vp_content)).containsAll(Arrays.asList("星禾精华液", "198.00", "298.00", "218.00")));
        // Two gallery pages. The attribute list has two rows, and row 1 is built straight from the
        // adapter so its label and value can be read without scrolling.
        assertEquals(2, ((ViewPager) info.findViewById(R.id.vp_gallery)).getAdapter().getCount());
        ListView attrs = (ListView) info.findViewById(R.id.lv_config);
        assertEquals(2, attrs.getAdapter().getCount());
        assertEquals(Arrays.asList("产地", "广州"), texts(attrs.getAdapter().getView(1, null, attrs)));

        // Share opens a popup. Its copy button puts a share address carrying product id 7 and the
        // user id 100001 on the clipboard.
        info.findViewById(R.id.lin_share).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGES + "info/product_share/pid/7/uid/100001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Buy leads to checkout for the same product.
        info.findViewById(R.id.lin_buy).performClick();
        ConfirmOrderActivity confirm = next(info, ConfirmOrderActivity.class);
        waitForText(confirm, R.id.tv_product_name);
        assertEquals("星禾精华液", texts(confirm.findViewById(R.id.tv_product_name)).get(0));
    }

    @Test
    public void buyingByBalanceTakesThePriceAndOpensTheSuccessPage() {
        // The productinfo_tobuy link opens checkout directly, skipping the product detail.
        ConfirmOrderActivity confirm = fromProductTab("tok_advisor", PAGES + "product/productinfo_tobuy/product_id/7",
                ConfirmOrderActivity.class);
        waitForText(confirm, R.id.tv_product_name);
        // The balance line reads 500.00 before paying.
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("星禾精华液", "198.00", "余额：500.00")));
        ((EditText) confirm.findViewById(R.id.et_buyer_sign)).setText("张晓");
        // Balance payment asks first through Utils.showDialog. The payment goes on once the
        // confirm button of that dialog is pressed.
        confirm.findViewById(R.id.rel_yuepay).performClick();
        answerDialog(R.id.txtDialogSure);

        WebChromeActivity page = next(confirm, WebChromeActivity.class);
        // The number of the order this purchase created is part of the success page address.
        ShopData.Order order = newestOrder();
        assertEquals(resultPage("pay_success", order.order_no), page.getIntent().getStringExtra("url"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Status "1" with payment type "yue" marks a balance-paid order, and the buyer signature
        // typed above is stored with it.
        assertEquals(Arrays.asList("7", "1", "yue", "张晓"), Arrays.asList(order.product_id, order.status, order.payment_type, order.buyer_sign));
        // 500.00 minus the price of 198.00 leaves 302.00.
        assertEquals("302.00", server.user("tok_advisor").jine);
    }

    @Test
    public void buyingByWeChatLeavesTheOrderUnpaidUntilWeChatAnswers() {
        ConfirmOrderActivity confirm = fromProductTab("tok_advisor", PAGES + "product/productinfo_tobuy/product_id/8",
                ConfirmOrderActivity.class);
        waitForText(confirm, R.id.tv_product_name);
        // Counted before the tap, so the check below proves that exactly one order was created.
        int before = server.data().orders.size();
        confirm.findViewById(R.id.rel_weixin).performClick();
        // The order request runs behind a loading dialog, and that dialog closing marks the reply.
        waitForReply();
        ShopData.Order order = newestOrder();
        assertEquals(before + 1, server.data().orders.size());
        // Product 8 is bought here. The order starts with status "0" (unpaid) and payment type
        // "weixin", and checkout stays open.
        assertEquals(Arrays.asList("8", "0", "weixin"), Arrays.asList(order.product_id, order.status, order.payment_type));
        assertFalse(confirm.isFinishing());

        // WeChat's ERR_OK answer opens the success page. The balance stays at 500.00 because
        // nothing was taken from it.
        wechatPays(ERR_OK, "pay");
        WebChromeActivity page = next(confirm, WebChromeActivity.class);
        assertEquals(resultPage("pay_success", order.order_no), page.getIntent().getStringExtra("url"));
        assertEquals("500.00", server.user("tok_advisor").jine);
    }

    @Test
    public void orderDetailShowsAnUnpaidOrderAndPaysItByBalance() {
        // The detail of an unpaid order lists its number, product, prices, signature, remark and
        // time, together with both action buttons.
        OrderInfoActivity info = fromProductTab("tok_advisor", PAGES + "order/orderinfo/order_no/201707010001",
                OrderInfoActivity.class);
        waitForText(info, R.id.tv_order_no);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("201707010001", "星禾精华液",
                "198.00", "298.00", "张晓", "尽快发货", "2017-07-01 09:30:00", "去支付", "取消订单")));

        // Pay opens a popup of payment methods. Its balance button leads straight to the result
        // page here, with no confirm dialog, unlike checkout and repay.
        info.findViewById(R.id.tv_topay).performClick();
        PopupWindow pay = latestPopup();
        assertTrue(pay.isShowing());
        pay.getContentView().findViewById(R.id.btn_yuepay).performClick();
        WebChromeActivity page = next(info, WebChromeActivity.class);
        assertEquals(resultPage("pay_success", "201707010001"), page.getIntent().getStringExtra("url"));
        // The same 198.00 charge as at checkout: status "1" and 302.00 left.
        assertEquals("1", server.order("201707010001").status);
        assertEquals("302.00", server.user("tok_advisor").jine);
    }

    @Test
    public void cancellingAnOrderClosesItOnTheServer() {
        OrderInfoActivity info = fromProductTab("tok_advisor", PAGES + "order/orderinfo/order_no/201707010001",
                OrderInfoActivity.class);
        waitForText(info, R.id.tv_order_no);
        // Cancel goes ahead without a dialog in this test. The toast appears, the screen finishes
        // and the server marks the order "2".
        info.findViewById(R.id.tv_cancel).performClick();
        waitForToast("订单已取消");
        assertTrue(info.isFinishing());
        assertEquals("2", server.order("201707010001").status);
    }

    @Test
    public void repayingByBalanceShowsTheTotalAndPaysTheOrder() {
        // The repay link opens the payment screen for an existing order.
        PayActivity pay = fromProductTab("tok_advisor", PAGES + "order/repay_orderinfo/order_no/201707010001",
                PayActivity.class);
        waitForText(pay, R.id.tv_money);
        // The total is the order's 198.00 followed by 元.
        assertEquals("198.00元", texts(pay.findViewById(R.id.tv_money)).get(0));
        // Balance repay passes through the same confirm dialog as checkout, then ends with the
        // same result page and charge as the order-detail payment.
        pay.findViewById(R.id.rlBalance).performClick();
        answerDialog(R.id.txtDialogSure);
        WebChromeActivity page = next(pay, WebChromeActivity.class);
        assertEquals(resultPage("pay_success", "201707010001"), page.getIntent().getStringExtra("url"));
        assertEquals("1", server.order("201707010001").status);
        assertEquals("302.00", server.user("tok_advisor").jine);
    }
}
