/*
 * Extends BaseModel with one AddressInfor held in data, read by getData and replaced by setData.
 */
package com.brivodex.shop.model;

public class AddressInforModel extends BaseModel {
    private AddressInfor data;

    public AddressInfor getData() {
        return data;
    }

    public void setData(AddressInfor data) {
        this.data = data;
    }
}
