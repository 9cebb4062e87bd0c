/*
 * Screen callback receiving the BaseModel reply after user info is changed.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseModel;

public interface ChangeUserInfoView extends BaseView{
    void result(BaseModel response);
}
