/*
 * Base activity for creating or editing a shop. Its title bar has a back icon, the shop-edit title
 * and a save option whose tap calls the view model's saveShop. When the view model is created,
 * applyShopData seeds it with shop data chosen by the subclass through isNewShop: either a fresh
 * ShopInfo tied to the current boss, or the view model's existing shop together with the app's
 * assistant map.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import shared.core.shop.data.entity.info.AssistantInfo;
import shared.core.shop.data.entity.info.BossInfo;
import shared.core.shop.data.entity.info.ShopInfo;
import shared.core.ui.model.TitleModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopShopUpdateRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopShopUpdateRecyclerViewViewModel;

import java.util.Map;

/**
 * 新建或者更新店铺的Activity
 */
public abstract class MYShopShopUpdateActivity<T extends MYShopShopUpdateRecyclerViewViewModel<E>, E extends MYShopShopUpdateRecyclerViewAdapter> extends MYShopBindingActivity<T> {

    //region 标题栏
    @Override
    public TitleModel createTitleModel() {
        // 标题
        TitleModel titleModel = new TitleModel();
        titleModel.leftIcon.setValue(R.drawable.icon_title_back);
        titleModel.leftIconVisibility.setValue(View.VISIBLE);
        titleModel.titleText.setValue(R.string.shop_update_title);
        titleModel.titleVisibility.setValue(View.VISIBLE);
        titleModel.optionText.setValue(R.string.shop_update_save);
        titleModel.optionVisibility.setValue(View.VISIBLE);

        return titleModel;
    }

    @Override
    public void onTitleOptionClick(View view) {
        // The cast holds because T is bounded by the shop-update view model type.
        MYShopShopUpdateRecyclerViewViewModel shopViewModel = (MYShopShopUpdateRecyclerViewViewModel) viewModel;

        shopViewModel.saveShop(view);
    }
    //endregion

    /**
     * 是否是新的店铺
     */
    public abstract boolean isNewShop();

    /**
     * Does nothing when the parent could not create a view model, so the screen then has no shop
     * data set.
     */
    public void applyShopData(T viewModel) {
        if (viewModel == null) {
            return;
        }

        boolean newShop = isNewShop();

        // 店铺员工
        Map<String, AssistantInfo> assistantDataMap = null;

        // 店铺信息
        ShopInfo shopData;
        // A new shop has no assistants yet, so the assistant map passed along stays null on this
        // branch.
        if (newShop) {
            shopData = new ShopInfo();

            // 新店铺的老板ID需要在这里设置
            BossInfo bossData = (BossInfo.Data) viewModel.getAppData().boss.getValue();
            // With no boss stored in app data the new shop's bossID is null.
            shopData.bossID = bossData == null ? null : bossData.id;
        } else {
            shopData = viewModel.getShopInfo();
            // An existing shop keeps the view model's current shop and takes the assistant map
            // straight from app data.
            assistantDataMap = viewModel.getAppData().assistants.getValue(); // 设置员工
        }

        viewModel.setShopData(shopData, assistantDataMap);
    }

    @Override
    public T createViewModel() {
        // Shop data is applied only after the parent has built the view model, since applyShopData
        // reads its app data and shop.
        T viewModel = super.createViewModel();

        // 在这里设置老板信息和店铺信息
        applyShopData(viewModel);

        return viewModel;
    }

}
