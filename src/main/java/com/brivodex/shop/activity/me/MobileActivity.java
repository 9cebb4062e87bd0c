/*
 * Binds a phone number to the account: the user types a number and an SMS code, and the confirm
 * button only becomes usable once both are non-empty. Tapping send passes the typed number to
 * MobilePresenter, and a successful response starts a 60-second countdown that disables resending.
 * Tapping confirm submits the code and number through the same presenter, and save_result closes
 * the screen only on success.
 */
package com.brivodex.shop.activity.me;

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
import com.brivodex.shop.presenter.MobilePresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.MobileView;

public class MobileActivity extends BaseRedActivity implements View.OnClickListener, MobileView {

    private EditText et_code;
    private EditText et_mobile;
    private TextView tv_send;
    private Button bt_ok;
    private String mobile;
    private String code;
    private TimeCount time;
    private MobilePresenter mPresenter;

    /**
     * One watcher is shared by both fields. It refreshes mobile (the entered number) and code from
     * the current text, so both are up to date before any click.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read again whichever one changed, so editing either of them updates
            // both values.
            mobile = et_mobile.getText().toString().trim();
            code = et_code.getText().toString().trim();

            if (mobile.equals("") || code.equals("")) {
                bt_ok.setTextColor(getResources().getColor(R.color.gary_text));
                bt_ok.setBackgroundResource(R.drawable.login_off_bg);
                bt_ok.setClickable(false);
            } else {
                bt_ok.setTextColor(getResources().getColor(R.color.white));
                bt_ok.setBackgroundResource(R.drawable.login_on_bg);
                bt_ok.setClickable(true);
                // The listener is set again on every enable, and it is the same one already
                // attached in initView.
                bt_ok.setOnClickListener(MobileActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mobile);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_bindmobile));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_mobile.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        tv_send = (TextView) findViewById(R.id.tv_send);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_send.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        // Clickable once both fields hold text (see textWatcher)
        bt_ok.setClickable(false);

    }

    @Override
    protected void initData() {
        mPresenter = new MobilePresenter(this);
        // 60000 ms total, ticking every 1000 ms; it is started only from send_result.
        time = new TimeCount(60000, 1000);
    }


    private void sendCode() {
        // mobile stays null until a field is first edited, so both null and empty must be rejected.
        if (mobile == null || mobile.equals("")) {
            Utils.showToast(mcontext, "请输入用户名");
        } else {
            mPresenter.do_sendcode(mcontext, mobile);
        }

    }


    /**
     * Reachable only while bt_ok is clickable, which means both values were non-empty at the last
     * edit.
     */
    private void submitData() {
        // code and mobile are the values last captured by the text watcher.
        mPresenter.submitData(mcontext, code, mobile);
    }


    @Override
    public void save_result(BaseInfoModel model) {
        // The server message is shown in both cases; the screen closes only when the save
        // succeeded.
        if (model.isResult()) {
            Utils.showToast(mcontext, model.getMsg());
            finish();
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    @Override
    public void send_result(BaseInfoModel response) {
        // The countdown starts only on success, so a failed send leaves the button free for an
        // immediate retry.
        if (response.isResult()) {
            time.start();
            Utils.showToast(mcontext, response.getMsg());
        } else {
            Utils.showToast(mcontext, response.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendCode();
                break;
            case R.id.bt_ok:
                submitData();
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(MobileActivity.this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so pending ticks do not touch tv_send once the activity is gone.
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
            // Example: 30000 ms left shows "30s后重发"; the button is re-enabled and its text
            // restored in onFinish.
            tv_send.setClickable(false);
            tv_send.setBackgroundDrawable(ContextCompat.getDrawable(mcontext, R.drawable.login_off_bg));
            tv_send.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }
}
