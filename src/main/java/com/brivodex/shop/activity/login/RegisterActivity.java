/*
 * Runs the registration form. A text watcher copies mobile, code, password, confirmation and the
 * zhifubao name field into members on every edit, and enables the register button once the first
 * four are non-empty. Tapping send asks RegisterPresenter for an SMS code, and a successful
 * send_result starts a 60 second TimeCount that disables the send button while counting down.
 * Registering checks that the passwords match and that the agreement checkbox is ticked. It then
 * builds a parameter map from the members plus the tjr field and passes it to the presenter.
 * TimeCount is created in initData and cancelled in onDestroy.
 */
package com.brivodex.shop.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.RegisterPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.RegisterView;

import java.util.HashMap;
import java.util.Map;

/**
 *注册页面
 */
public class RegisterActivity extends BaseRedActivity implements View.OnClickListener,RegisterView{
    //登录，注册
    private EditText et_mobile;
    private EditText et_password;
    private EditText et_password2;
    private EditText et_zhifubaoname;
    private EditText et_code;
    private TextView tv_send,tv_xieyi;
    private CheckBox cb_xy;
    private Button bt_reg;
    /**
     * Not watched, so its value is read directly when registering.
     */
    private EditText et_tjr;
    /* 界面数据 */
    private String mobile, password, password2, code,zhifubao_name,tjr;

    private TimeCount time;
    private RegisterPresenter registerPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        title = (TextView) findViewById(R.id.title);
        back=(ImageView)findViewById(R.id.back);
        fl_Left=(FrameLayout)findViewById(R.id.fl_Left);
        title.setText(getResources().getString(R.string.title_reg));
        fl_Left.setOnClickListener(this);

        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        et_zhifubaoname = (EditText) findViewById(R.id.et_zhifubaoname);
        et_tjr = (EditText) findViewById(R.id.et_tjr);
        bt_reg = (Button) findViewById(R.id.bt_reg);

        et_mobile.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_password2.addTextChangedListener(textWatcher);
        // et_tjr gets no watcher, so typing there neither refreshes the members nor changes the
        // button state.
        et_zhifubaoname.addTextChangedListener(textWatcher);

    }

    @Override
    protected void initData() {
        time=new TimeCount(60000, 1000);

        registerPresenter=new RegisterPresenter(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                //发送短信到对应手机号
                registerPresenter.do_sendcode(mcontext,mobile);

                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url", "https://pay.shop.example/shopapi/info/xieyi/platform/h5");
                startActivity(intent);
                break;
            case R.id.bt_reg:
                //提交注册
                prepare();
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }
    }
    private void prepare() {
        // password is non-null here because bt_reg gets its listener only from the watcher; the
        // password check runs before the agreement check, so when both fail only the mismatch
        // message shows.
        if (!password.equals(password2)) {
            Utils.showToast(mcontext, "两次填写的密码不一致");
            return;
        } else if (!cb_xy.isChecked()) {
            Utils.showToast(mcontext, "请同意用户协议");
            return;
        } else {

            // Read without trimming, and an empty value is accepted since nothing checks it.
            tjr=et_tjr.getText().toString();
            Map params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("password", password);
            // Both copies are sent, under password and qrpassword, although they are already known
            // to match here.
            params.put("qrpassword", password2);
            params.put("code", code);
            params.put("tjr",tjr);
            // May be an empty string, since the watcher does not require this field to enable
            // registering.
            params.put("zhifubao_name", zhifubao_name);
            registerPresenter.do_register(mcontext,params);

        }
    }

    @Override
    public void to_main() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the registration screen so back from the main screen does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating tv_send after the activity is gone.
        time.cancel();
    }

    @Override
    public void send_result(BaseInfoModel response) {
        if (response.isResult()) {
            // The countdown starts only after the server accepts the send request, so a failed
            // request leaves the send button usable.
            time.start();
        }
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_send.setText("获取验证码");
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_on_bg));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick; only onFinish restores the label, background and
            // clickability.
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext,R.drawable.login_off_bg));
            // Integer division truncates, e.g. 12900 ms left shows "12s后重发".
            tv_send.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            mobile = et_mobile.getText().toString().trim();
            password = et_password.getText().toString().trim();
            code = et_code.getText().toString().trim();
            password2 = et_password2.getText().toString().trim();
            zhifubao_name = et_zhifubaoname.getText().toString().trim();

            // zhifubao_name is read above but left out of this test, so that field is optional for
            // enabling the button.
            if ("".equals(mobile) || "".equals(password) || code.equals("") || password2.equals("")) {
                bt_reg.setTextColor(getResources().getColor(R.color.gary_text));
                bt_reg.setBackgroundResource(R.drawable.login_off_bg);
                bt_reg.setClickable(false);
            } else {
                bt_reg.setTextColor(getResources().getColor(R.color.white));
                bt_reg.setBackgroundResource(R.drawable.login_on_bg);
                bt_reg.setClickable(true);
                // First attached here; afterwards setClickable alone turns taps on and off.
                bt_reg.setOnClickListener(RegisterActivity.this);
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
}
