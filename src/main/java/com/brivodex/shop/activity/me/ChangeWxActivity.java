/*
 * Lets a user whose account already has a phone number rebind a different WeChat account, gated by
 * an SMS code sent to that number. initData shows the current WeChat avatar and nickname from
 * ConfigValue.userinfo; without a stored mobile it forces the user to leave or go to
 * MobileActivity. Sending a code starts a 60-second resend countdown on success; confirming checks
 * the code, then issues a WeChat SendAuth request. The resulting authorization code must be posted
 * to the static myHandler, which passes it to bindWxPresenter; show_bindwxresult then replaces the
 * cached user info and saved token and closes the screen.
 */
package com.brivodex.shop.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.presenter.BindWxPresenter;
import com.brivodex.shop.presenter.SmsCodePresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.BindWxView;
import com.brivodex.shop.views.SendCodeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class ChangeWxActivity extends BaseRedActivity implements View.OnClickListener, BindWxView, SendCodeView {
    /**
     * Verification code typed by the user, refreshed on each edit and re-read just before it is
     * checked.
     */
    private String code;
    /**
     * Phone number taken from the cached user info in initData, not typed here; the SMS code is
     * sent to it.
     */
    private String mobile;
    private TimeCount time;
    private EditText et_code;
    private TextView tv_send;
    private Button bt_ok;
    private TextView tv_mobolie;
    private SimpleDraweeView wx_headimg;
    private TextView wx_nikename;
    private BindWxPresenter bindWxPresenter;
    private SmsCodePresenter smsCodePresenter;

    //微信
    public static final int ERR_OK = 0;
    /**
     * Static so code outside this instance can post the WeChat authorization result to it; it is
     * only non-null once initData has run.
     */
    public static MyHandler myHandler;


    /**
     * Enables bt_ok only when both the stored mobile and the entered code are non-empty, and greys
     * it out otherwise.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            code = et_code.getText().toString().trim();
            // mobile is fixed after initData, so in practice only the code field decides the
            // button state.
            if (mobile.equals("") || code.equals("")) {
                bt_ok.setTextColor(getResources().getColor(R.color.gary_text));
                bt_ok.setBackgroundResource(R.drawable.login_off_bg);
                bt_ok.setClickable(false);
            } else {
                bt_ok.setTextColor(getResources().getColor(R.color.white));
                bt_ok.setBackgroundResource(R.drawable.login_on_bg);
                bt_ok.setClickable(true);
                bt_ok.setOnClickListener(ChangeWxActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_changewx);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.me_weixin_change));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);

        et_code = (EditText) findViewById(R.id.et_code);
        et_code.addTextChangedListener(textWatcher);
        tv_mobolie = (TextView) findViewById(R.id.tv_mobolie);

        wx_nikename = (TextView) findViewById(R.id.wx_nikename);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);

        wx_headimg = (SimpleDraweeView) findViewById(R.id.wx_headimg);

    }

    @Override
    protected void initData() {
        // A null avatar URL is swapped for "#" so Uri.parse always receives a string.
        wx_headimg.setImageURI(Uri.parse(ConfigValue.userinfo.getWx_headimgurl() == null ? "#" : ConfigValue.userinfo.getWx_headimgurl()));
        wx_nikename.setText(ConfigValue.userinfo.getWx_nickname());
        myHandler = new MyHandler();
        bindWxPresenter = new BindWxPresenter(this);
        smsCodePresenter = new SmsCodePresenter(this);
        mobile = ConfigValue.userinfo.getMobile();
        // The empty check comes first because "".equals is null-safe; a null or empty mobile both
        // take the bind-phone branch.
        if (!"".equals(mobile) && mobile != null) {
            Spanned tips_bind = Html.fromHtml("我们将发送一条短信验证码到您手机：<font color=\"#fe5097\">" + mobile + "</font> 验证您的身份,点击获取验证码开始验证。");
            tv_mobolie.setText(tips_bind);
        } else {
            Utils.showToast(mcontext, "您未绑定手机，请先绑定手机");
            // The dialog cannot be cancelled by touch or back, so the user must pick one of its
            // two buttons, and both of them finish this activity.
            final NormalDialog binddialog = new NormalDialog(mcontext);
            binddialog.setCanceledOnTouchOutside(false);
            binddialog.setCancelable(false);
            binddialog.content("您未绑定手机，请先绑定手机").style(NormalDialog.STYLE_TWO).btnNum(2).btnText("取消", "立即绑定").show();
            binddialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    binddialog.dismiss();
                    finish();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    binddialog.dismiss();
                    Intent intent = new Intent(mcontext, MobileActivity.class);
                    mcontext.startActivity(intent);
                    finish();
                }
            });
        }
        // Created on both branches so onDestroy always has a timer to cancel; 60000 ms total with
        // 1000 ms ticks.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Expects msg.what == ERR_OK with a Bundle in msg.obj holding the authorization code under
     * "code"; any other what value is ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERR_OK:
                    Bundle bundle = (Bundle) msg.obj;
                    String code = bundle.getString("code");
                    // The local code here is the WeChat authorization code, which shadows the SMS
                    // code field of the activity.
                    bindWxPresenter.bind_wx(mcontext, code);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (mobile == null || mobile.equals("")) {
                    Utils.showToast(mcontext, "请输入手机号");
                } else {
                    smsCodePresenter.do_sendcode(mcontext, mobile);
                }
                break;
            case R.id.bt_ok:
                // A confirmation dialog comes first; only its sure button reads and checks the SMS
                // code, while cancel just closes the dialog.
                Utils.showDialog(this, "温馨提示", "绑定后7日内无法更换，您确定要绑定该微信？\n绑定成功后，请牢记该微信信息，避免帐号丢失导致结算现金损失。", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                Utils.dismissDialog();
                                code = et_code.getText().toString().trim();
                                if (code == null || "".equals(code)) {
                                    Utils.showToast(mcontext, "请填写验证码！");
                                } else {
                                    // Only a non-empty code is sent for checking, with the literal
                                    // "2" passed as the third argument; the result arrives in
                                    // check_result.
                                    smsCodePresenter.check_smscode(mcontext, code, "2");
                                }
                                break;

                        }
                    }
                });
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(ChangeWxActivity.this);
                finish();
                break;
        }
    }

    @Override
    public void send_result(BaseModel model) {
        // The resend countdown only starts if the request succeeded, but the server message is
        // shown either way.
        if (model.isResult()) {
            time.start();
        }
        Utils.showToast(mcontext, model.getMsg());
    }

    @Override
    public void check_result(BaseInfoModel model) {
        // A successful SMS check is what starts the WeChat authorization step; a failed check only
        // shows the server message.
        if (model.isResult()) {
            if (!ShopApplication.api.isWXAppInstalled()) {
                Utils.showToast(mcontext, "请先安装微信");
            } else {
                // Requests the snsapi_userinfo scope through the application-wide WeChat API
                // object; the authorization code comes back later through myHandler.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "app_wx_auth2";
                ShopApplication.api.sendReq(req);
            }
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    @Override
    public void show_bindwxresult(UserInfoModel model) {
        Utils.showToast(mcontext, model.getMsg());
        // Cached user info and the persisted token are replaced only when the response carries
        // data, yet the screen closes in every case.
        if (model.getData() != null) {
            ConfigValue.userinfo = model.getData();
            SPUtils.put(mcontext, "token", model.getData().getToken());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update tv_send after the activity is
        // destroyed.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_send.setText("获取验证码");
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext, R.drawable.login_on_bg));
            tv_send.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Example: with 59400 ms left, integer division shows 59 and the send button stays
            // disabled until onFinish.
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext, R.drawable.login_off_bg));
            tv_send.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    /**
     * Error and re-login callbacks from the presenters are ignored on this screen.
     */
    @Override
    public void error(String msg, Object tag) {
    }

    @Override
    public void to_login() {

    }
}
