/*
 * Drives the filter screen that collects print-statistics conditions: shop, goods, label template,
 * begin date and end date. Each condition is a DzLiveData whose source is the chosen object or
 * null. A DzFunction turns that source into display text, or into an "all" or "unlimited" string
 * resource id when no suitable object is set. Matching getters reduce each source to a filter
 * string or null. onPerformStatisticsClick passes those strings, with the login user's shop id, to
 * saveShop. setDateValue stores picked dates, and resetConditions sets every source back to null.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.label.template.LabelTemplates;
import app.base.list.item.ListItem;
import app.base.shop.data.model.entity.LoginUser;
import app.base.shop.data.view.item.GoodsSelectItem;
import app.base.shop.data.view.item.GroupMarginItem;
import app.base.shop.data.view.item.HintItem;
import app.base.shop.data.view.item.ShopSelectRecord;
import app.base.shop.viewmodel.BeginDateField;
import app.base.shop.viewmodel.BeginDatePickerCancelCallback;
import app.base.shop.viewmodel.BeginDatePickerSelectCallback;
import app.base.shop.viewmodel.EndDateField;
import app.base.shop.viewmodel.EndDatePickerCancelCallback;
import app.base.shop.viewmodel.EndDatePickerSelectCallback;
import app.base.shop.viewmodel.GoodsSelectField;
import app.base.shop.viewmodel.ShopSelectField;
import app.base.shop.viewmodel.StatisticsCallback;
import app.base.shop.viewmodel.TemplateSelectField;
import app.base.ui.ActivityViews;
import app.base.ui.widget.builder.DatePickerConfig;
import app.base.ui.widget.picker.DatePickerDialog;
import app.support.util.list.ListHelper;

import com.syrovia.common.DzTime;
import com.syrovia.lib.dzentity.DzFunction;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopPrintStatisticsAllSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;
import com.syrovia.view.DzActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MYShopPrintStatisticsAllSelectViewModel extends MYShopRecyclerViewViewModel<MYShopPrintStatisticsAllSelectRecyclerViewAdapter> {
    public <T extends Application> MYShopPrintStatisticsAllSelectViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_statistics_all_select_view;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5027;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[]{5028};
    }

    @Override
    public List<ListItem> createDataItems(Object value) {
        // The same list object is reused and cleared on each call, so anything still holding it
        // sees the rebuilt rows.
        if (dataItems == null) dataItems = new LinkedList<>();

        dataItems.clear();

        // 特定门店
        dataItems.add(new ShopSelectField(this, this, "shopSelect", R.string.print_statistics_all_select_specified_shop, shopSelectLiveData));
        ListHelper.addSeparator(this, dataItems);
        // 特定商品
        dataItems.add(new GoodsSelectField(this, this, "goodsSelect", R.string.print_statistics_all_select_specified_goods, goodsSelectLiveData));
        ListHelper.addSeparator(this, dataItems);
        // 特定模板
        dataItems.add(new TemplateSelectField(this, this, "templateSelect", R.string.print_statistics_all_select_specified_template, templateSelectLiveData));
        // 提示文本
        dataItems.add(new HintItem(this, R.string.print_statistics_all_select_hint_text));
        // 开始时间
        dataItems.add(new BeginDateField(this, this, "beginDateSelect", R.string.print_statistics_all_select_begin_date, beginDateLiveData));
        ListHelper.addSeparator(this, dataItems);
        // 结束时间
        dataItems.add(new EndDateField(this, this, "endDateSelect", R.string.print_statistics_all_select_end_date, endDateLiveData));
        // 分组间隔
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));

        return dataItems;
    }

    @Override
    public MYShopPrintStatisticsAllSelectRecyclerViewAdapter createAdapter() {
        return new MYShopPrintStatisticsAllSelectRecyclerViewAdapter();
    }

    @Override
    public void onCleared() {
        checkConditions();
        super.onCleared();
    }


    // 门店选择
    public final ObtainShopSelectValueValue shopSelectValue = new ObtainShopSelectValueValue();
    /**
     * shopSelectValue must stay above this line, since field initializers run in textual order and
     * the function has to exist when the LiveData takes it. The LiveData is built with the same
     * all-shop resource id that its function returns when nothing is selected.
     */
    public final DzLiveData<Object, Object> shopSelectLiveData = new DzLiveData<>(R.string.print_statistics_all_select_all_shop, shopSelectValue, null);

    // 获取门店选择内容值
    public class ObtainShopSelectValueValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            // Any source that is not a ShopSelectRecord, including null after a reset, shows the
            // all-shop text.
            if (first instanceof ShopSelectRecord) {
                return ((ShopSelectRecord) first).shopDisplayName.getValue();
            }
            return R.string.print_statistics_all_select_all_shop;
        }
    }

    // 设置门店选择内容值
    public void setShopSelectValue(Activity activity, Object value) {
        DzLiveData<Object, Object> liveData = shopSelectLiveData;
        if (liveData != null) {
            // Any value type is stored; a value that is not a ShopSelectRecord counts as no shop
            // filter.
            liveData.setSource(value);
        }
    }

    // 门店过滤方法
    public String getShopName() {
        // Filtering uses the record's shopName while the row shows shopDisplayName; null means no
        // shop filter.
        Object val = shopSelectLiveData.getSource();
        return val instanceof ShopSelectRecord ? ((ShopSelectRecord) val).shopName.getValue() : null;
    }

    // 商品选择
    public final ObtainGoodsSelectValueValue goodsSelectValue = new ObtainGoodsSelectValueValue();
    /**
     * Follows the shop pattern: goodsSelectValue is declared first, and the initial text is the
     * all-goods resource.
     */
    public final DzLiveData<Object, Object> goodsSelectLiveData = new DzLiveData<>(R.string.print_statistics_all_select_all_goods, goodsSelectValue, null);

    // 获取商品选择内容值
    public class ObtainGoodsSelectValueValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            if (first instanceof GoodsSelectItem) {
                return ((GoodsSelectItem) first).goodsLabel.getValue();
            }
            return R.string.print_statistics_all_select_all_goods;
        }
    }

    // 设置商品选择内容值
    public void setGoodsSelectValue(Activity activity, Object value) {
        DzLiveData<Object, Object> liveData = goodsSelectLiveData;
        if (liveData != null) {
            liveData.setSource(value);
        }
    }

    // 商品过滤方法
    public String getGoodsName() {
        Object val = goodsSelectLiveData.getSource();
        // Filtering uses goodsName while the row shows goodsLabel; null means no goods filter.
        return val instanceof GoodsSelectItem ? ((GoodsSelectItem) val).goodsName.getValue() : null;
    }

    // 模板选择
    public final ObtainTemplateSelectValueValue templateSelectValue = new ObtainTemplateSelectValueValue();
    public final DzLiveData<Object, Object> templateSelectLiveData = new DzLiveData<>(R.string.print_statistics_all_select_all_template, templateSelectValue, null);

    // 获取模板选择内容值
    public class ObtainTemplateSelectValueValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            // The row shows getShownLabelName, whereas getTemplateName filters by the template
            // field.
            if (first instanceof LabelTemplates.LabelTemplate) {
                return ((LabelTemplates.LabelTemplate) first).getShownLabelName();
            }
            return R.string.print_statistics_all_select_all_template;
        }
    }

    // 设置模板选择内容值
    public void setTemplateSelectValue(Activity activity, Object value) {
        DzLiveData<Object, Object> liveData = templateSelectLiveData;
        if (liveData != null) {
            liveData.setSource(value);
        }
    }

    // 模板过滤方法
    public String getTemplateName() {
        Object val = templateSelectLiveData.getSource();
        return val instanceof LabelTemplates.LabelTemplate ? ((LabelTemplates.LabelTemplate) val).template : null;
    }

    // 开始日期选择
    public final ObtainBeginDateSelectValueValue beginDateValue = new ObtainBeginDateSelectValueValue();
    /**
     * Begin and end dates each have their own function class with the same body: a Date is shown
     * at day precision, and anything else shows the unlimited text.
     */
    public final DzLiveData<Object, Object> beginDateLiveData = new DzLiveData<>(R.string.print_statistics_all_select_unlimited_date, beginDateValue, null);

    // 获取日期选择内容值
    public class ObtainBeginDateSelectValueValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            if (first instanceof Date) {
                return DzTime.format2((Date) first, DzTime.TimeFormat.Day);
            }
            return R.string.print_statistics_all_select_unlimited_date;
        }
    }

    // 获取开始日期过滤字段
    public String getBeginDateText() {
        Object val = beginDateLiveData.getSource();
        // Uses the same day format as the display, so the filter text matches the row; null leaves
        // the begin side open.
        return val instanceof Date ? DzTime.format2((Date) val, DzTime.TimeFormat.Day) : null;
    }

    // 结束日期选择
    public final ObtainEndDateSelectValueValue endDateValue = new ObtainEndDateSelectValueValue();
    public final DzLiveData<Object, Object> endDateLiveData = new DzLiveData<>(R.string.print_statistics_all_select_unlimited_date, endDateValue, null);

    // 获取日期选择内容值
    public class ObtainEndDateSelectValueValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            if (first instanceof Date) {
                return DzTime.format2((Date) first, DzTime.TimeFormat.Day);
            }
            return R.string.print_statistics_all_select_unlimited_date;
        }
    }

    // 获取结束日期过滤字段
    public String getEndDateText() {
        Object val = endDateLiveData.getSource();
        // null leaves the end side open.
        return val instanceof Date ? DzTime.format2((Date) val, DzTime.TimeFormat.Day) : null;
    }

    // 是否启用日期筛选
    public boolean isDateFilterEnabled() {
        // Always true, so checkConditions also always returns true.
        return true;
    }

    // 检查筛选条件
    public boolean checkConditions() {
        return isDateFilterEnabled();
    }

    // 重置筛选条件
    public boolean resetConditions() {
        // With every source null, each function returns its "all" or "unlimited" resource and each
        // filter getter returns null; the method always returns true.
        shopSelectLiveData.setSource(null);
        goodsSelectLiveData.setSource(null);
        templateSelectLiveData.setSource(null);
        beginDateLiveData.setSource(null);
        endDateLiveData.setSource(null);
        return true;
    }

    // 默认条件设置
    public void onDefaultConditionClick(View view) {
        resetConditions();
    }

    // 执行统计响应
    public void onPerformStatisticsClick(View view) {
        // view may be null, in which case the statistics callback gets a null context.
        Context context = view == null ? null : view.getContext();

        // Without a login user the shop id passed to saveShop is null; each remaining argument is
        // null when its condition is unset.
        LoginUser.SelectedShop shop = getModel().loginUserLiveData.getValue();

        saveShop(shop != null ? shop.id : null, getShopName(), getGoodsName(), getTemplateName(), getBeginDateText(), getEndDateText(), new StatisticsCallback(this, context));
    }

    // 日期选择控件
    public DatePickerDialog beginDatePicker = null, endDatePicker = null;

    // 显示开始时间选择控件
    public void showBeginDatePicker(View view) {
        Context context = view == null ? null : view.getContext();

        DzActivity activity = context instanceof DzActivity ? (DzActivity) context :  null;

        // The dialog is rebuilt on each call made with a DzActivity context, so it is bound to the
        // current activity. Without such a context and without an existing dialog, nothing is shown.
        if (activity != null) {
            // Only the first three of six picker fields are shown, under an empty red title, and
            // the dialog is placed in the activity's root view.
            DatePickerConfig config = new DatePickerConfig(2);

            config.activity = activity;
            config.selectCallback = new BeginDatePickerSelectCallback(this);
            config.titleText = "";
            config.titleColor = Color.RED;
            config.cancelCallback = new BeginDatePickerCancelCallback(this);
            config.visibleFields = new boolean[6];
            config.visibleFields[0] = true;
            config.visibleFields[1] = true;
            config.visibleFields[2] = true;
            config.container = (ViewGroup) ActivityViews.getRootView(activity);

            beginDatePicker = new DatePickerDialog(config);
        }

        // Opens on the chosen begin date. With none, it opens on today unless an end date already
        // lies before today, in which case it opens on that end date. Example: an end date three
        // days back and no begin date make it open on the end date.
        if (beginDatePicker != null) {
            Calendar calendar = Calendar.getInstance();

            Date value = getDateValue(true);
            if (value != null) {
                calendar.setTime(value);
            } else if ((value = getDateValue(false)) != null && calendar.getTime().getTime() > value.getTime()) {
                calendar.setTime(value);
            }

            beginDatePicker.setCalendar(calendar);
            beginDatePicker.show();
        }
    }

    // 显示结束时间选择控件
    public void showEndDatePicker(View view) {
        Context context = view == null ? null : view.getContext();

        DzActivity activity = context instanceof DzActivity ? (DzActivity) context :  null;

        // Built like the begin picker but with the end callbacks, and likewise rebuilt on every
        // call that has a DzActivity context.
        if (activity != null) {
            DatePickerConfig config = new DatePickerConfig(2);

            config.activity = activity;
            config.selectCallback = new EndDatePickerSelectCallback(this);
            config.titleText = "";
            config.titleColor = Color.RED;
            config.cancelCallback = new EndDatePickerCancelCallback(this);
            config.visibleFields = new boolean[6];
            config.visibleFields[0] = true;
            config.visibleFields[1] = true;
            config.visibleFields[2] = true;
            config.container = (ViewGroup) ActivityViews.getRootView(activity);

            endDatePicker = new DatePickerDialog(config);
        }

        // Opens on the chosen end date; with none, it opens on today unless a begin date lies
        // after today, in which case it opens on that begin date.
        if (endDatePicker != null) {
            Calendar calendar = Calendar.getInstance();

            Date value = getDateValue(false);
            if (value != null) {
                calendar.setTime(value);
            } else if ((value = getDateValue(true)) != null && calendar.getTime().getTime() < value.getTime()) {
                calendar.setTime(value);
            }

            endDatePicker.setCalendar(calendar);
            endDatePicker.show();
        }
    }

    // 显示日期选择控件
    public void showDatePicker(View view, boolean isBegin) {
        if (isBegin) {
            showBeginDatePicker(view);
        } else {
            showEndDatePicker(view);
        }
    }

    // 获取选择的日期对象
    public Date getDateValue(boolean isBegin) {
        // Returns the source only when it is a Date; an unset or reset condition gives null.
        DzLiveData<Object, Object> liveData = isBegin ? beginDateLiveData : endDateLiveData;

        if (liveData != null) {
            Object val = liveData.getSource();
            if (val instanceof Date) return (Date) val;
        }
        return null;
    }

    // 设置日期对象
    public void setDateValue(Date val, boolean isBegin) {
        // A null date is ignored, so this method cannot clear a condition; resetConditions does
        // that.
        if (val == null) return;

        if (isBegin) {
            beginDateLiveData.setSource(val);
        } else {
            endDateLiveData.setSource(val);
        }
    }
}
