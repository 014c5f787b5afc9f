/*
 * Screen for adding or modifying a goods item. start stores the item in a static slot and passes
 * the add flag as the Name_IsAdd intent extra. createViewModel builds a GoodsInfo from that item,
 * or an empty one, and hands it with the view model's shop to saveGoods. The add flag is read
 * lazily from the intent and cached, and it is read again whenever setIntent runs. The title bar
 * shows back, a title and a save option, and a click on the option goes to the view model.
 */
package com.syrovia.myshop.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.lib.title.TitleBarModel;
import app.core.shop.ui.item.goods.GoodsSelectItem;
import app.core.shop.ui.model.entity.GoodsInfo;
import app.core.shop.ui.model.entity.ShopInfo;
import app.core.util.StringUtils;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopGoodsUpdateRecyclerViewViewModel;
import com.syrovia.view.DzActivity;

/**
 * 商品添加修改界面
 */

public class MYShopGoodsUpdateActivity extends MYShopBindingActivity<MYShopGoodsUpdateRecyclerViewViewModel> {

    /**
     * Item to edit, passed from start to bindGoodsModel and cleared there. When it is null, the
     * screen starts from an empty GoodsInfo.
     */
    public static GoodsSelectItem pendingGoods = null;

    /**
     * Cached value of the Name_IsAdd extra. addModeLoaded records whether the extra has been read
     * yet.
     */
    public boolean addMode = false;
    public boolean addModeLoaded = false;

    public static void start(Context context, GoodsSelectItem modifyGoods, boolean isAdd, DzActivity.ActivityListener listener) {
        pendingGoods = modifyGoods;

        Intent intent = new Intent();
        intent.setClass(context, MYShopGoodsUpdateActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Name_IsAdd", isAdd);

        DzActivity.launchIntent(intent, context, listener);
    }

    @Override
    public void onTitleOptionClick(View clickedView) {
        viewModel.onTitleOptionClick(clickedView);
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel model = new TitleBarModel();
        model.leftIcon.setValue(R.drawable.icon_title_back);
        // 0 equals View.VISIBLE, so the back icon, the title and the save text are all shown.
        model.leftVisibility.setValue(0);
        model.titleText.setValue(R.string.goods_update_title);
        model.titleVisibility.setValue(0);
        model.rightText.setValue(R.string.goods_update_save);
        model.rightVisibility.setValue(0);
        return model;
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        Intent intent = getIntent();
        if (intent != null) {
            addMode = intent.getBooleanExtra("Name_IsAdd", false);
            addModeLoaded = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent on its own, so setIntent stores the new intent
        // and reloads the add flag.
        setIntent(intent);
    }

    public boolean isAddMode() {
        if (addModeLoaded) return addMode;

        Intent intent = getIntent();
        // With no intent yet, the default false is returned but not cached, so a later call can
        // still read the extra.
        if (intent == null) return addMode;

        addMode = intent.getBooleanExtra("Name_IsAdd", false);
        addModeLoaded = true;
        return addMode;
    }

    @Override
    public MYShopGoodsUpdateRecyclerViewViewModel createViewModel() {
        MYShopGoodsUpdateRecyclerViewViewModel model = super.createViewModel();

        bindGoodsModel(model);

        return model;
    }

    public void bindGoodsModel(MYShopGoodsUpdateRecyclerViewViewModel model) {
        if (model != null) {
            ShopInfo shop = model.getShop();
            GoodsInfo goods = (pendingGoods == null) ? new GoodsInfo() : pendingGoods.toGoodsInfo();
            if (isAddMode()) {
                goods.id = null;	// 添加商品时，商品内码必须为空
            }
            // An item with no bossID takes the bossID of the shop.
            if (StringUtils.isEmpty(goods.bossID)) {
                goods.bossID = shop.bossID;
            }

            // The relation lookup needs both ids. If the shop id or the goods id is empty, null is
            // passed in place of a relation.
            model.saveGoods(shop, goods, StringUtils.isEmpty(shop.id) || StringUtils.isEmpty(goods.id) ?
                    null : model.getGoodsRelation(shop.id, goods.id), isAddMode());
        }
        // The slot is cleared even when the model is null, so an item is used at most once.
        pendingGoods = null;
    }

    @Override
    public Class<MYShopGoodsUpdateRecyclerViewViewModel> getViewModelClass() {
        return MYShopGoodsUpdateRecyclerViewViewModel.class;
    }

}
