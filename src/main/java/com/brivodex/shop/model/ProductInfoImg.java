package com.brivodex.shop.model;

/**
 * One picture of a product's gallery.
 */
public class ProductInfoImg {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
