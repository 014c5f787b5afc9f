/*
 * Backs the goods edit page by turning a shop, a goods record and its price record into a fixed
 * list of editable rows. saveGoods and saveItem load data from outside, and both post a signal
 * with code 5023 when they succeed. createDataItems fills any missing shop, goods and price
 * objects and links their IDs before building the rows. allowEdit drives isNew, which decides
 * whether a delete button is shown. pendingDeletePath holds a path that save, reset and load each
 * consume and then clear.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import base.text.format.ObjectUtils;
import shared.helper.list.support.ListHelper;
import shared.core.util.ClickGuard;
import shared.core.util.StringUtils;
import shared.core.view.model.ListItem;
import shared.core.shop.data.bean.model.GoodsInfo;
import shared.core.shop.data.bean.model.GoodsPriceInfo;
import shared.core.shop.data.bean.model.LoginUser;
import shared.core.shop.data.bean.model.ShopInfo;
import shared.core.shop.data.item.list.BackgroundItem;
import shared.core.shop.data.item.list.GoodsSelectItem;
import shared.core.shop.data.item.list.GroupMarginItem;
import shared.core.shop.support.ArtNoItem;
import shared.core.shop.support.DeleteButtonItem;
import shared.core.shop.support.GoodsCodeItem;
import shared.core.shop.support.GoodsNameItem;
import shared.core.shop.support.GoodsPriceItem;
import shared.core.shop.support.GoodsSpecItem;
import shared.core.shop.support.LevelItem;
import shared.core.shop.support.ManuAddressItem;
import shared.core.shop.support.ManuNameItem;
import shared.core.shop.support.ProPlaceItem;
import shared.core.shop.support.SaveCallback;
import shared.core.shop.support.ShopInfoHolder;
import shared.core.shop.support.ShopNameItem;
import shared.core.shop.support.ShownGoodsTypeItem;
import shared.core.shop.support.ThumbnailItem;
import shared.core.shop.support.UnitItem;
import shared.core.shop.support.UpdateHandler;
import shared.core.shop.support.VipPriceItem;
import shared.core.res.DimenUtils;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopGoodsUpdateRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopGoodsDataUpdateRecyclerViewViewModel;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 商品修改页面的ViewModel
 */

public class MYShopGoodsUpdateRecyclerViewViewModel extends MYShopGoodsDataUpdateRecyclerViewViewModel<MYShopGoodsUpdateRecyclerViewAdapter> {

    /**
     * A path that is passed once to startShopDetail on save, or to favoriteAll on reset, and then
     * set back to null.
     */
    public String pendingDeletePath = null;
    /**
     * Read back through isNew; setAllowEdit, saveGoods and saveItem set it.
     */
    public boolean allowEdit = false;

    public <T extends Application> MYShopGoodsUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * 新建商品还是修改商品
     */
    @Override
    public boolean isNew() {
        return allowEdit;
    }

    @Override
    public Handler[] createHandlers(CmActivity context) {
        // Returns a single handler that wraps an UpdateHandler bound to this view model.
        return new Handler[] { createHandler(context, new UpdateHandler(this)) };
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[]{ 5023 };
    }

    @Override
    public boolean resetState() {
        // The pending path is handed over before it is cleared; the return value is whatever
        // clearAll reports.
        favoriteAll(new String[] { pendingDeletePath });
        pendingDeletePath = null;
        return clearAll();
    }

    public boolean setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
        return true;
    }

    public boolean saveGoods(ShopInfo shopInfo, GoodsInfo goodsInfo, GoodsPriceInfo goodsPriceInfo, boolean allowEdit) {
        pendingDeletePath = null;
        setAllowEdit(allowEdit);
        // The refresh signal is posted only when updateFrom reports a change or success; on
        // failure nothing is posted.
        boolean isSuccess = updateFrom(shopInfo, goodsInfo, goodsPriceInfo);
        if (isSuccess) {
            postSignal(5023, getSnapshot());
        }
        return isSuccess;
    }

    public void onSaveClick(View v) {
        Context ctx = v == null ? null : v.getContext();
        if (goodsInfo != null
                && !StringUtils.isEmpty(goodsInfo.goodsName)) {
            // Prefers the clicked view's own DzActivity and otherwise falls back to the stored
            // activity.
            DzActivity activity = ctx instanceof DzActivity ? (DzActivity) ctx : this.activity;
            startShopDetail(activity, goodsInfo, new ShopInfoHolder(this), pendingDeletePath, goodsPriceInfo, isNew(), new SaveCallback(this, ctx));
            // Cleared after it is passed on, so the next save does not send the same path again.
            pendingDeletePath = null;
        } else if (ctx != null) {
            ClickGuard.showToast(ctx, R.string.please_input_goods_name);
        } else {
            ClickGuard.showToast(null, R.string.please_input_goods_name);
        }
    }

    @Override
    public MYShopGoodsUpdateRecyclerViewAdapter createAdapter() {
        return new MYShopGoodsUpdateRecyclerViewAdapter();
    }

    public boolean saveItem(GoodsSelectItem item, boolean allowEdit) {
        if (item != null) {
            boolean result = false;

            setAllowEdit(!allowEdit);
            // Both steps always run, with no short-circuit; the result is true if either one
            // succeeds.
            if (fillGoods(item)) {
                result = true;
            }
            if (bindGoods(item)) {
                result = true;
            }
            if (result) {
                postSignal(5023, getSnapshot());
            }
            return result;
        }
        return false;
    }

    @Override
    public List<ListItem> createDataItems(Object data) {
        // Each of these fallbacks runs before any rows are built, so the row code below can read
        // shopInfo and goodsInfo without null checks.
        if (shopInfo == null) {
            shopInfo = getShop();
        }
        if (this.goodsInfo == null) {
            this.goodsInfo = new GoodsInfo();
        }
        if (StringUtils.isEmpty(this.goodsInfo.bossID)) {
            this.goodsInfo.bossID = shopInfo.bossID;
        }
        // The price record is kept only when the shop has an ID. In that case, missing shop or
        // goods IDs are filled from the current objects; otherwise any existing price record is
        // dropped.
        if (!StringUtils.isEmpty(shopInfo.id)) {
            if (goodsPriceInfo == null) {
                goodsPriceInfo = new GoodsPriceInfo(shopInfo.id, this.goodsInfo.id, null);
            } else {
                if (StringUtils.isEmpty(goodsPriceInfo.shopID)) {
                    goodsPriceInfo.shopID = shopInfo.id;
                }
                if (StringUtils.isEmpty(goodsPriceInfo.goodsID)) {
                    goodsPriceInfo.goodsID = this.goodsInfo.id;
                }
            }
        } else if (goodsPriceInfo != null) {
            goodsPriceInfo = null;
        }
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        dataItems.add(new ThumbnailItem(this, this, this.goodsInfo.thumbnailImg, this.goodsInfo.originalImg));
        dataItems.add(new ShopNameItem(this, this, "shopName", R.string.on_sale_shop, shopInfo.shopName, View.GONE));
        dataItems.add(new GroupMarginItem(this));
        dataItems.add(new GoodsNameItem(this, this, "goodsName", R.string.goods_goodsName_required, this.goodsInfo.goodsName));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new GoodsCodeItem(this, this, "code", R.string.goods_code, StringUtils.toDisplayString(this.goodsInfo.code)));
        ListHelper.addSeparator(this, dataItems);
        // Shows the shop price when the price record has one, otherwise the goods' own price,
        // formatted as a decimal and followed by the unit text.
        dataItems.add(new GoodsPriceItem(this, this, "goodsPrice",
                R.string.goods_goodsPrice,
                ObjectUtils.formatDecimal( (goodsPriceInfo != null && !StringUtils.isEmpty(goodsPriceInfo.goodsPrice))
                    ? goodsPriceInfo.goodsPrice : this.goodsInfo.goodsPrice) + DimenUtils.formatResString(R.string.goods_goodsprice_unit, "\u5143")));
        dataItems.add(new GroupMarginItem(this));
        dataItems.add(new ArtNoItem(this, this, "artNo", R.string.goods_artNo, this.goodsInfo.artNo));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new VipPriceItem(this, this, "vipPrice", R.string.goods_vipPrice, this.goodsInfo.vipPrice));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new ShownGoodsTypeItem(this, this, "shownGoodsType", R.string.goods_shownGoodsType1, this.goodsInfo.shownGoodsType));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new GoodsSpecItem(this, this, "goodsSpec", R.string.goods_goodsSpec, this.goodsInfo.goodsSpec));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new UnitItem(this, this, "unit", R.string.goods_unit, this.goodsInfo.unit));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new LevelItem(this, this, "level", R.string.goods_level, this.goodsInfo.level));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new ProPlaceItem(this, this, "proPlace", R.string.goods_proPlace, this.goodsInfo.proPlace));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new ManuNameItem(this, this, "manuName", R.string.goods_manuName, this.goodsInfo.manuName));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new ManuAddressItem(this, this, "manuAddress", R.string.goods_manuAddress, this.goodsInfo.manuAddress));
        dataItems.add(new GroupMarginItem(this));

        String bossID = null;
        // The selected shop's ID is compared below with the shop's bossID to decide ownership.
        LoginUser selectedShop = (LoginUser.SelectedShop) getModel().selectedShop.getValue();
        if (selectedShop != null) {
            bossID = selectedShop.id;
        }
        // The delete button appears only when the goods is not new and the shop is not owned by a
        // different boss. For example, with bossID "A", shop ID "S1" and selected ID "A", the
        // delete button is shown; with selected ID "B", a hidden background row takes its place.
        if (isNew()
                || (!StringUtils.isEmpty(shopInfo.bossID)
                        && !StringUtils.isEmpty(shopInfo.id)
                        && !StringUtils.equals(shopInfo.bossID, bossID))) {
            dataItems.add(new BackgroundItem(null, this, Integer.valueOf(R.drawable.selector_listitem_bg), null, Color.BLACK, false, View.GONE));
        } else {
            dataItems.add(new DeleteButtonItem(this, this, R.string.delete_goods, Color.RED));
        }
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
        return dataItems;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5022;
    }
}
