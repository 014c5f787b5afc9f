/*
 * Stateless extractor that turns Long-keyed GoodsInfoBean map entries back into beans, dropping
 * the key; a null value in an entry comes back as null.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.Map;
import java.util.function.Function;

/**
 * 映射Map.Entry到商品信息对象的映射类
 * 功能：从Map.Entry中提取GoodsInfoBean对象
 */
public final class MapEntryGoodsInfoValueFunction implements Function<Map.Entry<Long, GoodsInfoBean>, GoodsInfoBean> {


    @Override
    public GoodsInfoBean apply(Map.Entry<Long, GoodsInfoBean> longGoodsInfoBeanEntry) {
        return longGoodsInfoBeanEntry.getValue();
    }
}
