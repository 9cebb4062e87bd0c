package com.brivodex.shop.model;

/**
 * data is a string holding JSON text, which callers parse with fastjson.
 */
public class BaseInfoModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
