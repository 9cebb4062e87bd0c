/*
 * Receives the results the open SDK returns after a login or authorization request, and closes
 * itself after handling them. onCreate and onNewIntent hand the launching intent to the shared
 * ShopApplication.api, which calls back onReq or onResp on this activity. onResp posts the
 * authorization code from a successful SendAuth response to a static handler chosen by the
 * response's state string, then shows a toast for the outcome and finishes.
 */
package com.brivodex.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.login.GuideActivity;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.ChangeWxActivity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	protected static final int RETURN_NICKNAME_UID = 1;
	protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
	protected static final int RETURN_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces what getIntent returns, so the handleIntent call below sees this new
		// intent rather than the one that first started the activity.
		setIntent(intent);
		handleIntent(getIntent());
		// Finishing here as well closes the activity after a new intent even if neither callback
		// runs.
		finish();
	}

	private void handleIntent(Intent intent) {

		ShopApplication.api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		// The code picks the toast text below, and on ERR_OK it is also copied into msg.what, so
		// the receiving handlers get ERR_OK as the message code.
		int msg_code = resp.errCode;
		String result = "";

		switch (msg_code) {

		case BaseResp.ErrCode.ERR_OK:
			// 根据授权请求的 state 将 code 转发给对应页面
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sResp = (SendAuth.Resp) resp;
				String code = sResp.code;
				String state = sResp.state;
				// Each branch wraps the code in a Bundle under the key "code" and posts it to one
				// page's handler: app_wx_login goes to GuideActivity, app_wx_auth to
				// BindWxActivity, app_wx_auth2 to ChangeWxActivity, app_wx_auth4 to
				// ReBindWxActivity. Any other state posts nothing and leaves result as the empty
				// string passed to showToast.
				if (state.equals("app_wx_login")) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					msg.what = msg_code;
					bundle.putString("code", code);
					msg.obj = bundle;
					GuideActivity.myHandler.sendMessage(msg);
					result = getResources().getString(R.string.errcode_success);
				} else if (state.equals("app_wx_auth")) {
					Message msg = Message.obtain();
					msg.what = msg_code;
					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					msg.obj = bundle;
					BindWxActivity.myHandler.sendMessage(msg);
					result = getResources().getString(R.string.errcode_success);
				} else if (state.equals("app_wx_auth2")) {
					Message msg = Message.obtain();
					msg.what = msg_code;
					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					msg.obj = bundle;
					ChangeWxActivity.myHandler.sendMessage(msg);
					result = getResources().getString(R.string.errcode_success);
				} else if (state.equals("app_wx_auth4")) {
					Message msg = Message.obtain();
					msg.what = msg_code;
					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					msg.obj = bundle;
					ReBindWxActivity.myHandler.sendMessage(msg);
					result = getResources().getString(R.string.errcode_success);
				}
			} else {
				// A successful response that is not a SendAuth.Resp forwards nothing and only gets
				// the share_success text.
				result = getResources().getString(R.string.share_success);
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getResources().getString(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getResources().getString(R.string.errcode_deny);
			break;
		// All other error codes map to errcode_unknown.
		default:
			result = getResources().getString(R.string.errcode_unknown);
		}
		Utils.showToast(this, result);

		// Runs after every response, so each result closes this activity.
		finish();
	}
}
