/*
 * Shows the amount under the ketixian key and submits a TixianPresenter request of one of two
 * types, chosen with a radio group. initData asks UserInfoPresenter for the wallet data, whose
 * reply fills tv_ktx in show_qianbaoinfo, and creates the TixianPresenter used by the confirm
 * button. The confirm click sends the selected type. tixian_result shows the reply's message and
 * closes the screen on success, while error only turns the button back on.
 */
package com.brivodex.shop.activity.money;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.TixianPresenter;
import com.brivodex.shop.presenter.UserInfoPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.QianbaoInfoView;
import com.brivodex.shop.views.TixianView;

public class TixianActivity extends BaseRedActivity implements View.OnClickListener,QianbaoInfoView,
        TixianView,RadioGroup.OnCheckedChangeListener {

    private TextView tv_ktxmx,tv_ktx;
    private Button bt_confirm;
    private UserInfoPresenter userInfoPresenter;
    private TixianPresenter tixianPresenter;
    private RadioGroup rd_txd;
    private RadioButton rd_yue,rd_zhifubao;
    /**
     * The type code sent on confirm is "1" for rd_yue and "2" for rd_zhifubao. It starts at "1",
     * so a confirm before any selection sends "1".
     */
    private String type="1";
    @Override
    public void initView() {
        setContentView(R.layout.activity_tixian);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_tixian));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        rd_txd=(RadioGroup)findViewById(R.id.rd_txd);
        rd_txd.setOnCheckedChangeListener(this);
        rd_yue=(RadioButton) findViewById(R.id.rd_yue);
        rd_zhifubao=(RadioButton)findViewById(R.id.rd_zhifubao);
        tv_ktxmx=(TextView)this.findViewById(R.id.tv_ktxmx);
        tv_ktx=(TextView)this.findViewById(R.id.tv_ktx);
        bt_confirm=(Button)this.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        tv_ktxmx.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.load_qianbaoInfo(mcontext);
        tixianPresenter=new TixianPresenter(this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.lin_ljsr:
                i=new Intent(mcontext, WebChromeActivity.class);
                i.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5");
                startActivity(i);
                break;
            case R.id.tv_ktxmx:
                i=new Intent(mcontext, WebChromeActivity.class);
                i.putExtra("url", "https://pay.shop.example/shopapi/index/ktxlist/platform/h5");
                startActivity(i);
                break;
            case R.id.bt_confirm:
                // Disabled to stop repeat submissions while a request is pending. A reply
                // (tixian_result) or a failed request (error) turns it back on.
                bt_confirm.setClickable(false);
                tixianPresenter.tixian(mcontext,type);
                break;
            // Closes the soft keyboard before leaving, so it does not stay up over the previous
            // screen.
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }
    }

    @Override
    public void show_qianbaoinfo(BaseInfoModel data) {
        // Only the ketixian value is shown here; the other wallet fields in the same reply are not
        // used by this screen.
        JSONObject json=JSON.parseObject(data.getData());
        tv_ktx.setText(json.getString("ketixian"));
    }

    @Override
    public void error(String msg, Object msgcode) {
        // A failed wallet load from UserInfoPresenter also lands here. The button is already
        // clickable at that point, so the call changes nothing.
        bt_confirm.setClickable(true);
    }

    @Override
    public void to_login() {
        toLogin();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group reports the id of the newly checked button, and each selection overwrites
        // type, so the last one wins.
        switch (checkedId){
            case R.id.rd_yue:
                type = "1";
                break;
            case R.id.rd_zhifubao:
                // Any other id leaves type unchanged.
                type = "2";
        }
    }

    @Override
    public void tixian_result(BaseInfoModel data) {
        bt_confirm.setClickable(true);

        Utils.showToast(mcontext,data.getMsg());
        // The message is shown either way. Only a successful result closes the screen; a failure
        // leaves it open with the button enabled for another try.
        if(data.isResult()){
            finish();
        }
    }
}
