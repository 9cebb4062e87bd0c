/*
 * Screen callback receiving the BaseInfoModel reply of the bind request, plus BaseView hooks.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface BindZfbView extends BaseView {
    void show_bindzfbresult(BaseInfoModel response);
}
