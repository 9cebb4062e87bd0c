/*
 * Binds a WeChat account to the signed-in user after the user's phone is re-verified by SMS code.
 * initData reads the phone number from ConfigValue.userinfo; when none is on file, it offers to
 * leave or to open MobileActivity instead. The send link asks SmsCodePresenter for a code, and on
 * success a 60-second TimeCount locks the link. The confirm button shows a warning dialog and then
 * has the code checked; a passing check sends a WeChat authorization request through
 * ShopApplication.api. A code delivered to myHandler is passed to BindWxPresenter, and
 * show_bindwxresult stores the updated user and token and closes the screen.
 */
package com.brivodex.shop.activity.me;

import android.content.Intent;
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
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class BindWxActivity extends BaseRedActivity implements View.OnClickListener, BindWxView, SendCodeView
{
    private TextView tv_mobolie;
    private EditText et_code;
    private TextView tv_send;
    private Button bt_ok;

    private SmsCodePresenter smsCodePresenter;
    /**
     * Created in initData; send_result starts it and onDestroy cancels it.
     */
    private TimeCount time;
    private BindWxPresenter bindWxPresenter;
    
    /**
     * Public and static, so it can be reached without a reference to this activity; each initData
     * replaces it with a handler tied to the newest instance.
     */
    public static MyHandler myHandler;

    /**
     * The only what value MyHandler acts on; messages with other values are ignored.
     */
    public static final int ERR_OK = 0;

    private String mobile;
    /**
     * Shared by the text watcher and the confirm dialog, which both overwrite it with the trimmed
     * input. The local code inside MyHandler is a separate value and does not touch this field.
     */
    private String code;

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_bindwx);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.me_weixin_bind));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        // The watcher switches bt_ok's colours and clickability as the code text changes.
        et_code.addTextChangedListener(textWatcher);

        tv_mobolie = (TextView) findViewById(R.id.tv_mobolie);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        myHandler = new MyHandler();
        bindWxPresenter = new BindWxPresenter(this);
        smsCodePresenter = new SmsCodePresenter(this);
        mobile = ConfigValue.userinfo.getMobile();
        // A non-empty number is shown highlighted in the hint text; otherwise the user must bind a
        // phone first.
        if (!"".equals(mobile)&& mobile!=null)
        {
            Spanned tips_bind = Html.fromHtml("我们将发送一条短信验证码到您手机："+
                    "<font color=\"#fe5097\">"+mobile
                    +"</font> ,验证您的身份,点击获取验证码开始验证。");
            tv_mobolie.setText(tips_bind);
        }
        else
        {
            Utils.showToast(mcontext, "您未绑定手机，请先绑定手机");
            final NormalDialog binddialog = new NormalDialog(mcontext);
            // The dialog cannot be closed by Back or a touch outside it, so the user must pick a
            // button, and both buttons finish this activity.
            binddialog.setCanceledOnTouchOutside(false);
            binddialog.setCancelable(false);
            binddialog.content("您未绑定手机，请先绑定手机")
                    .style(NormalDialog.STYLE_TWO)
                    .btnNum(2)
                    .btnText("取消", "立即绑定")
                    .show();

            binddialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            binddialog.dismiss();
                            finish();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            binddialog.dismiss();
                            Intent intent = new Intent(mcontext, MobileActivity.class);
                            mcontext.startActivity(intent);
                            finish();
                        }
                    });
        }

        // 60000 ms in total with a tick every 1000 ms, giving a one-minute resend lock.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_send:
                // The number comes from the stored profile, not from user input, so this toast
                // only appears when no phone is on file.
                if (mobile !=null && !mobile.equals(""))
                {
                    smsCodePresenter.do_sendcode(mcontext,mobile);
                }
                else
                    Utils.showToast(mcontext, "请输入手机号");
                break;
            case R.id.bt_ok:
                // Nothing is sent until the user confirms in this warning dialog, and the code is
                // read only at that moment.
                Utils.showDialog(this, "温馨提示", "绑定后7日内无法更换，您确定要绑定该微信？\n绑定成功后，请牢记该微信信息，避免帐号丢失导致结算现金损失。", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId())
                        {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                Utils.dismissDialog();
                                // Whitespace-only input trims to empty and is rejected with a
                                // toast instead of being checked.
                                code =  et_code.getText().toString().trim();
                                if (code !=null && !"".equals(code))
                                {
                                    smsCodePresenter.check_smscode(mcontext,code,"2");
                                }
                                else
                                    Utils.showToast(mcontext, "请填写验证码！");
                                break;
                        }
                    }
                });
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update tv_send after the activity is destroyed.
        time.cancel();
    }

    // 计时器
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the link's original text, enabled background and clickability.
            tv_send.setText("获取验证码");
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext, R.drawable.login_on_bg));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the link again; for example, 42300 ms left shows 42 after integer
            // division.
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext, R.drawable.login_off_bg));
            tv_send.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    public class MyHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ERR_OK:
                    // The message object must be a Bundle carrying a "code" entry for the cast and
                    // lookup to work.
                    Bundle bundle = (Bundle) msg.obj;
                    String code = bundle.getString("code");
                    // In this file, this handler is the only place that starts the bind request.
                    bindWxPresenter.bind_wx(mcontext, code);
                    break;
            }
        }
    }

    public void show_bindwxresult(UserInfoModel model)
    {
        // The server message is shown whether or not the bind worked; only success updates state
        // and closes the screen.
        Utils.showToast(mcontext, model.getMsg());
        if (model.isResult())
        {
            ConfigValue.userinfo = model.getData();
            // Replaces the global user and saves its new token under "token".
            SPUtils.put(mcontext, "token", model.getData().getToken());
            finish();
        }
    }

    @Override
    public void error(String msg, Object tag)
    {

    }

    @Override
    public void to_login()
    {

    }

    public void send_result(BaseModel response)
    {
        // The resend lock starts only when sending succeeded, so a failed send can be retried at
        // once.
        if (response.isResult())
            time.start();
        Utils.showToast(mcontext, response.getMsg());
    }

    public void check_result(BaseInfoModel model)
    {
        if (model.isResult())
        {
            // Without the WeChat app installed, no request is sent and the user stays on this
            // screen.
            if (!ShopApplication.api.isWXAppInstalled())
            {
                Utils.showToast(mcontext, "请先安装微信");
            }
            else
            {
                SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope with a fixed state string attached.
                req.scope = "snsapi_userinfo";
                req.state = "app_wx_auth";
                ShopApplication.api.sendReq(req);
            }
        }
        else
        {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count)
        {
            // Updates the shared code field on every keystroke.
            code = et_code.getText().toString().trim();
            // Both values must be non-empty to enable the button; clearing the field disables it
            // again.
            if (mobile.equals("") || code.equals(""))
            {
                bt_ok.setTextColor(getResources().getColor(R.color.gary_text));
                bt_ok.setBackgroundResource(R.drawable.login_off_bg);
                bt_ok.setClickable(false);
            } else
            {
                bt_ok.setTextColor(getResources().getColor(R.color.white));
                bt_ok.setBackgroundResource(R.drawable.login_on_bg);
                bt_ok.setClickable(true);
                // Registers this activity as the listener again; initView already set it, so the
                // effect is the same.
                bt_ok.setOnClickListener(BindWxActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };
}
