/*
 * Extends BaseModel with one TeamInfo held in data, read and replaced through getData and setData.
 */
package com.brivodex.shop.model;

public class TeamInfoModel extends BaseModel {
    private TeamInfo data;

    public TeamInfo getData() {
        return data;
    }

    public void setData(TeamInfo data) {
        this.data = data;
    }
}
