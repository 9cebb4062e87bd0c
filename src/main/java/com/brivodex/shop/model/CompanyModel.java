package com.brivodex.shop.model;

import java.util.List;

/**
 * Carries a list of Company in data.
 */
public class CompanyModel extends BaseModel {
    private List<Company> data;

    public List<Company> getData() {
        return data;
    }

    public void setData(List<Company> data) {
        this.data = data;
    }
}
