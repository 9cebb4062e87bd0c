/*
 * Collects the old password and the new one typed twice, and checks locally that the two new
 * entries match after trimming. It then sends all three through ChangePasswordPresenter. The
 * answer arrives in ChangeUserInfoView.result, which always shows the message and closes the
 * screen only when the response reports success. to_login sends the user to the login screen.
 */
package com.brivodex.shop.activity.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.presenter.ChangePasswordPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ChangeUserInfoView;

/**
 * 修改密码: old password, new password and its repeat.
 */
public class ChangePasswordActivity extends BaseRedActivity implements View.OnClickListener, ChangeUserInfoView {
    private EditText et_old, et_password, et_password2;
    private Button bt_ok;
    private ChangePasswordPresenter changePasswordPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_changepassword);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getString(R.string.title_changepassword));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_old = (EditText) findViewById(R.id.et_old);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        changePasswordPresenter = new ChangePasswordPresenter(this);
    }

    /** 检查两次密码并提交 */
    private void submitData() {
        // Both entries are trimmed, so leading or trailing spaces don't count: "abc " and "abc"
        // match.
        String password = et_password.getText().toString().trim();
        String again = et_password2.getText().toString().trim();
        // Only equality is checked here. Two empty fields are equal, so they pass and are sent on
        // as they are.
        if (!password.equals(again)) {
            Utils.showToast(mcontext, "两次输入的密码不一致");
            return;
        }
        // Both new entries go to the presenter, the repeat included, along with the trimmed old
        // password.
        changePasswordPresenter.submitChangeInfor(mcontext, et_old.getText().toString().trim(), password, again);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                submitData();
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void result(BaseModel response) {
        Utils.showToast(mcontext, response.getMsg());
        if (response.isResult()) {
            finish();
        }
    }

    @Override
    public void error(String message, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}
