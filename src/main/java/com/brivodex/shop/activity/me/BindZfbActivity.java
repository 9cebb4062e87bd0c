/*
 * Binds an Alipay account from an account name and an account that the user types in, which the
 * confirm button passes to BindZfbPresenter. On success, show_bindzfbresult copies the same two
 * values into ConfigValue.userinfo and closes the screen; on failure it shows the server message.
 */
package com.brivodex.shop.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.BindZfbPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.BindZfbView;

public class BindZfbActivity extends BaseRedActivity implements BindZfbView,View.OnClickListener
{
    private EditText et_zhifubaoname;
    private EditText et_zhifubao;
    private TextView tv_ok;

    /**
     * Hold the values read at the last confirm click; the result handler writes these, not the
     * current field contents, into the profile.
     */
    private String user_zhifubao_name;
    private String user_zhifubao;

    private BindZfbPresenter bindZfbPresenter;


    @Override
    public void initView()
    {
        setContentView(R.layout.activity_bindzfb);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("绑定支付宝");
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_zhifubaoname = (EditText)findViewById(R.id.et_zhifubaoname);
        et_zhifubao = (EditText)findViewById(R.id.et_zhifubao);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        bindZfbPresenter = new BindZfbPresenter(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_ok:
                // Both inputs are sent exactly as typed, with no trimming or empty checks.
                user_zhifubao_name = et_zhifubaoname.getText().toString();
                user_zhifubao = et_zhifubao.getText().toString();
                bindZfbPresenter.bind_zfb(mcontext, user_zhifubao_name, user_zhifubao);
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }
    }

    @Override
    public void error(String msg, Object tag)
    {

    }

    @Override
    public void to_login()
    {
        // Delegates to the base class's toLogin.
        toLogin();
    }

    public void show_bindzfbresult(BaseInfoModel model)
    {
        if (model.isResult())
        {
            // Only the in-memory profile is updated; this method persists nothing.
            ConfigValue.userinfo.setUser_zhifubao(user_zhifubao);
            ConfigValue.userinfo.setUser_zhifubao_name(user_zhifubao_name);
            finish();
        }
        else
            Utils.showToast(mcontext,model.getMsg());
    }
}
