/*
 * Covers the refusals and failure paths of the shop screens. These are unknown products, a balance
 * too small to pay, taps made before a screen has its data, WeChat cancels and failures, and
 * orders already paid or closed. Screens are opened through fromProductTab and checked against the
 * server's orders and balances. Each test therefore shows what a refused step leaves unchanged as
 * well as what the user sees.
 */
package com.brivodex.shop.shop;

import android.view.View;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.brivodex.shop.activity.order.PayActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the shop screens rest on. */
public class ShopRulesTest extends ShopScreens {

    @Test
    public void anUnknownProductShowsTheServersMessageAndCloses() {
        // Product 99 is unknown to the server. The screen shows the server's message as a toast
        // and closes itself.
        ProductInfoActivity info = fromProductTab("tok_advisor", PAGES + "product/product_info/id/99",
                ProductInfoActivity.class);
        waitForToast("商品不存在或已下架");
        assertTrue(info.isFinishing());
    }

    @Test
    public void tooSmallABalanceIsRefusedAndAlipayOnlyCreatesTheOrder() {
        // This user's balance is 20.00, well under the price of 198.00.
        ConfirmOrderActivity confirm = fromProductTab("tok_noteam", PAGES + "product/productinfo_tobuy/product_id/7",
                ConfirmOrderActivity.class);
        waitForText(confirm, R.id.tv_product_name);
        int before = server.data().orders.size();
        confirm.findViewById(R.id.rel_yuepay).performClick();
        answerDialog(R.id.txtDialogSure);
        // PayPresenter toasts a refusal itself and does not hand it to the screen's failure branch
        waitForToast("余额不足，请先充值");
        // The refused balance payment takes no money and creates no order.
        assertEquals("20.00", server.user("tok_noteam").jine);
        assertEquals(before, server.data().orders.size());

        // Alipay on the same screen creates an unpaid order of type "alipay". It starts no screen
        // and leaves checkout open.
        confirm.findViewById(R.id.rel_alipay).performClick();
        waitForReply();
        ShopData.Order order = newestOrder();
        assertEquals(before + 1, server.data().orders.size());
        assertEquals("alipay", order.payment_type);
        assertEquals("0", order.status);
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aPaymentOptionTappedBeforeTheProductOrTheOrderHasLoadedDoesNothing() {
        // Logging in and switching to the product tab here, outside the lock, sets main. Inside
        // the lock, fromProductTab then only taps the link.
        login("tok_advisor").findViewById(R.id.rb_2).performClick();
        settle();
        int before = server.data().orders.size();
        ConfirmOrderActivity confirm;
        PayActivity pay;
        // The server answers only once the taps are done
        synchronized (server) {
            // Every payment button below is tapped while neither the product nor the order has
            // arrived.
            confirm = fromProductTab("tok_advisor", PAGES + "product/productinfo_tobuy/product_id/7",
                    ConfirmOrderActivity.class);
            confirm.findViewById(R.id.rel_alipay).performClick();
            confirm.findViewById(R.id.rel_weixin).performClick();
            confirm.findViewById(R.id.rel_yuepay).performClick();
            pay = fromProductTab("tok_advisor", PAGES + "order/repay_orderinfo/order_no/201707010001",
                    PayActivity.class);
            pay.findViewById(R.id.rlAlipay).performClick();
            pay.findViewById(R.id.rlBalance).performClick();
        }
        // Waiting for both screens to fill, then settling, gives any effect of the early taps time
        // to show before the checks.
        waitForText(confirm, R.id.tv_product_name);
        waitForText(pay, R.id.tv_money);
        settle();
        // None of the early taps created an order or paid the existing one, and neither screen
        // closed.
        assertEquals(before, server.data().orders.size());
        assertEquals("0", server.order("201707010001").status);
        assertFalse(confirm.isFinishing() || pay.isFinishing());
    }

    @Test
    public void weChatCancelKeepsTheCheckoutAndAFailureOpensTheFailurePage() {
        ConfirmOrderActivity confirm = fromProductTab("tok_advisor", PAGES + "product/productinfo_tobuy/product_id/8",
                ConfirmOrderActivity.class);
        waitForText(confirm, R.id.tv_product_name);
        // The order must exist before WeChat's answers are fed in, since the failure page carries
        // its number.
        confirm.findViewById(R.id.rel_weixin).performClick();
        waitForReply();
        ShopData.Order order = newestOrder();

        // A user cancel shows a toast and keeps checkout open, with no screen started.
        wechatPays(ERR_USER_CANCEL, "pay");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());

        // A later failing answer for the same order opens the failure page for it.
        wechatPays(ERR_COMM, "pay");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(resultPage("pay_fail", order.order_no),
                next(confirm, WebChromeActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void aPaidOrderOffersNoPaymentAndAnUnpaidOneIsRepaidByWeChat() {
        OrderInfoActivity paid = fromProductTab("tok_advisor", PAGES + "order/orderinfo/order_no/201707010002",
                OrderInfoActivity.class);
        waitForText(paid, R.id.tv_order_no);
        // The paid order shows its payment type as balance and hides its action row.
        assertEquals("余额支付", texts(paid.findViewById(R.id.tv_paytype)).get(0));
        assertEquals(View.GONE, paid.findViewById(R.id.rl_action).getVisibility());

        OrderInfoActivity unpaid = fromProductTab("tok_advisor", PAGES + "order/orderinfo/order_no/201707010001",
                OrderInfoActivity.class);
        waitForText(unpaid, R.id.tv_order_no);
        unpaid.findViewById(R.id.tv_topay).performClick();
        // The popup's WeChat button repays the unpaid order.
        latestPopup().getContentView().findViewById(R.id.btn_wxpay).performClick();
        waitForReply();
        wechatPays(ERR_OK, "repay");
        assertEquals(resultPage("pay_success", "201707010001"),
                next(unpaid, WebChromeActivity.class).getIntent().getStringExtra("url"));
        // The success page opens on WeChat's answer while the server's order stays "0", unpaid.
        assertEquals("0", server.order("201707010001").status);
    }

    @Test
    public void repayingAnOrderAlreadyPaidOrClosedIsRefused() {
        // The repay screen checks the order as it loads. A paid order and a closed order each get
        // their own toast and close the screen.
        PayActivity pay = fromProductTab("tok_advisor", PAGES + "order/repay_orderinfo/order_no/201707010002",
                PayActivity.class);
        waitForToast("该订单已支付");
        assertTrue(pay.isFinishing());
        pay = fromProductTab("tok_advisor", PAGES + "order/repay_orderinfo/order_no/201707010003", PayActivity.class);
        waitForToast("该订单已关闭");
        assertTrue(pay.isFinishing());
    }
}
