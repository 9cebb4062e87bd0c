/*
 * Reply shape for an address list: data, plus result and msg from BaseModel.
 */
package com.brivodex.shop.model;

import java.util.List;

/**
 * Carries the user's addresses in data.
 */
public class AddressModel extends BaseModel {
    /**
     * Stays null if nothing sets it.
     */
    private List<AddressInfor> data;

    public List<AddressInfor> getData() {
        return data;
    }

    public void setData(List<AddressInfor> data) {
        this.data = data;
    }
}
