/*
 * Receives payment results from the open SDK and forwards each one to a page's handler. onCreate
 * builds its own IWXAPI with the app id passed to createWXAPI and hands it the launching intent,
 * and onNewIntent does the same for later intents, so onResp runs for each result. onResp acts
 * only on PayResp responses of type COMMAND_PAY_BY_WX and routes them by extData.
 */
package com.brivodex.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.jiameng.JiamengActivity;
import com.brivodex.shop.activity.money.RechargeActivity;
import com.brivodex.shop.activity.order.ConfirmOrderActivity;
import com.brivodex.shop.activity.order.OrderInfoActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	 /**
	  * Set in onCreate; onNewIntent can use it because Android delivers new intents only to an
	  * instance that has already been created.
	  */
	 private IWXAPI api;
	 /**
	  * The msg.what value used for every forwarded pay result.
	  */
	 private static final int WXSDK_PAY_FLAG = 3;
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayresult);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent, although handleIntent is given intent
        // directly.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests are ignored and, unlike in onResp, the activity is not finished.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	// 根据 extData 将支付结果转发给发起支付的页面
	@Override
	public void onResp(BaseResp resp) {
		// A response of another type, or one that is not a PayResp, is dropped and the activity
		// stays open.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp){
			PayResp sResp = (PayResp)resp;
			int errCode = sResp.errCode;
			String errStr = sResp.errStr;
			// repay goes to OrderInfoActivity, jiameng to JiamengActivity, chongzhi to
			// RechargeActivity and pay to ConfirmOrderActivity, each receiving the whole PayResp
			// as msg.obj; any other or null extData only finishes, and calling equals on the
			// literal avoids a null error.
			if("repay".equals(sResp.extData)){
				Message msg = Message.obtain();
		    	msg.what = WXSDK_PAY_FLAG;
		    	msg.obj = resp;
		    	OrderInfoActivity.mHandler.sendMessage(msg);
		    	finish();
			}else if("jiameng".equals(sResp.extData)){
				Message msg = Message.obtain();
		    	msg.what = WXSDK_PAY_FLAG;
		    	msg.obj = resp;
		    	JiamengActivity.mHandler.sendMessage(msg);
		    	finish();
			}else if("chongzhi".equals(sResp.extData)){
				Message msg = Message.obtain();
		    	msg.what = WXSDK_PAY_FLAG;
		    	msg.obj = resp;
		    	RechargeActivity.mHandler.sendMessage(msg);
		    	finish();
			}else if("pay".equals(sResp.extData)){
				Message msg = Message.obtain();
		    	msg.what = WXSDK_PAY_FLAG;
		    	msg.obj = resp;
		    	ConfirmOrderActivity.mHandler.sendMessage(msg);
		    	finish();
			}else{
				finish();
			}
		}
	}
}
