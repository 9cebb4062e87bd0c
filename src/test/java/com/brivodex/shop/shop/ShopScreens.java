package com.brivodex.shop.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.login.SplashActivity;
import com.brivodex.shopping.uilibrary.dialog.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the shop tests share: the main screen of a stored login, its page links, WeChat Pay's answer. */
public abstract class ShopScreens extends ShopTestBase {
    static final String PAGES = "https://pay.shop.example/shopapi/";

    protected MainActivity main;

    /** Starts the app with a stored login; the main screen opens on its home tab. */
    protected MainActivity login(String token) {
        storeToken(token);
        return main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** Taps a link of the page shown in the current tab. */
    protected void tap(String link) {
        WebView web = (WebView) main.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /** Taps a link of the product tab's page and brings up the screen it opens. */
    protected <T extends Activity> T fromProductTab(String token, String link, Class<T> screen) {
        if (main == null) {
            login(token).findViewById(R.id.rb_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(link);
        return next(main, screen);
    }

    protected void waitForToast(final String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the reply to the request just sent: its loading dialog closes. */
    protected void waitForReply() {
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor("the reply", () -> !loading.isShowing());
    }

    /** Answers the dialog of Utils.showDialog. */
    protected static void answerDialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(button).performClick();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String resultPage(String result, String orderNo) {
        return PAGES + "order/" + result + "/platform/h5/order_no/" + orderNo;
    }
}
