/*
 * Plain holder for one address, all as text: receiver name and mobile, then province, city,
 * district and the street-level address.
 */
package com.brivodex.shop.model;

/**
 * One delivery address of the user.
 */
public class AddressInfor {
    private String id;
    private String name;
    /**
     * Stored as text, not a number, so it keeps any leading zero or plus sign exactly as the
     * backend sends it.
     */
    private String mobile;
    /**
     * The region goes from broad to narrow; a full line reads province, city, district, then
     * address.
     */
    private String province;
    private String city;
    private String district;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
