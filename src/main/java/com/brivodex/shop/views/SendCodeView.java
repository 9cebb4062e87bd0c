/*
 * Callbacks for the send reply (BaseModel) and the check reply (BaseInfoModel).
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.BaseModel;

public interface SendCodeView{
    void send_result(BaseModel response);

    void check_result(BaseInfoModel response);
}
