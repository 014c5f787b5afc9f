/*
 * Collects filters for a print-statistics report (shop, goods, label template and a start and end
 * date) and opens PrintStatisticsDetailActivity with them. Shop, goods and template are picked in
 * other activities whose result strings are parsed back into beans, while dates come from wheel
 * pickers that keep start no later than end. Each change updates a field and then refreshView
 * redraws all five rows from the fields. The filter bean is filled from the fields only when the
 * start button is tapped.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.print.PrintStatisticsConditionBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.prirarel.widget.layout.SelectView;
import com.github.gzuliyujiang.wheelpicker.DatePicker;

import java.util.Calendar;
import java.util.Date;

import base.BaseActivity;
import date.LocalDateValue;
import resource.R;

public final class PrintStatisticsActivity extends AppActivity {
    private static final String TAG = "PrintStatisticsActivity";

    // 老板ID
    private String mBossID;
    // 开始时间
    private String mStartDate;
    // 结束时间
    private String mEndDate;

    // 门店信息
    private ShopInfoBean mShopInfo;
    // 打印模板信息
    private LabelsManager.LabelInfo mLabelInfo;
    // 商品信息
    private GoodsInfoBean mGoodsInfo;
    // 过滤条件
    private PrintStatisticsConditionBean mFilterParams;

    // 选择门店
    private SelectView mSelectShopView;
    // 选择商品
    private SelectView mSelectGoodsView;
    // 选择模板
    private SelectView mSelectTemplateView;
    // 开始时间
    private SelectView mSelectStartDateView;
    // 结束时间
    private SelectView mSelectEndDateView;

    public static void start(BaseActivity activity, String bossID, String shopID) {
        Intent intent = new Intent(activity, PrintStatisticsActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_statistics;
    }

    /**
     * The shop ID extra preselects a shop; goods, template and dates start empty.
     */
    @Override
    public void initData() {
        mBossID = getStringExtra("bossID");
        String shopID = getStringExtra("shopID");
        // 初始化统计条件
        initStatisticsConditions(shopID);
    }

    @Override
    public void initView() {
        mSelectShopView = findViewById(R.id.appoint_shop_slv);
        mSelectGoodsView = findViewById(R.id.appoint_goods_slv);
        mSelectTemplateView = findViewById(R.id.appoint_template_slv);

        mSelectStartDateView = findViewById(R.id.start_date_slv);
        mSelectEndDateView = findViewById(R.id.end_date_slv);

        bindClickListeners(this, mSelectShopView, mSelectGoodsView, mSelectTemplateView, mSelectStartDateView, mSelectEndDateView);
        bindClickListenerIds(this, R.id.clear_filter_conditions_btn, R.id.start_statistics_btn);
    }

    // 初始化统计条件
    private void initStatisticsConditions(String shopID) {
        // 清空默认商品数据数据
        mGoodsInfo = null;
        // 清空默认打印模板数据
        mLabelInfo = null;
        // 重置开始时间
        mStartDate = null;
        // 重置结束时间
        mEndDate = null;

        // 绑定门店数据
        if (StringUtils.isEmpty(shopID)) {
            mShopInfo = null;

        } else {
            // The shop is looked up in ShopInfoManager by boss ID and shop ID.
            mShopInfo = ShopInfoManager.getInstance().findShopInfo(mBossID, shopID);
        }

        // 初始化过滤条件
        mFilterParams = new PrintStatisticsConditionBean();
        // 更新视图显示
        refreshView();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.appoint_shop_slv) {
            onSelectShop();
            return;
        }

        if (viewId == R.id.appoint_goods_slv) {
            onSelectGoods();
            return;
        }

        if (viewId == R.id.appoint_template_slv) {
            onSelectTemplate();
            return;
        }

        if (viewId == R.id.start_date_slv) {
            onSelectStartDate();
            return;
        }

        if (viewId == R.id.end_date_slv) {
            onSelectEndDate();
            return;
        }

        // Clearing calls initStatisticsConditions with null, so the shop chosen at start is
        // dropped too, along with goods, template, dates and the filter bean.
        if (viewId == R.id.clear_filter_conditions_btn) {
            // 重置过滤条件
            initStatisticsConditions(null);
            return;
        }

        if (viewId == R.id.start_statistics_btn) {
            // 跳转到统计详情页面
            goToStatisticsDetail();
        }
    }

    // 选择门店
    private void onSelectShop() {
        // With no shop chosen an empty ID is passed; the returned string is parsed into a
        // ShopInfoBean that replaces the current shop.
        String targetShopID = mShopInfo == null ? "" : mShopInfo.getId();
        SelectShopActivity.start(this, mBossID, targetShopID, 3, data -> {
            mShopInfo = Base.parse(data, ShopInfoBean.class);
            // 刷新视图显示
            refreshView();
        });
    }

    // 选择商品
    private void onSelectGoods() {
        // Goods are picked for the chosen shop, with both IDs sent as empty strings when there is
        // none; the parsed result replaces mGoodsInfo and leaves the shop as it was.
        String shopID = mShopInfo == null ? "" : mShopInfo.getId();
        String shopBossID = mShopInfo == null ? "" : mShopInfo.getBossID();
        GoodsOperationActivity.start(this, mBossID, shopID, shopBossID, null, 1, data -> {
            mGoodsInfo = Base.parse(data, GoodsInfoBean.class);
            // 刷新视图显示
            refreshView();
        });
    }

    // 选择模板
    private void onSelectTemplate() {
        SelectTemplateActivity.start(this, "selectGoodsTemplate", data -> {
            mLabelInfo = Base.parse(data, LabelsManager.LabelInfo.class);
            // 刷新视图显示
            refreshView();
        });
    }

    // 选择开始时间
    private void onSelectStartDate() {
        DatePicker datePicker = new DatePicker(this);
        datePicker.setOnDatePickedListener((year, month, day) -> {
            // Month and day are formatted without zero padding, so month 3 and day 5 end in
            // "-3-5"; this same string is what compareTimeInUnit, parseTimeIn and the filter bean
            // receive.
            mStartDate = String.format("%s-%s-%s", year, month, day);

            if (!StringUtils.isEmpty(mEndDate)) {
                // A positive result is treated as start after end, and the start is pulled back to
                // the end date so the range never inverts; with no end date any start is kept.
                int compare = DateTimeUtils.compareTimeInUnit(mStartDate, mEndDate, true, DateTimeUtils.DatePattern.Day);
                if (compare > 0) {
                    mStartDate = mEndDate;
                }
            }

            refreshView();
        });
        datePicker.getTopLineView().setVisibility(View.GONE);
        datePicker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        Calendar calendar = Calendar.getInstance();
        // The year range is read from today before the calendar moves, so the wheel spans 50 years
        // either side of the current year, from 1 January to 31 December.
        int currentYear = calendar.get(Calendar.YEAR);

        // A stored start date that parses becomes the default selection; otherwise the picker
        // opens on today.
        Date date = DateTimeUtils.parseTimeIn(mStartDate, DateTimeUtils.DatePattern.Day);
        if (date != null) {
            calendar.setTime(date);
        }
        int startYear = currentYear - 50;
        int endYear = currentYear + 50;
        // 提供年月日的数据显示范围
        LocalDateValue minDate = LocalDateValue.target(startYear, 1, 1);
        LocalDateValue maxDate = LocalDateValue.target(endYear, 12, 31);
        // 提供当前显示的默认年月日
        LocalDateValue selectedFirstDate = LocalDateValue.target(calendar);
        // 设置年月日选择器相关数据
        datePicker.getWheelLayout().setRange(minDate, maxDate, selectedFirstDate);
        datePicker.getWheelLayout().setResetWhenLinkage(false);
        datePicker.show();
    }

    // 选择结束时间
    private void onSelectEndDate() {
        DatePicker datePicker = new DatePicker(this);
        datePicker.setOnDatePickedListener((year, month, day) -> {
            // Same unpadded year-month-day format as the start date.
            mEndDate = String.format("%s-%s-%s", year, month, day);

            if (!StringUtils.isEmpty(mStartDate)) {
                // Here it is the end that moves, forward to the start date when it would fall
                // before it; the start is left untouched.
                int compare = DateTimeUtils.compareTimeInUnit(mStartDate, mEndDate, true, DateTimeUtils.DatePattern.Day);
                if (compare > 0) {
                    mEndDate = mStartDate;
                }
            }

            refreshView();
        });
        datePicker.getTopLineView().setVisibility(View.GONE);
        datePicker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // A stored end date that parses becomes the default selection; otherwise the picker opens
        // on today.
        Date date = DateTimeUtils.parseTimeIn(mEndDate, DateTimeUtils.DatePattern.Day);
        if (date != null) {
            calendar.setTime(date);
        }
        int startYear = currentYear - 50;
        int endYear = currentYear + 50;
        // 提供年月日的数据显示范围
        LocalDateValue minDate = LocalDateValue.target(startYear, 1, 1);
        LocalDateValue maxDate = LocalDateValue.target(endYear, 12, 31);
        // 提供当前显示的默认年月日
        LocalDateValue selectedFirstDate = LocalDateValue.target(calendar);
        // 设置年月日选择器相关数据
        datePicker.getWheelLayout().setRange(minDate, maxDate, selectedFirstDate);
        datePicker.getWheelLayout().setResetWhenLinkage(false);
        datePicker.show();
    }

    // 刷新视图显示
    private void refreshView() {
        // Each row shows an empty string when its value is missing, so after clearing all five
        // rows are blank.
        String shopName = mShopInfo == null ? "" : StringUtils.nullToEmpty(mShopInfo.getShopName());
        mSelectShopView.setRightText(shopName);

        String goodsName = mGoodsInfo == null ? "" : StringUtils.nullToEmpty(mGoodsInfo.getGoodsName());
        mSelectGoodsView.setRightText(goodsName);

        String labelName = mLabelInfo == null ? "" : StringUtils.nullToEmpty(mLabelInfo.labelName);
        mSelectTemplateView.setRightText(labelName);

        mSelectStartDateView.setRightText(StringUtils.orDefault(mStartDate, ""));

        mSelectEndDateView.setRightText(StringUtils.orDefault(mEndDate, ""));
    }

    // 跳转到统计详情页面
    private void goToStatisticsDetail() {
        // 初始化过滤条件
        if (mFilterParams == null) {
            // The bean is reused between taps and each value below is written only when present,
            // so a value written on an earlier tap stays until clear replaces the bean.
            mFilterParams = new PrintStatisticsConditionBean();
        }
        // 老板ID
        mFilterParams.setBossID(mBossID);
        // 门店数据
        if (mShopInfo != null) {
            mFilterParams.setShopID(mShopInfo.getId());
        }
        // 设置商品信息
        if (mGoodsInfo != null) {
            mFilterParams.setGoodsID(mGoodsInfo.getId());
        }
        // 设置模板信息
        if (mLabelInfo != null) {
            // The template filter uses the label's template field, not its name.
            mFilterParams.setTemplateID(mLabelInfo.template);
        }
        // 设置开始日期
        if (!StringUtils.isEmpty(mStartDate)) {
            mFilterParams.setBeginPrintDate(mStartDate);
        }
        // 设置结束日期
        if (!StringUtils.isEmpty(mEndDate)) {
            mFilterParams.setEndPrintDate(mEndDate);
        }

        // 跳转到显示界面
        PrintStatisticsDetailActivity.start(this, mFilterParams.toString());
    }
}
