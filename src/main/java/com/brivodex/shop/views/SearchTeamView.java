/*
 * Screen callbacks for one team's info, an error state, and the join result.
 */
package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamInfoModel;

public interface SearchTeamView extends BaseView {
    void show_teaminfo(TeamInfoModel team);
    void show_error();
    void show_joinresult(BaseInfoModel response);
}
