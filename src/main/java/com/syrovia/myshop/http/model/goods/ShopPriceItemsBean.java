/*
 * Wraps a list of ShopPriceInfoBean entries with a version string, like GoodsItemsBean; both are
 * stored and returned by reference without copying.
 */
package com.syrovia.myshop.http.model.goods;

import com.syrovia.cloud.Base;

import java.util.List;

public class ShopPriceItemsBean extends Base {
    private List<ShopPriceInfoBean> items;
    private String version;

    public List<ShopPriceInfoBean> getItems() {
        return items;
    }

    public String getVersion() {
        return version;
    }

    public void setItems(List<ShopPriceInfoBean> items) {
        this.items = items;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
