/*
 * Screen callback receiving the BaseInfoModel reply of a tixian request.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface TixianView extends BaseView {
    void tixian_result(BaseInfoModel response);
}
