/*
 * Cancels an order by its number for the signed-in user. A successful PayModel reply is forwarded
 * to a CancelView; when the reply reports failure, the server's message is shown instead.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.CancelView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class CancelOrderPresenter extends BasePresenter {

	private CancelView cancelView;
  
	public CancelOrderPresenter(CancelView cancelView) {
		this.cancelView = cancelView;
	}

	public void close_orderid(final Context context,String order_no){
		initLoadDialog(context);
		mLoadingDialog.show();
		Map<String, String> params;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			cancelView.to_login();
			return;
		}
		params.put("order_no", order_no);
		// Unlike the other posts in these presenters, this call passes no trailing flag argument
		// to postAsyn.
		OkHttpClientManager.postAsyn(context, "https://mall.example/api/alipay/cancel_order", params,
				new BaseDelegate.ResultCallback<PayModel>() {
					@Override
					public void onError(Request request, Object tag,Exception e) {
						mLoadingDialog.dismiss();
						Utils.showToast(context, ExceptionHelper.getMessage(e,context));
					}

					@Override
					public void onResponse(PayModel response, Object tag) {
						mLoadingDialog.dismiss();
						// isResult gates the view callback. cancel_result only ever sees
						// successful replies, while a failed one surfaces only as a toast of
						// getMsg, so the view is not informed of it.
						if(response.isResult()){
							cancelView.cancel_result(response);
						}else{
							Utils.showToast(context, response.getMsg());
						}
					}
				});
	}
}
