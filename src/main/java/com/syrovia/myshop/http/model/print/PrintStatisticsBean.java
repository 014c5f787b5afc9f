/*
 * Describes one print statistics record on top of Base: boss, shop, goods and template
 * identifiers, a print date kept as a string and a page count. The fields are protected so that
 * subclasses, such as the condition bean that adds a date range, can reach them directly.
 */
package com.syrovia.myshop.http.model.print;

import com.syrovia.cloud.Base;

public class PrintStatisticsBean extends Base {
    protected String bossID;
    protected String goodsID;
    /**
     * Defaults to 0 until setPages is called, and negative values are not rejected here.
     */
    protected int pages;
    /**
     * Stored as a plain string, so no date format is checked or parsed in this bean.
     */
    protected String printDate;
    protected String shopID;
    protected String templateID;

    public String getBossID() {
        return this.bossID;
    }

    public String getGoodsID() {
        return this.goodsID;
    }

    public int getPages() {
        return this.pages;
    }

    public String getPrintDate() {
        return this.printDate;
    }

    public String getShopID() {
        return this.shopID;
    }

    public String getTemplateID() {
        return this.templateID;
    }

    public void setBossID(String bossID) {
        this.bossID = bossID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }
}
