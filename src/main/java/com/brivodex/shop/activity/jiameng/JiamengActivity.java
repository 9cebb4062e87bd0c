/*
 * Lets the user choose a join level, enter referrer and payout details, submit the join request
 * through JiamengPresenter, and then pay with the WeChat SDK. initView builds the form and creates
 * the static handler, and initData fills in the referrer and asks the presenter for the price of
 * the default level. The presenter answers through the JiamengView callbacks: show_levelinfo fills
 * in price and remark, and show_jiamengresult stores order_no and starts the payment. Payment
 * outcomes reach MyHandler as messages, which show a toast and may open the success or failure
 * page for that order number.
 */
package com.brivodex.shop.activity.jiameng;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.alipay.PayResult;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.Company;
import com.brivodex.shop.presenter.JiamengPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JiamengView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * 加盟页面精盟  特盟加盟
 */
public class JiamengActivity extends BaseRedActivity implements JiamengView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rd_level;
    private TextView tv_price;
    private TextView tv_desc;
    private TextView tv_company;
    private RelativeLayout rl_company;
    private EditText et_tjr, et_zhifubaoname, et_zhifubao;
    private TextView tv_ok;
    /**
     * Request code for SelectCompanyActivity; onActivityResult matches it to know that the
     * returned extras hold a Company.
     */
    static final int COMPANY = 2;
    /**
     * Null until a company is picked; onClick refuses to submit level "1" while it is null.
     */
    private Company company;
    private JiamengPresenter jiamengPresenter;
    /**
     * Sent to both level_info and jiameng; onCheckedChanged switches it between "3" and "1".
     */
    private String level = "3";//区别等级  1：经理 3：特盟 默认特盟
    private String tjr;//推荐人 可为空  特盟
    private String user_nicename;
    private String user_zhifubao;
    /**
     * Set only from a successful join response; MyHandler appends it to the success and failure
     * page addresses.
     */
    private String order_no;

    @Override
    public void initView() {
        setContentView(R.layout.activity_jiameng);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_jiameng));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        rd_level = (RadioGroup) findViewById(R.id.rd_level);
        rd_level.setOnCheckedChangeListener(this);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        rl_company.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_company = (TextView) findViewById(R.id.tv_company);
        et_tjr = (EditText) findViewById(R.id.et_tjr);
        et_zhifubaoname = (EditText) findViewById(R.id.et_zhifubaoname);
        et_zhifubao = (EditText) findViewById(R.id.et_zhifubao);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // Stored in the static mHandler so code outside this activity can post payment results to
        // it; created without a Looper argument, so it handles messages on the thread that runs
        // initView.
        mHandler = new MyHandler();

    }

    @Override
    protected void initData() {
        // A non-empty referrer id on the logged-in user is shown and locked so it cannot be
        // edited; otherwise the field stays editable and may be left empty.
        if (ConfigValue.userinfo != null&&ConfigValue.userinfo.getTuijianren_guid()!=null
                &&!"".equals(ConfigValue.userinfo.getTuijianren_guid())) {
            et_tjr.setText(ConfigValue.userinfo.getTuijianren_guid());
            et_tjr.setFocusable(false);
            et_tjr.setEnabled(false);
        }
        // The presenter must exist before onCheckedChanged calls it; this first request uses the
        // default level "3".
        jiamengPresenter = new JiamengPresenter(this);
        jiamengPresenter.level_info(mcontext, level);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Stays disabled until show_jiamengresult re-enables it, so repeated taps do not
                // send duplicate join requests; the missing-company branch re-enables it itself
                // because no request is sent.
                tv_ok.setClickable(false);
                // Same rule as initData: a stored referrer id takes precedence over whatever the
                // field holds.
                if (ConfigValue.userinfo != null&&ConfigValue.userinfo.getTuijianren_guid()!=null
                        &&!"".equals(ConfigValue.userinfo.getTuijianren_guid())) {
                    tjr = ConfigValue.userinfo.getTuijianren_guid();
                } else {
                    tjr = et_tjr.getText().toString();
                }
                user_nicename = et_zhifubaoname.getText().toString();
                user_zhifubao = et_zhifubao.getText().toString();
                // Level "1" must carry a company id; level "3" is sent with an empty company id.
                if ("1".equals(level)) {
                    if (company == null) {
                        Utils.showToast(mcontext, "加盟团队经理必须选择所属公司");
                        tv_ok.setClickable(true);
                        break;
                    } else {
                        jiamengPresenter.jiameng(mcontext, level, company.getId(), tjr, user_nicename, user_zhifubao);
                    }
                } else {
                    jiamengPresenter.jiameng(mcontext, level, "", tjr, user_nicename, user_zhifubao);
                }

                break;
            case R.id.rl_company:
                Intent it = new Intent(mcontext, SelectCompanyActivity.class);
                // The chosen company comes back through onActivityResult under request code
                // COMPANY.
                startActivityForResult(it, COMPANY);
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // status为Activity.RESULT_OK，并且有数据的时候
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMPANY:
                    // Reads the Serializable stored under the key "company" in the returned
                    // intent's extras.
                    company = (Company) data.getExtras().getSerializable("company");
                    tv_company.setText(company.getCompany_name());
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rd_tp hides the company row and rd_jp shows it. A company chosen earlier stays set but
        // is only sent while the level is "1".
        switch (checkedId) {
            case R.id.rd_tp:
                level = "3";
                rl_company.setVisibility(View.GONE);
                break;
            case R.id.rd_jp:
                level = "1";
                rl_company.setVisibility(View.VISIBLE);
                break;
        }
        // Runs on every change so the price and remark shown follow the selected level.
        jiamengPresenter.level_info(mcontext, level);

    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();

    }

    @Override
    public void show_levelinfo(BaseInfoModel model) {
        // The data field is a JSON object string parsed with fastjson. "price" is shown as it is,
        // and the description row is hidden when "remark" is missing or empty.
        if (model.isResult()) {
            JSONObject json = JSON.parseObject(model.getData());
            tv_price.setText(json.getString("price"));
            if (json.getString("remark") != null && !"".equals(json.getString("remark"))) {
                tv_desc.setText(json.getString("remark"));
                tv_desc.setVisibility(View.VISIBLE);
            } else {
                tv_desc.setVisibility(View.GONE);
            }
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    @Override
    public void show_jiamengresult(BaseInfoModel model) {
        // Re-enabled whether the join succeeded or failed, so the user can submit again.
        tv_ok.setClickable(true);
        if (model.isResult()) {

            JSONObject jsonObject = JSON.parseObject(model.getData());
            // The order number is saved before paying because the result pages opened in MyHandler
            // are addressed by it.
            order_no=jsonObject.getString("order_no");
            //调用微信
            weixin_pay(jsonObject);
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    /**
     * Values of msg.what for MyHandler; only 1 and 3 have branches there.
     */
    private static final int WXSDK_PAY_FLAG = 3;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Copies the server-signed prepay fields from the join response into a PayReq and sends it
     * through the shared API object held by ShopApplication. Nothing is returned here; MyHandler
     * handles a BaseResp posted with WXSDK_PAY_FLAG.
     */
    public void weixin_pay(JSONObject json) {
        final PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("paysign");
        // extData carries the marker "jiameng" along with the request.
        req.extData = "jiameng"; // optional
        ShopApplication.api.sendReq(req);


    }

    /**
     * Handles payment outcomes posted to mHandler: msg.obj is a Map of result fields for
     * SDK_PAY_FLAG and a BaseResp for WXSDK_PAY_FLAG; any other what value is ignored.
     */
    public class MyHandler extends Handler {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Three outcomes follow: "9000" opens the success page and closes, "8000" only
                    // shows a toast and keeps the screen open, and any other status opens the
                    // failure page and closes.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Utils.showToast(mcontext, "支付成功");
                        //关闭页面
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop-api.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.showToast(mcontext, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Utils.showToast(mcontext, "支付失败");
                            Intent intent = new Intent(mcontext, WebChromeActivity.class);
                            intent.putExtra("url", "https://pay.shop-api.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                            startActivity(intent);
                            finish();

                        }
                    }
                    break;
                }
                case WXSDK_PAY_FLAG:

                    // For WXSDK_PAY_FLAG, msg.obj holds the SDK response, and its errCode selects
                    // the outcome.
                    BaseResp resp = (BaseResp) msg.obj;
                    int status = resp.errCode;
                    // ERR_OK opens the success page and finishes, ERR_USER_CANCEL only shows a
                    // toast so the user can pay again, and ERR_COMM opens the failure page; other
                    // error codes take no action.
                    if (status == BaseResp.ErrCode.ERR_OK) {
                        Utils.showToast(mcontext, "支付成功");
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop-api.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();

                    } else if (status == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        Utils.showToast(mcontext, "用户取消");

                    } else if (status == BaseResp.ErrCode.ERR_COMM) {
                        Utils.showToast(mcontext, "支付失败");
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop-api.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();

                    }
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Public and static so a payment callback can reach the current join screen without holding a
     * reference to it; it is replaced each time initView runs.
     */
    public static MyHandler mHandler;




}
