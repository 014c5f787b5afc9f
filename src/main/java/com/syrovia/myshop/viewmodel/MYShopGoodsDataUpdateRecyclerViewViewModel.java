/*
 * Base view model for editing goods, holding a selected shop, a goods record and a goods price
 * record. The setters store copies of what they are given, so edits made here never reach the
 * caller's objects. fillGoodsFrom and fillPriceFrom write what the user edited in a GoodsItemModel
 * into those records, creating each record on first use. syncGoodsPrice ties the price to the
 * stored shop. The clear methods null the records one at a time or all together, and onCleared
 * runs the subclass's clearData before the parent's cleanup.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shared.core.shop.data.entity.info.GoodsInfo;
import shared.core.shop.data.entity.info.GoodsPriceInfo;
import shared.core.shop.data.entity.info.ShopInfo;
import shared.core.shop.data.item.model.GoodsItemModel;
import shared.core.util.ObjTypeUtils;

import com.syrovia.myshop.view.component.MYShopGoodsDataUpdateRecyclerViewAdapter;

/**
 * 用于提供商品编辑VIEWMODEL的基类
 */
public abstract class MYShopGoodsDataUpdateRecyclerViewViewModel<E extends MYShopGoodsDataUpdateRecyclerViewAdapter> extends MYShopUpdateRecyclerViewViewModel<E> {

    // 选择的店铺信息
    public ShopInfo shopInfo = null;

    // 选择的商品信息
    public GoodsInfo goodsInfo = null;

    // 商品价格信息
    public GoodsPriceInfo goodsPriceInfo = null;

    /**
     * Creates the state object on first call and returns the same instance afterwards.
     */
    public GoodsDataState getState() {
        if (goodsDataState == null) {
            goodsDataState = new GoodsDataState();
        } else {
            ShopInfo temp = shopInfo;
            GoodsInfo temp2 = goodsInfo;
            GoodsPriceInfo temp3 = goodsPriceInfo;
        }
        return goodsDataState;
    }

    /**
     * 商品状态
     */
    public GoodsDataState goodsDataState = null;

    /**
     * 商品状态
     */
    public class GoodsDataState {
        public GoodsDataState() {
            ShopInfo temp = MYShopGoodsDataUpdateRecyclerViewViewModel.this.shopInfo;
            GoodsInfo temp2 = MYShopGoodsDataUpdateRecyclerViewViewModel.this.goodsInfo;
            GoodsPriceInfo temp3 = MYShopGoodsDataUpdateRecyclerViewViewModel.this.goodsPriceInfo;
        }
    }

    public <T extends Application> MYShopGoodsDataUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public void onCleared() {
        // Subclass data is dropped before the parent's cleanup runs.
        clearData();
        super.onCleared();
    }

    public abstract boolean clearData();

    /**
     * Clears all three records even after one reports false, and returns true only if every clear
     * returns true.
     */
    public boolean clearAll() {
        boolean result = clearShop();

        if (!clearGoods()) {
            result = false;
        }

        if (!clearGoodsPrice()) {
            result = false;
        }

        return result;
    }

    public boolean clearShop() {
        shopInfo = null;
        return true;

    }

    public boolean clearGoods() {
        goodsInfo = null;
        return true;
    }

    public boolean clearGoodsPrice() {
        goodsPriceInfo = null;
        return true;
    }

    public boolean setGoods(GoodsInfo goodsInfo) {
        // 都是引用的，因此需要复制一份，不可以改到原始数据
        this.goodsInfo = goodsInfo == null ? null : new GoodsInfo(goodsInfo);
        return true;
    }

    public boolean setGoodsPrice(GoodsPriceInfo goodsPriceInfo) {
        // Copied for the same reason as the goods record.
        this.goodsPriceInfo = goodsPriceInfo == null ? null : new GoodsPriceInfo(goodsPriceInfo);
        return true;
    }

    public boolean setShop(ShopInfo shopInfo) {
        // Copied, so syncGoodsPrice later reads this view model's own copy of the shop.
        this.shopInfo = shopInfo == null ? null : new ShopInfo(shopInfo);
        return true;
    }

    /**
     * The result is true when any of the three setters returns true; as written each setter
     * returns true, so a call with all nulls clears the three records and still returns true.
     */
    public boolean setSelection(ShopInfo shopInfo, GoodsInfo goodsInfo, GoodsPriceInfo goodsPriceInfo) {
        boolean result = setShop(shopInfo);

        if (setGoods(goodsInfo)) {
            result = true;
        }

        if (setGoodsPrice(goodsPriceInfo)) {
            result = true;
        }

        return result;
    }

    /**
     * 用VM里面的商品信息填充商品数据
     */
    public boolean fillGoodsFrom(@Nullable GoodsItemModel goodsVM) {
        // A null item model writes nothing and leaves any existing goods record as it was.
        if (goodsVM == null) {
            return false;
        }

        if (goodsInfo == null) {
            goodsInfo = new GoodsInfo();
        }
        // The result is whatever writeTo reports, so a fresh empty record can be created even when
        // that write fails.
        return goodsVM != null && goodsVM.writeTo(goodsInfo);
    }

    /**
     * 将编辑完成的商品价格数据保存到viewModel
     */
    public boolean fillPriceFrom(@Nullable GoodsItemModel goodsVM, @Nullable ShopInfo shop) {
        if (goodsVM == null) {
            return false;
        }

        // On first use the price record takes the shop id (an empty string when there is no shop)
        // plus the item's goods id and price, all converted to text.
        if (goodsPriceInfo == null) {
            goodsPriceInfo = new GoodsPriceInfo(ObjTypeUtils.toText(shop == null ? "" : shop.id), ObjTypeUtils.toText(goodsVM.goodsId.getValue()), ObjTypeUtils.toText(goodsVM.goodsPrice.getValue()));
        } else {
            // An existing record keeps its original shop id; only the goods id and price are
            // refreshed, so a shop passed here is ignored.
            goodsPriceInfo.goodsID = ObjTypeUtils.toText(goodsVM.goodsId.getValue());
            goodsPriceInfo.goodsPrice = ObjTypeUtils.toText(goodsVM.goodsPrice.getValue());
        }

        return true;
    }

    /**
     * 用VM里面的商品信息和当前店铺同步商品价格数据
     */
    public boolean syncGoodsPrice(@Nullable GoodsItemModel goodsVM) {
        // Uses the stored shop copy, so calling setShop first decides which shop id a new price
        // record gets.
        return fillPriceFrom(goodsVM, shopInfo);
    }
}
