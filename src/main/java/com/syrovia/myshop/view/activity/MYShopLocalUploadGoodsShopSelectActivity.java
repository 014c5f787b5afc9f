/*
 * Shop picker used when uploading locally created goods. start puts the preselected shop and the
 * shop map into the base class's static pending slots. It puts the layout, empty-layout and
 * item-layout ids into the recycler view model's static pending slots. It then launches this
 * screen with the listener that receives its result.
 */
package com.syrovia.myshop.view.activity;

import android.content.Context;

import app.core.shop.ui.model.ShopSelectParams;
import app.core.shop.ui.model.entity.ShopInfo;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;
import com.syrovia.myshop.view.activity.base.MYShopShopSelectBaseActivity;
import com.syrovia.myshop.view.component.MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopLocalUploadGoodsShopSelectViewModel;
import com.syrovia.view.DzActivity;

import java.util.Map;

/**
 * 本地创建商品选择店铺界面
 */
public class MYShopLocalUploadGoodsShopSelectActivity extends MYShopShopSelectBaseActivity<MYShopLocalUploadGoodsShopSelectViewModel, MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter> {

    /**
     * 选择店铺。
     *
     * @param context 界面上下文
     * @param shop 选择前的选中项
     * @param shops 店铺列表
     * @param layoutId ViewModel绑定参数：对应LayoutId
     * @param emptyLayoutId ViewModel绑定参数：对应emptyLayoutId
     * @param itemLayoutIds ViewModel绑定参数：对应itemLayoutIds
     * @param listener 界面结果监听
     */
    public static void start(Context context, ShopSelectParams shop, Map<String, ShopInfo> shops, int layoutId, int emptyLayoutId, int[] itemLayoutIds, DzActivity.ActivityListener listener) {
        // 设置界面间传参数
        pendingShop = shop;
        pendingShops = shops;

        // These slots are static and shared, so they must be set before launch, and a second start
        // before the screen builds its view model overwrites the values of the first.
        DzRecyclerViewViewModel.pendingLayoutId = layoutId;
        DzRecyclerViewViewModel.pendingEmptyLayoutId = emptyLayoutId;
        DzRecyclerViewViewModel.pendingItemLayoutIds = itemLayoutIds;

        DzActivity.launch(MYShopLocalUploadGoodsShopSelectActivity.class, context, listener);
    }

    @Override
    public Class<MYShopLocalUploadGoodsShopSelectViewModel> getViewModelClass() {
        return MYShopLocalUploadGoodsShopSelectViewModel.class;
    }
}
