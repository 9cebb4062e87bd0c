/*
 * Checks where the app goes at start depending on the stored login. The splash screen opens the
 * guide when no token is stored or when the server does not know the token, and opens the main
 * screen when it does. The main screen started without a login sends the user to the guide. Each
 * test gets a fresh server, so a valid token is taken from one of its seeded users.
 */
package com.brivodex.shop;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.login.GuideActivity;
import com.brivodex.shop.activity.login.SplashActivity;
import com.brivodex.shop.config.ConfigValue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.webkit.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the launcher screen to the guide or the main screen. */
public class StartupTest extends ShopTestBase {

    @Test
    public void withoutLoginTheGuideShowsItsButtonsAndSlides() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next waits for the splash to start an activity, checks that it is the guide and builds
        // it from that intent.
        GuideActivity guide = next(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        // The mobile-login button counts as shown only if it holds visible text, since texts skips
        // hidden views.
        assertTrue(texts(guide.findViewById(R.id.btn_mobile)).size() > 0);
        assertTrue(guide.findViewById(R.id.btn_weixin).isShown());
        assertTrue(guide.findViewById(R.id.btn_reg).isShown());
        assertTrue(((ViewPager) guide.findViewById(R.id.viewpager_default)).getAdapter().getCount() > 0);
    }

    @Test
    public void aStoredTokenTheServerKnowsOpensTheMainScreenWithTheHomePage() {
        // The token belongs to a seeded user, so the server accepts it when the splash checks it.
        String token = server.user("13800000001").token;
        storeToken(token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        // The splash has filled in the shared user info with the stored token before the main
        // screen opened.
        assertEquals(token, ConfigValue.userinfo.getToken());
        // The tab group holds five buttons.
        assertEquals(5, ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildCount());
        WebView home = (WebView) main.findViewById(R.id.webView);
        // The home page URL is url_main with "/token/" and the token appended, so the web page is
        // opened under the stored login.
        assertEquals(ConfigValue.url_main + "/token/" + token, shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aStoredTokenTheServerDoesNotKnowOpensTheGuide() {
        // The server has no user with this token, so the check fails and the splash falls back to
        // the guide.
        storeToken("no-such-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, GuideActivity.class);
    }

    @Test
    public void theMainScreenWithoutAStoredLoginOpensTheGuide() {
        // Nothing is stored in this test, so the main screen starts the guide and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, GuideActivity.class);
        assertTrue(main.isFinishing());
    }
}
