/*
 * Fastjson type token for Map<String, PrintQueueGoodsInfoBean>, used when parsing each per-boss
 * print-queue file found by name pattern.
 */
package com.syrovia.myshop.ui.service;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;

public class PrintQueueInfoMapType extends TypeReference<Map<String, PrintQueueGoodsInfoBean>> {
    public final DataUpdateCallback callback;

    public PrintQueueInfoMapType(DataUpdateCallback callback) {
        this.callback = callback;
    }
}
