/*
 * Describes one shop assistant on top of Base: its own id, the shopID it belongs to, a name, a
 * phone string and an integer level, each with a plain getter and a void setter.
 */
package com.syrovia.myshop.http.model.shop;

import com.syrovia.cloud.Base;

public class ShopAssistantInfoBean extends Base {
    /**
     * Defaults to 0 until setAssistantLevel is called, and no range is checked here.
     */
    private int assistantLevel;
    private String assistantName;
    /**
     * Kept as a string, so no digit check or formatting is applied in this bean.
     */
    private String assistantPhone;
    private String id;
    private String shopID;

    public int getAssistantLevel() {
        return this.assistantLevel;
    }

    public String getAssistantName() {
        return this.assistantName;
    }

    public String getAssistantPhone() {
        return this.assistantPhone;
    }

    public String getId() {
        return this.id;
    }

    public String getShopID() {
        return this.shopID;
    }

    public void setAssistantLevel(int assistantLevel) {
        this.assistantLevel = assistantLevel;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public void setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }
}
