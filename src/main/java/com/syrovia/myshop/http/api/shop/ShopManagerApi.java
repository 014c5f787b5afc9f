/*
 * Describes a request to the "/api/Shop" path holding a shop's id, boss id, assistants, contact
 * phone, name, telephone and address, all as strings. Each setter stores one value and returns the
 * same object, so a caller can fill the whole request in one chained expression.
 */
package com.syrovia.myshop.http.api.shop;

import request.CoAsiaScanner;

public final class ShopManagerApi implements CoAsiaScanner {
    @Override
    public String getApi() {
        return "/api/Shop";
    }

    private String id;
    private String bossID;
    /**
     * Assistants are held as a single string rather than a list, so several assistants have to be
     * packed into one text value by the caller.
     */
    private String assistants;
    private String phoneNumber;
    private String shopName;
    private String shopTelephone;
    private String shopAddress;

    public ShopManagerApi setAssistants(String assistants) {
        this.assistants = assistants;
        return this;
    }

    public ShopManagerApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public ShopManagerApi setId(String id) {
        this.id = id;
        return this;
    }

    public ShopManagerApi setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public ShopManagerApi setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
        return this;
    }

    public ShopManagerApi setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    public ShopManagerApi setShopTelephone(String shopTelephone) {
        this.shopTelephone = shopTelephone;
        return this;
    }
}
