/*
 * Callbacks for the code-sending reply and navigation to main after registering.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface RegisterView {
    void send_result(BaseInfoModel response);
    void to_main();
}
