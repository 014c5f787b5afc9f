/*
 * Describes a print statistics request to /api/Print, filtered by boss, shop, a print date range,
 * template and goods; every filter is set through a chained setter.
 */
package com.syrovia.myshop.http.api.print;

import request.CoAsiaScanner;

/**
 * 打印次数统计
 */
public final class PrintStatisticsApi implements CoAsiaScanner {

    private String bossID;
    private String shopID;
    /**
     * 起始时间
     */
    private String beginPrintDate;
    private String endPrintDate;
    private String templateID;
    private String goodsID;

    @Override
    public String getApi() {
        return "/api/Print";
    }

    /**
     * Begin and end dates are stored exactly as given, with no parsing and no check that the begin
     * date comes first, and a filter never set stays null.
     */
    public PrintStatisticsApi setBeginPrintDate(String beginPrintDate) {
        this.beginPrintDate = beginPrintDate;
        return this;
    }

    public PrintStatisticsApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public PrintStatisticsApi setEndPrintDate(String endPrintDate) {
        this.endPrintDate = endPrintDate;
        return this;
    }

    public PrintStatisticsApi setGoodsID(String goodsID) {
        this.goodsID = goodsID;
        return this;
    }

    public PrintStatisticsApi setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }

    public PrintStatisticsApi setTemplateID(String templateID) {
        this.templateID = templateID;
        return this;
    }
}
