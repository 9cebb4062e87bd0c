/*
 * Callbacks an address screen implements to receive its list and deletion results.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.AddressModel;
import com.brivodex.shop.model.BaseModel;

public interface AddressView extends BaseView {
    void show_AddressList(AddressModel response);

    void delete_result(BaseModel response);
}
