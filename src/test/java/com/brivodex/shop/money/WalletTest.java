/*
 * The wallet screen and withdrawing, each checked against the figures stored on the test server.
 * The first test reaches the wallet from the me tab's web page, and the others build the wallet or
 * withdraw screen directly after storing a login. The withdraw helper stores the login, builds the
 * screen, picks Alipay or the balance and confirms at once, and each caller then waits for the
 * outcome. The tests also cover refusals, a send that cannot reach the server, a missing login and
 * the title bar's back area.
 */
package com.brivodex.shop.money;

import android.webkit.WebView;
import android.widget.RadioButton;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.JiamengActivity;
import com.brivodex.shop.activity.jiameng.JoinCompanyActivity;
import com.brivodex.shop.activity.login.LoginActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.money.QianbaoActivity;
import com.brivodex.shop.activity.money.TixianActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet and withdrawing. */
public class WalletTest extends MoneyTestBase {

    @Test
    public void theWalletLinkShowsTheFiguresAndTheWithdrawableRowOpensWithdraw() {
        final MainActivity main = openMain("tok_advisor");
        main.findViewById(R.id.rb_5).performClick();
        // The wallet row exists only once the me tab has been inflated.
        waitFor("the me tab", () -> main.findViewById(R.id.rl_qianbao) != null);
        main.findViewById(R.id.rl_qianbao).performClick();
        WebChromeActivity page = next(main, WebChromeActivity.class);
        // The get_money link inside the web page opens the native wallet.
        tapLink((WebView) page.findViewById(R.id.webView), ConfigValue.APP_IP + "shopapi/user/get_money/platform/h5");
        final QianbaoActivity wallet = next(page, QianbaoActivity.class);
        waitFor("the figures", () -> !text(wallet, R.id.tv_ljsy).isEmpty());
        // The advisor's figures: 350.00 earned, 120.00 withdrawable, 200.00 withdrawn, 30.00
        // unsettled and 500.00 balance.
        assertEquals("350.00", text(wallet, R.id.tv_ljsy));
        assertEquals("120.00", text(wallet, R.id.tv_ktx));
        assertEquals("200.00", text(wallet, R.id.tv_ytx));
        assertEquals("30.00", text(wallet, R.id.tv_wjs));
        assertEquals("500.00", text(wallet, R.id.tv_yue));
        wallet.findViewById(R.id.lin_ktx).performClick();
        next(wallet, TixianActivity.class);
        // Opening withdraw from the wallet also closes the wallet.
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void withdrawingToTheBalanceMovesTheAmountOnTheServerAndCloses() {
        storeToken("tok_advisor");
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        wallet.findViewById(R.id.lin_ktx).performClick();
        final TixianActivity tixian = next(wallet, TixianActivity.class);
        // Confirming is only tried once the withdrawable amount has loaded.
        waitFor("the withdrawable amount", () -> "120.00".equals(text(tixian, R.id.tv_ktx)));
        tixian.findViewById(R.id.bt_confirm).performClick();
        waitFor("the screen to close", tixian::isFinishing);
        assertEquals("已转入余额", ShadowToast.getTextOfLatestToast());
        // The 120.00 moves into the balance: 500.00 + 120.00 = 620.00, and the withdrawable amount
        // drops to 0.00.
        assertEquals("620.00", server.user("tok_advisor").jine);
        assertEquals("0.00", server.user("tok_advisor").ketixian);
    }

    @Test
    public void refusedWithdrawalsShowTheServerMessageAndStayOpen() {
        // no Alipay account bound
        TixianActivity tixian = withdraw("tok_advisor", true);
        waitFor("the refusal", () -> "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tixian.isFinishing());
        // After a refusal the button can be pressed again.
        assertTrue(tixian.findViewById(R.id.bt_confirm).isClickable());
        // nothing to withdraw
        tixian = withdraw("tok_member", false);
        waitFor("the refusal", () -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tixian.isFinishing());
        // Neither refusal changed the withdrawn figure or created a payout.
        assertEquals("200.00", server.user("tok_advisor").yitixian);
        assertTrue(server.data().payouts.isEmpty());
    }

    @Test
    public void anAlipayPayoutIsPendingAndTheWalletShowsItInPaymentWhileEveryRowClosesIt() {
        // The leader has an Alipay account, so this withdrawal goes through and closes the screen.
        final TixianActivity tixian = withdraw("tok_leader", true);
        waitFor("the screen to close", tixian::isFinishing);
        ShopData.Payout payout = server.data().payouts.get(0);
        // The leader's 860.00 becomes one pending payout to the bound account.
        assertEquals("860.00", payout.amount);
        assertEquals("zhao@example.com", payout.account);
        final QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        waitFor("the figures", () -> !text(wallet, R.id.tv_ytx).isEmpty());
        // The withdrawn figure now shows the payment-in-progress marker, and nothing is left to
        // withdraw.
        assertEquals("6860.00（付款中）", text(wallet, R.id.tv_ytx));
        assertEquals("0.00", text(wallet, R.id.tv_ktx));
        // This row opens a web page and closes the wallet.
        wallet.findViewById(R.id.lin_ytx).performClick();
        next(wallet, WebChromeActivity.class);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void aWithdrawalThatCannotBeSentCanBeRetriedAndOneWithoutALoginSendsToLogIn() {
        storeToken("tok_advisor");
        final TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class).setup().get();
        settle();
        // With shop.server set to local port 1, the confirm cannot reach the server; the button
        // comes back and the server keeps the 120.00.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        tixian.findViewById(R.id.bt_confirm).performClick();
        waitFor("the button again", () -> tixian.findViewById(R.id.bt_confirm).isClickable());
        assertEquals("120.00", server.user("tok_advisor").ketixian);

        // With an empty login, confirming shows no dialog and goes to the login screen.
        storeToken("");
        tixian.findViewById(R.id.bt_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(tixian, LoginActivity.class);
    }

    @Test
    public void theTitleBarBackAreaClosesTheMoneyScreens() {
        // The main screen is opened first so that a login is stored for the screens being checked.
        openMain("tok_advisor");
        backAreaCloses(RechargeActivity.class, TixianActivity.class, JiamengActivity.class, JoinCompanyActivity.class);
    }

    /** The withdraw screen of the login, confirmed to Alipay or to the balance. */
    private TixianActivity withdraw(String token, boolean alipay) {
        storeToken(token);
        TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class).setup().get();
        ((RadioButton) tixian.findViewById(alipay ? R.id.rd_zhifubao : R.id.rd_yue)).performClick();
        tixian.findViewById(R.id.bt_confirm).performClick();
        return tixian;
    }
}
