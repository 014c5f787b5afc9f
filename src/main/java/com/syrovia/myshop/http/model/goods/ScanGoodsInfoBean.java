/*
 * Extends GoodsInfoBean with infoFrom, infoJson and infoTime, stored as given; infoJson stays an
 * unparsed string, and equality still uses only the inherited id, code and goods name.
 */
package com.syrovia.myshop.http.model.goods;

/**
 * 货品信息扩展
 */
public class ScanGoodsInfoBean extends GoodsInfoBean {
    private int infoFrom;

    private String infoJson;

    private String infoTime;

    public int getInfoFrom() {
        return infoFrom;
    }

    public String getInfoJson() {
        return infoJson;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public void setInfoFrom(int infoFrom) {
        this.infoFrom = infoFrom;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }
}
