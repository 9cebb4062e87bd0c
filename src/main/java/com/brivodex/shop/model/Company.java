package com.brivodex.shop.model;

import java.io.Serializable;

/**
 * A franchise company (strategic partner); passed between screens as an extra.
 */
public class Company implements Serializable {
    private String id;
    private String company_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
