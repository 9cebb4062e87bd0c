/*
 * Groups one product's base record with its attribute list and image gallery, each stored and
 * returned by reference.
 */
package com.brivodex.shop.model;

import java.util.List;

public class ProductInfo {
    private ProductInfoBase base;
    /**
     * Holds the same List<ProductInfoAttr> type that ProductInfoAttrFragment.newInstance accepts.
     * getAttr hands back this list itself, so a caller's changes show here.
     */
    private List<ProductInfoAttr> attr;
    private List<ProductInfoImg> gallery;


    public ProductInfoBase getBase() {
        return base;
    }

    public void setBase(ProductInfoBase base) {
        this.base = base;
    }

    public List<ProductInfoAttr> getAttr() {
        return attr;
    }

    public void setAttr(List<ProductInfoAttr> attr) {
        this.attr = attr;
    }

    public List<ProductInfoImg> getGallery() {
        return gallery;
    }

    public void setGallery(List<ProductInfoImg> gallery) {
        this.gallery = gallery;
    }
}
