/*
 * Presents print statistics as a sorted list for one of several statistics types. updateStatistics
 * stores one count map per type and posts a refresh signal. createDataItems then takes the map for
 * the type in selectTypeLiveData, sorts its entries by count and adds one result row per entry,
 * giving its display name, its page count with percentage and its remaining percentage, and ends
 * with a margin item. The shown type name comes from selectTypes through
 * ObtainPrintStatisticsResultSelectTypeTextValue, and showSelectTypePicker lets the user change
 * the type. A handler sits in the shared LabelTemplates handler list from activity start to stop,
 * and is removed again on clear.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.label.template.LabelTemplates;
import app.core.list.model.EntryComparator;
import app.core.list.model.ListItem;
import app.core.list.model.ValueComparator;
import app.core.shop.callback.PrintStatisticsResultCloudListener;
import app.core.shop.callback.PrintStatisticsResultHandler;
import app.core.shop.callback.PrintStatisticsSelectTypeListener;
import app.core.shop.cloud.CloudService;
import app.core.shop.goods.view.item.GroupMarginItem;
import app.core.shop.goods.view.item.PrintStatisticsResultItem;
import app.core.ui.DimenUtils;
import c.c.t.e.b.a_2;
import c.c.t.e.e.h;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzentity.DzFunction;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopPrintStatisticsResultRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;
import com.syrovia.view.CmActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shared.util.common.ObjectUtils;

/**
 * ViewModel：打印统计，统计结果
 */
public class MYShopPrintStatisticsResultViewModel extends MYShopRecyclerViewViewModel<MYShopPrintStatisticsResultRecyclerViewAdapter> {
    /**
     * Type stored by updateStatistics. The list and the percentages read selectTypeLiveData
     * instead, so setting this field alone does not change which map is shown.
     */
    public int selectType = 0;
    /**
     * One count map per statistics type, keyed by the value that formatItemValue turns into a
     * display name. getCountsByType returns typeOneCounts, typeTwoCounts or typeThreeCounts for 1,
     * 2 or 3, and defaultCounts for every other type.
     */
    public Map<String, Integer> defaultCounts = null;
    public Map<String, Integer> typeOneCounts = null;
    public Map<String, Integer> typeTwoCounts = null;
    public Map<String, Integer> typeThreeCounts = null;
    public ResultCache resultCache = null;

    public <T extends Application> MYShopPrintStatisticsResultViewModel(@NonNull T application) {
        super(application);
        // resultsLiveData starts empty and carries the label templates that formatItemValue
        // searches for display names when the type is 2.
        DzLiveData<Object, List<LabelTemplates.Template>> results = new DzLiveData<>(null);
        results.signal = RECYCLER_ITEM_RESULTS;
        resultsLiveData = results;
        // The type starts at 0, which getCountsByType and formatItemValue treat as the default
        // branch.
        Integer initialType = 0;
        DzLiveData<Object, Integer> type = new DzLiveData<>(initialType);
        type.signal = PRINT_STATISTICS_TYPE;
        selectTypeLiveData = type;
        obtainSelectTypeTextValue = new ObtainPrintStatisticsResultSelectTypeTextValue();
        // selectTypes is a field initializer, so it is already loaded when this body runs. The
        // initial text follows the same fallback as
        // ObtainPrintStatisticsResultSelectTypeTextValue: the first type name, or the default
        // string resource id when the array is empty.
        Serializable initialText = DzArrays.sizeOfCollection(selectTypes) > 0 ? selectTypes.get(0)
                : Integer.valueOf(R.string.print_statistics_result_select_type_default);
        DzLiveData<Object, Object> typeText = new DzLiveData<>(initialText);
        // The text value is produced by obtainSelectTypeTextValue and is tied to the
        // PRINT_STATISTICS_TYPE signal, the same signal that selectTypeLiveData carries.
        typeText.dependSignals = new int[]{PRINT_STATISTICS_TYPE};
        typeText.valueFunction = obtainSelectTypeTextValue;
        typeText.param = null;
        selectTypeTextLiveData = typeText;
        Looper mainLooper = Looper.getMainLooper();
        // Built on the main looper, so messages posted to this handler are handled on the UI
        // thread.
        handler = new PrintStatisticsResultHandler(this, mainLooper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_layout_activity_recyclerview_bg_white;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5032;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[]{5034, 5006, RECYCLER_ITEM_RESULTS, PRINT_STATISTICS_TYPE};
    }

    @Override
    public MYShopPrintStatisticsResultRecyclerViewAdapter createAdapter() {
        return new MYShopPrintStatisticsResultRecyclerViewAdapter();
    }

    /**
     * 结果列表数据的信号
     */
    public static final int RECYCLER_ITEM_RESULTS = 5031;

    /**
     * 当前选择的统计类型
     */
    public static final int PRINT_STATISTICS_TYPE = 5033;

    /**
     * 更新统计数据，并发送刷新信号
     */
    public void updateStatistics (int selectType,
                                  Map<String, Integer> defaultCounts,
                                  Map<String, Integer> typeOneCounts,
                                  Map<String, Integer> typeTwoCounts,
                                  Map<String, Integer> typeThreeCounts) {
        // The setters only store the values. Posting the signal afterwards means listeners see all
        // five fields already replaced.
        setSelectType(selectType);
        setDefaultCounts(defaultCounts);
        setTypeOneCounts(typeOneCounts);
        setTypeTwoCounts(typeTwoCounts);
        setTypeThreeCounts(typeThreeCounts);

        postSignal(5034, getResultCache());
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setDefaultCounts(Map<String, Integer> defaultCounts) {
        this.defaultCounts = defaultCounts;
    }

    public void setTypeOneCounts(Map<String, Integer> typeOneCounts) {
        this.typeOneCounts = typeOneCounts;
    }

    public void setTypeTwoCounts(Map<String, Integer> typeTwoCounts) {
        this.typeTwoCounts = typeTwoCounts;
    }

    public void setTypeThreeCounts(Map<String, Integer> typeThreeCounts) {
        this.typeThreeCounts = typeThreeCounts;
    }

    public class ResultCache {
        public ResultCache() {
            int selectType = MYShopPrintStatisticsResultViewModel.this.selectType;
            Map<String, Integer> defaultCounts = MYShopPrintStatisticsResultViewModel.this.defaultCounts;
            Map<String, Integer> typeOneCounts = MYShopPrintStatisticsResultViewModel.this.typeOneCounts;
            Map<String, Integer> typeTwoCounts = MYShopPrintStatisticsResultViewModel.this.typeTwoCounts;
            Map<String, Integer> typeThreeCounts = MYShopPrintStatisticsResultViewModel.this.typeThreeCounts;
        }
    }

    public ResultCache getResultCache() {
        // Created on first use and returned as the same instance on later calls.
        if (resultCache == null) {
            resultCache = new ResultCache();
        } else {
            int selectType = this.selectType;
            Map<String, Integer> defaultCounts = this.defaultCounts;
            Map<String, Integer> typeOneCounts = this.typeOneCounts;
            Map<String, Integer> typeTwoCounts = this.typeTwoCounts;
            Map<String, Integer> typeThreeCounts = this.typeThreeCounts;
        }
        return resultCache;
    }

    /**
     * Index i names statistics type i: the picker lists these strings in order, and the text
     * function reads selectTypes.get(selectType).
     */
    public final List<String> selectTypes = DimenUtils.getStringList(R.array.print_statistics_result_select_type, 0);

    public final DzLiveData<Object, List<LabelTemplates.Template>> resultsLiveData;
    public final DzLiveData<Object, Integer> selectTypeLiveData;//统计类型

    public class ObtainPrintStatisticsResultSelectTypeTextValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object params) {
            Integer selectType = selectTypeLiveData.getValue();
            // Null, negative or too-large types fall back to the first name. For example, with
            // four names, type 2 gives the third name and type 7 gives the first. With no names,
            // the default string resource id is returned as an Integer.
            if (selectType == null || selectType < 0 || DzArrays.sizeOfCollection(selectTypes) <= selectType) {
                return DzArrays.sizeOfCollection(selectTypes) > 0 ? selectTypes.get(0) : Integer.valueOf(R.string.print_statistics_result_select_type_default);
            } else {
                return selectTypes.get(selectType);
            }
        }
    }

    public final ObtainPrintStatisticsResultSelectTypeTextValue obtainSelectTypeTextValue;

    // 当前统计类型的显示文本
    public final DzLiveData<Object, Object> selectTypeTextLiveData;

    @Override
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> liveData) {
        super.addBoundLiveData(liveData);
        // Only the type text is bound here; the result list and the type itself go to the active
        // list in addActiveLiveData.
        if (liveData != null) {
            liveData.add(selectTypeTextLiveData);
        }
        return liveData;
    }

    @Override
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> liveData) {
        super.addActiveLiveData(liveData);
        if (liveData != null) {
            liveData.add(resultsLiveData);
            liveData.add(selectTypeLiveData);
        }
        return liveData;
    }

    public final Handler handler;

    public void registerHandler() {
        // Templates for the default cloud user are loaded before the handler joins the shared
        // list, so each activity start both reloads templates and re-registers.
        LabelTemplates.load(DimenUtils.getString(R.string.default_cloudUserId));
        // 先移除再添加，避免重复注册
        LabelTemplates.instance.handlers.remove(handler);
        LabelTemplates.instance.handlers.add(handler);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        registerHandler();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Registration lasts from start to stop. onCleared removes the handler too, covering a
        // view model cleared while still registered.
        LabelTemplates.instance.handlers.remove(handler);
    }

    @Override
    public void onCleared() {
        LabelTemplates.instance.handlers.remove(handler);
        super.onCleared();
    }

    @Override
    public List<ListItem> createDataItems(Object data) {
        // The same list instance is reused and emptied on every rebuild.
        if (dataItems == null) dataItems = new LinkedList<>();
        dataItems.clear();
        Map<String, Integer> counts = null;
        Integer selectType = selectTypeLiveData.getValue();
        // A missing type reads as 0, which selects the default counts.
        if (selectType == null) selectType = 0;
        counts = getCountsByType(selectType);
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>();
        // A null or empty map leaves the list empty, with no margin item either.
        if (!DzArrays.isMapEmpty(counts)) {
            Set<Map.Entry<String, Integer>> set = counts.entrySet();
            if (!DzArrays.isCollectionEmpty(set)) list.addAll(set);
        }
        if (!DzArrays.isCollectionEmpty(list)) {
            // Entries are ordered by their counts through EntryComparator with ValueComparator,
            // with the direction chosen by isDescending. A single entry needs no sort.
            if (DzArrays.sizeOfCollection(list) > 1) Collections.sort(list, createEntryComparator(isDescending()));
            // Ids number the rows from 1 in sorted order. Null entries are skipped without using
            // up an id.
            int id = 1;
            for (Map.Entry<String, Integer> entry : list) {
                if (entry != null) {
                    Integer value = entry.getValue();
                    dataItems.add(new PrintStatisticsResultItem(this, String.valueOf(id++),
                            formatItemValue(selectType, entry.getKey()),
                            formatPagesValue(value), getPercent(value), getRemainPercent(value)));
                }
            }
            // One margin item closes a non-empty list.
            dataItems.add(new GroupMarginItem(this, Integer.valueOf(R.dimen.group_vertical_margin)));
        }
        return dataItems;
    }

    public Map<String, Integer> getCountsByType(int selectType) {
        Map<String, Integer> counts = null;
        switch (selectType) {
            case 1:
                counts = typeOneCounts;
                break;
            case 2:
                counts = typeTwoCounts;
                break;
            case 3:
                counts = typeThreeCounts;
                break;
            default:
                counts = defaultCounts;
                break;
        }
        return counts;
    }

    public boolean isDescending() {
        return false;
    }

    public Comparator<Map.Entry<?, Integer>> createEntryComparator(boolean descending) {
        return new EntryComparator<>(descending, new ValueComparator());
    }

    public float getPercent(Integer value) {
        // The total is summed afresh from the current type's map on each call. A total of 0 gives
        // 0 percent, and a null value counts as 0.
        int total = getTotalCount();
        return total <= 0 ? 0 : ObjectUtils.percentOf(value == null ? 0 : value, total);
    }

    private int getTotalCount() {
        Integer type = selectTypeLiveData.getValue();
        // Uses selectTypeLiveData, the same source as createDataItems, so totals match the listed
        // map. Null counts add nothing.
        Map<String, Integer> counts = getCountsByType(type == null ? 0 : type);
        int total = 0;
        if (counts != null) {
            for (Integer count : counts.values()) {
                if (count != null) total += count;
            }
        }
        return total;
    }

    public float getRemainPercent(Integer value) {
        float percent = getPercent(value);
        // The percentage is on a 0 to 100 scale: for example, 75 gives 25, and 100 or more gives
        // 0.
        return percent >= 100 ? 0 : 100 - percent;
    }


    public Object formatItemValue(int selectType, String key) {
        switch (selectType) {
            // Type 1 keys resolve through getShopValueBy, type 2 through
            // CloudService.findDisplayName against the loaded templates, type 3 keys are shown
            // unchanged, and any other type uses getShopValue. The lookups use "-" as their
            // fallback.
            case 1:
                key = getShopValueBy(key, "-");
                break;
            case 2:
                key = CloudService.findDisplayName(key, resultsLiveData.getValue(), "-");
                break;
            case 3:

                break;
            default:
                key = getShopValue(key, "-");
                break;
        }
        return key;
    }

    public String formatPagesValue(Integer value) {
        if (value == null) value = 0;
        // The second format argument is the percentage truncated to an int (e.g. 66.7 becomes 66),
        // not a sum of counts.
        int total = (int) getPercent(value);
        return DimenUtils.formatString(R.string.print_statistics_pages_value, value, total);
    }

    @Override
    public Handler[] createHandlers(CmActivity activity) {
        // A single CloudService handler forwards cloud events to a
        // PrintStatisticsResultCloudListener bound to this view model.
        return new Handler[]{
                CloudService.getInstance().createHandler(activity,
                new PrintStatisticsResultCloudListener(this))
        };
    }

    public void showSelectTypePicker(View view) {
        // With no view or no context, no picker is shown.
        Context context = view == null ? null : view.getContext();
        if (context != null) {
            Integer selectType = selectTypeLiveData.getValue();
            // A null type is treated as 0, so the picker opens on the first entry.
            if (selectType == null) selectType = 0;
            // The listener receives the user's choice of type.
            PrintStatisticsSelectTypeListener listener = new PrintStatisticsSelectTypeListener(this);
            a_2 config = new a_2(1);
            config.Q = context;
            config.a = listener;
            config.T = DimenUtils.getString(R.string.select_print_statistics_result_select_type);
            config.W = DimenUtils.getColor(R.color.gray);
            config.U = -65536;
            h picker = new h<>(config);
            picker.a(selectTypes, null, null);
            // 选中当前统计类型对应的下标
            picker.b(selectType);
            picker.g();
        }
    }
}
