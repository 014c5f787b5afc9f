/*
 * Fastjson type token that gives JSON.parseObject the full generic type Map<String,
 * PrintQueueGoodsInfoBean> for the shared old print-queue file.
 */
package com.syrovia.myshop.ui.service;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;

public class PrintQueueGoodsMapType extends TypeReference<Map<String, PrintQueueGoodsInfoBean>> {
    public final DataUpdateCallback callback;

    public PrintQueueGoodsMapType(DataUpdateCallback callback) {
        this.callback = callback;
    }
}
