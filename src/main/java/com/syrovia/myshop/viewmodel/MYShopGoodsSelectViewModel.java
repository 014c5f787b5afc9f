/*
 * Builds the goods picker list. The goods come from a map set by the screen, or from all goods in
 * app data when none was given. Each goods record is wrapped in a selectable item that carries the
 * picker's listener; the items are sorted, the last item's divider is hidden and a bottom space is
 * appended. setSelection stores the listener and map and posts the selection state as event 5036.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import shared.core.shop.data.entity.GoodsSelectListener;
import shared.core.shop.data.entity.info.GoodsInfo;
import shared.core.shop.data.item.model.DividedItemModel;
import shared.core.shop.data.item.model.GoodsItemModel;
import shared.core.shop.data.item.model.GoodsSelectItemModel;
import shared.core.shop.data.item.model.SpaceItem;
import shared.core.ui.model.ItemModel;
import shared.support.generated.outline.ListOutline;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopGoodsSelectRecyclerViewAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 这是商品选择的VIEWMODEL
 */
public class MYShopGoodsSelectViewModel extends MYShopRecyclerViewViewModel<MYShopGoodsSelectRecyclerViewAdapter> {

    /**
     * Given to every goods item built in createItems, so it must be set before the list is built
     * for taps to reach it.
     */
    public GoodsSelectListener callback = null;
    public Map<String, GoodsInfo> goodsMap = null;

    public <T extends Application> MYShopGoodsSelectViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int getViewId() {
        return 5029;
    }

    @Override
    public int[] getEventIds() {
        return new int[] {
                5036,
                5006,
        };
    }

    @Override
    public List<ItemModel> createItems(Object param) {
        if (items == null) {
            items = new LinkedList<>();
        }

        items.clear();
        // The local map shadows the field; a null field means the whole app goods map is listed.
        Map<String, GoodsInfo> goodsMap = this.goodsMap == null
                ? getAppData().goods.getValue()
                : this.goodsMap;

        // An empty or missing map gives an empty list with no trailing space item.
        if (!DzArrays.isMapEmpty(goodsMap)) {
            Collection<GoodsInfo> goodsList = goodsMap.values();
            if (!DzArrays.isEmpty(goodsList)) {
                for (GoodsInfo goodsInfo : goodsList) {
                    if (goodsInfo != null) {
                        GoodsItemModel goodsVM = createGoodsItem(this, goodsInfo);
                        // The listener is copied onto each item when it is built, so changing the
                        // callback later does not affect items already in the list.
                        goodsVM.selectListener = callback;

                        items.add(goodsVM);
                    }
                }

                // Sorting is skipped for a single item since there is nothing to order.
                if (DzArrays.size(items) > 1) {
                    // 这里需要对商品进行排序
                    Collections.sort(items, createComparator());
                }

                if (!DzArrays.isEmpty(items)) {
                    // This runs before the space item is added, so the item taken from the end is
                    // a goods item; hiding its divider leaves no line under the final entry.
                    ItemModel goodsItem = (ItemModel) ListOutline.itemFromEnd(items, 1);
                    if (goodsItem instanceof DividedItemModel) {
                        DzLiveData.update(((DividedItemModel) goodsItem).dividerVisibility, View.INVISIBLE);
                    }
                }

                items.add(new SpaceItem(this, Integer.valueOf(R.dimen.group_vertical_margin)));
            }
        }

        return items;
    }

    /**
     * Creates the state object on first call and returns the same instance afterwards.
     */
    public GoodsSelectState getState() {
        if (goodsSelectState == null) {
            goodsSelectState = new GoodsSelectState();
        } else {
            GoodsSelectListener temp = callback;
            Map<String, GoodsInfo> temp2 = goodsMap;
        }
        return goodsSelectState;
    }

    /**
     * 商品选择状态
     */
    public GoodsSelectState goodsSelectState = null;

    /**
     * 商品选择状态
     */
    public class GoodsSelectState {
        public GoodsSelectState() {
            GoodsSelectListener temp = MYShopGoodsSelectViewModel.this.callback;
            Map<String, GoodsInfo> temp2 = MYShopGoodsSelectViewModel.this.goodsMap;
        }
    }

    public Comparator<ItemModel> createComparator() {
        // Items are ordered with GoodsItemModel's comparator built with argument 3.
        return new GoodsItemModel.ItemComparator(3);
    }

    public void setCallback(GoodsSelectListener callback) {
        this.callback = callback;
    }

    public void setGoodsMap(Map<String, GoodsInfo> goodsMap) {
        this.goodsMap = goodsMap;
    }

    public void setSelection(GoodsSelectListener callback, Map<String, GoodsInfo> goodsMap) {
        setCallback(callback);
        setGoodsMap(goodsMap);
        // The state is posted only after both fields are set, so listeners of event 5036 see the
        // new listener and map together.
        postEvent(5036, getState());
    }

    @Override
    public MYShopGoodsSelectRecyclerViewAdapter createAdapter() {
        return new MYShopGoodsSelectRecyclerViewAdapter();
    }

    /**
     * 构造商品列表里面的商品选择项，选择项包装商品信息生成的一份拷贝
     */
    @NonNull
    public GoodsItemModel createGoodsItem(@NonNull MYShopViewModel<? extends DzBindingRecyclerViewAdapter> application, GoodsInfo goodsInfo) {
        // Each record is turned into its own item model and wrapped as a selectable item; a null
        // record gets an empty placeholder item built with false instead.
        return new GoodsSelectItemModel(application, goodsInfo == null ? new GoodsSelectItemModel(application, false) : goodsInfo.createItemModel(application, null, null), true);
    }
}
