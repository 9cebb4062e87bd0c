/*
 * Reply shape; data stays null if nothing sets it, and result and msg come from BaseModel.
 */
package com.brivodex.shop.model;

/**
 * Wraps one UserInfo in data.
 */
public class UserInfoModel extends BaseModel {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
