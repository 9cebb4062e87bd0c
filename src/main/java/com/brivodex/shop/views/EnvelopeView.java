/*
 * Single callback handing a BounsModel reply to its screen; BaseView is not extended.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BounsModel;

public interface EnvelopeView {

    void result(BounsModel response);
}
