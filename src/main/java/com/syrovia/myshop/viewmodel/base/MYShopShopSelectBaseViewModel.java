/*
 * Builds the rows of a shop selection list. initialize stores a selection listener and an optional
 * shop map and then posts a signal. createDataItems reads the stored map, or else the model's
 * shops, and turns each shop into a ShopSelectRecord that carries the listener. It then sorts the
 * records, gives the last one a state value, and appends a margin row. The row list is held in
 * dataItems and reused, so each rebuild empties it and refills it in place.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import c.c.j.a.ListItem;
import lib.core.view.model.TitleBarModel;
import lib.core.shop.data.model.entity.ShopInfo;
import lib.core.shop.data.model.ShopSelectParams;
import lib.core.shop.data.item.list.GroupMarginItem;
import lib.core.shop.data.item.list.ShopSelectRecord;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopShopSelectBaseRecyclerViewAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class MYShopShopSelectBaseViewModel<E extends MYShopShopSelectBaseRecyclerViewAdapter> extends MYShopRecyclerViewViewModel<E> {

    /**
     * Copied onto every record in createDataItems, so a listener set after a rebuild reaches the
     * rows only on the next rebuild.
     */
    public ShopSelectParams selectListener = null;
    /**
     * When null, createDataItems uses the model's shopsData instead.
     */
    public Map<String, ShopInfo> shops = null;

    public class SelectState {

        public SelectState() {
            ShopSelectParams selectListener = MYShopShopSelectBaseViewModel.this.selectListener;
            Map<String, ShopInfo> shops = MYShopShopSelectBaseViewModel.this.shops;
        }
    }

    public <T extends Application> MYShopShopSelectBaseViewModel(@NonNull T application) {
        super(application);
    }

    public void setSelectListener(ShopSelectParams selectListener) {
        this.selectListener = selectListener;
    }

    public void setShops(Map<String, ShopInfo> shops) {
        this.shops = shops;
    }

    /**
     * The listener and shops are stored before the signal is posted, so anything reacting to the
     * signal sees the new values.
     */
    public void initialize(ShopSelectParams selectListener, Map<String, ShopInfo> shops) {
        setSelectListener(selectListener);
        setShops(shops);
        postSignal(getEmptyLayoutId(), getState());
    }

    @Override
    public int getDefaultEmptyLayoutId() {
        return 5035;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5016;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        // The empty layout comes first, followed by the shop row layout.
        return new int[] { getEmptyLayoutId(), 5002 };
    }

    @Override
    public TitleBarModel createState() {
        TitleBarModel state = new TitleBarModel();

        state.leftIcon.setValue(R.drawable.icon_title_back);
        state.leftIconVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.shop_select_title);
        state.titleVisibility.setValue(View.VISIBLE);

        return state;
    }

    public ShopSelectRecord createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> viewModel, ShopInfo item) {
        return ShopInfo.toSelectRecord(viewModel, item);
    }

    /**
     * A new list is returned on each call, and null entries are skipped; a null or empty
     * collection yields an empty list.
     */
    public List<ListItem> createItems(Collection<ShopInfo> items) {
        List<ListItem> itemList = new LinkedList<>();
        itemList.clear();
        if (!DzArrays.isCollectionEmpty(items)) {
            for (ShopInfo item : items) {
                if (item != null) {
                    itemList.add(createItem(this, item));
                }
            }
        }
        return itemList;
    }

    /**
     * Sorts in place, and only when there are at least two items to order.
     */
    public void sortItems(List<ListItem> dataItems) {
        if (DzArrays.sizeOfCollection(dataItems) > 1) {
            Collections.sort(dataItems, getComparator());
        }
    }

    public Comparator<ListItem> getComparator() {
        return new ShopSelectRecord.SortComparator(1);
    }

    /**
     * Built once and then reused, so later calls return the same SelectState.
     */
    public SelectState getState() {
        if (state == null) {
            state = new SelectState();
        } else {
            ShopSelectParams selectListener = this.selectListener;
            Map<String, ShopInfo> shops = this.shops;
        }

        return state;
    }
    public SelectState state = null;

    @Override
    public List<ListItem> createDataItems(Object data) {
        // The same list object is reused across calls, so callers holding the earlier result see
        // it emptied and refilled.
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();

        // Falls back to the shops held by the model when none were set here
        Map<String, ShopInfo> shops = this.shops == null ? getModel().shopsData.getValue() : this.shops;
        // With no shops the result is empty, with no margin row.
        if (!DzArrays.isMapEmpty(shops)) {
            Collection<ShopInfo> items = shops.values();
            if (!DzArrays.isCollectionEmpty(items)) {
                List<ListItem> itemList = createItems(items);
                if (!DzArrays.isCollectionEmpty(itemList)) {
                    for (ListItem itemRecord : itemList) {
                        // Only ShopSelectRecord rows are kept; any other item type returned by
                        // createItems is dropped.
                        if (itemRecord instanceof ShopSelectRecord) {
                            ((ShopSelectRecord) itemRecord).selectParams = this.selectListener;
                            dataItems.add(itemRecord);
                        }
                    }
                }
                // The sort happens before the last record is marked, so the mark lands on the last
                // row in sorted order. For example, three shops with one null entry give two
                // records, the second of which is marked, plus the margin row: three items in all.
                sortItems(dataItems);
                if (!DzArrays.isCollectionEmpty(dataItems)) {
                    ListItem lastItem = dataItems.get(dataItems.size() - 1);
                    if (lastItem instanceof ShopSelectRecord) {
                        DzLiveData.setValueSafe(((ShopSelectRecord) lastItem).stateData, Integer.valueOf(4));
                    }
                }
                // The margin is added after sorting so that it stays last, even when no records
                // were produced.
                dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
            }
        }

        return dataItems;
    }
}
