/*
 * Extends BaseModel with a list of Bouns_me in data; getData returns the stored list itself.
 */
package com.brivodex.shop.model;

import java.util.List;

public class Bouns_meModel extends BaseModel {

    private List<Bouns_me> data;

    public List<Bouns_me> getData() {
        return data;
    }

    public void setData(List<Bouns_me> data) {
        this.data = data;
    }
}
