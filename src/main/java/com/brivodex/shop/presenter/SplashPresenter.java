/*
 * On the splash screen, fetches the current user's info with the stored token and tells a
 * SplashView how to proceed. doLogin shows no loading dialog. A request error toasts and routes
 * the view to login, and any response goes to login_result.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SplashView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class SplashPresenter extends BasePresenter {

	protected Context context;
	private SplashView splashView;

	/**
	 * The given context is cast to SplashView, so it must also implement that interface, or the
	 * cast throws ClassCastException.
	 */
	public SplashPresenter(Context context) {
		this.context = context;
		splashView = (SplashView) context;

	}

	public void doLogin(final Context context) {

		Map<String, String> params = null;
		try {
			// Without a token only a toast is shown; the view is not routed to login here, unlike
			// on the network-error path.
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			return;
		}
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/getUserinfo",
						params,
						new BaseDelegate.ResultCallback<UserInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								splashView.to_login();

							}

							@Override
							public void onResponse(UserInfoModel response,
									Object tag) {
								// The response is passed on whatever its result flag; login_result
								// decides what comes next.
								splashView.login_result(response);

							}
						}, true);

	}
}
