/*
 * Wallet screen callback that UserInfoPresenter.load_qianbaoInfo calls on a successful reply.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface QianbaoInfoView extends BaseView {
    void show_qianbaoinfo(BaseInfoModel response);
}
