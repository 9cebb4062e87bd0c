/*
 * Screen callback delivering UserInfoModel to the personal page, plus BaseView hooks.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.UserInfoModel;

public interface PersonalView extends BaseView{
    void onPersonalInfo(UserInfoModel userInfoModel);


}
