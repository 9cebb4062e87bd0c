package com.brivodex.shop.model;

import java.io.Serializable;

/**
 * One attribute of a product (name and value); bundled as a list, so Serializable.
 */
public class ProductInfoAttr implements Serializable {
    private String attr_name;
    private String attr_value;

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }
}
