/*
 * Holds one goods price for one shop: goodsID and shopID identify the pairing, goodsPrice is kept
 * as a string and state as an int. This class does not override equals or hashCode.
 */
package com.syrovia.myshop.http.model.goods;

import com.syrovia.cloud.Base;

public class ShopPriceInfoBean  extends Base {
    private String goodsID;
    private String goodsPrice;
    private String shopID;
    private int state;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getShopID() {
        return shopID;
    }

    public int getState() {
        return state;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setState(int state) {
        this.state = state;
    }
}
