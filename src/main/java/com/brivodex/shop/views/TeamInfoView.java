/*
 * Screen callbacks for a team info reply and an error state.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface TeamInfoView extends BaseView {
    void show_result(BaseInfoModel response);

    void show_error();
}
