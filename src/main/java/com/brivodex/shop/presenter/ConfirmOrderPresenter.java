/*
 * Loads order-confirmation data from a caller-supplied URL for the signed-in user and shows the
 * parsed CreateOrderModel through a ConfirmOrderView.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.CreateOrderModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ConfirmOrderView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ConfirmOrderPresenter extends BasePresenter {
   private ConfirmOrderView confirmOrderView;
   public ConfirmOrderPresenter(ConfirmOrderView confirmOrderView) {
	   this.confirmOrderView = confirmOrderView;
   }
   
   /**
    * The endpoint comes entirely from url, which is not checked here. The only request body is the
    * token map from getTokenMap.
    */
   public void loadProductInfo(final Context context, String url){
	   initLoadDialog(context);
  	   mLoadingDialog.show();
  	   Map<String, String> params;
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			confirmOrderView.to_login();
			return;
		}
	   OkHttpClientManager.postAsyn(context,url,params , new BaseDelegate.ResultCallback<CreateOrderModel>() {
			@Override
			public void onError(Request request, Object tag,Exception e) {
				mLoadingDialog.dismiss();
				Utils.showToast(context, ExceptionHelper.getMessage(e,context));
			}
			@Override
			public void onResponse(CreateOrderModel response, Object tag) {
				mLoadingDialog.dismiss();
				// The response is forwarded without checking a success flag, so the view itself
				// has to handle replies that report failure.
				confirmOrderView.show_OrderInfo(response);
			}
		},true);
   }
}
