/*
 * Fastjson type token that lets JSON.parseObject build a map from String to GoodsInfoBean out of
 * the old shared goods file.
 */
package com.syrovia.myshop.ui.service;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.Map;

public class GoodsInfoMapType extends TypeReference<Map<String, GoodsInfoBean>> {
    public final DataUpdateCallback callback;

    public GoodsInfoMapType(DataUpdateCallback callback) {
        this.callback = callback;
    }
}
