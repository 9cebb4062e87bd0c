/*
 * Extends BaseModel with one ProductInfoBase in data, the same type ProductInfo keeps as base.
 */
package com.brivodex.shop.model;

public class CreateOrderModel extends BaseModel {
    private ProductInfoBase data;

    public ProductInfoBase getData() {
        return data;
    }

    public void setData(ProductInfoBase data) {
        this.data = data;
    }
}
