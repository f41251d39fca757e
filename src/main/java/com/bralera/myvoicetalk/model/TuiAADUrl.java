/*
 * Bmob data object with six String fields: ShopImageUrl and ShopUrl, XingzuoImageUrl and
 * XingzuoUrl, Sucai, and ADUrl. Each field has a plain getter and setter and no other logic.
 * Because it extends BmobObject, the Bmob SDK can save and query it as a table row. All six fields
 * start null until something sets them.
 */
package com.bralera.myvoicetalk.model;

import cn.bmob.v3.BmobObject;

public class TuiAADUrl extends BmobObject {
    private String ShopImageUrl;
    private String ShopUrl;
    private String XingzuoImageUrl;
    private String XingzuoUrl;
    private String Sucai;
    private String ADUrl;



    public String getShopImageUrl() {
        return ShopImageUrl;
    }

    public void setShopImageUrl(String shopImageUrl) {
        this.ShopImageUrl = shopImageUrl;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.ShopUrl = shopUrl;
    }

    public String getXingzuoImageUrl() {
        return XingzuoImageUrl;
    }

    public void setXingzuoImageUrl(String xingzuoImageUrl) {
        XingzuoImageUrl = xingzuoImageUrl;
    }

    public String getXingzuoUrl() {
        return XingzuoUrl;
    }

    public void setXingzuoUrl(String xingzuoUrl) {
        XingzuoUrl = xingzuoUrl;
    }

    public String getSucai() {
        return Sucai;
    }

    public void setSucai(String sucai) {
        Sucai = sucai;
    }

    public String getADUrl() {
        return ADUrl;
    }

    public void setADUrl(String ADUrl) {
        this.ADUrl = ADUrl;
    }
}
