/*
 * Holds one current boss identifier on top of Base, read and written through a plain getter and a
 * void setter.
 */
package com.syrovia.myshop.http.model.old;

import com.syrovia.cloud.Base;

public class OldBossInfoBean extends Base {
    private String curBossID;

    public String getCurBossID() {
        return this.curBossID;
    }

    public void setCurBossID(String curBossID) {
        this.curBossID = curBossID;
    }
}
