/*
 * Order list callback, plus a no-argument error() that is separate from BaseView's.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.OrderModel;

public interface MyOrderView {
    void orderList(OrderModel response);
    void error();
}
