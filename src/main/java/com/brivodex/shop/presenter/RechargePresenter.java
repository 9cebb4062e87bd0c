/*
 * Sends a balance top-up request for the logged-in user and hands the server's payment data to a
 * PayView. The request method shows the inherited loading dialog, builds a form from the cached
 * user token and the amount, and posts it asynchronously. Either callback closes the dialog, then
 * shows the error as a toast or passes the parsed PayModel to the view.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.PayView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class RechargePresenter extends BasePresenter {

	/**
	 * Set once in the constructor; it receives the parsed payment result on success.
	 */
	private PayView payView;

	public RechargePresenter(PayView payView) {
		this.payView = payView;

	}

	/**
	 * 充值
	 * 
	 * @param context
	 * @param money
	 */
	public void request(Context context, String money) {

		initLoadDialog(context);
		mLoadingDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		// The token is read straight from the static ConfigValue.userinfo rather than through
		// getTokenMap, so this method has no NoLoginException branch.
		params.put("token", ConfigValue.userinfo.getToken());
		params.put("jine", money);

		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/api/wxpay/yueChongzhi",
						params,
						new BaseDelegate.ResultCallback<PayModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								mLoadingDialog.dismiss();
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));

							}

							@Override
							public void onResponse(PayModel response, Object tag) {
								mLoadingDialog.dismiss();
								// Only the success path reaches the view; on error the view is not
								// called.
								payView.pay_result(response);

							}
						}, true);

	}
}
