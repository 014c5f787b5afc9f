/*
 * Fastjson type token for a map from string keys to OldGoodsCollectBean, used when parsing each
 * per-boss collection file.
 */
package com.syrovia.myshop.ui.service;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.old.OldGoodsCollectBean;

import java.util.Map;

public class CollectInfoMapType extends TypeReference<Map<String, OldGoodsCollectBean>> {
    public final DataUpdateCallback callback;

    public CollectInfoMapType(DataUpdateCallback callback) {
        this.callback = callback;
    }
}
