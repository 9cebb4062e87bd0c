/*
 * Plain holder for one order, with every field kept as a String: amounts, order_no and order_name,
 * picture, buyer_sign, creation time, remark, status and payment_type.
 */
package com.brivodex.shop.model;

/**
 * One order as the order and pay screens show it.
 */
public class OrderInfo {
    /**
     * total_fee, price and original_price are text, so any sum or comparison has to parse them
     * first, and text that is not a number fails at that point.
     */
    private String total_fee;
    private String order_no;
    private String order_name;
    private String price;
    private String original_price;
    private String product_img;
    private String buyer_sign;
    /**
     * Kept in whatever text form the backend sends it; nothing here parses it.
     */
    private String create_time;
    private String remark;
    /**
     * status and payment_type are text codes that this class never checks, so callers compare them
     * with equals.
     */
    private String status;
    private String payment_type;

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getBuyer_sign() {
        return buyer_sign;
    }

    public void setBuyer_sign(String buyer_sign) {
        this.buyer_sign = buyer_sign;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }
}
