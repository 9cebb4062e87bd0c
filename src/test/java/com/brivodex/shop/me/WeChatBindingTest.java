/*
 * Drives the account centre's WeChat rows through the bind, change and reactivate screens,
 * checking the app's toasts and the user record on the test server. Each flow follows the same
 * order: send an SMS code, type it and confirm it in the warning dialog, then feed WeChat's auth
 * answer through wechatAuthAnswer. The answer must come after the confirm, because only then does
 * the screen expect it. The first two tests end with the identity stored on the server; the third
 * shows the refusals that leave it unchanged.
 */
package com.brivodex.shop.me;

import android.app.Activity;
import android.view.View;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.ChangeWxActivity;
import com.brivodex.shop.activity.me.MobileActivity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.me.UcenterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopData;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding, changing and reactivating WeChat from the account centre. */
public class WeChatBindingTest extends MeTestBase {

    @Test
    public void aCheckedSmsCodeAndWeChatsAnswerBindTheWeChatIdentity() {
        // The controller is kept so that pause().resume() later returns to this same centre.
        ActivityController<UcenterActivity> c = openUcenter("tok_nowx");
        c.get().findViewById(R.id.tv_weixin_bind).performClick();
        BindWxActivity bind = next(c.get(), BindWxActivity.class);
        assertTrue(text(bind, R.id.tv_mobolie).contains("13800000008"));
        // The code has to be sent first, since confirm reads the code the server issued for this
        // mobile.
        sendSmsCode(bind);
        confirm(bind, server.smsCode("13800000008"), "请先安装微信");
        // The assertion below expects the server to resolve this code to unionid wxu_new and
        // openid wxo_new.
        wechatAuthAnswer(ERR_OK, "wxcode_wxu_new", "app_wx_auth");
        waitForToast("微信绑定成功");
        assertTrue(bind.isFinishing());
        ShopData.User u = server.user("tok_nowx");
        assertEquals("wxu_new wxo_new 新朋友 avatar_new.png", u.wx_unionid + " " + u.openid + " " + u.wx_nickname + " " + u.wx_headimgurl);
        // The new nickname and the row's label are only checked after coming back to the centre,
        // and the check waits because they may not be shown at once.
        c.pause().resume();
        waitFor("the bound WeChat", () -> "新朋友".equals(text(c.get(), R.id.tv_weixin)));
        assertEquals("更换", text(c.get(), R.id.tv_weixin_bind));
    }

    @Test
    public void theAuthStatesReachTheChangeAndReactivateScreens() {
        // This login already has a WeChat, so the row's label differs and it opens the change
        // screen instead of the bind screen.
        UcenterActivity uc = openUcenter("tok_advisor").get();
        assertEquals("更换", text(uc, R.id.tv_weixin_bind));
        uc.findViewById(R.id.tv_weixin_bind).performClick();
        ChangeWxActivity change = next(uc, ChangeWxActivity.class);
        // The change screen starts by showing the currently bound nickname.
        assertEquals("晓晓", text(change, R.id.wx_nikename));
        sendSmsCode(change);
        confirm(change, server.smsCode("13800000001"), "请先安装微信");
        wechatAuthAnswer(ERR_OK, "wxcode_wxu_new2", "app_wx_auth2");
        waitForToast("微信绑定成功");
        assertTrue(change.isFinishing());
        // The code wxcode_wxu_new2 replaces both the unionid and the nickname of the existing
        // binding.
        assertEquals("wxu_new2 路人", server.user("tok_advisor").wx_unionid + " " + server.user("tok_advisor").wx_nickname);

        // A second login in the same test; it has the extra openid row, which leads to
        // reactivation.
        uc = openUcenter("tok_rebind").get();
        assertEquals(View.VISIBLE, uc.findViewById(R.id.tv_weixin_openid).getVisibility());
        uc.findViewById(R.id.tv_weixin_openid).performClick();
        ReBindWxActivity rebind = next(uc, ReBindWxActivity.class);
        sendSmsCode(rebind);
        confirm(rebind, server.smsCode("13800000007"), "请先安装微信");
        wechatAuthAnswer(ERR_OK, "wxcode_wxu_wu", "app_wx_auth4");
        waitForToast("激活成功");
        assertTrue(rebind.isFinishing());
        // Reactivation is judged by the openid alone.
        assertEquals("wxo_wu", server.user("tok_rebind").openid);
    }

    @Test
    public void aWrongCodeACancelledAuthOrATakenWeChatBindNothingAndNoMobileLeadsToBindingOne() {
        UcenterActivity uc = openUcenter("tok_nowx").get();
        uc.findViewById(R.id.tv_weixin_bind).performClick();
        BindWxActivity bind = next(uc, BindWxActivity.class);
        sendSmsCode(bind);
        // A wrong code is refused and the screen stays usable, so the right code can follow.
        confirm(bind, "x", "验证码错误");
        confirm(bind, server.smsCode("13800000008"), "请先安装微信");
        // A cancelled answer carries no code and changes nothing.
        wechatAuthAnswer(ERR_USER_CANCEL, null, "app_wx_auth");
        waitForToast("取消");
        // This code belongs to an identity already bound elsewhere, so the screen stays open and
        // the unionid stays empty.
        wechatAuthAnswer(ERR_OK, "wxcode_wxu_zhang", "app_wx_auth");
        waitForToast("该微信已绑定其他账号");
        assertFalse(bind.isFinishing());
        assertEquals("", server.user("tok_nowx").wx_unionid);

        // Emptying the mobile on the server before the centre opens makes the reactivate screen
        // ask for a phone first.
        server.user("tok_rebind").mobile = "";
        uc = openUcenter("tok_rebind").get();
        uc.findViewById(R.id.tv_weixin_openid).performClick();
        ReBindWxActivity rebind = next(uc, ReBindWxActivity.class);
        waitForToast("您未绑定手机，请先绑定手机");
        clickButton(ShadowDialog.getLatestDialog(), "立即绑定");
        // The dialog's button opens the mobile screen and closes the reactivate screen.
        next(rebind, MobileActivity.class);
        assertTrue(rebind.isFinishing());
    }

    /**
     * Waits for the sent toast so the server holds a code before confirm reads it.
     */
    private void sendSmsCode(Activity screen) {
        screen.findViewById(R.id.tv_send).performClick();
        waitForToast("验证码已发送");
    }

    /** Types the code and confirms it in the warning dialog; waits for what the app then says. */
    private void confirm(Activity screen, String code, String says) {
        // The code is only submitted from the warning dialog's sure button, so the latest dialog
        // is assumed to be that warning.
        type(screen, R.id.et_code, code);
        screen.findViewById(R.id.bt_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogSure).performClick();
        waitForToast(says);
    }
}
