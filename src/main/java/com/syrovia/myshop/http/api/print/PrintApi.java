/*
 * Describes a print request to the fixed path /api/Print for one item. It carries shop, goods and
 * template identifiers along with label text such as the name, prices, specification, origin,
 * maker and assistant details. Every field is a String with exactly one setter, which stores the
 * argument unchanged and returns this, so calls chain in any order and a field never set stays
 * null. No getters are defined. Prices, weight and page count are kept as text, with no parsing or
 * formatting here.
 */
package com.syrovia.myshop.http.api.print;

import androidx.annotation.NonNull;

import request.CoAsiaScanner;

public final class PrintApi implements CoAsiaScanner {
    /**
     * bossID, shopID and goodsID are plain fields; unlike in BatchGoodsOperationApi, none of them
     * is placed in the path here.
     */
    private String bossID;
    private String shopID;
    private String goodsID;
    /**
     * 商品条码
     */
    private String code;
    /**
     * 商品名称
     */
    private String goodsName;
    private String pages;
    /**
     * 商品价格
     */
    private String goodsPrice;
    /**
     * 商品类别
     */
    private String goodsType;
    /**
     * 模板ID
     */
    private String templateID;
    /**
     * 原图
     */
    private String originalImg;
    private String unit;

    /**
     * 等级
     */
    private String level;


    /**
     * 物价员
     */
    protected String priceOfficer;

    /**
     * 批次
     */
    protected String batch;

    /**
     * 适用范围
     */
    protected String use;

    /**
     * 有效期
     */
    protected String exp;

    /**
     * These protected fields sit in a final class, so no subclass can reach them, and their access
     * is in effect the package access that protected also grants.
     */
    protected String chs;

    /**
     * 重量
     */
    protected String weight;

    /**
     * 商品规格
     */
    private String goodsSpec;
    private String artNo;
    private String trademark;
    private String manuName;
    private String manuAddress;
    private String proPlace;
    /**
     * 商品图片
     */
    private String thumbnailImg;
    /**
     * 商品VIP 价
     */
    private String vipPrice;
    /**
     * 导购员姓名
     */
    private String assistantName;
    /**
     * 导购员电话
     */
    private String assistantPhone;


    /**
     * This path is shared with PrintStatisticsApi; within these classes the two differ only in the
     * fields they carry.
     */
    @NonNull
    @Override
    public String getApi() {
        return "/api/Print";
    }


    public PrintApi setArtNo(String artNo) {
        this.artNo = artNo;
        return this;
    }

    /**
     * assistantLevel and shownGoodsType are declared at the end of the class, and Java lets
     * methods use fields declared later, so this setter and setShownGoodsType compile as written.
     */
    public PrintApi setAssistantLevel(String assistantLevel) {
        this.assistantLevel = assistantLevel;
        return this;
    }

    public PrintApi setAssistantName(String assistantName) {
        this.assistantName = assistantName;
        return this;
    }

    public PrintApi setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
        return this;
    }

    public PrintApi setBatch(String batch) {
        this.batch = batch;
        return this;
    }

    public PrintApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public PrintApi setChs(String chs) {
        this.chs = chs;
        return this;
    }

    public PrintApi setCode(String code) {
        this.code = code;
        return this;
    }

    public PrintApi setExp(String exp) {
        this.exp = exp;
        return this;
    }

    public PrintApi setGoodsID(String goodsID) {
        this.goodsID = goodsID;
        return this;
    }

    public PrintApi setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    /**
     * Price and VIP price are both plain text, so 12.50 and 12.5 are stored as different values;
     * nothing here compares or rounds them.
     */
    public PrintApi setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public PrintApi setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
        return this;
    }

    public PrintApi setGoodsType(String goodsType) {
        this.goodsType = goodsType;
        return this;
    }

    public PrintApi setLevel(String level) {
        this.level = level;
        return this;
    }

    public PrintApi setManuAddress(String manuAddress) {
        this.manuAddress = manuAddress;
        return this;
    }

    public PrintApi setManuName(String manuName) {
        this.manuName = manuName;
        return this;
    }

    public PrintApi setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
        return this;
    }

    public PrintApi setPages(String pages) {
        this.pages = pages;
        return this;
    }

    public PrintApi setPriceOfficer(String priceOfficer) {
        this.priceOfficer = priceOfficer;
        return this;
    }

    public PrintApi setProPlace(String proPlace) {
        this.proPlace = proPlace;
        return this;
    }

    public PrintApi setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }

    /**
     * templateID is a plain string, so any value the caller passes is stored, and no list of known
     * templates is checked here.
     */
    public PrintApi setTemplateID(String templateID) {
        this.templateID = templateID;
        return this;
    }

    public PrintApi setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
        return this;
    }

    public PrintApi setTrademark(String trademark) {
        this.trademark = trademark;
        return this;
    }

    public PrintApi setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public PrintApi setUse(String use) {
        this.use = use;
        return this;
    }

    public PrintApi setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
        return this;
    }

    public PrintApi setWeight(String weight) {
        this.weight = weight;
        return this;
    }

    /**
     * This setter is separate from setGoodsType, so the shown category and the category can be set
     * to different values.
     */
    public PrintApi setShownGoodsType(String shownGoodsType) {
        this.shownGoodsType = shownGoodsType;
        return this;
    }

    /**
     * 导购员等级
     */
    private String assistantLevel;
    /**
     * 商品显示类别
     */
    private String shownGoodsType;
}
