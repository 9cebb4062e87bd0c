/*
 * Callback both update presenters call with the version check reply, even when unsuccessful.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;

public interface UpdateView extends BaseView {
    void show_version(BaseInfoModel response);
}
