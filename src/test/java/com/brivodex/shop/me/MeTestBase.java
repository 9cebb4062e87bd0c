package com.brivodex.shop.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.me.UcenterActivity;
import com.brivodex.shop.fragment.MeFragment;
import com.brivodex.shop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the account centre reached as a user reaches them: main screen, tab 5, its rows. */
public abstract class MeTestBase extends ShopTestBase {
    protected MainActivity main;

    /** Starts the main screen with a stored login, as a new run of the app, and opens the me tab. */
    protected View openMe(String token) {
        main = openMain(token);
        ((RadioButton) main.findViewById(R.id.rb_5)).performClick();
        View[] me = new View[1];
        waitFor("the me tab", () -> {
            MeFragment f = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("meFragment");
            me[0] = f == null ? null : f.getView();
            return me[0] != null && text(me[0], R.id.tv_account).length() > 0;
        });
        return me[0];
    }

    /** The account centre opened from the me tab; its controller lets a test come back to it. */
    protected ActivityController<UcenterActivity> openUcenter(String token) {
        openMe(token).findViewById(R.id.rl_ucenter).performClick();
        ActivityController<UcenterActivity> c = follow(main, UcenterActivity.class);
        waitFor("the account centre", () -> text(c.get(), R.id.tv_guid).length() > 0);
        return c;
    }

    /** Like next(...), but keeps the controller (c.pause().resume() is coming back to the screen). */
    protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor("an activity started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Clicks the view under the dialog that shows this text. */
    protected static void clickButton(Dialog dialog, String label) {
        find(dialog.getWindow().getDecorView(), label).performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** WeChat's auth answer reaching WXEntryActivity in the SDK's own intent format. */
    protected void wechatAuthAnswer(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        wechatAnswers(WXEntryActivity.class, resp);
    }
}
