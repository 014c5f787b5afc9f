/*
 * Lists local goods as selectable rows for an upload search and passes the chosen goods on to a
 * shop-selection screen. createItem wraps each goods in a SelectableGoodsItem that shares one
 * selectedGoodsMap, and sets each row's selected flag from whether its goods ID is a key in that
 * map. onNextClick requires at least one entry in the map, and onSelectAllClick marks every
 * selectable row in the adapter as selected.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import shared.core.util.ClickGuard;
import shared.core.util.StringUtils;
import shared.core.view.model.ListItem;
import shared.core.shop.data.bean.model.GoodsDetail;
import shared.core.shop.data.bean.model.GoodsInfo;
import shared.core.shop.data.bean.model.GoodsPriceInfo;
import shared.core.shop.data.item.list.GoodsDefaultItem;
import shared.core.shop.data.item.list.GoodsSelectItem;
import shared.core.shop.data.item.list.SelectableGoodsItem;
import shared.core.shop.support.SelectedGoodsInfo;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.MYShopLocalUploadGoodsShopSelectActivity;
import com.syrovia.myshop.view.component.MYShopLocalUploadGoodsSearchRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopGoodsSearchSelectViewModel;
import com.syrovia.myshop.viewmodel.base.MYShopViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地上传商品搜索页面
 */

public class MYShopLocalUploadGoodsSearchViewModel extends MYShopGoodsSearchSelectViewModel<MYShopLocalUploadGoodsSearchRecyclerViewAdapter> {

    /**
     * One map shared by every row that createItem builds; it stays null until the first row is
     * created.
     */
    public Map<String, GoodsSelectItem> selectedGoodsMap = null;

    public <T extends Application> MYShopLocalUploadGoodsSearchViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public GoodsSelectItem createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> viewModel, GoodsInfo goodsInfo, GoodsPriceInfo goodsPriceInfo, GoodsDetail goodsDetail) {
        GoodsSelectItem selectItem;
        if (goodsInfo == null) {
            // With no goods record, the price falls back to "0.00" when the price record or its
            // price is missing.
            String goodsPrice = goodsPriceInfo == null || StringUtils.isEmpty(goodsPriceInfo.goodsPrice) ? "0.00" : goodsPriceInfo.goodsPrice;
            boolean collected = goodsDetail != null && goodsDetail.collect;
            selectItem = new GoodsDefaultItem(viewModel, goodsPrice, "0.00", collected, false);
        } else {
            selectItem = goodsInfo.createSelectItem(viewModel, goodsPriceInfo, goodsDetail);
        }
        SelectableGoodsItem selectableItem = new SelectableGoodsItem(viewModel, selectItem, true, Integer.valueOf(R.drawable.item_select_base_red_white), Integer.valueOf(R.drawable.item_unselect_gray), false);
        if (selectedGoodsMap == null) {
            selectedGoodsMap = new HashMap<>();
        }
        selectableItem.selectionMap = selectedGoodsMap;
        String goodsID = selectableItem.goodsId.getValue();
        if (!StringUtils.isEmpty(goodsID) && selectableItem.selectionMap != null) {
            // Restores the selection state when rows are rebuilt, for example after a new search,
            // by checking the goods ID against the shared map; rows without an ID start
            // unselected.
            selectableItem.selectedLiveData.setValue(DzArrays.containsKeySafe(selectableItem.selectionMap, goodsID));
        } else {
            selectableItem.selectedLiveData.setValue(false);
        }
        return selectableItem;
    }

    public void onNextClick(View v) {
        // The count comes from the shared map. A null map gives a count below one here, so the
        // toast is shown.
        int selectedCount = DzArrays.sizeOfMap(selectedGoodsMap);
        if (selectedCount < 1) {
            ClickGuard.showToast(null, R.string.local_upload_goods_search_select_need_least_one_goods);
            return;
        }
        Context ctx = v == null ? null : v.getContext();
        if (ctx != null) {
            // Nothing is launched when the view has no context.
            MYShopLocalUploadGoodsShopSelectActivity.start(ctx, new SelectedGoodsInfo(this, ctx), null, -1, -1, null, null);
        }
    }

    @Override
    public int getSearchMode() {
        // Mode codes that the base search view model asks for; they are fixed for this page.
        return 5047;
    }

    @Override
    public int getMinPriceMode() {
        return 5050;
    }

    @Override
    public int getMaxPriceMode() {
        return 5051;
    }

    @Override
    public int getKeywordMode() {
        return 5049;
    }

    @Override
    public MYShopLocalUploadGoodsSearchRecyclerViewAdapter createAdapter() {
        return new MYShopLocalUploadGoodsSearchRecyclerViewAdapter();
    }

    public void onSelectAllClick(View v) {
        if (adapterLiveData != null) {
            DzBindingRecyclerViewAdapter adapter = adapterLiveData.getValue();
            if (adapter != null) {
                List<ListItem> itemList = adapter.getItems();
                if (!DzArrays.isCollectionEmpty(itemList)) {
                    for (ListItem item : itemList) {
                        if (item instanceof SelectableGoodsItem) {
                            // Changes only the selected flags of rows that the adapter holds right
                            // now; rows that are not loaded are not touched.
                            DzLiveData.updateValue(((SelectableGoodsItem) item).selectedLiveData, true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_upload_goods_search_select_view;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5048;
    }
}
