/*
 * Extends GoodsInfoBean with one extra time string and a copyFrom method that fills this bean from
 * another GoodsInfoBean field by field.
 */
package com.syrovia.myshop.http.model.goods;

public class PrintQueueGoodsInfoBean extends GoodsInfoBean {
    /**
     * 当从打印队列中选择货品时，存储一个更新时间信息
     */
    private String updateTimeForPrintQueueGoods;

    /**
     * Copies through the source's getters, so fields whose getters apply StringUtils.nonNull get
     * that result, not the raw value; a null source leaves this bean untouched, and
     * updateTimeForPrintQueueGoods is not copied. A field added to GoodsInfoBean must also be
     * added here or it is skipped.
     */
    public void copyFrom(GoodsInfoBean b) {
        if(b == null) return;
        setId(b.getId());
        setBossID(b.getBossID());
        setGoodsName(b.getGoodsName());
        setCode(b.getCode());
        setManuName(b.getManuName());
        setManuAddress(b.getManuAddress());
        setGoodsSpec(b.getGoodsSpec());
        setUnit(b.getUnit());
        setLevel(b.getLevel());
        setArtNo(b.getArtNo());
        setVipPrice(b.getVipPrice());
        setGoodsPrice(b.getGoodsPrice());
        setTrademark(b.getTrademark());
        setGoodsType(b.getGoodsType());
        setShownGoodsType(b.getShownGoodsType());
        setProPlace(b.getProPlace());
        setOriginalImg(b.getOriginalImg());
        setThumbnailImg(b.getThumbnailImg());
        setUpdateTime(b.getUpdateTime());
        setState(b.getState());
        setExp(b.getExp());
        setUse(b.getUse());
        setWeight(b.getWeight());
        setBatch(b.getBatch());
        setPriceOfficer(b.getPriceOfficer());
        setChs(b.getChs());
    }

    public String getUpdateTimeForPrintQueueGoods() {
        return updateTimeForPrintQueueGoods;
    }

    public void setUpdateTimeForPrintQueueGoods(String v) {
        this.updateTimeForPrintQueueGoods = v;
    }
}
