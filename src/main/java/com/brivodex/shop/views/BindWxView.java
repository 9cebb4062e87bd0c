/*
 * Screen callback receiving the UserInfoModel reply of the bind request, plus BaseView hooks.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.UserInfoModel;

public interface BindWxView extends BaseView {
    void show_bindwxresult(UserInfoModel response);
}
