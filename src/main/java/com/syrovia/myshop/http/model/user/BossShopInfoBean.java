/*
 * Adds a shop list and a shops string to the boss fields, and provides merge to fold a fresh
 * BossInfoBean into an existing combined bean.
 */
package com.syrovia.myshop.http.model.user;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;

import java.util.List;

public class BossShopInfoBean extends BossInfoBean {
    private List<ShopInfoBean> shopList;
    private String shops;

    /**
     * When both arguments are non-null, old is updated in place only if StringUtils.isEqual
     * matches the two ids, and otherwise it is returned unchanged.
     */
    public static BossShopInfoBean merge(BossShopInfoBean old, BossInfoBean bean) {
        if (old == null) {
            if (null != bean) {
                // With no old bean, bean itself is cast and returned, so at runtime it must be a
                // BossShopInfoBean or the cast throws ClassCastException.
                old = (BossShopInfoBean) bean;
            } else {
                // If both arguments are null, a new empty bean is returned, so the method never
                // returns null.
                old = new BossShopInfoBean();
            }
        } else if (null != bean) {
            if (StringUtils.isEqual(old.getId(), bean.getId())) {
                // Only the four base fields are copied, so the shopList and shops already on old
                // are kept.
                old.setId(bean.getId());
                old.setBossName(bean.getBossName());
                old.setBossPhone(bean.getBossPhone());
                old.setVersion(bean.getVersion());
            }
        }
        return old;
    }

    public List<ShopInfoBean> getShopList() {
        return this.shopList;
    }

    public String getShops() {
        return this.shops;
    }

    public void setShopList(List<ShopInfoBean> shopList) {
        this.shopList = shopList;
    }

    public void setShops(String shops) {
        this.shops = shops;
    }
}
