package com.brivodex.shop.model;

import java.util.List;

/**
 * Carries a list of TeamInfo in data.
 */
public class TeamsInfoModel extends BaseModel {
    private List<TeamInfo> data;

    public List<TeamInfo> getData() {
        return data;
    }

    public void setData(List<TeamInfo> data) {
        this.data = data;
    }
}
