/*
 * Extends BaseModel with one SubmitOrder held in data, read and replaced through getData and
 * setData.
 */
package com.brivodex.shop.model;

public class SubmitOrderModel extends BaseModel {
    private SubmitOrder data;

    public SubmitOrder getData() {
        return data;
    }

    public void setData(SubmitOrder data) {
        this.data = data;
    }
}
