/*
 * Pairs a goods identifier with a collected flag on top of Base, and both setters return this so
 * the two values can be set in one chained expression.
 */
package com.syrovia.myshop.http.model.old;

import com.syrovia.cloud.Base;

public class OldGoodsCollectBean extends Base {
    /**
     * Defaults to false until setCollect is called, so an unset bean reads as not collected.
     */
    private boolean collect;
    private String goodsID;

    public String getGoodsID() {
        return this.goodsID;
    }

    public boolean isCollect() {
        return this.collect;
    }

    public OldGoodsCollectBean setCollect(boolean collect) {
        this.collect = collect;

        return this;
    }

    public OldGoodsCollectBean setGoodsID(String goodsID) {
        this.goodsID = goodsID;

        return this;
    }
}
