/*
 * Bean for one goods item, filled through its setters by fastjson; the field and accessor names
 * keep the server's snake_case keys such as coupon_price and pic_url, so renaming an accessor pair
 * changes which JSON key maps to it.
 */
package com.rentador.mobile.app.entity;

/**
 * 商品，由fastjson从服务器的JSON数组解析
 */
public class GoodsEntity {
    private String id;
    private String title;
    /**
     * Kept as a String, so the price text is stored as the server sends it and nothing is parsed
     * as a number here.
     */
    private String coupon_price;
    /**
     * An int; a reply without this key leaves it at 0.
     */
    private int volume;
    private String pic_url;
    /**
     * "B" 天猫，其他 淘宝
     */
    private String shop_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }
}
