/*
 * Android checkout screen for a single product: it loads the product named by the intent's "url"
 * extra, shows its name, prices, thumbnail and the user's balance, and lets the user pay by
 * balance, Alipay or WeChat. initView binds the views and creates the shared handler, and initData
 * checks the network, then starts the product and user-info loads, whose presenters call back into
 * show_OrderInfo and show_userinfo. A click on a payment row fills params and calls create_pay,
 * and pay_result reads order_no from the reply and either opens the success page (balance) or
 * starts a WeChat request. Payment-SDK outcomes arrive as messages on mHandler, which opens a
 * success or fail web page for order_no and closes the screen.
 */
package com.brivodex.shop.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.CreateOrderModel;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.model.ProductInfoBase;
import com.brivodex.shop.model.UserInfo;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.presenter.ConfirmOrderPresenter;
import com.brivodex.shop.presenter.PayPresenter;
import com.brivodex.shop.presenter.UserInfoPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ConfirmOrderView;
import com.brivodex.shop.views.PayView;
import com.brivodex.shop.views.UserInfoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the callback target of all three presenters and as the click listener for the back area
 * and the three payment rows.
 */
public class ConfirmOrderActivity extends BaseRedActivity

        implements View.OnClickListener, ConfirmOrderView, PayView, UserInfoView {

    private EditText et_buyer_sign;
    private TextView tv_yue;

    private RelativeLayout rel_alipay;
    private RelativeLayout rel_weixin;

    private RelativeLayout rel_yuepay;
    private EditText et_remark;
    private TextView tv_product_name;
    private TextView tv_price;
    private TextView tv_payprice;
    private TextView tv_orig_price;

    private SimpleDraweeView iv_product_thumb;
    private ConfirmOrderPresenter confirmOrderPresenter;
    private PayPresenter payPresenter;
    private UserInfoPresenter userInfoPresenter;
    /**
     * pay_type codes set by the rows are "1" for Alipay, "2" for balance and "5" for WeChat;
     * pay_result reads this field to pick its branch, so it must still hold the last clicked row
     * when the reply arrives.
     */
    private String url, pay_type = "1", buyer_sign, remark;
    private ProductInfoBase productinfo;
    /**
     * Rebuilt as a fresh map on every payment click, so keys from an earlier click never carry
     * over.
     */
    private Map params = new HashMap<>();

    /**
     * 支付宝支付
     */
    private static final int AliSDK_PAY_FLAG = 1;
    /**
     * Message codes for MyHandler: 1 carries an Alipay pay result, 2 an Alipay auth result and 3 a
     * WeChat response.
     */
    private static final int AliSDK_AUTH_FLAG = 2;
    private static final int WXSDK_PAY_FLAG = 3;
    /**
     * Static and reassigned in every initView, so it always points to the handler of the most
     * recently created screen.
     */
    public static MyHandler mHandler;
    private String order_no;
    /**
     * Inner, not static, so it can call startActivity and finish and read order_no of the
     * enclosing screen.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliSDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showToast(mcontext, "支付成功");
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();
                    } else {
                        // “8000”代表支付结果还在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.showToast(mcontext, "支付结果确认中");

                        } else {
                            // 其他值就判断为支付失败
                            Utils.showToast(mcontext, "支付失败");
                            // Any status that is neither 9000 nor 8000, null included, opens the
                            // fail page and closes the screen.
                            Intent intent = new Intent(mcontext, WebChromeActivity.class);
                            intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                case AliSDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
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
                case WXSDK_PAY_FLAG: {
                    // msg.obj must be a WeChat BaseResp; success is judged only by errCode.
                    BaseResp resp = (BaseResp) msg.obj;
                    int resultStatus = resp.errCode;
                    // 判断errCode 为0则代表支付成功
                    if (resultStatus == BaseResp.ErrCode.ERR_OK) {
                        Utils.showToast(mcontext, "支付成功");
                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                        intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                        startActivity(intent);
                        finish();
                    } else {
                        // “-2”代表用户取消支付，“-1”代表支付失败

                        if (resultStatus == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            Utils.showToast(mcontext, "用户取消");
                        } else if (resultStatus == BaseResp.ErrCode.ERR_COMM) {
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
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_confirmorder);
        // title, back and fl_Left are not declared here; they are fields of the base activity that
        // this screen fills in.
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_confirm_order));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_payprice = (TextView) findViewById(R.id.tv_payprice);
        tv_orig_price = (TextView) findViewById(R.id.tv_orig_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        et_buyer_sign = (EditText) findViewById(R.id.et_buyer_sign);
        et_remark = (EditText) findViewById(R.id.et_remark);
        iv_product_thumb = (SimpleDraweeView) findViewById(R.id.iv_product_thumb);
        rel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
        rel_yuepay = (RelativeLayout) findViewById(R.id.rel_yuepay);
        rel_yuepay.setOnClickListener(this);
        rel_alipay.setOnClickListener(this);
        rel_weixin = (RelativeLayout) findViewById(R.id.rel_weixin);
        rel_weixin.setOnClickListener(this);
        // Handler() with no Looper binds to the thread running initView, so messages run there; it
        // is created after the views so its branches can touch them.
        mHandler = new MyHandler();
    }


    @Override
    protected void initData() {
        // Shows the cached balance at once, which needs ConfigValue.userinfo to be non-null;
        // show_userinfo replaces it after the fresh load.
        tv_yue.setText(String.format(getResources().getString(R.string.str_me_yue), ConfigValue.userinfo.getJine()));
        // A result of 0 is treated as offline and the screen closes before any presenter is
        // created, so no request is sent.
        if (Utils.isNetworkAvailable(this) == 0) {
            Utils.showToast(mcontext, "网络异常");
            finish();
        } else {
            confirmOrderPresenter = new ConfirmOrderPresenter(this);
            payPresenter = new PayPresenter(this);
            url = getIntent().getStringExtra("url");
            // The product load must succeed before any payment row responds, because onClick waits
            // for productinfo.
            confirmOrderPresenter.loadProductInfo(mcontext, url);
            userInfoPresenter = new UserInfoPresenter(this);
            userInfoPresenter.load_userInfo(mcontext);

        }
    }

    @Override
    public void onClick(View v) {
        // Until the product has loaded there is nothing to buy
        if (productinfo == null && v.getId() != R.id.fl_Left) {
            return;
        }
        switch (v.getId()) {
            case R.id.rel_yuepay:
                // Balance payment asks for confirmation first; the form text is read now, so edits
                // made while the dialog is open are not sent.
                pay_type = "2";
                buyer_sign = et_buyer_sign.getText().toString();
                remark = et_remark.getText().toString();
                params = new HashMap<>();
                params.put("pay_type", pay_type);
                params.put("buyer_sign", buyer_sign);
                params.put("remark", remark);
                params.put("buy_num", "1");
                params.put("product_id", productinfo.getProduct_id());
                Utils.showDialog(this, "提示", "确定使用您的账户余额支付吗？", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                // The confirm button reads the pay_type and params fields as they
                                // stand when it is tapped.
                                payPresenter.create_pay(mcontext, pay_type, params);
                                Utils.dismissDialog();
                                break;
                        }
                    }
                });
                break;
            case R.id.rel_alipay:
                pay_type = "1";
                buyer_sign = et_buyer_sign.getText().toString();
                remark = et_remark.getText().toString();
                params = new HashMap<>();
                params.put("pay_type", pay_type);
                params.put("buyer_sign", buyer_sign);
                params.put("remark", remark);
                params.put("buy_num", "1");
                params.put("product_id", productinfo.getProduct_id());
                // Alipay and WeChat skip the confirmation dialog and request payment at once.
                payPresenter.create_pay(mcontext, pay_type, params);
                break;
            case R.id.rel_weixin:
                pay_type = "5";
                buyer_sign = et_buyer_sign.getText().toString();
                remark = et_remark.getText().toString();
                params = new HashMap<>();
                params.put("pay_type", pay_type);
                params.put("buyer_sign", buyer_sign);
                params.put("remark", remark);
                params.put("buy_num", "1");
                params.put("product_id", productinfo.getProduct_id());
                payPresenter.create_pay(mcontext, pay_type, params);
                break;
            case R.id.fl_Left:
                // The keyboard is closed before finishing so it does not stay up over the previous
                // screen.
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Presenter errors are ignored, so a failed load leaves the screen as it is.
     */
    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }

    @Override
    public void show_OrderInfo(CreateOrderModel model) {
        // A failed product load has nothing to buy, so the message is shown and the screen closes.
        if (model.isResult()) {
            productinfo = model.getData();
            // A success reply with null data leaves the views empty and productinfo null, so
            // payment clicks keep being ignored.
            if (productinfo != null) {
                tv_product_name.setText(productinfo.getProduct_name());
                tv_payprice.setText(productinfo.getPay_price());
                tv_orig_price.setText(productinfo.getOrig_price());
                tv_price.setText(productinfo.getPrice());
                iv_product_thumb.setImageURI(Uri.parse(productinfo.getProduct_thumb()));
            }
        } else {
            Utils.showToast(mcontext, model.getMsg());
            finish();
        }
    }

    @Override
    public void pay_result(PayModel model) {
        try {
            if (model.isResult()) {
                // data is a JSON string; order_no is taken from it for every pay type, e.g.
                // {"order_no":"A1",...} gives "A1" for the result pages.
                JSONObject jsonObject = JSON.parseObject(model.getData());
                order_no = jsonObject.getString("order_no");
                // Balance payment is already settled by the server, so the success page opens
                // directly; for "5" the same JSON holds the WeChat fields. Any other pay_type
                // takes neither branch.
                if ("2".equals(pay_type) && !model.getData().equals("")) {
                    Utils.showToast(mcontext, "支付成功");
                    Intent intent = new Intent(mcontext, WebChromeActivity.class);
                    intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_success/platform/h5/order_no/" + order_no);
                    startActivity(intent);
                    finish();
                } else if ("5".equals(pay_type) && !model.getData().equals("")) {
                    weixin_pay(jsonObject);
                }
            } else {
                // A refused payment opens the fail page with whatever order_no currently holds.
                Utils.showToast(mcontext, model.getMsg());
                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url", "https://pay.shop.example/shopapi/order/pay_fail/platform/h5/order_no/" + order_no);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // Any exception in parsing or in the branches, including null data, ends the screen
            // with the exception message.
            Utils.showToast(mcontext, "参数异常" + e.getMessage());
            finish();
        }

    }

    /**
     * Copies the server's lowercase JSON keys into PayReq fields, e.g. "paysign" into sign and
     * "package" into packageValue; a missing key leaves that field null.
     */
    public void weixin_pay(JSONObject json) {
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.packageValue = json.getString("package");
        request.sign = json.getString("paysign");
        request.extData = "pay";
        // sendReq only hands the request to WeChat; the payment outcome is not returned here.
        ShopApplication.api.sendReq(request);

    }

    @Override
    public void show_userinfo(UserInfoModel model) {
        if (model.isResult()) {
            UserInfo userinfo = model.getData();
            // Replaces the shared user info and stores the new token under the key "token".
            ConfigValue.userinfo = userinfo;
            SPUtils.put(mcontext, "token", userinfo.getToken());
            // Same format string as in initData, now with the freshly loaded balance.
            tv_yue.setText(String.format(getResources().getString(R.string.str_me_yue), ConfigValue.userinfo.getJine()));
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }


}
