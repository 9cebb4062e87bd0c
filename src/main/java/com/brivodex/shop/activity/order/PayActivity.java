/*
 * Shows the amount due on one order, loaded from the intent's URL, and lets the user pay it from
 * their balance after a confirmation dialog, or through Alipay. initData asks OrderInfoPresenter
 * for the order and show_orderinfo fills tv_money and stores orderinfo; onClick ignores the
 * payment rows until that has happened. The server's reply to a payment request arrives in
 * pay_result, while Alipay SDK results are handled by the private mHandler. A failed load or a
 * missing network closes the screen.
 */
package com.brivodex.shop.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.alipay.PayResult;
import com.brivodex.shop.model.OrderInfo;
import com.brivodex.shop.model.OrderInfoModel;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.presenter.OrderInfoPresenter;
import com.brivodex.shop.presenter.PayPresenter;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.OrderInfoView;
import com.brivodex.shop.views.PayView;

import java.util.Map;

/**
 * 描述:支付
 */

public class PayActivity extends BaseRedActivity implements View.OnClickListener, PayView,OrderInfoView {

    /**
     * Message.what value that mHandler handles; other values fall to default and do nothing.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private int flag = 0;
    private PayPresenter paypresenter;
    private TextView tv_money;
    private String url, order_no;
    /**
     * Overwritten on each tap before the request, since pay_result branches on it.
     */
    private String pay_type = "1";
    private OrderInfo orderinfo;
    private OrderInfoPresenter orderInfoPresenter;

    /**
     * A private instance handler, so only code holding this instance can post Alipay results to
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // "9000" opens the success page and closes, "8000" only shows a toast and
                    // stays, and any other status opens the failure page and closes.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showToast(mcontext, "支付成功");
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000” 代表支付结果因为支付渠道原因或系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The screen stays open because the result is not yet confirmed.
                            Utils.showToast(mcontext, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            Utils.showToast(mcontext, "支付失败");
                            Intent intent = new Intent(mcontext, WebChromeActivity.class);
                            intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                            startActivity(intent);
                            finish();
                        }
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
        setContentView(R.layout.activity_pay);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_order_pay));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // The two payment rows; onClick tells them apart by view id.
        findViewById(R.id.rlBalance).setOnClickListener(this);
        findViewById(R.id.rlAlipay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        paypresenter = new PayPresenter(this);
        orderInfoPresenter=new OrderInfoPresenter(this);
        url = getIntent().getStringExtra("url");
        // A return value of 0 means no connection; the screen then closes without loading.
        if (Utils.isNetworkAvailable(this) != 0) {
            orderInfoPresenter.load_orderInfo(mcontext, url);
        } else {
            Utils.showToast(mcontext, "网络连接失败");
            finish();
        }
    }

    @Override
    public void show_orderinfo(OrderInfoModel model) {
        if (model.isResult()) {
            // The amount gets a yuan suffix; for example a total_fee of "25.00" shows as "25.00元".
            tv_money.setText(model.getData().getTotal_fee() + "元");
            orderinfo = model.getData();
            order_no = orderinfo.getOrder_no();
        } else {
            Utils.showToast(mcontext,model.getMsg());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Until the order has loaded there is nothing to pay
        if (orderinfo == null && view.getId() != R.id.fl_Left) {
            return;
        }
        switch (view.getId()) {
            case R.id.rlBalance:
                pay_type = "2";
                // pay_type is set before the dialog opens, so the confirm button sends code "2".
                Utils.showDialog(PayActivity.this, "提示", "确定使用您的账户余额支付吗？", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                // The request is sent first and the dialog dismissed afterwards.
                                paypresenter.pay_orderid(mcontext, orderinfo.getOrder_no(), pay_type);
                                Utils.dismissDialog();
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.rlAlipay:
                pay_type = "1";
                // Alipay is requested at once, with no confirmation dialog.
                paypresenter.pay_orderid(mcontext, orderinfo.getOrder_no(), pay_type);
                break;
            case R.id.fl_Left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void pay_result(PayModel model) {
        try {
            if (model.isResult()) {
                JSONObject jsonObject = JSON.parseObject(model.getData());
                order_no = jsonObject.getString("order_no");
                // Nothing happens here for Alipay; the result pages for it come only from
                // mHandler.
                if (("1").equals(pay_type) && !model.getData().equals("")) {   //pay_type=1支付宝支付
                    // 此处不做处理
                } else if (("2").equals(pay_type) && !model.getData().equals("")) {//pay_type=2余额支付
                    Utils.showToast(mcontext, "支付成功");
                    Intent intent = new Intent(mcontext, WebChromeActivity.class);
                    intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                    startActivity(intent);
                    finish();
                }
            } else {
                // order_no still holds the value from show_orderinfo, so the failure page names
                // the loaded order.
                Utils.showToast(mcontext, model.getMsg());
                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // Bad data, such as a non-JSON string, closes the screen after a toast showing the
            // exception message.
            Utils.showToast(mcontext, "参数异常" + e.getMessage());
            finish();
        }
    }

    /**
     * Errors passed to this callback give no feedback here.
     */
    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}
