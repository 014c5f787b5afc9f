/*
 * Orders goods lists by a chain of sort rules and fills in goods IDs by matching against a cache.
 * buildSortTypes turns a chosen title into a rule list: that rule first, then every ascending rule
 * from DEFAULT_SORT_TYPES. It stores the list in the shared static selectedSortTypes, which
 * getSelectedSortTypes and sortGoods reuse. compareBySortTypes walks that list until one rule
 * separates two goods. fillGoodsIds builds code and name lookup maps from the cache once, then
 * fillGoodsId copies an ID onto each bean, preferring a code match over a name match.
 */
package com.syrovia.myshop.manager;

import android.util.Log;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DecimalUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.common.SortTypeBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.view.ResourceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.syrovia.myshop.R;

public class GoodsSortHelper {
    public static final String LOG_TAG = "q";


    // 可选的商品排序方式
    public static final LinkedList<SortTypeBean> DEFAULT_SORT_TYPES = new LinkedList<SortTypeBean>() {
        {
            // The seven rules are built once at class load, so string resources must be readable
            // by then; buildSortTypes uses the isAsc flag to pick the trailing tie-breakers, and
            // five of these entries have it set.
            add(new SortTypeBean(ResourceUtils.getString(R.string.update_time_near_to_far), ResourceUtils.getString(R.string.sort_update_time_key), false));
            add(new SortTypeBean(ResourceUtils.getString(R.string.update_time_far_to_near), ResourceUtils.getString(R.string.sort_update_time_key), true));
            add(new SortTypeBean(ResourceUtils.getString(R.string.shown_price_low_to_high), ResourceUtils.getString(R.string.sort_shown_price_key), true));
            add(new SortTypeBean(ResourceUtils.getString(R.string.shown_price_high_to_low), ResourceUtils.getString(R.string.sort_shown_price_key), false));
            add(new SortTypeBean(ResourceUtils.getString(R.string.sort_by_goods_name), ResourceUtils.getString(R.string.sort_goods_name_key), true));
            add(new SortTypeBean(ResourceUtils.getString(R.string.sort_by_goods_type), ResourceUtils.getString(R.string.sort_goods_type_key), true));
            add(new SortTypeBean(ResourceUtils.getString(R.string.sort_by_goods_bar_code), ResourceUtils.getString(R.string.sort_goods_bar_code_key), true));
        }
    };

    /**
     * Replaced on every buildSortTypes call, including the one getSelectedSortTypes makes when
     * this is null or empty.
     */
    public static List<SortTypeBean> selectedSortTypes;


    /**
     * Falls back to the default chain when nothing has been chosen yet; that fallback also assigns
     * selectedSortTypes, so later calls return the stored list.
     */
    public static List<SortTypeBean> getSelectedSortTypes() {
        if (ArrayUtils.isEmptyCollection(selectedSortTypes)){
            return getDefaultSortTypes();
        }
        return selectedSortTypes;
    }

    public static List<SortTypeBean> getDefaultSortTypes() {
        // The default chain leads with update time from near to far, the one descending
        // update-time rule.
        return buildSortTypes(ResourceUtils.getString(R.string.update_time_near_to_far));
    }

    /**
     * Titles come out in DEFAULT_SORT_TYPES order, so index i here matches entry i there.
     */
    public static List<String> getSortTypeTitles() {
        return DEFAULT_SORT_TYPES.stream().map(SortTypeBean::getTitle).collect(Collectors.toList());
    }

    /**
     * Example: the price high-to-low title gives price descending, then update time far-to-near,
     * price low-to-high, name, type and bar code, six rules in all. A title that already names an
     * ascending rule gives five, because the set keeps the instance where it was first added; an
     * unknown title gives just the five ascending rules.
     */
    public static List<SortTypeBean> buildSortTypes(String sortType) {
        LinkedHashSet<SortTypeBean> sortedSortTypes = new LinkedHashSet<>();
        List<SortTypeBean> sortedSortType = DEFAULT_SORT_TYPES.stream().filter(typeBean -> titleMatches(sortType, typeBean)).collect(Collectors.toList());
        if (!ArrayUtils.isEmptyCollection(sortedSortType)){
            // Only the first title match is taken.
            sortedSortTypes.add(sortedSortType.get(0));
        }
        sortedSortTypes.addAll(DEFAULT_SORT_TYPES.stream().filter(SortTypeBean::isAsc).collect(Collectors.toList()));
        selectedSortTypes = new ArrayList<>(sortedSortTypes);
        return selectedSortTypes;
    }

    /**
     * Sorts the caller's list in place and returns that same list; a non-empty sortString also
     * replaces selectedSortTypes, so later calls with an empty string reuse that chain.
     */
    public static List<GoodsInfoBean> sortGoods(String sortString, List<GoodsInfoBean> goodsList) {
        List<SortTypeBean> sortTypes;
        if (StringUtils.isEmpty(sortString)) {
            sortTypes = getSelectedSortTypes();
        } else {
            sortTypes = buildSortTypes(sortString);
        }
        try {
            // Any exception thrown while sorting, including one from a null list, is reported to
            // Bugly rather than raised; the method then returns the list in whatever order the
            // sort left it, or null.
            goodsList.sort((o1, o2) -> compareBySortTypes(sortTypes, o1, o2));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return goodsList;
    }

    /**
     * 填充商品的ID字段：先按商品code匹配，再按商品名称匹配
     */
    public static List<GoodsInfoBean> fillGoodsIds(Map<String, GoodsInfoBean> tmpCache, List<GoodsInfoBean> goodsInfoList) {
        // With no cache or no goods, the input list itself is returned unchanged.
        if (tmpCache == null || tmpCache.isEmpty() || ArrayUtils.isEmptyCollection(goodsInfoList)) {
            return goodsInfoList;
        }
        // This list stays empty if an exception occurs before the mapping completes, so a failed
        // run returns an empty list rather than the input, even though some beans may already have
        // been given IDs.
        List<GoodsInfoBean> goodsInfoBeans = new ArrayList<>();
        try {
            Log.e(LOG_TAG, "数据筛选 START...." + DateTimeUtils.getCurrentTime());
            // When several cache entries share a code, the merge keeps the one met later in
            // tmpCache's iteration order; an entry with a null value throws in the filter and ends
            // in the catch below.
            Map<String, GoodsInfoBean> codeCache = tmpCache.entrySet().stream().filter(GoodsSortHelper::hasCodeEntry).collect(Collectors.toMap(GoodsSortHelper::codeOfEntry, Map.Entry::getValue, GoodsSortHelper::keepSecondGoodsByCode));
            Log.e(LOG_TAG, "当前商品数据code字典个数：" + codeCache.size());
            // Built the same way as the code map, but keyed by goods name.
            Map<String, GoodsInfoBean> nameCache = tmpCache.entrySet().stream().filter(GoodsSortHelper::isNamedEntry).collect(Collectors.toMap(GoodsSortHelper::goodsNameOfEntry, Map.Entry::getValue, GoodsSortHelper::keepSecondGoodsByName));
            Log.e(LOG_TAG, "当前商品数据goodsName字典个数：" + nameCache.size());

            // fillGoodsId changes each bean in place, so the returned list holds the same objects
            // as goodsInfoList.
            goodsInfoBeans = goodsInfoList.stream().map(bean -> fillGoodsId(codeCache, nameCache, bean)).collect(Collectors.toList());
            Log.e(LOG_TAG, "数据筛选 END...." + DateTimeUtils.getCurrentTime());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return goodsInfoBeans;
    }

    /**
     * Example: a bean with code A1 absent from codeCache but named Tea in nameCache gets the ID of
     * Tea's cached bean; with neither match its ID is left as it was.
     */
    public static GoodsInfoBean fillGoodsId(Map<String, GoodsInfoBean> codeCache, Map<String, GoodsInfoBean> nameCache, GoodsInfoBean goodsBean) {
        GoodsInfoBean cachedGoods;
        String code = goodsBean.getCode();
        // 从codeCache中筛选数据
        if (!StringUtils.isEmpty(code)) {
            cachedGoods = codeCache.get(code);
            if (cachedGoods != null) {
                goodsBean.setId(cachedGoods.getId());
                return goodsBean;
            }
        }
        // 从goodsName缓存中筛选数据
        String goodsName = goodsBean.getGoodsName();
        if (!StringUtils.isEmpty(goodsName)) {
            cachedGoods = nameCache.get(goodsName);
            if (cachedGoods != null) {
                goodsBean.setId(cachedGoods.getId());
            }
        }
        return goodsBean;
    }

    public static boolean hasGoodsName(Map.Entry<String, GoodsInfoBean> entry) {
        return !StringUtils.isEmpty(entry.getValue().getGoodsName());
    }

    public static String goodsNameOf(Map.Entry<String, GoodsInfoBean> entry) {
        return entry.getValue().getGoodsName();
    }

    public static boolean hasCode(Map.Entry<String, GoodsInfoBean> entry) {
        return !StringUtils.isEmpty(entry.getValue().getCode());
    }

    public static String codeOf(Map.Entry<String, GoodsInfoBean> entry) {
        return entry.getValue().getCode();
    }

    /**
     * All four merge helpers keep the second of two colliding values, which Collectors.toMap
     * passes as the one met later.
     */
    public static GoodsInfoBean keepSecondGoods(GoodsInfoBean value, GoodsInfoBean last) {
        return last;
    }
    public static GoodsInfoBean keepSecondGoodsByCode(GoodsInfoBean value, GoodsInfoBean last) {
        return last;
    }
    public static GoodsInfoBean keepSecondGoodsByName(GoodsInfoBean value, GoodsInfoBean last) {
        return last;
    }
    public static GoodsInfoBean keepSecondGoodsById(GoodsInfoBean value, GoodsInfoBean last) {
        return last;
    }
    /**
     * These wrappers only forward, providing method references for the streams in fillGoodsIds.
     */
    public static boolean isNamedEntry(Map.Entry<String, GoodsInfoBean> entry) {
        return hasGoodsName(entry);
    }
    public static String goodsNameOfEntry(Map.Entry<String, GoodsInfoBean> entry) {
        return goodsNameOf(entry);
    }
    public static boolean hasCodeEntry(Map.Entry<String, GoodsInfoBean> entry) {
        return hasCode(entry);
    }
    public static String codeOfEntry(Map.Entry<String, GoodsInfoBean> entry) {
        return codeOf(entry);
    }
    public static boolean titleMatches(String s, SortTypeBean typeBean) {
        return StringUtils.isEqual(typeBean.getTitle(), s);
    }
    /**
     * Rules are tried in order, and the first non-zero result decides. A rule whose key matches
     * none of the five known keys leaves result at zero, because any earlier non-zero value has
     * already broken the loop. An empty list yields zero, so List.sort, which is stable, keeps the
     * input order. Example with the default chain: goods with equal update times pass both
     * update-time rules and are then ordered by price ascending.
     */
    public static int compareBySortTypes(List<SortTypeBean> sortTypes, GoodsInfoBean o1, GoodsInfoBean o2) {
        int result = 0;
        for (int i = 0; i < sortTypes.size(); i++) {
            SortTypeBean sortType = sortTypes.get(i);
            String key = sortType.getKey();
            // Each key is matched against its resource string on every comparison, and the rule's
            // isAsc flag is passed through to choose the direction.
            if (StringUtils.isEqual(key, ResourceUtils.getString(R.string.sort_update_time_key))) {
                result = DateTimeUtils.compareTime(o1.getUpdateTime(), o2.getUpdateTime(), sortType.isAsc());
            } else if (StringUtils.isEqual(key, ResourceUtils.getString(R.string.sort_shown_price_key))) {
                result = DecimalUtils.compareDecimal(o1.getGoodsPrice(), o2.getGoodsPrice(), sortType.isAsc());
            } else if (StringUtils.isEqual(key, ResourceUtils.getString(R.string.sort_goods_name_key))) {
                result = StringUtils.compareStrings(o1.getGoodsName(), o2.getGoodsName(), sortType.isAsc());
            } else if (StringUtils.isEqual(key, ResourceUtils.getString(R.string.sort_goods_type_key))) {
                result = StringUtils.compareStrings(o1.getShownGoodsType(), o2.getShownGoodsType(), sortType.isAsc());
            } else if (StringUtils.isEqual(key, ResourceUtils.getString(R.string.sort_goods_bar_code_key))) {
                result = StringUtils.compareStrings(o1.getCode(), o2.getCode(), sortType.isAsc());
            }
            if (result != 0) {
                break;
            }
        }
        return result;
    }
}
