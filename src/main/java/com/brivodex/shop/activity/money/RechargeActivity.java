/*
 * Takes a top-up amount, starts a payment for it through the open SDK's PayReq, and reacts to the
 * result. Typing into editMoney turns both pay buttons on or off, and either button sends the
 * trimmed amount to RechargePresenter, whose reply arrives in pay_result. A successful reply
 * stores order_no and hands the returned fields to weixin_pay, which sends the request through
 * ShopApplication.api. Outcomes arrive later as messages to the static MyHandler. For a success or
 * a failure, it shows a toast, opens a result page built from order_no and closes this screen.
 */
package com.brivodex.shop.activity.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.alipay.AuthResult;
import com.brivodex.shop.alipay.PayResult;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.presenter.RechargePresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.PayView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class RechargeActivity extends BaseRedActivity implements View.OnClickListener, PayView {

    private EditText editMoney;
    private TextView txtBalance;
    private TextView btnEnsure;
    private TextView btn_wxpay;
    /**
     * Public and static, so code outside this activity can post payment results to it; initView
     * replaces it on each new instance, so messages reach the newest one.
     */
    public static MyHandler mHandler;
    private RechargePresenter rPresenter;
    /**
     * order_no is set in pay_result and read by MyHandler to build the result page address, so a
     * posted result is tied to the last order requested here.
     */
    private  String order_no ,sign;
    private String  money;
    /**
     * These three flags are the msg.what values MyHandler switches on, and a sender must use the
     * same number together with the msg.obj type that case casts to.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;
    private  static  final   int    WXSDK_PAY_FLAG = 3;
    private TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored in the field that onClick sends, and trimmed, so an entry of only spaces
            // counts as empty; for example " 50 " is sent as "50".
            money = editMoney.getText().toString().trim();
            if (!money.equals("")) {
                btnEnsure.setTextColor(getResources().getColor(R.color.white));
                btnEnsure.setBackgroundResource(R.drawable.login_on_bg);
                btnEnsure.setClickable(true);
                // The click listener is attached only here, so until the first non-empty entry the
                // buttons have no listener at all.
                btnEnsure.setOnClickListener(RechargeActivity.this);
                btn_wxpay.setTextColor(getResources().getColor(R.color.white));
                btn_wxpay.setBackgroundResource(R.drawable.login_on_bg);
                btn_wxpay.setClickable(true);
                btn_wxpay.setOnClickListener(RechargeActivity.this);
            } else {
                btnEnsure.setTextColor(getResources().getColor(R.color.gary_text));
                btnEnsure.setBackgroundResource(R.drawable.login_off_bg);
                // Clearing the field only makes the buttons unclickable; the listener attached
                // earlier stays in place.
                btnEnsure.setClickable(false);
                btn_wxpay.setTextColor(getResources().getColor(R.color.gary_text));
                btn_wxpay.setBackgroundResource(R.drawable.login_off_bg);
                btn_wxpay.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    @Override
    public void initView() {
        setContentView(R.layout.activity_recharge);
        rPresenter =new RechargePresenter(this);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_recharge));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        //view hook
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        editMoney = (EditText) findViewById(R.id.editMoney);
        btnEnsure = (TextView) findViewById(R.id.btnSure);
        btn_wxpay = (TextView) findViewById(R.id.btn_wxpay);
        editMoney.addTextChangedListener(textWatcher);
        mHandler = new MyHandler();
    }

    @Override
    protected void initData() {
        // ConfigValue.userinfo must already be loaded when this screen opens, or reading the
        // balance here throws.
        txtBalance.setText("账户余额："+"￥"+ConfigValue.userinfo.getJine());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both pay buttons make the same presenter request with the current amount; on success
            // pay_result passes the reply to weixin_pay either way.
            case R.id.btnSure:
                rPresenter.request(mcontext,money);
                break;
            case R.id.btn_wxpay:
                rPresenter.request(mcontext,money);
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(RechargeActivity.this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void error(String msg, Object msgcode) {

    }

    @Override
    public void to_login() {
        toLogin();
    }

    @Override
    public void pay_result(PayModel data) {
        try {
            // A false result only shows the reply's message and leaves the screen open for another
            // try.
            if(data.isResult()){
                JSONObject jo= JSON.parseObject(data.getData());
                order_no=jo.getString("order_no");

                weixin_pay(jo);
            }else{
                Utils.showToast(mcontext,data.getMsg());
            }
        }catch (Exception e){
            Utils.showToast(mcontext,"参数异常"+e.getMessage());
            finish();
        }
    }


    /**
     * Copies the reply's fields one to one into the request; the signature comes from the
     * "paysign" key. extData is a fixed tag carried with the request. Sending only starts the
     * payment, and the outcome arrives later through MyHandler.
     */
    public void weixin_pay(JSONObject jo){
        PayReq req =new PayReq();
        req.appId= jo.getString("appid");
        req.partnerId=jo.getString("partnerid");
        req.prepayId=jo.getString("prepayid");
        req.nonceStr=jo.getString("noncestr");
        req.timeStamp=jo.getString("timestamp");
        req.packageValue=jo.getString("package");
        req.sign= jo.getString("paysign");
        req.extData="chongzhi";
        ShopApplication.api.sendReq(req);
    }
    public  class   MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WXSDK_PAY_FLAG:
                    BaseResp resp = (BaseResp) msg.obj;
                    int errCode = resp.errCode;
                    // Only these three codes are handled, and any other errCode shows nothing and
                    // leaves the screen open. A cancel keeps the screen open so the amount can be
                    // paid again.
                    if(errCode==BaseResp.ErrCode.ERR_OK){
                        Utils.showToast(mcontext, "支付成功" );
                        Intent intent=new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/"+order_no);
                        startActivity(intent);
                        finish();
                    }else if(errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                        Utils.showToast(mcontext, "用户取消" );
                    }else  if(errCode==BaseResp.ErrCode.ERR_COMM){
                        Utils.showToast(mcontext, "支付失败" );
                        Intent intent=new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/"+order_no);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case SDK_PAY_FLAG: {
                    // msg.obj must be a Map of result strings; PayResult wraps it, and its status
                    // string picks the branch below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Utils.showToast(mcontext, "支付成功" );
                        Intent intent=new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/"+order_no );
                        startActivity(intent);
                        finish();

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Only a toast here; the screen stays open and no result page is
                            // opened.
                            Utils.showToast(mcontext, "支付结果确认中" );
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Utils.showToast(mcontext, "支付失败" );
                            Intent intent=new Intent(mcontext, WebChromeActivity.class);
                            intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/"+order_no);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Both branches show the auth code, so a failed authorisation still displays
                    // whatever code came back.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Utils.showToast(mcontext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        Utils.showToast(mcontext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
