/*
 * Screen callback receiving the BaseInfoModel reply of the jinfeng request.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface JinFengJpView extends BaseView {
    void jinfeng_result(BaseInfoModel response);
}
