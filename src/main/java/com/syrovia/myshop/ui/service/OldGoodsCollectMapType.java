/*
 * Fastjson type token for a map from strings to OldGoodsCollectBean, used to parse the shared old
 * collection file localgoodscollectInfo.bin.
 */
package com.syrovia.myshop.ui.service;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.old.OldGoodsCollectBean;

import java.util.Map;

public class OldGoodsCollectMapType  extends TypeReference<Map<String, OldGoodsCollectBean>>{
    public final DataUpdateCallback callback;

    public OldGoodsCollectMapType(DataUpdateCallback callback) {
        this.callback = callback;
    }
}
