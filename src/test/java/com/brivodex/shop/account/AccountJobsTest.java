/*
 * Drives the account screens under Robolectric against the test server: log in, register with an
 * SMS code, reset a password, WeChat sign-in, version checks, settings and log out. Small helpers
 * type into views and click them by id. Replies come back on other threads, so each step waits
 * through waitFor for a toast, the loading dialog closing, the SMS countdown or a started
 * activity. Seeded server users, looked up by mobile or token, supply logins, referrers and WeChat
 * identities, and the server's data is read back afterwards to check what the app sent.
 */
package com.brivodex.shop.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.login.ForgetActivity;
import com.brivodex.shop.activity.login.GuideActivity;
import com.brivodex.shop.activity.login.LoginActivity;
import com.brivodex.shop.activity.login.RegisterActivity;
import com.brivodex.shop.activity.login.SplashActivity;
import com.brivodex.shop.activity.me.AboutActivity;
import com.brivodex.shop.activity.me.MoreActicity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopData.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset password, WeChat sign-in, version check, settings and log out. */
public class AccountJobsTest extends ShopTestBase {

    /**
     * Reaches the login screen as a user would, through the guide's mobile button, so the
     * LoginActivity is built from the intent the guide really sent.
     */
    private LoginActivity openLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide, R.id.btn_mobile);
        return next(guide, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the newest toast is compared, so if that text was already the newest toast before the
     * action, the wait returns at once.
     */
    private void waitForToast(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the request's loading dialog has gone (the reply has been handled). */
    private void waitForReply() {
        // A dialog must have been shown before this is called, because the condition calls
        // isShowing on getLatestDialog's result without a null check.
        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The agreement box is ticked every time, so only the fields and the server decide the
     * outcome; the reply is not awaited here.
     */
    private void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        click(login, R.id.tv_login);
    }

    /** Sends the code to the mobile typed on the screen and returns it as the SMS brings it. */
    private String getCode(final Activity a, final String mobile) {
        // The send button's text switching to the countdown shows that the code request went
        // through; only then is the code read from the server's SMS record for that mobile.
        click(a, R.id.tv_send);
        waitFor("the countdown", () -> text(a, R.id.tv_send).endsWith("s后重发"));
        return server.smsCode(mobile);
    }

    /** WeChat answers an auth request: it starts WXEntryActivity with the SDK's response intent. */
    private void wechatAnswers(int errCode, String code) {
        // The SendAuth response is given to the base class's wechatAnswers, which starts
        // WXEntryActivity with WeChat's intent extras, so no WeChat app is needed.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "app_wx_login";
        wechatAnswers(WXEntryActivity.class, resp);
    }

    @Test
    public void logInOpensTheMainScreenAndTheNextVisitFillsInTheNameButKeepsNoPassword() {
        LoginActivity login = openLogin();
        logIn(login, "13800000001", "123456");
        next(login, MainActivity.class);
        // The token the app kept is looked up on the server to show that it belongs to the mobile
        // that logged in.
        User user = server.user(ConfigValue.userinfo.getToken());
        assertEquals("13800000001", user.mobile);
        // A new login screen shows the remembered mobile and the ticked agreement, but leaves the
        // password field empty and keeps no password in the preferences.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.et_username));
        assertEquals("", text(again, R.id.et_password));
        assertEquals("", SPUtils.get(again, "password", ""));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_xy)).isChecked());
    }

    @Test
    public void logInRules() {
        LoginActivity login = openLogin();
        type(login, R.id.et_username, "13800000001");
        click(login, R.id.tv_login);
        // With the password empty, tapping login shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        // Both fields are filled but the agreement is unticked, so the login is refused with a
        // toast before any request.
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());

        EditText password = (EditText) login.findViewById(R.id.et_password);
        // chBoxHint switches the password field between plain and masked text on each tap.
        click(login, R.id.chBoxHint);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.chBoxHint);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A wrong password gets an error toast; the screen stays open, starts nothing and stores
        // no token.
        logIn(login, "13800000001", "654321");
        waitForReply();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtils.get(login, "token", ""));

        // The agreement link opens the web screen on the platform agreement page.
        click(login, R.id.tv_xieyi);
        WebChromeActivity page = next(login, WebChromeActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/shopapi/info/xieyi/platform/h5"));
    }

    @Test
    public void registerCreatesTheAccountWithItsReferrerAndLogsIn() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide, R.id.btn_reg);
        RegisterActivity reg = next(guide, RegisterActivity.class);
        type(reg, R.id.et_mobile, "13900000009");
        String code = getCode(reg, "13900000009");
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_password2, "abc123");
        // The referrer field takes an existing user's guid; the server stores it on the new
        // account as tuijianren_guid.
        type(reg, R.id.et_tjr, server.user("13800000001").guid);
        ((CheckBox) reg.findViewById(R.id.cb_xy)).setChecked(true);
        click(reg, R.id.bt_reg);
        next(reg, MainActivity.class);
        User user = server.user(ConfigValue.userinfo.getToken());
        assertEquals("13900000009", user.mobile);
        assertEquals(server.user("13800000001").guid, user.tuijianren_guid);
        // Registering stores the new token in the preferences, as a login does.
        assertEquals(ConfigValue.userinfo.getToken(), SPUtils.get(reg, "token", ""));
    }

    @Test
    public void registerRefusesDifferentPasswordsAndAWrongCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_mobile, "13900000009");
        String code = getCode(reg, "13900000009");
        // A code different from the real one is always chosen: if the server's code is "000000",
        // "111111" is typed, otherwise "000000".
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_password2, "abc124");
        ((CheckBox) reg.findViewById(R.id.cb_xy)).setChecked(true);
        // The passwords differ, so the screen refuses on its own with a toast and sends nothing.
        click(reg, R.id.bt_reg);
        assertEquals("两次填写的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_password2, "abc123");
        // With matching passwords the request goes out and the server rejects the wrong code, so
        // no account exists for the mobile and nothing is started.
        click(reg, R.id.bt_reg);
        waitForToast("验证码错误");
        assertNull(server.user("13900000009"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void resetPasswordMakesTheNewOneLogIn() {
        LoginActivity login = openLogin();
        click(login, R.id.btnForget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        // Tapping OK on the empty form leaves the reset screen open.
        click(forget, R.id.bt_ok);
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_mobile, "13800000002");
        type(forget, R.id.et_code, getCode(forget, "13800000002"));
        type(forget, R.id.et_password, "newpass");
        type(forget, R.id.et_password2, "newpass");
        click(forget, R.id.bt_ok);
        // The screen closes only after the server has accepted the reset.
        waitFor("the reset screen to close", forget::isFinishing);
        // The login screen is still open underneath; the old password is now refused and starts
        // nothing, while the new one opens the main screen.
        logIn(login, "13800000002", "123456");
        waitForReply();
        assertNull(shadowOf(login).getNextStartedActivity());
        logIn(login, "13800000002", "newpass");
        next(login, MainActivity.class);
    }

    @Test
    public void weChatSignInLogsTheBoundUserIn() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Under Robolectric WeChat is not installed, so the button only shows a toast, and
        // WeChat's answer is delivered directly.
        click(guide, R.id.btn_weixin);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The server resolves a code made of "wxcode_" and the seeded user's wx_unionid to that
        // user, who is then logged in.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_" + server.user("13800000001").wx_unionid);
        next(guide, MainActivity.class);
        assertEquals("13800000001", ConfigValue.userinfo.getMobile());
    }

    @Test
    public void weChatSignInOfAnUnboundOrCancelledIdentityStaysOnTheGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // No user has this unionid, so sign-in is refused with a toast.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_wxu_new");
        waitForToast("该微信尚未绑定账号，请先注册并绑定微信");
        // A cancelled answer carries no code and only shows a toast.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        // Posted work is run before checking that no login happened and that the guide stayed
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ConfigValue.userinfo);
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /** The NormalDialog's buttons, left to right. */
    private static ViewGroup buttons(Dialog d) {
        // Goes by the dialog's layout: the content view's first child is the dialog body, whose
        // last child holds the buttons.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private Dialog waitForDialog(final String text) {
        waitFor("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOptionalUpdateAtStartCanBeCancelledToGoOnToLogIn() {
        // The newest version is set above the app's own and not forced, so the splash offers the
        // update.
        server.setNewestVersion("1.1", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog d = waitForDialog("发现新版本");
        // The leftmost button cancels, and the splash goes on to the guide.
        buttons(d).getChildAt(0).performClick();
        assertFalse(d.isShowing());
        next(splash, GuideActivity.class);
        // Back closes it as well
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a second start, back dismisses the optional dialog just as cancel does.
        waitForDialog("发现新版本").onBackPressed();
        next(splash, GuideActivity.class);
    }

    @Test
    public void theTitleBarBackAreaClosesTheLoginScreens() {
        // The login screen also has its own back view, which closes it too.
        backAreaCloses(LoginActivity.class, RegisterActivity.class, ForgetActivity.class);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndSettingsSaysWhenThereIsNone() {
        server.setNewestVersion("1.0.1", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog d = waitForDialog("发现新版本");
        // A forced update shows a single button, and back does not dismiss it.
        assertEquals(1, buttons(d).getChildCount());
        d.onBackPressed();
        assertTrue(d.isShowing());
        // That button opens the server's update URL with ACTION_VIEW and finishes the splash.
        buttons(d).getChildAt(0).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.data().version.updateUrl, view.getDataString());
        assertTrue(splash.isFinishing());

        // With the newest version equal to the app's own, the settings check shows a toast; a
        // higher one opens the upgrade dialog.
        server.setNewestVersion("1.0", false);
        storeToken(server.user("13800000001").token);
        MoreActicity more = Robolectric.buildActivity(MoreActicity.class).setup().get();
        click(more, R.id.rlVersions);
        waitForToast("已是最新版本");
        server.setNewestVersion("2.0", false);
        click(more, R.id.rlVersions);
        waitForDialog("升级提示");
    }

    @Test
    public void settingsShowTheVersionAndClearTheCacheAfterConfirming() throws Exception {
        storeToken(server.user("13800000001").token);
        // A 2048-byte file in the cache directory makes the cache size read "2.0KB" (2048 / 1024).
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_setting).performClick();
        MoreActicity more = next(main, MoreActicity.class);
        assertEquals("V1.0", text(more, R.id.txtVersions));
        assertEquals("2.0KB", text(more, R.id.txtClear));
        click(more, R.id.rlClear);
        Dialog d = waitForDialog("确定清除本地缓存吗？");
        // Confirming deletes the cached file, and the size then reads "0B".
        d.findViewById(R.id.txtDialogSure).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", text(more, R.id.txtClear));
        click(more, R.id.rlAbout);
        next(more, AboutActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLoginScreen() {
        String token = server.user("13800000001").token;
        storeToken(token);
        MoreActicity more = Robolectric.buildActivity(MoreActicity.class).setup().get();
        // Logging out opens the login screen, the server forgets the token, and both the shared
        // user info and the stored token are cleared.
        click(more, R.id.tv_logout);
        next(more, LoginActivity.class);
        assertNull(server.user(token));
        assertNull(ConfigValue.userinfo);
        assertEquals("", SPUtils.get(more, "token", ""));
        // The old token put back after logout is refused by the server, so the splash goes to the
        // guide.
        storeToken(token);
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuideActivity.class);
    }
}
