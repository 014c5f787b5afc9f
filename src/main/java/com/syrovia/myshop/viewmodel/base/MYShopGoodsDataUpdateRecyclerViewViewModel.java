/*
 * Holds the store, goods and goods-price records edited on a goods update screen. The setters
 * store new objects built from their arguments. fillGoods and fillGoodsPrice populate the records
 * from a selected GoodsSelectItem and create each record on first use. bindGoods ties the price
 * record to the stored shopInfo, so shopInfo should be set before the first bind. Subclasses
 * supply resetState, which runs when the ViewModel is cleared and before the parent's own cleanup.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

import app.core.util.StringUtils;
import app.core.shop.data.model.entity.GoodsInfo;
import app.core.shop.data.model.entity.GoodsPriceInfo;
import app.core.shop.data.model.entity.ShopInfo;
import app.core.shop.data.view.item.GoodsSelectItem;

import com.syrovia.myshop.view.component.base.MYShopGoodsDataUpdateRecyclerViewAdapter;

/**
 * 商品数据更新的ViewModel基类
 */
public abstract class MYShopGoodsDataUpdateRecyclerViewViewModel<E extends MYShopGoodsDataUpdateRecyclerViewAdapter> extends MYShopUpdateRecyclerViewViewModel<E> {
    /**
     * Store whose id seeds the shop id of the price record that bindGoods creates first.
     */
    public ShopInfo shopInfo = null;
    public GoodsInfo goodsInfo = null;
    /**
     * Created by fillGoodsPrice on first use; later fills overwrite only its goods id and price.
     */
    public GoodsPriceInfo goodsPriceInfo = null;
    /**
     * Created by getSnapshot on first request and reused afterwards.
     */
    public Snapshot snapshot = null;

    public <T extends Application> MYShopGoodsDataUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * 清除与商品相关的所有数据
     *
     * @return 是否成功
     */
    public boolean clearAll() {
        // Each clear runs even if an earlier one reports failure, because the results are checked
        // one by one rather than short-circuited.
        boolean ret = true;
        if (!clearShopInfo()) ret = false;
        if (!clearGoodsInfo()) ret = false;
        if (!clearGoodsPriceInfo()) ret = false;
        return ret;
    }

    /**
     * 清除【shopInfo】
     *
     * @return 是否成功
     */
    public boolean clearShopInfo() {
        shopInfo = null;
        return true;
    }

    /**
     * 清除【goodsInfo】
     *
     * @return 是否成功
     */
    public boolean clearGoodsInfo() {
        goodsInfo = null;
        return true;
    }

    /**
     * 清除【goodsPriceInfo】
     *
     * @return 是否成功
     */
    public boolean clearGoodsPriceInfo() {
        goodsPriceInfo = null;
        return true;
    }

    /**
     * 对外暴露的快照
     */
    public class Snapshot {
        public Snapshot() {
            ShopInfo shopInfo = MYShopGoodsDataUpdateRecyclerViewViewModel.this.shopInfo;
            GoodsInfo goodsInfo = MYShopGoodsDataUpdateRecyclerViewViewModel.this.goodsInfo;
            GoodsPriceInfo goodsPriceInfo = MYShopGoodsDataUpdateRecyclerViewViewModel.this.goodsPriceInfo;
        }
    }

    public Snapshot getSnapshot() {
        // The snapshot is built once and the same instance is returned on every later call.
        if (snapshot == null) {
            snapshot = new Snapshot();
        } else {
            ShopInfo shopInfo = this.shopInfo;
            GoodsInfo goodsInfo = this.goodsInfo;
            GoodsPriceInfo goodsPriceInfo = this.goodsPriceInfo;
        }
        return snapshot;
    }

    /**
     * 通过对象参数更新门店、商品及商品价格信息
     *
     * @param shopInfo       门店信息
     * @param goodsInfo      商品信息
     * @param goodsPriceInfo 商品价格信息
     * @return 是否更新了至少一个字段的值
     */
    public boolean updateFrom(ShopInfo shopInfo, GoodsInfo goodsInfo, GoodsPriceInfo goodsPriceInfo) {
        // All three setters always run, even when the first returns true; because each setter
        // returns true, the result is true for any input.
        boolean ret = setShopInfo(shopInfo);
        if (setGoodsInfo(goodsInfo)) ret = true;
        if (setGoodsPriceInfo(goodsPriceInfo)) ret = true;
        return ret;
    }

    /**
     * 设置门店详情
     *
     * @param shopInfo 门店详情
     * @return 是否设置成功
     */
    public boolean setShopInfo(ShopInfo shopInfo) {
        // A null argument clears the field; otherwise the field holds a new ShopInfo built from
        // the argument, not the argument object itself.
        this.shopInfo = shopInfo == null ? null : new ShopInfo(shopInfo);
        return true;
    }

    /**
     * 设置默认的商品信息
     *
     * @param goodsInfo 商品的默认信息
     * @return 是否设置成功
     */
    public boolean setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo == null ? null : new GoodsInfo(goodsInfo);
        return true;
    }

    /**
     * 设置商品价格信息
     *
     * @param goodsPriceInfo 商品价格信息
     * @return 是否设置成功
     */
    public boolean setGoodsPriceInfo(GoodsPriceInfo goodsPriceInfo) {
        this.goodsPriceInfo = goodsPriceInfo == null ? null : new GoodsPriceInfo(goodsPriceInfo);
        return true;
    }

    /**
     * 填充商品的默认信息
     *
     * @param selected 商品信息
     * @return 是否填充成功
     */
    public boolean fillGoods(GoodsSelectItem selected) {
        // Returns false without touching goodsInfo when nothing is selected; otherwise the result
        // is whatever fillInfo reports.
        if (selected == null) {
            return false;
        }
        if (goodsInfo == null) {
            goodsInfo = new GoodsInfo();
        }
        return selected.fillInfo(goodsInfo);
    }

    /**
     * 填充商品价格信息
     *
     * @param selected 商品信息
     * @param masterShopInfo 门店信息
     * @return 是否填充成功
     */
    public boolean fillGoodsPrice(GoodsSelectItem selected, ShopInfo masterShopInfo) {
        if (selected == null) {
            return false;
        }

        // Only the first fill sets the shop id, from masterShopInfo or as an empty string if it is
        // null. Later fills keep that shop id and replace only the goods id and price, so
        // rebinding after changing shopInfo leaves the old shop id in place.
        if (goodsPriceInfo == null) {
            String shopID = masterShopInfo == null ? "" : masterShopInfo.id;
            // Null LiveData values become empty strings, so an item with no price yields a
            // goodsPrice of "".
            goodsPriceInfo = new GoodsPriceInfo(StringUtils.nullToEmpty(shopID),
                    StringUtils.nullToEmpty(selected.goodsIdData.getValue()),
                    StringUtils.nullToEmpty(selected.priceData.getValue()));
        } else {
            goodsPriceInfo.goodsID = StringUtils.nullToEmpty(selected.goodsIdData.getValue());
            goodsPriceInfo.goodsPrice = StringUtils.nullToEmpty(selected.priceData.getValue());
        }
        return true;
    }

    /**
     * 用选中的商品填充商品价格信息
     *
     * @param selected 选中的商品
     * @return 是否填充成功
     */
    public boolean bindGoods(GoodsSelectItem selected) {
        // Uses the stored shopInfo as the master store, so bindGoods before setShopInfo creates a
        // price record with an empty shop id.
        return fillGoodsPrice(selected, shopInfo);
    }

    @Override
    public void onCleared() {
        // The subclass state is reset before the parent's cleanup runs.
        resetState();
        super.onCleared();
    }

    public abstract boolean resetState();
}
