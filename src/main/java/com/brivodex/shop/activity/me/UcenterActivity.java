/*
 * Shows the account's binding state for mobile, WeChat, Alipay and the invite guid, and routes
 * each row tap to the matching binding or settings screen. initData draws the cached
 * ConfigValue.userinfo at once. Each onResume asks UserInfoPresenter to reload, and show_userinfo
 * stores the fresh record and token before redrawing through setuserinfo, so changes made on the
 * child screens appear on return. payHandler turns an Alipay SDK result message into a toast, and
 * pay_result handles PayPresenter's reply.
 */
package com.brivodex.shop.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.address.AddressListActivity;
import com.brivodex.shop.alipay.PayResult;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.model.UserInfo;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.presenter.PayPresenter;
import com.brivodex.shop.presenter.UserInfoPresenter;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.PayView;
import com.brivodex.shop.views.UserInfoView;

import java.util.Map;

public class UcenterActivity extends BaseRedActivity implements View.OnClickListener, PayView, UserInfoView {

    private RelativeLayout rl_edituserinfo, rl_mobile, rl_weixin,rl_zhifubao,rl_guid,
            rl_address, rl_repass;
    private TextView tv_mobile_bind,tv_weixin_bind,tv_zhifubao,tv_mobile,tv_zhifubao_bind,
            tv_weixin,tv_guid,tv_weixin_openid;

    private TextView tv_logout;
    private PayPresenter payPresenter;
    private UserInfoPresenter userInfoPresenter;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    //支付宝sdk回调事件
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG is acted on; a message with SDK_CHECK_FLAG or any other what value
            // reaches the default branch and does nothing.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The message obj must be a Map of String to String for PayResult to read the
                    // status from.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals is null-safe, so a null status matches neither "9000" nor
                    // "8000" and ends in the failure toast; every branch only shows a toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Utils.showToast(mcontext, "绑定成功，请等待服务器更新");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Utils.showToast(mcontext, "支付结果确认中");

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Utils.showToast(mcontext, "支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_ucenter);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_order_ucenter));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_mobile_bind = (TextView) findViewById(R.id.tv_mobile_bind);
        tv_zhifubao_bind = (TextView) findViewById(R.id.tv_zhifubao_bind);
        tv_weixin_bind = (TextView) findViewById(R.id.tv_weixin_bind);
        tv_weixin_openid = (TextView) findViewById(R.id.tv_weixin_openid);
        tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_guid = (TextView) findViewById(R.id.tv_guid);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
        rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_edituserinfo = (RelativeLayout) findViewById(R.id.rl_edituserinfo);
        rl_repass = (RelativeLayout) findViewById(R.id.rl_repass);
        rl_guid = (RelativeLayout) findViewById(R.id.rl_guid);
        rl_guid.setOnClickListener(this);
        tv_weixin_openid.setOnClickListener(this);
        rl_mobile.setOnClickListener(this);
        tv_weixin_bind.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_repass.setOnClickListener(this);
        rl_edituserinfo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter=new UserInfoPresenter(this);
        payPresenter = new PayPresenter(this);
        // Draws the cached record right away, before the reload started in onResume returns.
        setuserinfo(ConfigValue.userinfo);

    }

    @Override
    public void show_userinfo(UserInfoModel model) {
        // On failure the screen keeps showing the previous data and only the server message is
        // toasted.
        if(model.isResult()){
            UserInfo userinfo=model.getData();
            ConfigValue.userinfo=userinfo;
            // Persists the refreshed token under the same "token" key used by the other account
            // screens.
            SPUtils.put(mcontext,"token",userinfo.getToken());
            setuserinfo(userinfo);

        }else{
            Utils.showToast(mcontext,model.getMsg());
        }
    }

    @Override
    protected void onResume() {
        // Relies on initData having created userInfoPresenter before the first onResume; reloading
        // on each resume picks up bindings made on the screens opened from here.
        userInfoPresenter.load_userInfo(mcontext);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_edituserinfo://编辑资料

                break;
            case R.id.rl_mobile://绑定手机
                // setuserinfo makes this row unclickable once a mobile number is stored.
                intent = new Intent(mcontext, MobileActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_zhifubao://支付宝绑定

                // Opens BindZfbActivity only when no Alipay account is stored; with one bound, the
                // tap does nothing, and setuserinfo also makes the row unclickable.
                if(ConfigValue.userinfo.getUser_zhifubao()==null||"".equals(ConfigValue.userinfo.getUser_zhifubao())){
                    intent = new Intent(mcontext, BindZfbActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.tv_weixin_bind://微信绑定|更换
                // A unionid that is empty, null or the literal string "null" counts as unbound;
                // for example, "null" opens BindWxActivity, while any other non-empty value opens
                // ChangeWxActivity.
                if(!"".equals(ConfigValue.userinfo.getWx_unionid())&&ConfigValue.userinfo.getWx_unionid()!=null&&!"null".equals(ConfigValue.userinfo.getWx_unionid())){
                    intent = new Intent(mcontext, ChangeWxActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(mcontext, BindWxActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.tv_weixin_openid://微信更换

                // setuserinfo makes this view visible only when a unionid exists but the openid is
                // missing.
                intent = new Intent(mcontext, ReBindWxActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_address://收货地址
                intent = new Intent(mcontext, AddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_repass://修改密码
                intent = new Intent(mcontext, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_logout://退出登录

                break;
            case R.id.rl_guid://复制我的邀请码

                // Copies the guid of the cached user record as plain text to the system clipboard.
                ClipboardManager clip=(ClipboardManager)mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(ConfigValue.userinfo.getGuid());//复制
                Utils.showToast(mcontext,"复制成功，请粘贴使用");

                break;

            case R.id.fl_Left:
                finish();
                break;
        }

    }

    /**
     * WeChat fields are read from ConfigValue.userinfo, while mobile, Alipay and guid come from
     * the parameter.
     */
    private void setuserinfo(UserInfo userinfo) {


        // Applies the same empty/null/"null" test on unionid as onClick, so the button text
        // matches the screen a tap opens.
        if(!"".equals(ConfigValue.userinfo.getWx_unionid())&&ConfigValue.userinfo.getWx_unionid()!=null&&!"null".equals(ConfigValue.userinfo.getWx_unionid())){
            tv_weixin.setText(ConfigValue.userinfo.getWx_nickname());

            // The openid row is shown only for a bound account whose openid is empty, null or
            // "null", giving a way into ReBindWxActivity.
            if(!"".equals(ConfigValue.userinfo.getOpenid())&&ConfigValue.userinfo.getOpenid()!=null&&!"null".equals(ConfigValue.userinfo.getOpenid())){
                tv_weixin_openid.setVisibility(View.GONE);
            }else{
                tv_weixin_openid.setVisibility(View.VISIBLE);
            }
            tv_weixin_bind.setText("更换");

        }else{
            tv_weixin_bind.setText("绑定");
            tv_weixin_openid.setVisibility(View.GONE);
        }

       // The mobile and Alipay rows are only ever switched to the bound state here, never back, so
       // a later call with an empty value leaves the earlier text and the disabled row unchanged.
       if(!(userinfo.getMobile()==null)&&!"".equals(userinfo.getMobile())){
           tv_mobile.setText(userinfo.getMobile());
           tv_mobile_bind.setVisibility(View.GONE);
           rl_mobile.setClickable(false);
       }

        if(userinfo.getUser_zhifubao()!=null&&!"".equals(userinfo.getUser_zhifubao())){
            tv_zhifubao.setText(userinfo.getUser_zhifubao());
            tv_zhifubao_bind.setVisibility(View.GONE);
            rl_zhifubao.setClickable(false);
        }
        tv_guid.setText(userinfo.getGuid());
    }

    @Override
    public void pay_result(PayModel model) {
        try {
            if (model.isResult()) {
                // A parse failure, or a null model, lands in the catch below and is toasted with
                // the exception message.
                JSON.parseObject(model.getData());

            } else {
                Utils.showToast(mcontext, model.getMsg());
            }
        } catch (Exception e) {
            Utils.showToast(mcontext, "参数异常" + e.getMessage());
        }
    }


    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        // Forwards the presenters' login request to toLogin from BaseRedActivity.
        toLogin();
    }

}
