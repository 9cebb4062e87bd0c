/*
 * Callbacks for the code-sending and password-reset replies, both BaseInfoModel.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface ForgetView {
    void send_result(BaseInfoModel response);
    void forget_result(BaseInfoModel response);
}
