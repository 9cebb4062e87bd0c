package com.brivodex.shop.views;

import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamsInfoModel;

/**
 * Screen callbacks for a team list, an error state, and the join result.
 */
public interface SearchTeamsView extends BaseView {
    void show_teams(TeamsInfoModel data);
    void show_error();
    void show_joinresult(BaseInfoModel response);
}
