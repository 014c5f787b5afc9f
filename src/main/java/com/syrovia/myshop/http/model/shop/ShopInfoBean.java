/*
 * Mutable data holder for one shop: its id, the owning boss id, name, address and telephone, all
 * strings exposed through plain getters and setters. Nothing is validated or defaulted, so any
 * field that is never set stays null. The boss id keeps the spelling bossID in both its field and
 * its accessors.
 */
package com.syrovia.myshop.http.model.shop;

import com.syrovia.cloud.Base;

/**
 * One shop of a boss as the shop API returns it (/api/Shop, and the shops list of a boss).
 */
public class ShopInfoBean extends Base {
    private String id;
    private String bossID;
    private String shopName;
    private String shopAddress;
    private String shopTelephone;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBossID() {
        return this.bossID;
    }

    public void setBossID(String bossID) {
        this.bossID = bossID;
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return this.shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopTelephone() {
        return this.shopTelephone;
    }

    public void setShopTelephone(String shopTelephone) {
        this.shopTelephone = shopTelephone;
    }
}
