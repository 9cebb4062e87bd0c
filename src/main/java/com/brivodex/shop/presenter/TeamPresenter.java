/*
 * Handles team management requests for a TeamInfoView: load_teaminfo, edit_team and exit_team.
 * Each shows the loading dialog, builds the token map from getTokenMap, adds its own fields and
 * posts asynchronously. A NoLoginException toasts and sends the view to login before any request.
 * Every response, whatever its result flag, goes to the same show_result callback after the dialog
 * closes, so the callback alone does not tell the view which of the three calls answered.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.TeamInfoView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class TeamPresenter extends BasePresenter {

	private TeamInfoView teamInfoView;

	public TeamPresenter(TeamInfoView teamInfoView) {
		this.teamInfoView = teamInfoView;
	}

	/**
	 * 获取团队详情
	 * 
	 * @param context
	 * @param teamname
	 * @param team_desc
	 */
	public void load_teaminfo(final Context context, String teamname,
			String team_desc) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			teamInfoView.to_login();
			return;
		}
		// teamname and team_desc are sent as given; no length or emptiness check happens here.
		params.put("teamname", teamname);
		params.put("team_desc", team_desc);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/editteam",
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
								// The view must read the result flag itself; no branch on it
								// happens here.
								teamInfoView.show_result(response);

							}
						}, true);
	}

	/**
	 * 编辑团队信息
	 * 
	 * @param context
	 * @param teamname
	 * @param team_desc
	 */
	public void edit_team(final Context context, String teamname,
			String team_desc) {
		// The dialog is shown before the login check. On a missing login it is closed and the
		// method returns before any request.
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			teamInfoView.to_login();
			return;
		}
		// Both fields are added to the map that already holds the token.
		params.put("teamname", teamname);
		params.put("team_desc", team_desc);
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/editteam",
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
								// The edit result arrives through the same show_result as the
								// other two calls.
								teamInfoView.show_result(response);

							}
						}, true);

	}

	/**
	 * 退出团队
	 * 
	 * @param context
	 */
	public void exit_team(final Context context) {
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params = null;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			Utils.showToast(context,
					ExceptionHelper.getMessage(e, context));
			teamInfoView.to_login();
			return;
		}
		// The screen asks for no reason
		params.put("reason", "");
		// The request names no team; only the token and the reason field are posted.
		OkHttpClientManager
				.postAsyn(
						context,
						"https://api.service.example/shopapi/user/exit_team",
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
								// The exit outcome is delivered through the shared show_result
								// callback.
								teamInfoView.show_result(response);
							}
						}, true);

	}

}
