/*
 * Screen callback receiving the PayModel reply of a payment request.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.PayModel;

public interface PayView extends BaseView{
    void pay_result(PayModel response);
}
