/*
 * Splash screen callbacks for going to main, a login result, or starting login.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.UserInfoModel;

public interface SplashView extends BaseView{
    void to_main();

    void login_result(UserInfoModel response);
    void do_login();
}
