/*
 * Profile screen callback that UserInfoPresenter.load_userInfo calls only on successful replies.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.UserInfoModel;

public interface UserInfoView extends BaseView {
    void show_userinfo(UserInfoModel response);
}
