/*
 * Rebinds the user's WeChat account after an SMS check on the mobile number already on file.
 * initData fills the screen from ConfigValue.userinfo. When no mobile is bound, it blocks with a
 * dialog that either closes the screen or opens MobileActivity. The flow then runs in order:
 * tv_send asks SmsCodePresenter to send a code, and send_result starts a 60-second resend
 * countdown; bt_ok, after a confirm dialog, has the code checked, and a passing check_result sends
 * a WeChat auth request; a message carrying the returned auth code reaches MyHandler, which calls
 * BindWxPresenter.rebind_wx, and show_bindwxresult stores the new user info and closes the screen.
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

public class ReBindWxActivity extends BaseRedActivity implements View.OnClickListener, BindWxView,SendCodeView{


    /**
     * Public and static so a message carrying the WeChat auth code can be posted to this screen
     * from outside it; each initData call creates it anew.
     */
    public static MyHandler myHandler;
    private BindWxPresenter bindWxPresenter;
    private SmsCodePresenter smsCodePresenter;
    private TextView tv_mobolie,wx_nikename,tv_send;
    private EditText et_code;
    private Button bt_ok;
    private String mobile;
    private String code;
    private SimpleDraweeView wx_headimg;
    /**
     * Created in initData but started only by a successful send_result, so a rejected send request
     * does not lock the resend button.
     */
    private TimeCount time;
    public static final int ERR_OK = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rechangewx);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.me_weixin_rechange));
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
        // A null avatar URL is replaced with "#" because Uri.parse throws on null; this relies on
        // initView having already assigned wx_headimg.
        wx_headimg.setImageURI(Uri.parse((ConfigValue.userinfo.getWx_headimgurl()==null)?"#":ConfigValue.userinfo.getWx_headimgurl()));
        wx_nikename.setText(ConfigValue.userinfo.getWx_nickname());
        myHandler=new MyHandler();
        bindWxPresenter=new BindWxPresenter(this);
        smsCodePresenter=new SmsCodePresenter(this);
        mobile=ConfigValue.userinfo.getMobile();
        // The "".equals check runs first and is null-safe, so a null mobile reaches the else
        // branch without throwing.
        if(!"".equals(mobile)&&mobile!=null){

            // The number is wrapped in a font tag so Html.fromHtml renders it in the highlight
            // colour inside the prompt text.
            Spanned tips_bind= Html.fromHtml("我们将发送一条短信验证码到手机："+"<font color=\"#fe5097\">"+mobile+"</font> 验证您的身份,点击获取验证码开始验证。");
            tv_mobolie.setText(tips_bind);
        }else{
            Utils.showToast(mcontext,"您未绑定手机，请先绑定手机");

            // The dialog cannot be dismissed by an outside touch or by back, so the user must pick
            // one of the two buttons, and both end by finishing this activity.
            final NormalDialog binddialog=new NormalDialog(mcontext);
            binddialog.setCanceledOnTouchOutside(false);
            binddialog.setCancelable(false);
            binddialog.content("您未绑定手机，请先绑定手机").style(NormalDialog.STYLE_TWO).btnNum(2)
                    .btnText("取消", "立即绑定").show();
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
                            Intent intent=new Intent(mcontext,MobileActivity.class);
                            mcontext.startActivity(intent);
                            finish();
                        }
                    });
        }
        // 60000 ms in total with a 1000 ms step gives one onTick per second for a minute.
        time=new TimeCount(60000,1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                if(mobile != null && !mobile.equals("")){
                    smsCodePresenter.do_sendcode(mcontext,mobile);
                }else{
                    Utils.showToast(mcontext,"请输入手机号");
                }
                break;
           // The code is read only when the sure button in the confirm dialog is tapped, so the
           // latest text counts; an empty code stops there with a toast and sends no request.
           case R.id.bt_ok:
                //完成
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
                               if (code==null||"".equals(code)) {
                                   Utils.showToast(mcontext, "请填写验证码！");
                               } else {
                                   // check_result receives the outcome of this check, and only a
                                   // passing result goes on to WeChat authorization.
                                   smsCodePresenter.check_smscode(mcontext,code,"2");
                               }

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
    public void send_result(BaseModel model) {
        if(model.isResult()){
            // A failed send still shows the server message but leaves tv_send clickable for
            // another try.
            time.start();
        }
        Utils.showToast(mcontext,model.getMsg());
    }

    @Override
    public void to_login() {

    }

    @Override
    public void check_result(BaseInfoModel model) {
        if(model.isResult()){
            // Without WeChat installed the auth request cannot be sent, so the flow stops with a
            // toast.
            if (!ShopApplication.api.isWXAppInstalled()) {
                Utils.showToast(mcontext,"请先安装微信");
            } else {
                // The request asks for user-info scope; the auth response is not handled in this
                // method and reaches this screen only through myHandler.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "app_wx_auth4";
                ShopApplication.api.sendReq(req);
            }
        }else{
            Utils.showToast(mcontext,model.getMsg());
        }
    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void show_bindwxresult(UserInfoModel model) {

        Utils.showToast(mcontext,model.getMsg());
        if(model.isResult()){
            // Replaces the shared user record and persists the new token under the "token" key, so
            // later requests use the rebound account.
            ConfigValue.userinfo=model.getData();
            SPUtils.put(mcontext,"token",model.getData().getToken());
            ReBindWxActivity.this.finish();
        }
    }

    //防止文字无输入时确定按钮可点击
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on every keystroke and copies the trimmed text into the code field of the
            // activity.
            code = et_code.getText().toString().trim();
            // Greys out and disables bt_ok while the bound mobile or the trimmed code is empty;
            // for example, typing a single space leaves the trimmed code empty and the button
            // disabled.
            if (mobile.equals("")||code.equals("")) {
                bt_ok.setTextColor(getResources().getColor(R.color.gary_text));
                bt_ok.setBackgroundResource(R.drawable.login_off_bg);
                bt_ok.setClickable(false);
            } else {
                bt_ok.setTextColor(getResources().getColor(R.color.white));
                bt_ok.setBackgroundResource(R.drawable.login_on_bg);
                bt_ok.setClickable(true);
                // Registering the listener again also marks the view clickable, in line with the
                // setClickable(true) call above.
                bt_ok.setOnClickListener(ReBindWxActivity.this);

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further onTick or onFinish call updates tv_send after the
        // activity is gone.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_send.setText("获取验证码");
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_on_bg));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_off_bg));
            // Integer division floors the remaining time; for example, 59400 ms shows as "59s后重发".
            tv_send.setText(millisUntilFinished /1000+"s后重发");
        }
    }

    /**
     * Acts only on ERR_OK messages whose obj is a Bundle holding the auth code under "code"; other
     * what values fall through the switch and are ignored.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERR_OK:
                    // The local code shadows the field of the same name, so the SMS code stored
                    // earlier is left as it was.
                    Bundle bundle = (Bundle) msg.obj;
                    String code = bundle.getString("code");
                    bindWxPresenter.rebind_wx(mcontext,code);

                    break;
            }
        }
    }

}
