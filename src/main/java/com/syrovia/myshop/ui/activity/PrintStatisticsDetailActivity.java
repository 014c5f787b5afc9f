/*
 * Shows print statistics for the conditions passed in the launching intent, grouped by shop,
 * goods, template or print date. initData parses the condition string and starts one request. Its
 * rows are totalled into four groupings on a background task, and then the grouping selected in
 * the title bar picker is shown. Changing the picker only re-reads the groupings already built; it
 * sends no new request. mStatisticsMap is shared between the worker and the UI thread, and its
 * keys must match the value strings in mFilterTypeList.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import action.ActivityView;
import app.adapter.StatisticsAdapter;
import base.BaseActivity;
import task.TaskExecutor;
import app.label.EditorPaths;
import request.HttpRequest;
import resources.R;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.WdCloudUserApi;
import com.syrovia.myshop.http.api.print.PrintStatisticsApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.common.WheelItemBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.GoodsLabelsBean;
import com.syrovia.myshop.http.model.print.PrintStatisticsBean;
import com.syrovia.myshop.http.model.print.PrintStatisticsConditionBean;
import com.syrovia.myshop.http.model.print.StatisticsItemBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.widget.StatusLayout;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class PrintStatisticsDetailActivity extends AppActivity implements ActivityView {

    private static final String TAG = PrintStatisticsDetailActivity.class.getSimpleName();

    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;

    /**
     * Position in mFilterTypeList of the grouping on screen. It starts at 0, the shop grouping, to
     * match the right title set in initData, and only the picker listener changes it.
     */
    private int mFilterTypeIndex = 0;
    private StatisticsAdapter mAdapter;

    /**
     * Parsed in initData. When it is null or has an empty boss ID, getPrintStatistics shows the
     * empty state instead of requesting.
     */
    private PrintStatisticsConditionBean mParams;
    /**
     * Rows from the last successful response. They are read by the background task in
     * formatStatisticsData.
     */
    private List<PrintStatisticsBean> mDataList;
    /**
     * The outer key is a grouping value such as "shop" or "printDate". The inner key is the row's
     * ID or date string, and each entry is the item holding that group's page total. A new map is
     * made on every formatting run.
     */
    private Map<String, Map<String, StatisticsItemBean>> mStatisticsMap;
    private List<WheelItemBean> mFilterTypeList = new ArrayList<WheelItemBean>() {{
        add(new WheelItemBean("按照门店", "shop"));
        add(new WheelItemBean("按照商品", "goods"));
        add(new WheelItemBean("按照模板", "template"));
        add(new WheelItemBean("按照日期", "printDate"));
    }};

    /**
     * The extra key must match the one initData reads with getStringParam.
     */
    public static void start(BaseActivity activity, String params) {
        Intent intent = new Intent(activity, PrintStatisticsDetailActivity.class);
        intent.putExtra("statisticsParams", params);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics_detail;
    }

    @Override
    public void initView() {
        mStatusLayout = findViewById(R.id.statistics_detail_stl);
        mRecyclerView = findViewById(R.id.statistics_detail_rcv);
    }

    @Override
    public void initData() {
        // Parsing may give null, and getPrintStatistics handles that case.
        mParams = Base.parse(getStringParam("statisticsParams"), PrintStatisticsConditionBean.class);

        // The adapter is attached before the request, so refreshListView can always hand it data.
        mAdapter = new StatisticsAdapter(this, 0);
        mRecyclerView.setAdapter(mAdapter);
        setRightTitle(mFilterTypeList.get(0).getLabel());

        getPrintStatistics();
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    /**
     * The boss ID is required. The shop, goods, template and date filters are sent as empty
     * strings when unset, so a missing condition is not applied as a filter.
     */
    private void getPrintStatistics() {
        if (mParams == null || StringUtils.isEmpty(mParams.getBossID())) {
            // Passing null takes the empty branch of refreshListView, so the title shows a total
            // of 0 pages.
            refreshListView(null);
            ToastUtils.showTextNoContext(getString(R.string.not_valid_statistics_data));
            return;
        }
        new HttpRequest(this, 0).api(new PrintStatisticsApi()
                .setBossID(mParams.getBossID())
                .setShopID(StringUtils.valueOrDefault(mParams.getShopID(), ""))
                .setGoodsID(StringUtils.valueOrDefault(mParams.getGoodsID(), ""))
                .setTemplateID(StringUtils.valueOrDefault(mParams.getTemplateID(), ""))
                .setBeginPrintDate(StringUtils.valueOrDefault(mParams.getBeginPrintDate(), ""))
                .setEndPrintDate(StringUtils.valueOrDefault(mParams.getEndPrintDate(), ""))
        ).request(new HttpCallback<HttpData<List<PrintStatisticsBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<PrintStatisticsBean>> data) {
                // Only the success path is handled here. The raw rows are kept and then grouped
                // off the UI thread.
                mDataList = data.getData();
                formatStatisticsData();
            }
        });
    }

    private void formatStatisticsData() {
        showDialog();
        TaskExecutor.getInstance().execute(() -> {
            mStatisticsMap = new HashMap<>();
            Map<String, StatisticsItemBean> shopMap = new HashMap<>();
            Map<String, StatisticsItemBean> goodsMap = new HashMap<>();
            Map<String, StatisticsItemBean> templateMap = new HashMap<>();
            Map<String, StatisticsItemBean> dateMap = new HashMap<>();

            if (!ArrayUtils.isEmptyCollection(mDataList)) {
                // The overall total is computed once, before the loop. It is copied into every new
                // item, so each item in any grouping carries the same grand total, which
                // refreshListView reads for the title.
                int totalPages = mDataList.stream().mapToInt(new PrintStatisticsPagesFunction(0)).sum();

                for (PrintStatisticsBean bean : mDataList) {
                    int pages = bean.getPages();

                    // 门店统计
                    String shopID = bean.getShopID();
                    StatisticsItemBean shopItem;
                    // The first row for a key creates an item with its looked-up title. Later rows
                    // with that key only add their pages. Example: two rows for one shop with 3
                    // and 5 pages give one item with 8 pages. A null ID is a valid HashMap key, so
                    // all rows without an ID fall into one group.
                    if (shopMap.containsKey(shopID)) {
                        shopItem = shopMap.get(shopID);
                        if (shopItem != null) {
                            shopItem.setPages(shopItem.getPages() + pages);
                        }
                    } else {
                        // The shop name is looked up only once per distinct shop ID, under the
                        // request's boss ID. An unknown shop gets an empty title.
                        ShopInfoBean shopInfo = ShopInfoManager.getInstance().findShopInfo(mParams.getBossID(), shopID);
                        shopItem = new StatisticsItemBean();
                        shopItem.setTitle(shopInfo != null ? shopInfo.getShopName() : "");
                        shopItem.setPages(pages);
                        shopItem.setTotalPages(totalPages);
                    }
                    shopMap.put(shopID, shopItem);

                    // 商品统计
                    String goodsID = bean.getGoodsID();
                    StatisticsItemBean goodsItem;
                    if (goodsMap.containsKey(goodsID)) {
                        goodsItem = goodsMap.get(goodsID);
                        if (goodsItem != null) {
                            goodsItem.setPages(goodsItem.getPages() + pages);
                        }
                    } else {
                        // Goods are looked up by ID alone. An unknown goods ID gets an empty
                        // title.
                        GoodsInfoBean goodsInfo = GoodsInfoManager.getInstance().getGoods(goodsID);
                        goodsItem = new StatisticsItemBean();
                        goodsItem.setTitle(goodsInfo != null ? goodsInfo.getGoodsName() : "");
                        goodsItem.setPages(pages);
                        goodsItem.setTotalPages(totalPages);
                    }
                    goodsMap.put(goodsID, goodsItem);

                    // 模板统计
                    String templateID = bean.getTemplateID();
                    StatisticsItemBean templateItem;
                    if (templateMap.containsKey(templateID)) {
                        templateItem = templateMap.get(templateID);
                        if (templateItem != null) {
                            templateItem.setPages(templateItem.getPages() + pages);
                        }
                    } else {
                        templateItem = new StatisticsItemBean();
                        // This reads label files from storage once for each distinct template ID,
                        // on this background thread. The title may be null when no file names the
                        // template.
                        templateItem.setTitle(getTemplateName(templateID));
                        templateItem.setPages(pages);
                        templateItem.setTotalPages(totalPages);
                    }
                    templateMap.put(templateID, templateItem);

                    // 日期统计
                    String datetime = bean.getPrintDate();
                    StatisticsItemBean dateItem;
                    if (dateMap.containsKey(datetime)) {
                        dateItem = dateMap.get(datetime);
                        if (dateItem != null) {
                            dateItem.setPages(dateItem.getPages() + pages);
                        }
                    } else {
                        dateItem = new StatisticsItemBean();
                        // The date string is used unchanged as both key and title, so rows group
                        // only when their strings match exactly.
                        dateItem.setTitle(datetime);
                        dateItem.setPages(pages);
                        dateItem.setTotalPages(totalPages);
                    }
                    dateMap.put(datetime, dateItem);
                }
            }

            // Every key is stored even when there were no rows, so the later lookup finds an empty
            // map and shows the empty state.
            mStatisticsMap.put("shop", shopMap);
            mStatisticsMap.put("goods", goodsMap);
            mStatisticsMap.put("template", templateMap);
            mStatisticsMap.put("printDate", dateMap);
            // hideDialog and the list refresh touch views, so they are posted back to the main
            // thread.
            runOnUiThread(() -> {
                hideDialog();
                getStatisticsDataWithType();
            });
        });
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        OptionPicker picker = new OptionPicker(this);
        picker.setData(mFilterTypeList);
        picker.setTitle(getString(R.string.select_statistics_type));
        // Math.max keeps the default position from going negative.
        picker.setDefaultPosition(Math.max(mFilterTypeIndex, 0));
        picker.getTopLineView().setVisibility(View.GONE);
        picker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        // Picking only changes the index and rebuilds the list from mStatisticsMap. No new request
        // is made.
        picker.setOnOptionPickedListener((index, item) -> {
            mFilterTypeIndex = index;
            getStatisticsDataWithType();
        });
        picker.show();
    }

    /**
     * Copies the selected grouping's items into a new list, sorts it and shows it. An out-of-range
     * index, or a map not yet built, leaves the list empty, which brings up the empty state. The
     * right title is updated only for a valid index.
     */
    private void getStatisticsDataWithType() {
        List<StatisticsItemBean> list = new ArrayList<>();
        if (mFilterTypeIndex >= 0 && mFilterTypeIndex < mFilterTypeList.size()) {
            String key = mFilterTypeList.get(mFilterTypeIndex).getValue();
            setRightTitle(mFilterTypeList.get(mFilterTypeIndex).getLabel());
            if (mStatisticsMap != null) {
                Map<String, StatisticsItemBean> map = mStatisticsMap.get(key);
                if (map != null) {
                    list.addAll(map.values());
                }
            }
        }
        list.sort(new StatisticsDetailComparator(0));
        refreshListView(list);
    }

    private String getTemplateName(String templateID) {
        // The local Labels.bin is searched first. After that, each factory user's online
        // Labels.bin is searched in list order, and the first label whose template matches gives
        // the name.
        String outPaths = String.format("%s%s", EditorPaths.localDir, "Labels.bin");
        String content = FileUtils.readFile(outPaths);
        if (!StringUtils.isEmpty(content)) {
            GoodsLabelsBean bean = Base.parse(content, GoodsLabelsBean.class);
            if (bean != null && !ArrayUtils.isEmptyCollection(bean.getItems())) {
                Optional<LabelsManager.LabelInfo> optional = bean.getItems().stream().filter(
                        item -> StringUtils.isEqual(item.template, templateID)).findFirst();
                if (optional.isPresent()) {
                    return optional.get().labelName;
                }
            }
        }
        List<WdCloudUserApi.Bean.ItemBean> userBeanList = PrintTemplateManager.getInstance().getFactoryItems();
        // With no local match and no factory users, the template has no name and the caller stores
        // a null title.
        if (ArrayUtils.isEmptyCollection(userBeanList)) {
            return null;
        }

        for (int i = 0; i < userBeanList.size(); i++) {
            String userID = userBeanList.get(i).getUserID();
            // Users without an ID, or whose file is missing or empty, are skipped so the search
            // goes on with the next user.
            if (StringUtils.isEmpty(userID)) {
                continue;
            }
            outPaths = String.format("%s%s/%s", EditorPaths.onlineDir, userID, "Labels.bin");
            content = FileUtils.readFile(outPaths);
            if (StringUtils.isEmpty(content)) {
                continue;
            }
            GoodsLabelsBean bean = Base.parse(content, GoodsLabelsBean.class);
            if (bean != null && !ArrayUtils.isEmptyCollection(bean.getItems())) {
                Optional<LabelsManager.LabelInfo> optional = bean.getItems().stream().filter(
                        item -> StringUtils.isEqual(item.template, templateID)).findFirst();
                if (optional.isPresent()) {
                    return optional.get().labelName;
                }
            }
        }
        return null;
    }

    /**
     * The title's page count comes from the first item, since every item carries the same grand
     * total. It stays 0 for an empty or null list.
     */
    private void refreshListView(List<StatisticsItemBean> beanList) {
        int totalPages = 0;
        if (ArrayUtils.isEmptyCollection(beanList)) {
            showEmpty(R.string.no_print_statistics_data,
                    getColor(R.color.common_white_color));
        } else {
            showComplete();
            // This guards against a null first element. In that case the title shows 0 pages, but
            // the list is still set.
            if (beanList.get(0) != null) {
                totalPages = beanList.get(0).getTotalPages();
            }
            mAdapter.setData(beanList);
        }
        setTitle(StringUtils.getString(R.string.statistics_detail_title, totalPages));
    }

    /**
     * 按照打印页数降序排序
     */
    public static int compareByPages(StatisticsItemBean o1, StatisticsItemBean o2) {
        // A positive result places o2 first. For example, o1 with 3 pages and o2 with 10 pages
        // give 7, so the 10-page item comes earlier.
        return o2.getPages() - o1.getPages();
    }
}
