/*
 * Runs address-changing requests for an AddressView. delete_address posts an address id together
 * with the token map; setDefault builds its own map from TokenUtils and posts the id. Both report
 * their BaseModel reply through delete_result, so the view receives both kinds of outcome on one
 * handler.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.AddressView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class DeleteAddressPresenter extends BasePresenter {
   private AddressView addressView;
   
   public DeleteAddressPresenter(AddressView addressView){
	  this.addressView = addressView;
   }
   
   public void delete_address(final Context context,String address_id){
	   initLoadDialog(context);
   	   mLoadingDialog.show();
   	   Map<String, String> params;
   		try {
   			params = getTokenMap(context);
   		} catch (NoLoginException e) {
   			addressView.to_login();
   			return;
   		}
   	   // The id is sent under the key address_id, added to the token entries.
   	   params.put("address_id", address_id);
	   OkHttpClientManager.postAsyn(context,"https://mall.example/shopapi/user/delete_address",params , new BaseDelegate.ResultCallback<BaseModel>() {
			@Override
			public void onError(Request request, Object tag,Exception e) {
				mLoadingDialog.dismiss();
				Utils.showToast(context, ExceptionHelper.getMessage(e,context));
			}

			@Override
			public void onResponse(BaseModel response, Object tag) {
				mLoadingDialog.dismiss();
				addressView.delete_result(response);
			}
		},true);
   }
   
   /**
    * Unlike delete_address, this method has no NoLoginException path. The token is read directly
    * with TokenUtils.getToken and placed in a fresh HashMap, so the request is sent whatever that
    * call returns.
    */
   public void setDefault(final Context context,String id){
	   initLoadDialog(context);
	   mLoadingDialog.show();
	   Map<String, String> params = new HashMap<>();
	   params.put("token", TokenUtils.getToken(context));
	   params.put("address_id", id);
	   OkHttpClientManager.postAsyn(context,"https://mall.example/",params , new BaseDelegate.ResultCallback<BaseModel>() {
			@Override
			public void onError(Request request, Object tag,Exception e) {
				mLoadingDialog.dismiss();
				Utils.showToast(context, ExceptionHelper.getMessage(e,context));
			}

			@Override
			public void onResponse(BaseModel response, Object tag) {
				mLoadingDialog.dismiss();
				// The reply reuses delete_result, so the view has to treat a set-default reply the
				// same way as a deletion.
				addressView.delete_result(response);
			}
		},true); 
   }
   
}
