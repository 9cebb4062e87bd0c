/*
 * Holder of one team's text fields: name, description, sn, wx_headimgurl and isjoin.
 */
package com.brivodex.shop.model;

/**
 * A team; isjoin is "1" for a team the user is in.
 */
public class TeamInfo {
    private String name;
    private String description;
    private String sn;
    private String wx_headimgurl;
    /**
     * Held as text, so a membership test should be "1".equals(isjoin), which also returns false
     * for null.
     */
    private String isjoin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getWx_headimgurl() {
        return wx_headimgurl;
    }

    public void setWx_headimgurl(String wx_headimgurl) {
        this.wx_headimgurl = wx_headimgurl;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }
}
