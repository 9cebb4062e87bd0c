/*
 * Single callback handing a BaseInfoModel reply to its screen; BaseView is not extended.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface SucaiView {
    void show_result(BaseInfoModel response);
}
