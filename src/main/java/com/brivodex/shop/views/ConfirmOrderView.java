/*
 * Screen callback receiving the CreateOrderModel used to show an order before confirmation.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.CreateOrderModel;

public interface ConfirmOrderView extends BaseView {
    void show_OrderInfo(CreateOrderModel response);
}
