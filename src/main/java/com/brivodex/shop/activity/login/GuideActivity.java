/*
 * Serves as the entry screen, offering phone login, phone registration and WeChat login over a
 * swipeable slideshow with a circle indicator. Phone login and registration simply start
 * LoginActivity or RegisterActivity. WeChat login first checks that the client is installed, then
 * sends a SendAuth request through ShopApplication.api. A Message with what ERR_OK on the static
 * myHandler passes its code to GuidePresenter.wxLogin. The to_main callback then moves on to
 * MainActivity, and the UpdateView callback shows an upgrade dialog built from version data.
 */
package com.brivodex.shop.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.GuidePresenter;
import com.brivodex.shop.presenter.UpdatePresenter;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.GuideView;
import com.brivodex.shop.views.UpdateView;
import com.brivodex.shopping.uilibrary.adapter.DemoPagerAdapter;
import com.brivodex.shopping.uilibrary.views.CircleIndicator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 引导页面登录注册
 */
public class GuideActivity extends FragmentActivity implements View.OnClickListener ,GuideView,UpdateView{
    private GuidePresenter guidePresenter;

    private UpdatePresenter updatePresenter;//检测版本更新


    private Button btn_reg, btn_mobile,btn_weixin;
    private Activity mcontext;
    /**
     * 界面上的幻灯片
     */
    private ViewPager defaultViewpager;
    private CircleIndicator defaultIndicator;
    private DemoPagerAdapter defaultPagerAdapter;

    /**
     * 成功
     */
    public static final int ERR_OK = 0;
    /**
     * Result codes compared against Message.what in MyHandler; only ERR_OK leads to a login call.
     */
    public static final int ERR_COMM = -1;
    /**
     * 用户取消
     */
    public static final int ERR_USER_CANCEL = -2;
    public static final int ERR_SENT_FAILED = -3;
    /**
     * 认证被否决
     */
    public static final int ERR_AUTH_DENIED = -4;
    public static final int ERR_UNSUPPORT = -5;
    public static final int ERR_BAN = -6;

    /**
     * Public and static so code outside this activity can post to it; it is assigned in initData
     * and replaced each time a GuideActivity is created.
     */
    public static MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;

        // Must run before setContentView, which initView calls, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //界面初始化
        initView();
        // presenter 和数据传递
        initData();
    }

    public void initView() {
        setContentView(R.layout.activity_guide);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        btn_mobile = (Button) findViewById(R.id.btn_mobile);
        btn_mobile.setOnClickListener(this);
        btn_weixin = (Button) findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(this);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        // Default Indicator
        defaultViewpager = (ViewPager) findViewById(R.id.viewpager_default);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator_default);
        defaultPagerAdapter = new DemoPagerAdapter(getSupportFragmentManager(),this);
        defaultViewpager.setAdapter(defaultPagerAdapter);
        defaultIndicator.setViewPager(defaultViewpager);

    }

    public void initData() {
        guidePresenter=new GuidePresenter(this);
        updatePresenter=new UpdatePresenter(this);//检测版本更新
        myHandler=new MyHandler();

    }

    @Override
    public void onClick(View v) {
        int rid = v.getId();
        switch (rid) {
            case R.id.btn_mobile://手机号登录
                to_mobile();
                break;
            case R.id.btn_weixin:
                to_wxlogin();
                break;
            case R.id.btn_reg: //手机号注册
                Intent intent = new Intent(GuideActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void show_version(BaseInfoModel model) {
        if (model.isResult()) {
            // model.getData() is expected to be a JSON object string; isForce is passed on as a
            // string for Utils.showUpdateDialog to interpret.
            JSONObject json = JSON.parseObject(model.getData());

            String updateurl=json.getString("updateUrl");
            String content=json.getString("remark");
            String isforce=json.getString("isForce");
            Utils.showUpdateDialog(mcontext, isforce, updateurl, "升级提示", content);
        } else {
            // A failed check shows the server's message instead of a dialog.
            Utils.showToast(GuideActivity.this, model.getMsg());
        }
    }


    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {

    }

    @Override
    public void to_main() {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    @Override
    public void to_mobile() {
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        // Unlike to_main this keeps the guide open, so back from login returns to it.
        startActivity(intent);
    }

    @Override
    public void to_wxlogin() {
        //检查是否装有微信客户端
        if (!ShopApplication.api.isWXAppInstalled()) {
            // Without the client no request is sent and nothing further happens.
            Utils.showToast(GuideActivity.this,"请先安装微信");
        }
        else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile; the state string comes back
            // with the authorization response so the reply can be matched to this request.
            req.scope = "snsapi_userinfo";
            req.state = "app_wx_login";
            ShopApplication.api.sendReq(req);
        }
    }
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a Bundle carrying the authorization code under "code"; any other
                // what value is ignored.
                case ERR_OK:
                    Bundle data=(Bundle) msg.obj;
                    String code=data.getString("code");
                    guidePresenter.wxLogin(GuideActivity.this, code);
                    break;

                default:
                    break;
            }

        }
    }

}
