/*
 * Loads the list of system teams and joins the user to one of them. Both methods show the loading
 * dialog and take the token map from getTokenMap; a NoLoginException toasts and routes the view to
 * login before any request. load_teams posts only the token, while join_team_system adds team_sn.
 * Each callback closes the dialog, errors become toasts, and responses go to the SearchTeamsView
 * whatever their result flag.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamsInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SearchTeamsView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class SearchTeamsPresenter extends BasePresenter {

	private SearchTeamsView searchTeamsView;

	public SearchTeamsPresenter(SearchTeamsView searchTeamsView) {
		this.searchTeamsView = searchTeamsView;
	}

	/**
	 * 加载系统团队
	 * 
	 * @param context
	 */
	public void load_teams(final Context context) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			searchTeamsView.to_login();
			return;
		}

		// No fields are added, so the token map alone is the request body.
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/sys_teams",
						params,
						new BaseDelegate.ResultCallback<TeamsInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(TeamsInfoModel response,
									Object tag) {
								mLoadingDialog.dismiss();
								searchTeamsView.show_teams(response);

							}
						}, true);

	}

	/**
	 * 加入系统团队
	 * 
	 * @param context
	 * @param team_sn
	 */
	public void join_team_system(final Context context, String team_sn) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			searchTeamsView.to_login();
			return;
		}
		params.put("team_sn", team_sn);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/join_team_system",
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
								// The result flag is not checked here, so the view receives both
								// successful and failed join responses.
								searchTeamsView.show_joinresult(response);
							}
						}, true);
	}

}
