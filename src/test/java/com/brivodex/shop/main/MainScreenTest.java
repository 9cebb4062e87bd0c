/*
 * Exercises MainActivity's bottom tab bar, its back-key handling and the push tags it sets from
 * the user's guid, with each case starting from openMain and a user token known to the test
 * server. The helper shown drains the main looper so that pending fragment transactions are
 * committed before the fragment in fragmentRoot is read. The helper tab clicks a view, then checks
 * both the fragment class now shown and the index stored under the "whatfragment" preference. The
 * back test also counts toasts and waits in real time to cross the exit window.
 */
package com.brivodex.shop.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.fragment.HomeFragment;
import com.brivodex.shop.fragment.MeFragment;
import com.brivodex.shop.fragment.ProductFragment;
import com.brivodex.shop.fragment.SearchTeamFragment;
import com.brivodex.shop.fragment.SucaiFragment;
import com.brivodex.shop.fragment.TeamFragment;
import com.brivodex.shop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs, the back key and the push tag. */
public class MainScreenTest extends MainTestBase {

    /**
     * Fragment transactions are committed asynchronously, so without idling the main Looper first
     * the lookup could still return the previous tab's fragment.
     */
    private Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
    }

    /**
     * The stored index is read with a default of -1, so a failure showing -1 means nothing was
     * stored at all rather than a wrong index; the fragment's simple name is the failure message.
     */
    private void tab(MainActivity main, int id, Class<?> fragment, int stored) {
        main.findViewById(id).performClick();
        assertTrue(fragment.getSimpleName(), fragment.isInstance(shown(main)));
        assertEquals(stored, SPUtils.get(main, "whatfragment", -1));
    }

    @Test
    public void theBottomButtonsSwitchTabsAndStoreTheChoice() {
        MainActivity main = openMain("tok_advisor");
        // Home is the tab shown on start, before any click.
        assertTrue(shown(main) instanceof HomeFragment);
        // The buttons rb_2 to rb_5 store indices 1 to 4 and rb_1 stores 0.
        tab(main, R.id.rb_2, ProductFragment.class, 1);
        tab(main, R.id.rb_3, SucaiFragment.class, 2);
        tab(main, R.id.rb_4, TeamFragment.class, 3);
        tab(main, R.id.rb_5, MeFragment.class, 4);
        tab(main, R.id.rb_1, HomeFragment.class, 0);
        // The avatar and the centre image both open the same fragment as rb_3 and store 2; home is
        // selected between them so each click has to cause a real switch.
        tab(main, R.id.iv_avatar, SucaiFragment.class, 2);
        tab(main, R.id.rb_1, HomeFragment.class, 0);
        tab(main, R.id.iv_center, SucaiFragment.class, 2);
    }

    @Test
    public void theTeamTabShowsTheSearchOnlyToANewUserWithoutATeam() {
        // rb_4 stores 3 whichever fragment it shows; only the fragment class depends on the user.
        tab(openMain("tok_noteam"), R.id.rb_4, SearchTeamFragment.class, 3);
        tab(openMain("tok_leader"), R.id.rb_4, TeamFragment.class, 3);
        MainActivity main = openMain("tok_old");
        tab(main, R.id.rb_4, TeamFragment.class, 3);
        // The team page loads url_myteam with "/token/" and the user's token appended, here
        // ".../token/tok_old".
        assertEquals(ConfigValue.url_myteam + "/token/tok_old",
                lastUrl((WebView) shown(main).getView().findViewById(R.id.webView)));
    }

    @Test
    public void backOnHomeNeedsTwoPressesWithinTwoSecondsAndElsewhereReturnsHome() {
        MainActivity main = openMain("tok_advisor");
        // Back from a tab other than home must go home, check rb_1 and store 0, with no exit
        // prompt.
        tab(main, R.id.rb_5, MeFragment.class, 4);
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_1)).isChecked());
        assertEquals(0, SPUtils.get(main, "whatfragment", -1));

        // The count is taken here so that the final comparison counts only the toasts from the
        // presses after this point.
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        final long first = System.currentTimeMillis();
        // 2100 ms leaves a margin over the two-second window, so the next press counts as a new
        // first press.
        waitFor("2 s to pass", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - first > 2100;
            }
        });
        // With the window expired the press shows the prompt again instead of finishing, which is
        // why the count rises by two.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // This press falls within two seconds of the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDeviceIsTaggedWithTheUsersGuid() {
        openMain("tok_advisor");
        assertEquals(Collections.singleton("100001"), JPushInterface.getTags());
        // Opening a second user replaces the tags with that user's guid instead of adding to them.
        openMain("tok_leader");
        assertEquals(Collections.singleton("100004"), JPushInterface.getTags());
    }

    @Test
    public void aGuidListIsSplitAndAnInvalidOrEmptyTagSendsNothing() {
        // "100002,VIP,100002" is split on commas and the repeated entry collapses, leaving the
        // ordered set {"100002", "VIP"}.
        server.user("tok_noteam").guid = "100002,VIP,100002";
        openMain("tok_noteam");
        assertEquals(new LinkedHashSet<>(Arrays.asList("100002", "VIP")), JPushInterface.getTags());
        // Neither this list with a hyphenated entry nor the empty guid below changes the tags: the
        // final assertion still expects the set from the first user.
        server.user("tok_old").guid = "100005,10-05";
        openMain("tok_old");
        server.user("tok_member").guid = "";
        openMain("tok_member");
        assertEquals(new LinkedHashSet<>(Arrays.asList("100002", "VIP")), JPushInterface.getTags());
    }
}
