/*
 * Shows a wallet summary and sends each of its five rows to another screen. initView binds five
 * amount labels and five clickable rows. initData creates a UserInfoPresenter with this activity
 * as its view and asks it to load the wallet data. The reply comes back through show_qianbaoinfo,
 * which fills the labels from a JSON string. A click opens the next screen and then closes this
 * one, and a login-required reply is passed on to the base class's toLogin.
 */
package com.brivodex.shop.activity.money;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.UserInfoPresenter;
import com.brivodex.shop.views.QianbaoInfoView;

public class QianbaoActivity extends BaseRedActivity implements View.OnClickListener, QianbaoInfoView {

    /**
     * The rows are the click targets, and each pairs with the label of the same suffix in the next
     * line, except lin_ljsr, whose label is tv_ljsy.
     */
    private LinearLayout lin_ljsr,lin_ktx,lin_ytx,lin_wjs,lin_yue;
    private TextView tv_ljsy,tv_ktx,tv_ytx,tv_wjs,tv_yue;
    private UserInfoPresenter userInfoPresenter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_qianbao);
        tv_ljsy=(TextView)this.findViewById(R.id.tv_ljsy);
        tv_ktx=(TextView)this.findViewById(R.id.tv_ktx);
        tv_ytx=(TextView)this.findViewById(R.id.tv_ytx);
        tv_wjs=(TextView)this.findViewById(R.id.tv_wjs);
        tv_yue=(TextView)this.findViewById(R.id.tv_yue);

        lin_ljsr=(LinearLayout) this.findViewById(R.id.lin_ljsr);
        lin_ktx=(LinearLayout) this.findViewById(R.id.lin_ktx);
        lin_ytx=(LinearLayout) this.findViewById(R.id.lin_ytx);
        lin_wjs=(LinearLayout) this.findViewById(R.id.lin_wjs);
        lin_yue=(LinearLayout) this.findViewById(R.id.lin_yue);
        lin_ljsr.setOnClickListener(this);
        lin_ktx.setOnClickListener(this);
        lin_ytx.setOnClickListener(this);
        lin_wjs.setOnClickListener(this);
        lin_yue.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.load_qianbaoInfo(mcontext);
    }



    @Override
    public void onClick(View v) {
        Intent i;
        // Four rows open the same web page in WebChromeActivity, passing it under the "url" extra;
        // only lin_ktx opens TixianActivity.
        switch (v.getId()){
                case R.id.lin_ljsr:
                    i=new Intent(mcontext, WebChromeActivity.class);
                    i.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5");
                    startActivity(i);
                    break;
                case R.id.lin_ktx:
                    i=new Intent(mcontext, TixianActivity.class);
                    startActivity(i);
                    break;
                case R.id.lin_ytx:
                    i=new Intent(mcontext, WebChromeActivity.class);
                    i.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5");
                    startActivity(i);
                    break;
                case R.id.lin_wjs:
                    i=new Intent(mcontext, WebChromeActivity.class);
                    i.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5");
                    startActivity(i);
                    break;
                case R.id.lin_yue:
                    i=new Intent(mcontext, WebChromeActivity.class);
                    i.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5");
                    startActivity(i);
                    break;
        }
        // Runs after every click, whichever case matched, so this screen is finished as soon as
        // the next one is started and is gone when the user comes back.
        finish();
    }

    @Override
    public void show_qianbaoinfo(BaseInfoModel data) {
        // The payload is a JSON string inside the model, and each label gets the string under its
        // own key; fastjson's getString returns null for a missing key.
        JSONObject json= JSON.parseObject(data.getData());
        tv_ljsy.setText(json.getString("all"));
        tv_ktx.setText(json.getString("ketixian"));
        tv_wjs.setText(json.getString("weijiesuan"));
        tv_yue.setText(json.getString("jine"));
        // A missing fukuanzhong key gives null, which is neither "" nor "0", so it takes the
        // formatted branch too. For example, fukuanzhong "0" shows yitixian as it is, while "12"
        // wraps it in the qianbao_yitixian format string.
        if(!"".equals(json.getString("fukuanzhong")) && !"0".equals(json.getString("fukuanzhong"))) {
            tv_ytx.setText(String.format(getResources().getString(R.string.qianbao_yitixian),json.getString("yitixian")));
        }else{
            tv_ytx.setText(json.getString("yitixian"));
        }
    }

    @Override
    public void error(String msg, Object msgcode) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}
