package com.brivodex.shop.model;

/**
 * Every reply of the shop backend: {"result": true|false, "msg": "...", "data": ...}.
 * Subclasses add their data field.
 */
public class BaseModel {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
