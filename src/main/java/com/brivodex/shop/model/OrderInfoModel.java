/*
 * Reply shape for a single order: data, next to BaseModel's result and msg.
 */
package com.brivodex.shop.model;

/**
 * Wraps one OrderInfo in data.
 */
public class OrderInfoModel extends BaseModel {
    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public void setData(OrderInfo data) {
        this.data = data;
    }
}
