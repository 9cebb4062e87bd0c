/*
 * Checks the dialogs MainActivity shows once the user data has arrived, finding each by its exact
 * visible text with dialog and pressing a button with clickIn, which also asserts that the dialog
 * closed. Each token on the test server yields a particular set of prompts, and changing fields of
 * the server's user before openMain selects other ones. Most cases check the activity a button
 * starts; the upgrade case checks the server's user and team records instead. The last case relies
 * on welcomes shown once per install, so reopening a user, or opening another user of the same
 * kind, finds none.
 */
package com.brivodex.shop.main;

import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.jiameng.JoinCompanyActivity;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.team.SearchTeamActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopserver.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome dialogs of MainActivity.tips() after the first user reply. */
public class WelcomeDialogsTest extends MainTestBase {

    @Test
    public void theGoldUpgradeOfferMakesTheUserATeamManagerOnTheServer() {
        openMain("tok_upgrade");
        // The offer leads to a confirmation dialog, and only its button sends the upgrade.
        clickIn("立即升级团队经理", "立即升级团队经理");
        clickIn("确定升级为团队经理?升级后，您将退出现有的团队，三思而后行？", "立即升级");
        // The reply arrives asynchronously, so the test polls for the success toast before reading
        // server state.
        waitFor("the upgrade reply", new Callable<Boolean>() {
            public Boolean call() {
                return "晋级成功，您已退出原团队，成为金牌团队经理".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The upgrade appends a team: the last team on the server has this user's guid as creator,
        // and its id becomes the user's team_id.
        ShopData.User u = server.user("tok_upgrade");
        assertTrue(u.is_team_creater);
        assertEquals(u.guid, server.data().teams.get(server.data().teams.size() - 1).creator);
        assertEquals(server.data().teams.get(server.data().teams.size() - 1).id, u.team_id);
    }

    @Test
    public void eachPromptLeadsToItsScreen() {
        MainActivity main = openMain("tok_member");
        // tok_member is shown a welcome and the advisor application prompt together; the prompt's
        // button starts DlxsgwActivity.
        assertNotNull(dialog("欢迎王芳加入星禾"));
        clickIn("您还不是星禾销售顾问", "申请成为销售顾问");
        started(main, DlxsgwActivity.class);

        // After the bind prompt is answered, the advisor progress dialog for tok_nowx is still
        // showing.
        main = openMain("tok_nowx");
        clickIn("为保证您的提现正常，请先绑定微信", "立即绑定");
        started(main, BindWxActivity.class);
        assertNotNull(dialog("您是销售顾问,距离晋级还差38000分"));

        main = openMain("tok_rebind");
        // tok_rebind gets no bind prompt, only the reactivation prompt.
        assertNull(dialog("为保证您的提现正常，请先绑定微信"));
        clickIn("为保证提现正常到账，您的微信需要重新激活", "立即激活");
        started(main, ReBindWxActivity.class);

        main = openMain("tok_noteam");
        clickIn("您还未加入团队", "找团队");
        started(main, SearchTeamActivity.class);
        assertNull(dialog("您还未加入团队"));

        // A company_id of "" or "0" both bring up the suspended-partner dialog, and either of its
        // buttons starts JoinCompanyActivity.
        server.user("tok_leader").company_id = "";
        main = openMain("tok_leader");
        clickIn("您的战略合作伙伴因被暂停运营，请重新选择", "确定");
        started(main, JoinCompanyActivity.class);
        server.user("tok_old").company_id = "0";
        main = openMain("tok_old");
        clickIn("您的战略合作伙伴因被暂停运营，请重新选择", "取消");
        started(main, JoinCompanyActivity.class);

        // The string "null" brings up the team-cannot-order notice instead, whose button starts
        // nothing.
        server.user("tok_advisor").company_id = "null";
        main = openMain("tok_advisor");
        clickIn("您的团队当前处于无法下单的状态，请尽快联系团队经理处理。团队经理：赵强 联系电话：13800000004。"
                + "如对方无法联系或团队经理不处理，可联系企业QQ10000000", "确定");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theManagerAndAdvisorWelcomesShowOncePerInstall() {
        MainActivity main = openMain("tok_leader");
        assertNotNull(dialog("星禾欢迎强哥"));
        clickIn("您是团队经理", "查看团队经理权益");
        assertEquals("https://pay.shop.example/shopapi/rules/quanyi/platform/h5/token/tok_leader",
                started(main, WebChromeActivity.class).getStringExtra("url"));
        // Opening tok_leader a second time shows no manager dialog.
        openMain("tok_leader");
        assertNull(dialog("您是团队经理"));

        openMain("tok_old");
        assertNotNull(dialog("您是销售顾问，距离晋级还差18000分"));
        // After the advisor welcome was shown for tok_old, another advisor opened on the same
        // install gets none.
        openMain("tok_advisor");
        assertNull(dialog("您是销售顾问,距离晋级还差36800分"));
    }
}
