/*
 * Drives registration: sending the registration verification code and submitting the registration
 * form. Both methods show the inherited loading dialog and post asynchronously, and each callback
 * closes it. A successful registration stores the returned token in shared preferences and the
 * returned user in the static ConfigValue.userinfo before the view moves to the main screen, so
 * later token lookups see the new user.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.RegisterView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter {

	private RegisterView registerView;

	public RegisterPresenter(RegisterView registerView) {
		this.registerView = registerView;
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param params
	 */
	public void do_register(final Context context, Map params) {
		// The caller builds the whole form and it is posted as given; no token is added here.
		initLoadDialog(context);
		mLoadingDialog.show();

		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/login/doreg",
						params,
						new BaseDelegate.ResultCallback<UserInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(UserInfoModel response,
									Object tag) {
								mLoadingDialog.dismiss();
								// Only a true result stores the user and navigates. The server
								// message is toasted in both branches, so a failed registration
								// still shows its reason.
								if (response.isResult()) {
									// The token is saved and the user cached before to_main is
									// called, so the next screen already finds both.
									SPUtils.put(context, "token", response
											.getData().getToken());
									ConfigValue.userinfo = response.getData();
									registerView.to_main();

								}
								Utils.showToast(context, response.getMsg());

							}
						}, true);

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

		Map<String, String> params = new HashMap<String, String>();
		// Only the phone number is sent; this request carries no token.
		params.put("telephone", mobile);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/login/sendVerifyCodeReg",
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
								// The view gets the response whatever its result flag, and the
								// server message is then toasted as well.
								registerView.send_result(response);
								mLoadingDialog.dismiss();
								Utils.showToast(context, response.getMsg());

							}
						}, true);

	}

}
