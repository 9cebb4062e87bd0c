/*
 * Callbacks for two BaseInfoModel replies, select and count; BaseView is not extended.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface CustomerView {
    void select_result(BaseInfoModel response);
    void count_result(BaseInfoModel response);
}
