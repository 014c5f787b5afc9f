/*
 * Goods search-and-select list. Goods come from the map given to init or, if none was given, from
 * shared shop data. Each goods record is joined with its detail and the current shop's price,
 * turned into an item by the subclass's createItem, filtered by the keyword and price-range
 * LiveData, and sorted by the chosen sort type. The constructor creates the three LiveData with
 * defaults and event ids taken from the subclass's mode methods. They are registered as active
 * LiveData and passed to the SearchDataSource returned by getConfig. init stores the search
 * parameters, goods map and sort type, then posts a snapshot under the search mode.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.util.StringUtils;
import app.core.ui.model.ListItem;
import app.core.ui.model.TitleBarModel;
import app.core.ui.model.ActivityHelper;
import app.core.shop.service.CloudService;
import app.core.shop.data.model.entity.GoodsDetail;
import app.core.shop.data.model.entity.GoodsInfo;
import app.core.shop.data.model.entity.GoodsPriceInfo;
import app.core.shop.data.model.GoodsSearchParams;
import app.core.shop.data.model.SearchDataSource;
import app.core.shop.data.view.item.GoodsSelectItem;
import app.core.shop.data.view.item.GroupMarginItem;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopGoodsSearchSelectRecyclerViewAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索 - 选择
 */
public abstract class MYShopGoodsSearchSelectViewModel<E extends MYShopGoodsSearchSelectRecyclerViewAdapter> extends MYShopRecyclerViewViewModel<E> {
    /**
     * Attached to every item that passes the filter, so each item carries the search it came from.
     */
    public GoodsSearchParams searchCondition = null;
    /**
     * Takes priority over the shared goods map whenever it is non-null.
     */
    public Map<String, GoodsInfo> goodsMap = null;
    /**
     * Starts at -1; any value that SortComparator rejects makes getSortType fall back to 3.
     */
    public int sortType = -1;
    public Snapshot snapshot = null;

    public final DzLiveData<Object, Object> keywordData;
    public final DzLiveData<Object, Object> minPriceData;
    public final DzLiveData<Object, Object> maxPriceData;

    public <T extends Application> MYShopGoodsSearchSelectViewModel(@NonNull T application) {
        super(application);
        // The default and mode methods are subclass overrides called during construction, so they
        // must not depend on subclass fields, which are not yet initialised at this point.
        Object defaultKeyword = getDefaultKeyword();
        int keywordMode = getKeywordMode();
        // Each LiveData starts with its default value and is tagged with the matching mode as its
        // event id.
        DzLiveData<Object, Object> keyword = new DzLiveData<>(defaultKeyword);
        keyword.eventId = keywordMode;
        keywordData = keyword;
        Object defaultMinPrice = getDefaultMinPrice();
        int minPriceMode = getMinPriceMode();
        DzLiveData<Object, Object> minPrice = new DzLiveData<>(defaultMinPrice);
        minPrice.eventId = minPriceMode;
        minPriceData = minPrice;
        Object defaultMaxPrice = getDefaultMaxPrice();
        int maxPriceMode = getMaxPriceMode();
        DzLiveData<Object, Object> maxPrice = new DzLiveData<>(defaultMaxPrice);
        maxPrice.eventId = maxPriceMode;
        maxPriceData = maxPrice;
    }

    /**
     * 外部暴露的快照对象
     */
    public class Snapshot {
        public Snapshot() {
            GoodsSearchParams searchCondition = MYShopGoodsSearchSelectViewModel.this.searchCondition;
            Map<String, GoodsInfo> goodsMap = MYShopGoodsSearchSelectViewModel.this.goodsMap;
            int sortType = MYShopGoodsSearchSelectViewModel.this.sortType;
        }
    }

    public Snapshot createSnapshot() {
        if (snapshot == null) {
            snapshot = new Snapshot();
        } else {
            GoodsSearchParams searchCondition = this.searchCondition;
            Map<String, GoodsInfo> goodsMap = this.goodsMap;
            int sortType = this.sortType;
        }
        return snapshot;
    }

    /**
     * 获取列表排序的比较器
     *
     * @return Comparator<ListItem>
     */
    public Comparator<ListItem> getComparator() {
        return new GoodsSelectItem.SortComparator(getSortType());
    }

    public int getSortType() {
        // Falls back to sort type 3 for the initial -1 or any other value that the comparator
        // rejects.
        return GoodsSelectItem.SortComparator.isValid(sortType) ? sortType : 3;
    }

    public Object getDefaultKeyword() {
        return "";
    }

    public Object getDefaultMinPrice() {
        // The default is a string resource id, not a number; min and max share the same default.
        return R.string.search_goods_price_unlimited_price;
    }

    public Object getDefaultMaxPrice() {
        return R.string.search_goods_price_unlimited_price;
    }

    public abstract int getKeywordMode();

    public abstract int getMinPriceMode();

    public abstract int getMaxPriceMode();

    public abstract int getSearchMode();

    /**
     * 设置商品搜索的参数
     */
    public void setSearchCondition(GoodsSearchParams searchCondition) {
        this.searchCondition = searchCondition;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        // The three mode values that tag the LiveData events are also registered here as item
        // layout ids, next to the search mode and 5006.
        return new int[]{
                getSearchMode(),
                5006,
                getKeywordMode(),
                getMinPriceMode(),
                getMaxPriceMode(),
        };
    }

    @Override
    public TitleBarModel createState() {
        TitleBarModel state = new TitleBarModel();
        state.leftIcon.setValue(R.drawable.icon_title_back);
        state.leftVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.goods_search_select_title);
        state.titleVisibility.setValue(View.VISIBLE);
        return state;
    }

    public abstract GoodsSelectItem createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> owner, GoodsInfo goodsInfo, GoodsPriceInfo priceInfo, GoodsDetail goodsDetail);

    public void setGoodsMap(Map<String, GoodsInfo> goodsMap) {
        this.goodsMap = goodsMap;
    }

    /**
     * 初始化数据
     *
     * @param searchCondition 商品搜索的参数
     * @param goodsMap        商品搜索的结果
     * @param sortType        排序方式
     */
    public void init(GoodsSearchParams searchCondition, Map<String, GoodsInfo> goodsMap, int sortType) {
        setSearchCondition(searchCondition);
        setGoodsMap(goodsMap);
        setSortType(sortType);
        // The fields are set before the signal is posted, so a new snapshot is built from the
        // values just stored.
        postSignal(getSearchMode(), createSnapshot());
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public List<ListItem> createDataItems(Object extra) {
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        // Falls back to the shared shop goods map only when no map was given through init or
        // setGoodsMap.
        Map<String, GoodsInfo> goodsMap = this.goodsMap;
        if (goodsMap == null) {
            goodsMap = getShopData().goodsMap.getValue();
        }
        if (!DzArrays.isMapEmpty(goodsMap)) {
            Collection<GoodsInfo> goodsList = goodsMap.values();
            if (!DzArrays.isCollectionEmpty(goodsList)) {
                Map<String, GoodsDetail> goodsDetailMap = getShopData().goodsDetailMap.getValue();
                String shopID = getShopData().currentShopId.getValue();
                Map<String, GoodsPriceInfo> goodsPriceMap = getShopData().goodsPriceMap.getValue();
                for (GoodsInfo goods : goodsList) {
                    if (goods != null) {
                        GoodsDetail goodsDetail = null;
                        GoodsPriceInfo priceInfo = null;
                        // A goods record without an id still gets an item, but with a null detail
                        // and a null price.
                        if (!StringUtils.isEmpty(goods.id)) {
                            if (goodsDetailMap != null) {
                                goodsDetail = goodsDetailMap.get(goods.id);
                            }
                            // A price is looked up only when a current shop id is known; the key
                            // combines that shop id with the goods id.
                            if (!StringUtils.isEmpty(shopID) && goodsPriceMap != null) {
                                priceInfo = goodsPriceMap.get(GoodsPriceInfo.buildKey(shopID, goods.id));
                            }
                        }
                        GoodsSelectItem item = createItem(this, goods, priceInfo, goodsDetail);
                        // Items are filtered against the current keyword and price LiveData
                        // values, so changing a filter takes effect on the next rebuild.
                        if (CloudService.matches(item, keywordData.getValue(), minPriceData.getValue(), maxPriceData.getValue())) {
                            item.searchParams = searchCondition;
                            dataItems.add(item);
                        }
                    }
                }
                // The sort runs before the margin is appended, so the margin always stays last;
                // with zero or one item there is nothing to sort.
                if (DzArrays.sizeOfCollection(dataItems) > 1) {
                    Collections.sort(dataItems, getComparator());
                }
                // The margin is added whenever the goods map has entries, even if the filter
                // removed every item.
                dataItems.add(new GroupMarginItem(this, R.dimen.view_myshop_detail_goods_info_bottom_margin));
            }
        }
        return dataItems;
    }

    @Override
    public ActivityHelper getConfig() {
        // Gives the search tool the same three LiveData instances that createDataItems reads, so
        // user edits reach the filter.
        return new SearchDataSource(getInitialKeyword(), keywordData, minPriceData, maxPriceData);
    }

    public Object getInitialKeyword() {
        return "";
    }

    @Override
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> activeLiveDatas) {
        // The parent's entries are added first; with a null list the three LiveData are skipped
        // and null is returned.
        super.addActiveLiveData(activeLiveDatas);
        if (activeLiveDatas != null) {
            activeLiveDatas.add(keywordData);
            activeLiveDatas.add(minPriceData);
            activeLiveDatas.add(maxPriceData);
        }
        return activeLiveDatas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_layout_activity_search_tool_recyclerview;
    }
}
