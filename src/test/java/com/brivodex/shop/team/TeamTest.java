/*
 * Checks the team screens against the test server: searching for a team by code and joining it,
 * choosing system teams, the my-team page and its links, editing a team and leaving it. Each token
 * stands for a user state: no team, an advisor in team 1, the team's creator, a member who may not
 * join, or a user who cannot leave. Tests drive the main screen's team tab, whose fragment depends
 * on the user info the app fetched. Results are checked on the server's records as well as in
 * toasts and opened screens. Where the team changes, comeBack makes the app fetch the user again
 * so the tab can switch fragments.
 */
package com.brivodex.shop.team;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.team.EditTeamActivity;
import com.brivodex.shop.activity.team.ExitTeamActivity;
import com.brivodex.shop.activity.team.SearchTeamActivity;
import com.brivodex.shop.activity.team.TeamsActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding, joining, editing and leaving a team against the replacement server. */
public class TeamTest extends ShopTestBase {
    /**
     * Set by each test through openMain before the helpers run.
     */
    private MainActivity main;

    /** Taps the team tab and returns the page the fragment with this tag shows. */
    private View teamTab(String fragmentTag) {
        main.findViewById(R.id.rb_4).performClick();
        // Waiting until the fragment is resumed, not just added, ensures its view exists before it
        // is returned.
        waitFor(fragmentTag, () -> main.getSupportFragmentManager().findFragmentByTag(fragmentTag) != null
                && main.getSupportFragmentManager().findFragmentByTag(fragmentTag).isResumed());
        return main.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
    }

    private void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void search(View page, String sn) {
        ((EditText) page.findViewById(R.id.ct_sn)).setText(sn);
        page.findViewById(R.id.tv_search).performClick();
    }

    private void tapLink(View page, String path) {
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Paths are joined to ConfigValue.APP_IP, the form in which page links arrive.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ConfigValue.APP_IP + path);
    }

    /** The user steps away from the main screen and comes back: it asks the server for the user again. */
    private void comeBack(String teamId) {
        // Pausing and resuming the main screen makes it fetch the user again. Waiting on the team
        // id shows the new data has arrived.
        mainController.pause().resume();
        waitFor("the user info again", () -> teamId.equals(ConfigValue.userinfo.getTeam_id()));
        // Moving to the first tab lets the next teamTab tap switch back and show the fragment for
        // the new state.
        main.findViewById(R.id.rb_1).performClick();
    }

    @Test
    public void theTeamTabFindsATeamByCodeAndJoinsIt() {
        main = openMain("tok_noteam");
        View page = teamTab("searchTeamFragment");
        search(page, "T1001");
        // A found team shows its block and hides the system-teams offer.
        waitFor("the team", () -> page.findViewById(R.id.lin_team).isShown());
        assertFalse(page.findViewById(R.id.lin_systeam).isShown());
        assertEquals(Arrays.asList("星火一队", "T1001", "赵强带领的销售团队"), Arrays.asList(
                text(page, R.id.tv_teamname), text(page, R.id.tv_sn), text(page, R.id.tv_teamdesc)));
        // Fresco keeps the picture's address only in its controller's request.
        assertTrue(((SimpleDraweeView) page.findViewById(R.id.iv_team)).getController().toString()
                .contains("uri=" + server.url() + "/img/avatar_zhao.png"));
        // The read box must be ticked before a join goes through.
        page.findViewById(R.id.ck_read).performClick();
        page.findViewById(R.id.tv_join).performClick();
        toast("加入团队成功");
        // Joining sets the user's team id on the server. The search page stays until the user is
        // fetched again.
        assertEquals("1", server.user("tok_noteam").team_id);
        assertTrue(page.isShown());
        comeBack("1");
        // After the refetch the tab shows the my-team fragment instead of search.
        teamTab("teamFragment");
    }

    @Test
    public void theNoTeamWelcomeAndTheHomeLinkOpenTheSearchScreenWhichClosesOnJoining() {
        main = openMain("tok_noteam");
        WebView home = (WebView) main.findViewById(R.id.webView);
        // For a user with no team, the home page's my-team link opens the search screen along with
        // a welcome dialog.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, ConfigValue.url_myteam);
        next(main, SearchTeamActivity.class);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("您还未加入团队"));
        // The dialog's first button opens the search screen again, and the later instance is the
        // one used below.
        welcome.findViewById(R.id.tv_bt1).performClick();
        SearchTeamActivity screen = next(main, SearchTeamActivity.class);
        View page = screen.getWindow().getDecorView();
        // A lower-case code still finds team T1001.
        search(page, "t1001");
        waitFor("the team", () -> page.findViewById(R.id.lin_team).isShown());
        page.findViewById(R.id.ck_read).performClick();
        page.findViewById(R.id.tv_join).performClick();
        // On this screen a successful join closes it, whereas the tab stays.
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("加入团队成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.user("tok_noteam").team_id);
    }

    @Test
    public void joiningNeedsTheBoxAndASearchAndSendsTheLastSearchedCode() {
        main = openMain("tok_noteam");
        View page = teamTab("searchTeamFragment");
        // With the box unticked, join is refused first. With it ticked but no search made, join
        // asks for a team.
        page.findViewById(R.id.tv_join).performClick();
        assertEquals("请确认已经与团队沟通", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.ck_read).performClick();
        page.findViewById(R.id.tv_join).performClick();
        assertEquals("请选择团队", ShadowToast.getTextOfLatestToast());
        // NOPE finds nothing. T1001 is then typed without searching, yet the join still uses NOPE,
        // so it fails and the team id stays empty.
        search(page, "NOPE");
        Dialog searching = ShadowDialog.getLatestDialog();
        waitFor("the search", () -> !searching.isShowing());
        ((EditText) page.findViewById(R.id.ct_sn)).setText("T1001");
        page.findViewById(R.id.tv_join).performClick();
        toast("没有找到该团队");
        // A failed lookup shows the system-teams offer and neither the team block nor the error
        // block.
        assertTrue(page.findViewById(R.id.lin_systeam).isShown());
        assertFalse(page.findViewById(R.id.lin_team).isShown() || page.findViewById(R.id.lin_error).isShown());
        assertEquals("", server.user("tok_noteam").team_id);
    }

    @Test
    public void aUserWhoIsNotAnAdvisorIsSentToBecomeOne() {
        main = openMain("tok_member");
        View page = teamTab("searchTeamFragment");
        search(page, "T1001");
        // A search by this user is refused with a toast and leads to DlxsgwActivity.
        assertEquals("对不起，您暂时无法加入团队", ShadowToast.getTextOfLatestToast());
        next(main, DlxsgwActivity.class);
    }

    private View cell(TeamsActivity teams, int i) {
        return ((ViewGroup) teams.findViewById(R.id.grid_team)).getChildAt(i);
    }

    private boolean ticked(TeamsActivity teams, int i) {
        return ((CheckBox) cell(teams, i).findViewById(R.id.item_cb)).isChecked();
    }

    private TeamsActivity systemTeams(View page) {
        page.findViewById(R.id.tv_systeam).performClick();
        TeamsActivity teams = next(main, TeamsActivity.class);
        // The server offers two system teams, and the grid is ready once both cells exist.
        waitFor("the system teams", () -> ((ViewGroup) teams.findViewById(R.id.grid_team)).getChildCount() == 2);
        return teams;
    }

    @Test
    public void systemTeamsAllStartTickedAndTheChoiceIsRecorded() {
        main = openMain("tok_noteam");
        TeamsActivity teams = systemTeams(teamTab("searchTeamFragment"));
        assertEquals(Arrays.asList("官方直营团队", "新人成长团队"),
                Arrays.asList(text(cell(teams, 0), R.id.tv_name), text(cell(teams, 1), R.id.tv_name)));
        // Both cells start ticked for a user who has joined no system team.
        assertTrue(ticked(teams, 0) && ticked(teams, 1));
        // Each picture counts as loaded once its drawable is a bitmap 64 pixels wide.
        waitFor("the pictures", () -> {
            for (int i = 0; i < 2; i++) {
                ImageView iv = (ImageView) cell(teams, i).findViewById(R.id.iv_team);
                if (!(iv.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() != 64) return false;
            }
            return true;
        });
        // Confirming sends both codes. The user gets them in grid order, and team id "2".
        teams.findViewById(R.id.tv_select).performClick();
        waitFor("the screen to close", teams::isFinishing);
        assertEquals("加入系统团队成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("S2001", "S2002"), server.user("tok_noteam").sys_teams);
        assertEquals("2", server.user("tok_noteam").team_id);
    }

    @Test
    public void joinedSystemTeamsStayTickedAndAnEmptyChoiceIsRefused() {
        main = openMain("tok_noteam");
        View page = teamTab("searchTeamFragment");
        TeamsActivity teams = systemTeams(page);
        // Unticking both cells and confirming still closes the screen, with the ask-for-team
        // toast, and records nothing.
        cell(teams, 0).performClick();
        cell(teams, 1).performClick();
        assertFalse(ticked(teams, 0) || ticked(teams, 1));
        teams.findViewById(R.id.tv_select).performClick();
        waitFor("the screen to close", teams::isFinishing);
        assertEquals("请选择团队", ShadowToast.getTextOfLatestToast());

        // Marking S2002 as joined on the server makes it start ticked on the next visit, while
        // S2001 starts unticked.
        server.user("tok_noteam").sys_teams.add("S2002");
        teams = systemTeams(page);
        assertTrue(ticked(teams, 1) && !ticked(teams, 0));
        // Tapping the joined cell does not drop it: the result keeps S2002 first and adds S2001
        // after it.
        cell(teams, 1).performClick();
        cell(teams, 0).performClick();
        teams.findViewById(R.id.tv_select).performClick();
        waitFor("the screen to close", teams::isFinishing);
        assertEquals(Arrays.asList("S2002", "S2001"), server.user("tok_noteam").sys_teams);
    }

    @Test
    public void theSystemTeamsChoiceWaitsForTheListAndTheTeamScreensCloseFromTheTitleBar() {
        storeToken("tok_noteam");
        TeamsActivity teams;
        // The server answers only once the tap is done
        synchronized (server) {
            // Opened directly, without the main screen; the stored token alone is used.
            teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
            // Confirm is tapped before the list arrives.
            teams.findViewById(R.id.tv_select).performClick();
        }
        TeamsActivity loaded = teams;
        waitFor("the system teams", () -> ((ViewGroup) loaded.findViewById(R.id.grid_team)).getChildCount() == 2);
        // The early tap neither closed the screen nor recorded any team.
        assertFalse(teams.isFinishing());
        assertTrue(server.user("tok_noteam").sys_teams.isEmpty());
        backAreaCloses(TeamsActivity.class, SearchTeamActivity.class, EditTeamActivity.class, ExitTeamActivity.class);
    }

    @Test
    public void theTeamTabShowsMyTeamPageWhoseLinksOpenEditAndLeave() {
        main = openMain("tok_advisor");
        View page = teamTab("teamFragment");
        // The my-team page loads with the user's token appended to its address.
        assertEquals(ConfigValue.url_myteam + "/token/tok_advisor",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Each link path opens its own screen: editteam, exit_team, and a web screen for another
        // shop page.
        tapLink(page, "shopapi/user/editteam/token/tok_advisor");
        next(main, EditTeamActivity.class);
        tapLink(page, "shopapi/user/exit_team/token/tok_advisor");
        next(main, ExitTeamActivity.class);
        tapLink(page, "shopapi/user/mycustomer");
        next(main, WebChromeActivity.class);
    }

    private Activity editTeam(String token, String name, String desc) {
        main = openMain(token);
        View page = teamTab("teamFragment");
        tapLink(page, "shopapi/user/editteam");
        EditTeamActivity edit = next(main, EditTeamActivity.class);
        ((EditText) edit.findViewById(R.id.et_teamname)).setText(name);
        ((EditText) edit.findViewById(R.id.et_teamdesc)).setText(desc);
        // Saves the typed name and description and leaves the outcome to the caller.
        edit.findViewById(R.id.tv_ok).performClick();
        return edit;
    }

    @Test
    public void theCreatorEditsTheTeamsNameAndDescription() {
        // The creator's edit closes the screen and changes the first team's name and description
        // on the server.
        Activity edit = editTeam("tok_leader", "星火精英队", "新的团队介绍");
        waitFor("the screen to close", edit::isFinishing);
        assertEquals("团队信息已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("星火精英队", server.data().teams.get(0).name);
        assertEquals("新的团队介绍", server.data().teams.get(0).description);
    }

    @Test
    public void onlyTheCreatorMayEditTheTeam() {
        // An advisor who is not the creator is refused. The screen stays open and the name is
        // unchanged.
        Activity edit = editTeam("tok_advisor", "别的名字", "");
        toast("只有团队经理可以编辑团队");
        assertFalse(edit.isFinishing());
        assertEquals("星火一队", server.data().teams.get(0).name);
    }

    @Test
    public void leavingTakesTheUserOutOfTheTeam() {
        main = openMain("tok_advisor");
        tapLink(teamTab("teamFragment"), "shopapi/user/exit_team");
        ExitTeamActivity exit = next(main, ExitTeamActivity.class);
        // Leaving empties the user's team id on the server. After the refetch the tab shows search
        // again.
        exit.findViewById(R.id.tv_exit).performClick();
        waitFor("the screen to close", exit::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.user("tok_advisor").team_id);
        comeBack("");
        teamTab("searchTeamFragment");
    }

    @Test
    public void leavingNeedsOnlyTheStoredLogin() {
        storeToken("tok_advisor");
        // Built directly, without the main screen.
        ExitTeamActivity exit = Robolectric.buildActivity(ExitTeamActivity.class).setup().get();
        exit.findViewById(R.id.tv_exit).performClick();
        waitFor("the screen to close", exit::isFinishing);
        assertEquals("", server.user("tok_advisor").team_id);
    }

    @Test
    public void aUserInNoTeamCannotLeaveAndTheScreenStays() {
        // This user still gets the my-team fragment, but leaving is refused with a toast and the
        // screen stays.
        main = openMain("tok_old");
        tapLink(teamTab("teamFragment"), "shopapi/user/exit_team");
        ExitTeamActivity exit = next(main, ExitTeamActivity.class);
        exit.findViewById(R.id.tv_exit).performClick();
        toast("您还未加入团队");
        assertFalse(exit.isFinishing());
    }
}
