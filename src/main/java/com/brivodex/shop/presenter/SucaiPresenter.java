/*
 * Requests a tuwen list page for a SucaiView, keyed by tuwen_id and a direction. tuwen_list shows
 * no loading dialog. It builds the token map, adds both fields and posts asynchronously, handing
 * any response to show_result and turning errors into toasts. Without a login it prints the stack
 * trace, toasts and returns before sending.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SucaiView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 素材
 */
public class SucaiPresenter extends BasePresenter {

	private SucaiView sucaiView;

	public SucaiPresenter(SucaiView sucaiView) {

		this.sucaiView = sucaiView;
	}

	/**
	 * 图文列表
	 * 
	 * @param context
	 * @param direction
	 * @param tuwen_id
	 */
	public void tuwen_list(final Context context, String direction,
			String tuwen_id) {
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			e.printStackTrace();
			Utils.showToast(context, ExceptionHelper.getMessage(e, context));
			return;
		}
		// Both values are forwarded as given, with no check here.
		params.put("tuwen_id", tuwen_id);
		params.put("direction", direction);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/jszf/getTuwenList",
						params,
						new BaseDelegate.ResultCallback<BaseInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));

							}

							@Override
							public void onResponse(BaseInfoModel response,
									Object tag) {
								// The view gets every response, successful or not.
								sucaiView.show_result(response);

							}
						}, true);

	}
}
