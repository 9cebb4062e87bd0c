/*
 * Sends an SMS verification code and checks a code the user entered, for a SendCodeView. Both
 * methods show the loading dialog, build a token map with getTokenMap, add their own fields and
 * post asynchronously. Responses go to send_result or check_result whatever their result flag. On
 * NoLoginException the stack trace is printed and a toast shown, and the method returns without a
 * request and without calling the view.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SendCodeView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 短信验证
 */
public class SmsCodePresenter extends BasePresenter {

	private SendCodeView sendCodeView;

	public SmsCodePresenter(SendCodeView sendCodeView) {
		this.sendCodeView = sendCodeView;
	}

	/**
	 * 发送验证码
	 * 
	 * @param context
	 * @param mobile
	 */
	public void do_sendcode(final Context context, String mobile) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			e.printStackTrace();
			Utils.showToast(context, ExceptionHelper.getMessage(e, context));
			return;
		}
		// The phone number goes into the same map as the token.
		params.put("telephone", mobile);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/login/sendVerifyCodePwd",
						params,
						new BaseDelegate.ResultCallback<BaseInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(BaseInfoModel response,
									Object tag) {
								mLoadingDialog.dismiss();
								sendCodeView.send_result(response);
							}
						}, true);

	}

	/* 检查验证码 */

	public void check_smscode(final Context context, String code, String type) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			e.printStackTrace();
			Utils.showToast(context, ExceptionHelper.getMessage(e, context));
			return;
		}
		// code and type are forwarded as given; no check on them happens here.
		params.put("code", code);
		params.put("type", type);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/login/checkVerifyCode",
						params,
						new BaseDelegate.ResultCallback<BaseInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(BaseInfoModel response,
									Object tag) {
								mLoadingDialog.dismiss();
								// Check outcomes of both kinds reach the view, which must read the
								// result flag itself.
								sendCodeView.check_result(response);
							}
						}, true);

	}
}
