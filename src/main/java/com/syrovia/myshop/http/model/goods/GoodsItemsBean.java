/*
 * Wraps a list of GoodsInfoBean items with a version string; the list is stored and returned by
 * reference, so changes made through getItems reach this bean.
 */
package com.syrovia.myshop.http.model.goods;

import com.syrovia.cloud.Base;

import java.util.List;

public class GoodsItemsBean extends Base {
    private List<GoodsInfoBean> items;
    private String version;


    public List<GoodsInfoBean> getItems() {
        return items;
    }

    public String getVersion() {
        return version;
    }

    public void setItems(List<GoodsInfoBean> items) {
        this.items = items;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
