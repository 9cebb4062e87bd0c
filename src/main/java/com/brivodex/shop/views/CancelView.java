/*
 * Screen callback receiving the PayModel reply of a cancel request.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.PayModel;

public interface CancelView extends BaseView {
    void cancel_result(PayModel response);
}
