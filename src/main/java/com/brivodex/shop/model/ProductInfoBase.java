/*
 * Product text fields read by ProductBaseInfoFragment: a name, three prices and a thumbnail
 * address, plus product_id.
 */
package com.brivodex.shop.model;

/**
 * A product's base record.
 */
public class ProductInfoBase {
    /**
     * The fragment never reads product_id.
     */
    private String product_id;
    private String product_name;
    /**
     * Each price goes into its own TextView unchanged; orig_price is the one drawn with a
     * strike-through.
     */
    private String pay_price;
    private String orig_price;
    private String price;
    /**
     * Passed to Uri.parse and set on the thumbnail view, so it must be a non-null address string.
     */
    private String product_thumb;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getOrig_price() {
        return orig_price;
    }

    public void setOrig_price(String orig_price) {
        this.orig_price = orig_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public void setProduct_thumb(String product_thumb) {
        this.product_thumb = product_thumb;
    }
}
