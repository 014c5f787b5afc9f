/*
 * Carries a current boss identifier and a current shop identifier on top of Base, each read and
 * written through a plain getter and a void setter.
 */
package com.syrovia.myshop.http.model.shop;

import com.syrovia.cloud.Base;

public class OldCurrentShopInfoBean extends Base {
    private String curBossID;
    private String curShopID;

    public String getCurBossID() {
        return this.curBossID;
    }

    public String getCurShopID() {
        return this.curShopID;
    }

    public void setCurBossID(String curBossID) {
        this.curBossID = curBossID;
    }

    public void setCurShopID(String curShopID) {
        this.curShopID = curShopID;
    }
}
