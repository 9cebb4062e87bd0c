/*
 * Drives the advisor and manager sign-up screens and the partner-company prompt from the entry
 * points a user has: the welcome dialog, a shared web link and the partner prompt. MoneyTestBase
 * records each WeChat payment request, and every one is matched to the newest order the server
 * created. Payment results are fed back with wechatPays. A successful payment opens the result
 * page but leaves status_daili at "0"; it changes only when the test calls server.markPaid.
 */
package com.brivodex.shop.money;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.jiameng.JiamengActivity;
import com.brivodex.shop.activity.jiameng.JoinCompanyActivity;
import com.brivodex.shop.activity.jiameng.WydlActivity;
import com.brivodex.shop.activity.login.LoginActivity;
import com.brivodex.shop.activity.jiameng.SelectCompanyActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Becoming an advisor and choosing the partner company. */
public class FranchiseTest extends MoneyTestBase {

    @Test
    public void aMemberBecomesAnAdvisorFromTheWelcomePromptOnceTheFeeIsPaid() {
        // A referrer set before the app starts makes the sign-up screen prefill it and lock the
        // field.
        server.user("tok_member").tuijianren_guid = "100004";
        MainActivity main = openMain("tok_member");
        // The welcome is found by its button's id among the dialogs that are showing, and the test
        // waits because it appears only after loading.
        waitFor("the welcome", () -> dialogWith(R.id.tv_bt1) != null);
        dialogWith(R.id.tv_bt1).findViewById(R.id.tv_bt1).performClick();
        DlxsgwActivity prompt = next(main, DlxsgwActivity.class);
        prompt.findViewById(R.id.tv_shenqing).performClick();
        final JiamengActivity jiameng = next(prompt, JiamengActivity.class);
        // The default level costs 380.00 and has no description shown.
        waitFor("the price", () -> "380.00".equals(text(jiameng, R.id.tv_price)));
        assertEquals(View.GONE, jiameng.findViewById(R.id.tv_desc).getVisibility());
        EditText referrer = (EditText) jiameng.findViewById(R.id.et_tjr);
        assertEquals("100004", referrer.getText().toString());
        assertFalse(referrer.isEnabled());
        jiameng.findViewById(R.id.tv_ok).performClick();
        waitFor("the request to WeChat", () -> !sentToWechat.isEmpty());
        ShopData.Order order = newestOrder();
        assertEquals("jiameng", order.kind);
        assertEquals("3", order.daili_level);
        assertEquals("100004", order.tjr);
        // The PayReq must carry the order's prepay id, and its extData names the kind of payment.
        assertEquals(order.prepayid, ((PayReq) sentToWechat.get(0)).prepayId);
        assertEquals("jiameng", ((PayReq) sentToWechat.get(0)).extData);

        wechatPays(ERR_OK, "jiameng");
        // A successful payment opens the web result page for this order's number.
        WebChromeActivity result = next(jiameng, WebChromeActivity.class);
        assertEquals("https://pay.shop-api.example/shopapi/order/pay_success/platform/h5/order_no/" + order.order_no,
                result.getIntent().getStringExtra("url"));
        // Paying in the app alone does not make the user an advisor; markPaid moves status_daili
        // from "0" to "1".
        assertEquals("0", server.user("tok_member").status_daili);
        server.markPaid(order.order_no);
        assertEquals("1", server.user("tok_member").status_daili);
    }

    @Test
    public void theFranchiseLinkLeadsToTheManagerLevelWhichNeedsACompanyPicked() {
        // Only the login is stored, and the prompt screen is built directly, without the main
        // screen.
        storeToken("tok_member");
        DlxsgwActivity prompt = Robolectric.buildActivity(DlxsgwActivity.class).setup().get();
        prompt.findViewById(R.id.tv_quanyi).performClick();
        WebChromeActivity page = next(prompt, WebChromeActivity.class);
        // The share link with a /sn/ referrer is tapped inside the web page and leads to the
        // franchise choice screen.
        tapLink((WebView) page.findViewById(R.id.webView), ConfigValue.url_jiameng_share + "/sn/100004");
        WydlActivity wydl = next(page, WydlActivity.class);
        wydl.findViewById(R.id.tv_cwjp).performClick();
        final JiamengActivity jiameng = next(wydl, JiamengActivity.class);
        waitFor("the price", () -> "380.00".equals(text(jiameng, R.id.tv_price)));
        ((RadioButton) jiameng.findViewById(R.id.rd_jp)).performClick();
        waitFor("the manager price", () -> "3800.00".equals(text(jiameng, R.id.tv_price)));
        assertEquals(server.data().levels.get(0).remark, text(jiameng, R.id.tv_desc));
        assertTrue(jiameng.findViewById(R.id.tv_desc).isShown());

        jiameng.findViewById(R.id.tv_ok).performClick();
        // This is checked with no wait, so the missing company is refused before any request is
        // made.
        assertEquals("加盟团队经理必须选择所属公司", ShadowToast.getTextOfLatestToast());
        // Index 1 in the list is the company with id "2", as the order asserts later.
        pickCompany(jiameng, 1);
        assertEquals("星禾商贸有限公司", text(jiameng, R.id.tv_company));
        // an unknown referrer typed in is refused by the server
        ((EditText) jiameng.findViewById(R.id.et_tjr)).setText("999999");
        // Here the refusal comes from the server and arrives later, and no payment request reaches
        // WeChat.
        jiameng.findViewById(R.id.tv_ok).performClick();
        waitFor("the refusal", () -> "推荐人不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sentToWechat.isEmpty());

        ((EditText) jiameng.findViewById(R.id.et_tjr)).setText("");
        jiameng.findViewById(R.id.tv_ok).performClick();
        waitFor("the request to WeChat", () -> !sentToWechat.isEmpty());
        assertEquals("1", newestOrder().daili_level);
        assertEquals("2", newestOrder().company_id);
        // A cancel only shows a toast and leaves the screen open for another try.
        wechatPays(ERR_USER_CANCEL, "jiameng");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(jiameng.isFinishing());
        // A failure opens the pay_fail page for the same order, and the user stays at "0".
        wechatPays(ERR_COMM, "jiameng");
        WebChromeActivity result = next(jiameng, WebChromeActivity.class);
        assertTrue(result.getIntent().getStringExtra("url").endsWith("pay_fail/platform/h5/order_no/" + newestOrder().order_no));
        assertEquals("0", server.user("tok_member").status_daili);
    }

    @Test
    public void thePartnerPromptLeadsToPickingACompanyThatTheServerAndTheAppKeep() {
        // An empty company_id makes the main screen show the partner prompt.
        server.user("tok_old").company_id = "";
        MainActivity main = openMain("tok_old");
        waitFor("the partner prompt", () -> dialogWith(R.id.txtDialogSure) != null);
        dialogWith(R.id.txtDialogSure).findViewById(R.id.txtDialogSure).performClick();
        final JoinCompanyActivity join = next(main, JoinCompanyActivity.class);
        // Confirming without a company is refused and the screen stays open.
        join.findViewById(R.id.tv_ok).performClick();
        assertEquals("加盟团队经理必须选择所属公司", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
        // Index 0 is company "1", which must be saved both on the server and in the app's cached
        // user info.
        pickCompany(join, 0);
        join.findViewById(R.id.tv_ok).performClick();
        waitFor("the screen to close", join::isFinishing);
        assertEquals("已加入星禾健康科技有限公司", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.user("tok_old").company_id);
        assertEquals("1", ConfigValue.userinfo.getCompany_id());
    }

    @Test
    public void withoutALoginTheCompanyListSendsToLogInWithoutAskingTheServer() {
        // The screen is built while the server's lock is held, and the loading dialog must not be
        // showing, which shows no request was started.
        SelectCompanyActivity select;
        // The server answers only once the screen has made its request, if any
        synchronized (server) {
            select = Robolectric.buildActivity(SelectCompanyActivity.class).setup().get();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Without a login the screen goes straight to the login screen.
        next(select, LoginActivity.class);
    }

    /**
     * Returns the first dialog that is still showing and holds the given view, or null, so that
     * waitFor can poll it.
     */
    private static Dialog dialogWith(int button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(button) != null) return d;
        }
        return null;
    }
}
