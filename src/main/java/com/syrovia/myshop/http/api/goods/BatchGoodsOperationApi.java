/*
 * Describes a batch goods operation sent with a JSON body to /api/GoodsList, with bossID in the
 * query string and the goods list and goods ID list held as separate string fields.
 */
package com.syrovia.myshop.http.api.goods;

import androidx.annotation.NonNull;

import com.syrovia.common.StringUtils;
import com.prirarel.http.annotation.HttpIgnore;

import request.CoAsiaScanner;
import request.GpioController;

import model.BodyType;

/**
 * 批量操作商品
 */
public final class BatchGoodsOperationApi implements CoAsiaScanner, GpioController {

    @HttpIgnore
    private String bossID;
    private String goodsList;
    private String goodsIDList;

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "/api/GoodsList?" + "bossID=" + bossID;
    }

    public BatchGoodsOperationApi setBossID(String bossID) {
        // getApi joins bossID straight into the path, so it appears as the text null if this
        // setter was never called. Once the setter is called, the stored value is whatever
        // StringUtils.strings returns for the argument with "" as its second argument.
        this.bossID = StringUtils.strings(bossID, "");
        return this;
    }

    public BatchGoodsOperationApi setGoodsIDList(String goodsIDList) {
        this.goodsIDList = goodsIDList;
        return this;
    }

    public BatchGoodsOperationApi setGoodsList(String goodsList) {
        this.goodsList = goodsList;
        return this;
    }


}
