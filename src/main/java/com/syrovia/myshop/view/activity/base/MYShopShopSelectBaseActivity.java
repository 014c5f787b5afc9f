/*
 * Base shop-selection screen that receives selection parameters and a keyed shop map through
 * static fields. In createViewModel it moves them into instance fields, clears the statics and
 * passes them to the model's initialize.
 */
package com.syrovia.myshop.view.activity.base;

import app.core.myshop.data.model.ShopSelectParams;
import app.core.myshop.data.model.entity.ShopInfo;

import com.syrovia.myshop.view.component.base.MYShopShopSelectBaseRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopSelectBaseViewModel;

import java.util.Map;

/**
 * @Description: 商户选择页面，基类Activity
 */
public abstract class MYShopShopSelectBaseActivity<T extends MYShopShopSelectBaseViewModel<E>, E extends MYShopShopSelectBaseRecyclerViewAdapter> extends MYShopBindingActivity<T> {

    public static ShopSelectParams pendingShop = null;

    public static Map<String, ShopInfo> pendingShops = null;

    public ShopSelectParams shop = null;

    public Map<String, ShopInfo> shops = null;


    @Override
    public T createViewModel() {
        // Nothing in this class sets the pending fields, so the caller must assign them before the
        // activity creates its view model.
        shop = pendingShop;
        pendingShop = null;
        shops = pendingShops;
        pendingShops = null;
        T model = super.createViewModel();
        if (model != null) {
            model.initialize(shop, shops);
        }

        return model;
    }

}
