/*
 * Screen callback receiving the logout reply, plus BaseView error and login hooks.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface LogoutView extends BaseView {
    void logout_result(BaseInfoModel response);
}
