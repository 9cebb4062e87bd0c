/*
 * Extends BaseModel with a list of Bouns in data; getData returns the stored list itself.
 */
package com.brivodex.shop.model;

import java.util.List;

public class BounsModel extends BaseModel{
    private List<Bouns> data;

    public List<Bouns> getData() {
        return data;
    }

    public void setData(List<Bouns> data) {
        this.data = data;
    }
}
