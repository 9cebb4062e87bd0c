/*
 * Screen callback receiving the BaseModel reply of an order management action.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseModel;

public interface OrderManagerView extends BaseView {
    void result(BaseModel response);
}
