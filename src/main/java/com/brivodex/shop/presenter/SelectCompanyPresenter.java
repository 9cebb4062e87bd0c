/*
 * Fetches the company information linked to the logged-in user and passes it to a
 * SelectCompanyView. select_company shows the loading dialog, builds the token map and posts it. A
 * missing login sends the view to login without a toast. A response is shown on the view before
 * the dialog closes, and a failed request only shows a toast.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.CompanyModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SelectCompanyView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class SelectCompanyPresenter extends BasePresenter {

	private SelectCompanyView selectCompanyView;

	public SelectCompanyPresenter(SelectCompanyView selectCompanyView) {
		this.selectCompanyView = selectCompanyView;
	}

	public void select_company(final Context context) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			// This branch shows no toast; the view alone handles the missing login.
			selectCompanyView.to_login();
			return;
		}
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/get_user_jiameng_info",
						params,
						new BaseDelegate.ResultCallback<CompanyModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(CompanyModel response,
									Object tag) {
								
								// The response goes to the view whatever its result flag.
								selectCompanyView.show_company(response);//显示加盟的公司信息

								mLoadingDialog.dismiss();

							}
						}, true);
	}

}
