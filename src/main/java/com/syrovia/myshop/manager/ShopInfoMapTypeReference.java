package com.syrovia.myshop.manager;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;

import java.util.Map;

/**
 * 定义解析 JSON 到 Map<String, ShopInfoBean> 的 TypeReference。
 */
public class ShopInfoMapTypeReference
        extends TypeReference<Map<String, ShopInfoBean>> {
    // 外部 ShopInfoManager 的引用
    private final ShopInfoManager manager;
    /**
     * Subclassing captures Map<String, ShopInfoBean>, so fastjson builds ShopInfoBean values
     * rather than generic JSON objects.
     */
    public ShopInfoMapTypeReference(final ShopInfoManager manager) {
        super();
        this.manager = manager;
    }
}
