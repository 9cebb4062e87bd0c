/*
 * Drives the password reset screen. A text watcher copies the mobile, new password, confirmation
 * and code fields into members on every edit, and enables the confirm button only when all four
 * are non-empty. Tapping send asks ForgetPresenter for an SMS code, and a successful send_result
 * starts a 60 second TimeCount that keeps the send button disabled and counting down. Confirming
 * checks that both passwords match before handing code, mobile and password to the presenter, and
 * a successful forget_result closes the screen. TimeCount is created in initData and cancelled in
 * onDestroy.
 */
package com.brivodex.shop.activity.login;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.ForgetPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ForgetView;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseRedActivity implements View.OnClickListener,ForgetView{
    //忘记密码/找回
    private EditText et_mobile;
    private EditText et_password;
    private EditText et_password2;
    private EditText et_code;
    private TextView tv_send;


    private Button bt_ok;

    /* 界面数据 */
    private String mobile, password, again, code;

    /**
     * Counts 60000 ms in 1000 ms steps, and is started only after the server accepts a send
     * request.
     */
    private TimeCount time;
    //发送验证码
    private ForgetPresenter fPresenter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget);
        title= (TextView) findViewById(R.id.title);
        back=(ImageView)findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_forget));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_mobile = (EditText) findViewById(R.id.et_mobile);

        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        et_code = (EditText) findViewById(R.id.et_code);
        et_mobile.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_password2.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        tv_send = (TextView) findViewById(R.id.tv_send);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_send.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        fPresenter=new ForgetPresenter(this);
        time = new TimeCount(60000, 1000);
    }
    /**
     * 发送验证码
     */
    private void sendCode() {
        // The null test covers a tap on send before anything has been typed, when the watcher has
        // not yet set mobile.
        if (mobile == null || mobile.equals("")) {
            Utils.showToast(mcontext,"请输入用户名");
            return;
        }
        fPresenter.do_sendcode(mcontext,mobile);
    }

    /** 检查两次密码并提交*/
    private void submitData() {
        // password and again are non-null here because bt_ok gets its click listener only from the
        // watcher branch where all four fields are non-empty.
        if (!password.equals(again)) {
            Utils.showToast(mcontext,"两次输入的密码不一致");
            return;
        }
        fPresenter.submitData(mcontext,code,mobile,password);

    }

    @Override
    public void forget_result(BaseInfoModel model) {
        // Only a successful result closes the screen; otherwise the entered fields stay as they
        // were.
        if (model.isResult()) {
            finish();
        }
    }
    @Override
    public void send_result(BaseInfoModel response) {
        if (response.isResult()) {
            time.start();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Any change in any of the four fields re-reads all of them, so after each edit the
            // members match what is on screen.
            mobile = et_mobile.getText().toString().trim();
            password = et_password.getText().toString().trim();
            again = et_password2.getText().toString().trim();
            code = et_code.getText().toString().trim();
            if (mobile.equals("") || password.equals("") || again.equals("") || code.equals("")) {
                bt_ok.setTextColor(getResources().getColor(R.color.gary_text));
                bt_ok.setBackgroundResource(R.drawable.login_off_bg);
                bt_ok.setClickable(false);
            } else {
                bt_ok.setTextColor(getResources().getColor(R.color.white));
                bt_ok.setBackgroundResource(R.drawable.login_on_bg);
                bt_ok.setClickable(true);
                // This is where bt_ok first gets its listener; later empty states turn it off with
                // setClickable(false) rather than removing the listener.
                bt_ok.setOnClickListener(ForgetActivity.this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                sendCode();
                break;
            case R.id.bt_ok:
                submitData();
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
        // Cancelling stops pending ticks from writing to tv_send after the activity is gone.
        time.cancel();
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_send.setText("获取验证码");
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_on_bg));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick so a new code cannot be requested mid countdown; only
            // onFinish makes it clickable again.
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_off_bg));
            // Integer division truncates, e.g. 45300 ms left shows "45s后重发".
            tv_send.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }


}
