/*
 * Extends BaseModel with one ProductInfo in data, which bundles base, attribute and gallery parts.
 */
package com.brivodex.shop.model;

public class ProductInfoModel extends BaseModel {
    private ProductInfo data;

    public ProductInfo getData() {
        return data;
    }

    public void setData(ProductInfo data) {
        this.data = data;
    }
}
