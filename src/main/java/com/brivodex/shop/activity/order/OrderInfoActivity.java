/*
 * Shows one order's details, loaded from the URL passed in the launching intent, and lets the user
 * pay for it or cancel it. initView binds the views and creates the static mHandler. initData
 * builds the presenters and, when a network is available, asks OrderInfoPresenter to load the
 * order; the reply arrives in show_orderinfo. Tapping pay opens a payment-method popup, and each
 * choice calls pay_orderid with a type code whose reply arrives in pay_result. SDK results posted
 * to mHandler show a toast and open the success or failure web page built from order_no, which
 * show_orderinfo sets and pay_result overwrites.
 */
package com.brivodex.shop.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.alipay.AuthResult;
import com.brivodex.shop.alipay.PayResult;
import com.brivodex.shop.model.OrderInfo;
import com.brivodex.shop.model.OrderInfoModel;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.presenter.CancelOrderPresenter;
import com.brivodex.shop.presenter.OrderInfoPresenter;
import com.brivodex.shop.presenter.PayPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.CancelView;
import com.brivodex.shop.views.OrderInfoView;
import com.brivodex.shop.views.PayView;
import com.brivodex.shopping.uilibrary.popuwindow.SelectPayPopupwindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * 描述:订单详情界面
 */
public class OrderInfoActivity extends BaseRedActivity implements View.OnClickListener, PayView,CancelView,OrderInfoView {
    //订单信息
    private TextView tv_product_name, tv_payprice, tv_orig_price, tv_price, tv_paytype, tv_order_no, tv_buyer_sign,
            tv_create_time,tv_cancel,tv_remark,tv_topay;
    //商品图片
    private SimpleDraweeView iv_product_thumb;
    /**
     * Built with this activity as its listener, which is why onClick also handles the popup's
     * btn_wxpay, btn_alipay and btn_yuepay buttons.
     */
    private SelectPayPopupwindow selectPayPopupwindow;
    /**
     * pay_type keeps the code of the last chosen method because pay_result reads it when the
     * server replies; order_no is appended to every result page URL.
     */
    private String url, pay_type,order_no;
    //订单信息实体类
    private OrderInfo orderinfo;
    private PayPresenter payPresenter;
    private OrderInfoPresenter orderInfoPresenter;
    private RelativeLayout rl_stack,rl_action;
    private CancelOrderPresenter cancelPresenter;

    //alipayDemo返回参数
    private static final int SDK_PAY_FLAG = 1;
    /**
     * These values of Message.what select the branch in MyHandler.handleMessage.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final int WXSDK_PAY_FLAG = 3;

    /**
     * An inner (non-static) class, so it can call startActivity and finish on the activity that
     * created it.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //支付宝返回参数
                case SDK_PAY_FLAG: {
                    // msg.obj is cast to a String map for Alipay results, while a WXSDK_PAY_FLAG
                    // message must carry a BaseResp instead.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    // Three outcomes: "9000" opens the success page and closes, "8000" only shows
                    // a toast and leaves the screen open, and any other status opens the failure
                    // page and closes.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showToast(mcontext, "支付成功");
                        Intent intent=new Intent(mcontext,WebChromeActivity.class);
                        intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/"+order_no);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000” 代表支付结果因为支付渠道原因或系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // No page is opened and the activity stays, so the user can still see
                            // the order while the result is pending.
                            Utils.showToast(mcontext, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            Utils.showToast(mcontext, "支付失败");
                            Intent intent=new Intent(mcontext,WebChromeActivity.class);
                            intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/"+order_no);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success needs both status "9000" and result code "200"; the toast shows the
                    // authCode in either case.
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Utils.showToast(mcontext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        Utils.showToast(mcontext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                // 微信sdk
                case WXSDK_PAY_FLAG:
                    final BaseResp resp = (BaseResp) msg.obj;
                    // ERR_OK and ERR_COMM each open a result page and close the screen,
                    // ERR_USER_CANCEL only shows a toast, and any other code changes nothing.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            Utils.showToast(mcontext, "支付成功");
                            Intent intent=new Intent(mcontext,WebChromeActivity.class);
                            intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/"+order_no);
                            startActivity(intent);
                            finish();
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            Utils.showToast(mcontext, "支付失败");
                            Intent intent1=new Intent(mcontext,WebChromeActivity.class);
                            intent1.putExtra("url","https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/"+order_no);
                            startActivity(intent1);
                            finish();
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            Utils.showToast(mcontext, "用户取消");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static and reassigned in every initView, so it always points at the handler of the most
     * recently created instance; other code reaches it as OrderInfoActivity.mHandler.
     */
    public static MyHandler mHandler;

    @Override
    public void initView() {
        setContentView(R.layout.activity_orderinfo);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        // The title-bar left area acts as back; onClick closes the keyboard and finishes.
        fl_Left.setOnClickListener(this);
        title.setText(getResources().getString(R.string.title_order_info));
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_payprice = (TextView) findViewById(R.id.tv_payprice);
        tv_orig_price = (TextView) findViewById(R.id.tv_orig_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_remark=(TextView) findViewById(R.id.tv_remark);
        tv_buyer_sign = (TextView) findViewById(R.id.tv_buyer_sign);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        iv_product_thumb = (SimpleDraweeView) findViewById(R.id.iv_product_thumb);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        rl_stack= (RelativeLayout) findViewById(R.id.rl_stack);
        rl_stack.setOnClickListener(this);
        rl_action= (RelativeLayout) findViewById(R.id.rl_action);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        tv_topay= (TextView) findViewById(R.id.tv_topay);
        tv_topay.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Created here, so messages posted before initView runs would hit a null field.
        mHandler = new MyHandler();
    }

    @Override
    protected void initData() {
        // Each presenter gets this activity as its view, so results come back through
        // show_orderinfo, pay_result, cancel_result or to_login.
        orderInfoPresenter = new OrderInfoPresenter(this);
        payPresenter = new PayPresenter(this);
        cancelPresenter=new CancelOrderPresenter(this);
        selectPayPopupwindow = new SelectPayPopupwindow(mcontext, this);
        url = getIntent().getStringExtra("url");
        // Utils.isNetworkAvailable returns 0 for no connection; the screen then closes at once
        // instead of loading.
        if (Utils.isNetworkAvailable(this) != 0) {
            orderInfoPresenter.load_orderInfo(mcontext, url);
        } else {
            Utils.showToast(mcontext, "网络异常");
            finish();
        }
    }

    @Override
    public void show_orderinfo(OrderInfoModel model) {
        // When the result is false only the server message is shown and the views stay empty.
        if (model.isResult()) {
            orderinfo = model.getData();
            order_no = orderinfo.getOrder_no();
            tv_product_name.setText(orderinfo.getOrder_name());
            tv_payprice.setText(orderinfo.getPrice());
            tv_orig_price.setText(orderinfo.getOriginal_price());
            iv_product_thumb.setImageURI(Uri.parse(orderinfo.getProduct_img()));
            tv_order_no.setText(orderinfo.getOrder_no());
            tv_buyer_sign.setText(orderinfo.getBuyer_sign());
            tv_create_time.setText(orderinfo.getCreate_time());
            tv_remark.setText(orderinfo.getRemark());
            // The payment-type checks below run after this one, so they override "待支付" when they
            // match; for example, status "0" with payment_type "alipay" ends up showing "支付宝支付"
            // while the action bar stays visible.
            if("0".equals(orderinfo.getStatus())){
                rl_action.setVisibility(View.VISIBLE);
                tv_paytype.setText("待支付");
            }
            if("alipay".equals(orderinfo.getPayment_type())){
                tv_paytype.setText("支付宝支付");
            }
            if("weixin".equals(orderinfo.getPayment_type())){
                tv_paytype.setText("微信支付");
            }
            if("yue".equals(orderinfo.getPayment_type())){
                tv_paytype.setText("余额支付");
            }
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    @Override
    public void cancel_result(PayModel model) {
            // The screen finishes whatever the model reports; only the message tells the user the
            // outcome.
            Utils.showToast(mcontext,model.getMsg());
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topay:
                // The popup is anchored to the bottom centre of rel_parent.
                selectPayPopupwindow.showAtLocation((View) findViewById(R.id.rel_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_cancel:
                // The reply arrives in cancel_result.
                cancelPresenter.close_orderid(mcontext,orderinfo.getOrder_no());
                break;
            case R.id.btn_wxpay:      //微信支付
                // The code is stored before the request because pay_result decides what to do by
                // reading pay_type.
                pay_type = "5";
                selectPayPopupwindow.dismiss();
                payPresenter.pay_orderid(mcontext, orderinfo.getOrder_no(), pay_type);
                break;
            case R.id.btn_alipay:     //支付宝支付
                pay_type = "1";
                selectPayPopupwindow.dismiss();
                payPresenter.pay_orderid(mcontext, orderinfo.getOrder_no(), pay_type);
                break;
            case R.id.btn_yuepay:     //余额支付
                pay_type = "2";
                payPresenter.pay_orderid(mcontext, orderinfo.getOrder_no(), pay_type);
                selectPayPopupwindow.dismiss();
                break;
            case R.id.fl_Left:
                // The keyboard is closed first so it does not stay up after the screen finishes.
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Errors passed to this callback produce no feedback on this screen.
     */
    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }

    @Override
    public void pay_result(PayModel model) {
        // Any exception, such as data that is not JSON, shows a toast with its message and closes
        // the screen.
        try {
            if (model.isResult()) {
                // The data string holds order_no and, for WeChat, the signed request fields that
                // weixin_pay reads.
                JSONObject jsonObject = JSON.parseObject(model.getData());
                 order_no =jsonObject.getString("order_no");
                // The Alipay branch takes no action here; only an SDK_PAY_FLAG message reaching
                // mHandler leads to a result page for it.
                if (("1").equals(pay_type) && !model.getData().equals("")) {   //pay_type=1支付宝支付
                    // 此处不做处理
                } else if (("2").equals(pay_type) && !model.getData().equals("")) {//pay_type=2余额支付
                    Utils.showToast(mcontext, "支付成功");
                    Intent intent=new Intent(mcontext,WebChromeActivity.class);
                    intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/"+order_no);
                    startActivity(intent);
                    finish();
                } else if (("5").equals(pay_type) && !model.getData().equals("")) {   //pay_type=5微信支付
                    weixin_pay(jsonObject);
                }
            } else {
                // On a failed request order_no still holds the value from show_orderinfo, so the
                // failure page names the loaded order.
                Utils.showToast(mcontext, model.getMsg());
                Intent intent=new Intent(mcontext,WebChromeActivity.class);
                intent.putExtra("url","https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/"+order_no);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Utils.showToast(mcontext, "参数异常" + e.getMessage());
            finish();
        }
    }

    // 微信支付
    public void weixin_pay(JSONObject json) {
        // Copies seven JSON values into the request; note that "package" fills packageValue and
        // "paysign" fills sign.
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("paysign");
        req.extData = "repay"; // optional
        // Sends through the shared api field of ShopApplication; the outcome is handled only when
        // a WXSDK_PAY_FLAG message reaches mHandler.
        ShopApplication.api.sendReq(req);
    }
}
