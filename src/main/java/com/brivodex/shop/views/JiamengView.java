/*
 * Screen callbacks for the level info reply and the result of the jiameng request.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface JiamengView extends BaseView {
    void show_levelinfo(BaseInfoModel response);

    void show_jiamengresult(BaseInfoModel response);
}
