/*
 * Covers UcenterActivity and the screens its rows open, against the test server's user records.
 * Rows for values already bound stop being clickable; binding a mobile or Alipay account writes to
 * the server user, and the centre shows the new value after a pause and resume. Wrong password or
 * SMS input must leave server data untouched, and an address deleted in AddressListActivity
 * disappears from the server. Screens opened without a stored login must close their loading
 * dialog and start LoginActivity. The two private helpers open the password screen from the centre
 * and fill its three fields before pressing the button.
 */
package com.brivodex.shop.me;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.address.AddressListActivity;
import com.brivodex.shop.activity.login.LoginActivity;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.BindZfbActivity;
import com.brivodex.shop.activity.me.ChangeWxActivity;
import com.brivodex.shop.activity.me.ChangePasswordActivity;
import com.brivodex.shop.activity.me.MobileActivity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.me.UcenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account centre and the screens its rows open. */
public class AccountCentreTest extends MeTestBase {

    @Test
    public void itShowsTheBindingsFixesBoundRowsAndCopiesTheInviteCode() {
        // tok_leader has mobile, Alipay and WeChat bound, so both rows are fixed and the openid
        // line is hidden.
        UcenterActivity uc = openUcenter("tok_leader").get();
        assertEquals("13800000004 zhao@example.com 强哥 100004", text(uc, R.id.tv_mobile) + " "
                + text(uc, R.id.tv_zhifubao) + " " + text(uc, R.id.tv_weixin) + " " + text(uc, R.id.tv_guid));
        assertFalse(uc.findViewById(R.id.rl_mobile).isClickable());
        assertFalse(uc.findViewById(R.id.rl_zhifubao).isClickable());
        assertEquals(View.GONE, uc.findViewById(R.id.tv_weixin_openid).getVisibility());
        // The guid row copies the guid; the test waits for the confirmation toast before reading
        // the clipboard.
        uc.findViewById(R.id.rl_guid).performClick();
        waitForToast("复制成功，请粘贴使用");
        assertEquals("100004", clipboard());
    }

    @Test
    public void aNewMobileIsBoundWithTheCodeSentToIt() {
        ActivityController<UcenterActivity> c = openUcenter("tok_nomobile");
        // With no mobile the row can be clicked to bind one.
        assertTrue(c.get().findViewById(R.id.rl_mobile).isClickable());
        c.get().findViewById(R.id.rl_mobile).performClick();
        MobileActivity m = next(c.get(), MobileActivity.class);
        type(m, R.id.et_mobile, "13900000009");
        m.findViewById(R.id.tv_send).performClick();
        waitForToast("验证码已发送");
        // The code typed is the one the server recorded for this number, so the send step must
        // come first.
        type(m, R.id.et_code, server.smsCode("13900000009"));
        m.findViewById(R.id.bt_ok).performClick();
        waitForToast("手机绑定成功");
        assertTrue(m.isFinishing());
        assertEquals("13900000009", server.user("tok_nomobile").mobile);
        // The centre reloads its data on resume; the poll is needed because the reply is
        // asynchronous, and afterwards the mobile row is fixed.
        c.pause().resume();
        waitFor("the new mobile", () -> "13900000009".equals(text(c.get(), R.id.tv_mobile)));
        assertFalse(c.get().findViewById(R.id.rl_mobile).isClickable());
    }

    @Test
    public void alipayIsBoundOnTheServerAndItsRowIsThenFixed() {
        ActivityController<UcenterActivity> c = openUcenter("tok_noteam");
        c.get().findViewById(R.id.rl_zhifubao).performClick();
        BindZfbActivity zfb = next(c.get(), BindZfbActivity.class);
        type(zfb, R.id.et_zhifubaoname, "李明");
        type(zfb, R.id.et_zhifubao, "li@example.com");
        zfb.findViewById(R.id.tv_ok).performClick();
        // The Alipay screen finishes when the server confirms, so its finishing is the signal to
        // read the server record.
        waitFor("the binding", zfb::isFinishing);
        assertEquals("李明 li@example.com", server.user("tok_noteam").user_zhifubao_name + " " + server.user("tok_noteam").user_zhifubao);
        c.pause().resume();
        waitFor("the account", () -> "li@example.com".equals(text(c.get(), R.id.tv_zhifubao)));
        assertFalse(c.get().findViewById(R.id.rl_zhifubao).isClickable());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        ChangePasswordActivity pw = openChangePassword();
        changePassword(pw, "123456", "654321", "654321");
        waitForToast("密码修改成功");
        assertTrue(pw.isFinishing());

        // Logging in through LoginActivity with the new password and the agreement box ticked
        // reaches MainActivity, which shows the server stored it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "654321");
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void aWrongOldPasswordARepeatThatDiffersOrAWrongSmsCodeChangeNothing() {
        ChangePasswordActivity pw = openChangePassword();
        // After a wrong old password and then a differing repeat the screen stays open and the
        // server keeps "123456".
        changePassword(pw, "111111", "654321", "654321");
        waitForToast("原密码错误");
        changePassword(pw, "123456", "654321", "654322");
        waitForToast("两次输入的密码不一致");
        assertFalse(pw.isFinishing());
        assertEquals("123456", server.user("tok_advisor").password);

        UcenterActivity uc = openUcenter("tok_nomobile").get();
        uc.findViewById(R.id.rl_mobile).performClick();
        MobileActivity m = next(uc, MobileActivity.class);
        type(m, R.id.et_mobile, "13900000009");
        m.findViewById(R.id.tv_send).performClick();
        waitForToast("验证码已发送");
        // The "x" prefix makes the code wrong while the number matches; the server mobile stays
        // the empty string.
        type(m, R.id.et_code, "x" + server.smsCode("13900000009"));
        m.findViewById(R.id.bt_ok).performClick();
        waitForToast("验证码错误");
        assertFalse(m.isFinishing());
        assertEquals("", server.user("tok_nomobile").mobile);
    }

    @Test
    public void anAddressDeletedFromTheListIsGoneOnTheServer() {
        UcenterActivity uc = openUcenter("tok_advisor").get();
        uc.findViewById(R.id.rl_address).performClick();
        ListView lv = next(uc, AddressListActivity.class).findViewById(R.id.lv_address);
        // populateItems makes the ListView build its rows so getChildAt returns views to inspect
        // and click.
        waitFor("the addresses", () -> lv.getAdapter().getCount() == 2);
        shadowOf(lv).populateItems();
        assertTrue(texts(lv.getChildAt(0)).contains("广东省广州市天河区体育西路1号"));
        // Deleting the first row reloads the list with one entry and removes the address with id
        // "1" from the server.
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitForToast("删除成功");
        waitFor("the list without it", () -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).populateItems();
        assertTrue(texts(lv.getChildAt(0)).contains("广东省深圳市南山区科技园2号"));
        assertFalse(server.data().addresses.stream().anyMatch(a -> a.id.equals("1")));
    }

    @Test
    public void withoutALoginTheAccountScreensCloseTheirLoadingDialogAndSendToLogIn() {
        // Each screen is checked at the point it needs the login: the address list on start, the
        // password and Alipay screens when their button is pressed, the latter with empty fields.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(list, LoginActivity.class);
        ChangePasswordActivity pw = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        changePassword(pw, "123456", "654321", "654321");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(pw, LoginActivity.class);
        BindZfbActivity zfb = Robolectric.buildActivity(BindZfbActivity.class).setup().get();
        zfb.findViewById(R.id.tv_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(zfb, LoginActivity.class);
    }

    @Test
    public void theTitleBarBackAreaClosesTheAccountScreens() {
        // openMain leaves a logged-in user before the listed screens are passed as classes to the
        // shared check.
        openMain("tok_advisor");
        backAreaCloses(MobileActivity.class, BindZfbActivity.class, BindWxActivity.class, ReBindWxActivity.class,
                ChangeWxActivity.class);
    }

    /**
     * tok_advisor's server password is "123456", the old password the tests type.
     */
    private ChangePasswordActivity openChangePassword() {
        UcenterActivity uc = openUcenter("tok_advisor").get();
        uc.findViewById(R.id.rl_repass).performClick();
        return next(uc, ChangePasswordActivity.class);
    }

    /**
     * Only types and clicks; callers wait on the resulting toast or dialog themselves.
     */
    private static void changePassword(ChangePasswordActivity pw, String old, String password, String again) {
        type(pw, R.id.et_old, old);
        type(pw, R.id.et_password, password);
        type(pw, R.id.et_password2, again);
        pw.findViewById(R.id.bt_ok).performClick();
    }
}
