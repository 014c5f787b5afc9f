/*
 * Describes a boss on top of Base with an id, a name, a phone and a version, all strings.
 * BossShopInfoBean extends it, and its merge method copies these four fields from a fresh bean.
 */
package com.syrovia.myshop.http.model.user;

import com.syrovia.cloud.Base;

public class BossInfoBean extends Base {
    private String bossName;
    private String bossPhone;
    private String id;
    /**
     * A plain string that is stored and copied as is, and never compared or parsed here.
     */
    private String version;

    public String getBossName() {
        return this.bossName;
    }

    public String getBossPhone() {
        return this.bossPhone;
    }

    public String getId() {
        return this.id;
    }

    public String getVersion() {
        return this.version;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public void setBossPhone(String bossPhone) {
        this.bossPhone = bossPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
