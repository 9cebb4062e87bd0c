/*
 * Extends BaseModel with one FilterInfo held in data, read and replaced through getData and
 * setData.
 */
package com.brivodex.shop.model;

public class FilterInfoModel extends BaseModel {
    private FilterInfo data;

    public FilterInfo getData() {
        return data;
    }

    public void setData(FilterInfo data) {
        this.data = data;
    }
}
