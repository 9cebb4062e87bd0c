/*
 * Extends BaseModel with one Personal held in data, read and replaced through getData and setData.
 */
package com.brivodex.shop.model;

public class PersonalModel extends BaseModel {
    private Personal data;

    public Personal getData() {
        return data;
    }

    public void setData(Personal data) {
        this.data = data;
    }
}
