/*
 * Screen callback receiving the BaseModel reply after a new address is saved.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseModel;

public interface NewAddressView extends BaseView {
    void save_result(BaseModel response);
}
