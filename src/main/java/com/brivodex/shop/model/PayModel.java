package com.brivodex.shop.model;

/**
 * data is a string holding the payment's JSON text (or "").
 */
public class PayModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
