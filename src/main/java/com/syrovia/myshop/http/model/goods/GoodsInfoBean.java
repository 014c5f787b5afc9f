/*
 * Holds the base data for one goods item, almost all as strings plus an int state. Equality and
 * hashing use id, code and goods name together. Many getters pass their field through
 * StringUtils.nonNull while others return the raw field, and the two Shown image getters turn a
 * relative path into a full address by prefixing Constants.HOST_URL.
 */
package com.syrovia.myshop.http.model.goods;

import com.syrovia.cloud.Base;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.constant.Constants;

import java.util.Objects;

public class GoodsInfoBean extends Base {
    /**
     * 货品基础数据
     */
    protected String artNo;
    protected String batch;
    protected String bossID;
    protected String chs;
    protected String code;
    protected String exp;
    protected String goodsName;
    protected String goodsPrice;
    protected String goodsSpec;
    protected String goodsType;
    protected String id;
    protected String level;
    protected String manuAddress;
    protected String manuName;
    protected String originalImg;
    protected String priceOfficer;
    protected String proPlace;
    protected String shownGoodsType;
    protected int state;
    protected String thumbnailImg;
    protected String trademark;
    protected String unit;
    protected String updateTime;
    protected String use;
    protected String vipPrice;
    protected String weight;

    /**
     * Two beans are equal when id, code and goods name all match, the same fields hashCode uses.
     * Two null ids also match, because
     * Objects.equals treats null and null as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof GoodsInfoBean)) return false;
        GoodsInfoBean other = (GoodsInfoBean)obj;
        // getCode and getGoodsName go through StringUtils.nonNull, so the comparison uses what
        // those getters return rather than the raw fields, while id is compared as stored.
        return Objects.equals(getId(), other.getId())
                && Objects.equals(getCode(), other.getCode())
                && Objects.equals(getGoodsName(), other.getGoodsName());
    }

    /**
     * Getters differ: artNo, code, goodsName, prices, spec, type, level, maker, place, trademark
     * and unit pass through StringUtils.nonNull, while batch, bossID, chs, exp, id, images,
     * priceOfficer, updateTime, use and weight return the field directly.
     */
    public String getArtNo() {
        return  StringUtils.nonNull(artNo);
    }

    public String getBatch() {
        return batch;
    }

    public String getBossID() {
        return bossID;
    }

    public String getChs() {
        return chs;
    }

    public String getCode() {
        return  StringUtils.nonNull(code);
    }

    public String getExp() {
        return exp;
    }

    public String getGoodsName() {
        return  StringUtils.nonNull(goodsName);
    }

    public String getGoodsPrice() {
        return  StringUtils.nonNull(goodsPrice);
    }

    public String getGoodsSpec() {
        return  StringUtils.nonNull(goodsSpec);
    }

    public String getGoodsType() {
        return  StringUtils.nonNull(goodsType);
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return  StringUtils.nonNull(level);
    }

    public String getManuAddress() {
        return  StringUtils.nonNull(manuAddress);
    }

    public String getManuName() {
        return  StringUtils.nonNull(manuName);
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public String getPriceOfficer() {
        return priceOfficer;
    }

    public String getProPlace() {
        return  StringUtils.nonNull(proPlace);
    }

    public String getShownGoodsType() {
        return  StringUtils.nonNull(shownGoodsType);
    }

    // 相对路径时拼接服务器地址
    public String getShownOriginalImg() {
        // Empty values and values StringUtils.isUrl accepts are returned unchanged; any other
        // value is taken as relative and joined to Constants.HOST_URL with one slash, so
        // "img/a.jpg" becomes HOST_URL followed by "/img/a.jpg".
        if(StringUtils.isEmpty(originalImg) || StringUtils.isUrl(originalImg)) return originalImg;
        return String.format("%s/%s", Constants.HOST_URL,  originalImg);
    }

    public String getShownThumbnailImg() {
        // Same rule as getShownOriginalImg, applied to thumbnailImg.
        if(StringUtils.isEmpty(thumbnailImg) || StringUtils.isUrl(thumbnailImg)) return thumbnailImg;
        return String.format("%s/%s", Constants.HOST_URL,  thumbnailImg);
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the stored value, which may be a relative path; getShownThumbnailImg gives the
     * host-prefixed form.
     */
    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public String getTrademark() {
        return  StringUtils.nonNull(trademark);
    }

    public String getUnit() {
        return  StringUtils.nonNull(unit);
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUse() {
        return use;
    }

    public String getVipPrice() {
        return  StringUtils.nonNull(vipPrice);
    }

    public String getWeight() {
        return weight;
    }

    @Override
    public int hashCode() {
        // Hashes the same three getter values that equals compares, so equal beans share a hash
        // code; changing id, code or goods name while a bean is a HashSet member or HashMap key
        // leaves it filed under its old hash.
        return Objects.hash(getId(), getCode(), getGoodsName());
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setBossID(String bossID) {
        this.bossID = bossID;
    }

    public void setChs(String chs) {
        this.chs = chs;
    }

    /**
     * Setters store the value as given, including null; any nonNull handling happens only when the
     * getters read it.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setManuAddress(String manuAddress) {
        this.manuAddress = manuAddress;
    }

    public void setManuName(String manuName) {
        this.manuName = manuName;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public void setPriceOfficer(String priceOfficer) {
        this.priceOfficer = priceOfficer;
    }

    public void setProPlace(String proPlace) {
        this.proPlace = proPlace;
    }

    /**
     * shownGoodsType is set on its own; nothing here derives it from goodsType.
     */
    public void setShownGoodsType(String shownGoodsType) {
        this.shownGoodsType = shownGoodsType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public void setTrademark(String trademark) {
        this.trademark = trademark;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
