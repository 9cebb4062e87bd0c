/*
 * Screen callback receiving one order's OrderInfoModel for display.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.OrderInfoModel;

public interface OrderInfoView extends BaseView {
    void show_orderinfo(OrderInfoModel response);
}
