/*
 * Tests the me tab's view, obtained with openMe, against the test server's users: its labels are
 * joined for single assertions, the avatar is matched through the image controller, and its
 * upgrade tip must make the user a gold manager. Each row must start WebChromeActivity with a
 * tokened page, settings opens MoreActicity, the share popup copies the invite link, and missing
 * or stale WeChat bindings bring up prompts. Screens are read from main, and mutating a server
 * user before openMe selects the fallback cases.
 */
package com.brivodex.shop.me;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.MoreActicity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab. */
public class MeTabTest extends MeTestBase {

    @Test
    public void itShowsTheUserAndItsUpgradeTipMakesHimGoldManager() {
        View me = openMe("tok_upgrade");
        assertEquals("昵称：杰子 账号：13800000006 特盟 余额：100.00 积分：38500", text(me, R.id.tv_nickname) + " "
                + text(me, R.id.tv_account) + " " + text(me, R.id.tv_level) + " " + text(me, R.id.tv_jine) + " " + text(me, R.id.tv_score));
        // The image is checked through the controller's string form, which must include the avatar
        // URL on the test server.
        assertTrue(((SimpleDraweeView) me.findViewById(R.id.iv_avatar)).getController().toString()
                .contains(server.url() + "/img/avatar_zhou.png"));
        View tip = me.findViewById(R.id.tv_tips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip opens a confirmation dialog; its sure button sends the upgrade.
        tip.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogSure).performClick();
        waitForToast("晋级成功，您已退出原团队，成为金牌团队经理");
        // After the success toast the level label reloads to the gold level, the tip is hidden and
        // the server flags the user as team creator.
        waitFor("the reloaded level", () -> "金牌".equals(text(me, R.id.tv_level)));
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(server.user("tok_upgrade").is_team_creater);
    }

    @Test
    public void itsRowsOpenTheirPagesAndShareCopiesTheInviteLink() {
        View me = openMe("tok_advisor");
        String h5 = "https://pay.shop.example/shopapi/";
        // rows and pages are parallel arrays: row i must open SHOP plus pages[i] plus
        // "/token/tok_advisor", e.g. lin_jine opens index/yuelist/platform/h5/token/tok_advisor.
        int[] rows = {R.id.lin_jine, R.id.lin_jifen, R.id.rl_qianbao, R.id.rl_order, R.id.rl_customer, R.id.rl_quanyi};
        String[] pages = {"index/yuelist/platform/h5", "index/jifenjilu/platform/h5", "user/money", "order/orderlistuser",
                "user/mycustomer", "rules/quanyi/platform/h5"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebChromeActivity.class.getName(), page.getComponent().getClassName());
            // The intent is fed to a freshly built WebChromeActivity so the check is on the URL
            // its WebView loads, not just the extra.
            WebView web = Robolectric.buildActivity(WebChromeActivity.class, page).setup().get().findViewById(R.id.webView);
            assertEquals(h5 + pages[i] + "/token/tok_advisor", shadowOf(web).getLastLoadedUrl());
        }
        me.findViewById(R.id.rl_setting).performClick();
        next(main, MoreActicity.class);

        // Share shows a popup whose copy action puts the invite link, the jiameng page for guid
        // 100001, on the clipboard.
        me.findViewById(R.id.rl_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_copy_link).performClick();
        waitForToast("链接已复制");
        assertEquals(h5 + "info/jiameng/sn/100001", clipboard());
    }

    @Test
    public void withoutWeChatItAsksToBindAndWithoutOpenidToReactivate() {
        // Each prompt is the latest dialog after openMe; its button starts the matching binding
        // screen.
        openMe("tok_nowx");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(texts(bind.getWindow().getDecorView()).contains("为保证您的提现正常，请先绑定微信"));
        clickButton(bind, "立即绑定");
        next(main, BindWxActivity.class);

        openMe("tok_rebind");
        Dialog reactivate = ShadowDialog.getLatestDialog();
        assertTrue(texts(reactivate.getWindow().getDecorView()).contains("为保证提现正常到账，您的微信需要重新激活"));
        clickButton(reactivate, "立即激活");
        next(main, ReBindWxActivity.class);
    }

    @Test
    public void theNameFallsBackAndTheTipStaysHiddenForManagers() {
        // With the WeChat name unset for tok_nowx the nickname falls back to the Alipay name, and
        // jine "0" shows as "0.00"; a manager level keeps the tip hidden despite is_update_jinpai
        // "1".
        ShopData.User u = server.user("tok_nowx");
        u.user_zhifubao_name = "郑红红";
        u.level_name = "团队经理";
        u.is_update_jinpai = "1";
        u.jine = "0";
        View me = openMe("tok_nowx");
        assertEquals("昵称：郑红红 余额：0.00", text(me, R.id.tv_nickname) + " " + text(me, R.id.tv_jine));
        assertEquals(View.GONE, me.findViewById(R.id.tv_tips).getVisibility());

        // An empty wx_nickname for tok_rebind falls back to another name, and is_team_creater
        // alone also keeps the tip hidden.
        u = server.user("tok_rebind");
        u.wx_nickname = "";
        u.is_update_jinpai = "1";
        u.is_team_creater = true;
        me = openMe("tok_rebind");
        assertEquals("昵称：吴涛", text(me, R.id.tv_nickname));
        assertEquals(View.GONE, me.findViewById(R.id.tv_tips).getVisibility());
    }
}
