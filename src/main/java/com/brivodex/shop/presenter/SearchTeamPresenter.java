/*
 * Looks up a team by its serial number and lets the logged-in user join it. Each method shows the
 * loading dialog, gets a token-filled parameter map from getTokenMap, adds team_sn and posts
 * asynchronously. A NoLoginException toasts its message and sends the view to login, and no
 * request is made. Search results and successful joins go to the SearchTeamView, while a failed
 * join only shows the server message as a toast.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SearchTeamView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class SearchTeamPresenter extends BasePresenter {

	private SearchTeamView searchTeamView;

	public SearchTeamPresenter(SearchTeamView searchTeamView) {
		this.searchTeamView = searchTeamView;
	}

	/**
	 * 查找团队信息
	 * 
	 * @param context
	 * @param sn
	 */
	public void search_teamInfo(final Context context, String sn) {
		initLoadDialog(context);
		mLoadingDialog.show();
		// Stays null only until getTokenMap returns; the catch block returns, so the put below
		// never sees a null map.
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			searchTeamView.to_login();
			return;
		}
		// The team serial is added to the same map that already holds the token.
		params.put("team_sn", sn);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/search_team",
						params,
						new BaseDelegate.ResultCallback<TeamInfoModel>() {

							@Override
							public void onError(Request request, Object tag,
									Exception e) {
								Utils.showToast(context,
										ExceptionHelper.getMessage(e, context));
								// A failed search is reported to the view as well as toasted; the
								// error path in join_team only toasts.
								searchTeamView.show_error();
								mLoadingDialog.dismiss();

							}

							@Override
							public void onResponse(TeamInfoModel response,
									Object tag) {
								mLoadingDialog.dismiss();
								searchTeamView.show_teaminfo(response);

							}
						}, true);
	}

	/**
	 * 加入一个团队
	 * 
	 * @param context
	 * @param team_sn
	 */
	public void join_team(final Context context, final String team_sn) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			searchTeamView.to_login();
			return;
		}
		params.put("team_sn", team_sn);

		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/join_team",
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
								// Only a true result reaches the view; a false one shows the
								// server message and the view is not called.
								if (response.isResult()) {
									searchTeamView.show_joinresult(response);
								} else
									Utils.showToast(context,
											response.getMsg());
							}
						}, true);
	}

}
