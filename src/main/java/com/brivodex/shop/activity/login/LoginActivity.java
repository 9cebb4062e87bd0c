/*
 * Runs the phone-and-password login form. Saved credentials from SPUtils prefill the fields, and a
 * text watcher copies both fields into username and password and turns the login text button on
 * only when both are non-empty. A login tap is refused until the user-agreement checkbox is
 * ticked; after that LoginPresenter.loadLogin receives the current values. Other taps toggle
 * password visibility, open the agreement page in WebChromeActivity, move to registration or
 * password recovery, or close the screen.
 */
package com.brivodex.shop.activity.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.presenter.LoginPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.LoginView;

/**
 * 登录
 */
public class LoginActivity extends BaseRedActivity implements LoginView,View.OnClickListener{
    //登录，注册
    private CheckBox cb_xy;
    private TextView tv_login,tv_xieyi;
    private LoginPresenter loginPresenter;
    /**登录所需要的参数**/
    private String username, password;
    private EditText et_password, et_username;
    /**
     * When checked the password is shown as plain text, and when unchecked it is masked.
     */
    private CheckBox chBoxHint;
    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        title= (TextView) findViewById(R.id.title);
        back=(ImageView)findViewById(R.id.back);
        fl_Left= (FrameLayout) findViewById(R.id.fl_Left);
        title.setText(getString(R.string.title_login));
        fl_Left.setOnClickListener(this);
        back.setOnClickListener(this);
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnForget).setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        et_username = (EditText) findViewById(R.id.et_username);
        chBoxHint = (CheckBox) findViewById(R.id.chBoxHint);
        chBoxHint.setOnClickListener(this);
        et_username.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);

    }


    @Override
    protected void initData() {
        loginPresenter =new LoginPresenter(this);
        // Values are read with an empty-string default, so a missing entry gives "" and skips
        // prefilling.
        String userName = SPUtils.get(mcontext, "username", "").toString();
        String psw = SPUtils.get(mcontext, "password", "").toString();
        if (!"".equals(userName)) {
            // setText fires any text watcher already attached to the field; if initView has
            // attached it, the prefilled values reach username and password and can enable login
            // without typing.
            this.et_username.setText(userName);
            // A saved username also ticks the agreement box, so a returning user need not tick it
            // again.
            this.cb_xy.setChecked(true);
            // The password is prefilled only together with a saved username.
            if (!"".equals(psw)) {
                this.et_password.setText(psw);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chBoxHint:
                if (chBoxHint.isChecked()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url", "https://pay.shop.example/shopapi/info/xieyi/platform/h5");
                startActivity(intent);
                break;
            case R.id.tv_login:
                // tv_login has a listener only after the watcher saw both fields non-empty, so
                // username and password are already set when this runs.
                if (!cb_xy.isChecked()) {
                    Utils.showToast(mcontext, "请同意用户协议");
                    return;
                }
                loginPresenter.loadLogin(mcontext,username,password);

                break;
            case R.id.btnRegister:
                to_register();
                break;
            case R.id.btnForget:
                to_forget();
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            // The arrow and the frame around it both close the keyboard and finish the screen.
            case R.id.back:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }

    }
    /**
     * TextWatcher（文本变化）
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            username = et_username.getText().toString().trim();
            password = et_password.getText().toString().trim();

            // Trimmed values are tested, so a field holding only spaces counts as empty.
            if (username.equals("") || password.equals("")) {
                tv_login.setTextColor(getResources().getColor(R.color.gary_text));
                tv_login.setBackgroundResource(R.drawable.login_off_bg);
                tv_login.setClickable(false);
            } else {
                tv_login.setTextColor(getResources().getColor(R.color.white));
                tv_login.setBackgroundResource(R.drawable.login_on_bg);
                tv_login.setClickable(true);
                // The listener is attached here on first enable; afterwards setClickable alone
                // switches taps on and off.
                tv_login.setOnClickListener(LoginActivity.this);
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
    public void to_register() {
        Intent intent=new Intent(this,RegisterActivity.class);
        startActivity(intent);
        // Finishes login so back from registration does not return to it, while to_forget below
        // keeps login on the back stack.
        finish();
    }

    @Override
    public void to_forget() {
        Intent intent=new Intent(this,ForgetActivity.class);
        startActivity(intent);
    }
    @Override
    public void to_main() {
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        // Finishing keeps the login screen out of the back stack once logged in.
        finish();
    }
}
