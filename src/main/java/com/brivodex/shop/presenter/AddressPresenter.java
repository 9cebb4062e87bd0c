/*
 * Fetches the signed-in user's address list for an AddressView. get_addresslist shows the
 * inherited loading dialog, builds the request parameters with getTokenMap, posts them
 * asynchronously and passes the parsed AddressModel to the view. The dialog is dismissed in
 * whichever callback runs.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.AddressModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.AddressView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class AddressPresenter extends BasePresenter {
   private AddressView addressView;
   
   public AddressPresenter(AddressView addressView) {
	   this.addressView = addressView;
   }

   public void get_addresslist(final Context context){
	   initLoadDialog(context);
  	   mLoadingDialog.show();
  	   Map<String, String> params;
		// The token map is the whole request body. When getTokenMap throws NoLoginException, the
		// view is routed to login and no request is sent.
		try {
			params = getTokenMap(context);
		} catch (NoLoginException e) {
			addressView.to_login();
			return;
		}
	   OkHttpClientManager.postAsyn(context,"https://mall.example/shopapi/user/addresslist",params , new BaseDelegate.ResultCallback<AddressModel>() {
			@Override
			public void onError(Request request, Object tag,Exception e) {
				mLoadingDialog.dismiss();
				Utils.showToast(context, ExceptionHelper.getMessage(e,context));
			}
			@Override
			public void onResponse(AddressModel response, Object tag) {
				mLoadingDialog.dismiss();
				addressView.show_AddressList(response);
			}
		},true);
   }
}
