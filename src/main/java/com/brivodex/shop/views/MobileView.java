/*
 * Callbacks for the code-sending and save replies of the mobile screen.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface MobileView {
    void send_result(BaseInfoModel response);

    void save_result(BaseInfoModel response);
}
