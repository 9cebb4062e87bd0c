/*
 * Recharging the balance by WeChat Pay, first from the product tab's web link and then on a
 * recharge screen built directly. The recorded PayReq is matched to the newest order on the
 * server. The balance grows only when the test calls server.markPaid, not when the app reports
 * success. The second test goes through the refusal of an amount, a cancel and a failure in that
 * order, on one screen.
 */
package com.brivodex.shop.money;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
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

/** Recharging the balance by WeChat Pay. */
public class RechargeTest extends MoneyTestBase {

    @Test
    public void theProductPageRechargeLinkPaysByWechatAndTheBalanceGrowsOncePaid() {
        final MainActivity main = openMain("tok_advisor");
        main.findViewById(R.id.rb_2).performClick();
        // The product fragment is found by its tag, and its view exists only after the tab has
        // been shown.
        waitFor("the product tab", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("productFragment");
            return f != null && f.getView() != null;
        });
        WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag("productFragment").getView()
                .findViewById(R.id.webView);
        // The recharge path under APP_IP is caught by the page and opens the recharge screen.
        tapLink(web, ConfigValue.APP_IP + "api/alipay/yuechongzhi");
        RechargeActivity recharge = next(main, RechargeActivity.class);
        assertEquals("账户余额：￥500.00", text(recharge, R.id.txtBalance));
        // The pay button stays unclickable until an amount is typed.
        assertFalse(recharge.findViewById(R.id.btn_wxpay).isClickable());
        ((EditText) recharge.findViewById(R.id.editMoney)).setText("50");
        recharge.findViewById(R.id.btn_wxpay).performClick();
        waitFor("the request to WeChat", () -> !sentToWechat.isEmpty());
        ShopData.Order order = newestOrder();
        assertEquals("chongzhi", order.kind);
        // Typing "50" gives an order with total_fee "50.00".
        assertEquals("50.00", order.total_fee);
        PayReq req = (PayReq) sentToWechat.get(0);
        assertEquals(order.prepayid, req.prepayId);
        // The appId comes from the server's WeChat Pay settings, not from the app.
        assertEquals(server.data().wxpay.appid, req.appId);
        assertEquals("chongzhi", req.extData);

        wechatPays(ERR_OK, "chongzhi");
        WebChromeActivity result = next(recharge, WebChromeActivity.class);
        assertEquals("https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order.order_no,
                result.getIntent().getStringExtra("url"));
        // Success both opens the result page and closes the recharge screen.
        assertTrue(recharge.isFinishing());
        // The balance is still 500.00 after success and becomes 550.00 (500.00 + 50.00) only after
        // markPaid.
        assertEquals("500.00", server.user("tok_advisor").jine);
        server.markPaid(order.order_no);
        assertEquals("550.00", server.user("tok_advisor").jine);
    }

    @Test
    public void aRefusedAmountShowsTheMessageACancelStaysAndAFailureOpensTheFailurePage() {
        // Opening the main screen gives the login, and the recharge screen is then built on its
        // own.
        openMain("tok_advisor");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText amount = (EditText) recharge.findViewById(R.id.editMoney);
        // Typing and then clearing leaves the button unclickable, so it follows the current text.
        amount.setText("5");
        amount.setText("");
        assertFalse(recharge.findViewById(R.id.btnSure).isClickable());
        // "0" makes the button clickable, but the amount is refused later and no request reaches
        // WeChat.
        amount.setText("0");
        recharge.findViewById(R.id.btnSure).performClick();
        waitFor("the refusal", () -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sentToWechat.isEmpty());

        amount.setText("20");
        recharge.findViewById(R.id.btnSure).performClick();
        waitFor("the request to WeChat", () -> !sentToWechat.isEmpty());
        wechatPays(ERR_USER_CANCEL, "chongzhi");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        // A cancel opens nothing and keeps the screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        wechatPays(ERR_COMM, "chongzhi");
        WebChromeActivity result = next(recharge, WebChromeActivity.class);
        // A failure opens url_payerror with "/order_no/" and the order's number, and the order
        // keeps status "0".
        assertEquals(ConfigValue.url_payerror + "/order_no/" + newestOrder().order_no, result.getIntent().getStringExtra("url"));
        assertEquals("0", newestOrder().status);
    }
}
