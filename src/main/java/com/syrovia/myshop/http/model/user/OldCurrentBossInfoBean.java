package com.syrovia.myshop.http.model.user;

import com.syrovia.cloud.Base;

/**
 * Carries only curBossID, the same shape as OldBossInfoBean.
 */
public class OldCurrentBossInfoBean extends Base {
    private String curBossID;

    public String getCurBossID() {
        return this.curBossID;
    }

    public void setCurBossID(String curBossID) {
        this.curBossID = curBossID;
    }
}
