/*
 * Shows a single scanned goods item as label-value rows and tracks whether it is on sale.
 * goodsInfo holds the current item, and statusLiveData holds the on-sale flag with the item's code
 * kept as its param. Results arrive through onScanResultReceived and onGoodsDataReceived, which
 * set the item, the flag and the code. An id-only scan instead updates the code, so that
 * ObtainOnSaledStatusValue looks the item up and merges it into goodsInfo. createDataItems renders
 * rows from goodsInfo and isOnSaled, click handlers delegate edit, collect, print and put-on-sale
 * to goodsInfo with callbacks, and onCleared resets the whole state.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.core.text.StringUtils;
import app.core.list.model.ListItem;
import app.core.shop.goods.print.GoodsPrinter;
import app.core.shop.goods.model.entity.GoodsInfo;
import app.core.shop.goods.model.entity.ShopInfo;
import app.core.shop.goods.model.ScannedGoodsResult;
import app.core.shop.goods.view.item.GoodsSelectItem;
import app.core.shop.goods.view.item.GroupMarginItem;
import app.core.shop.goods.view.item.GoodsTitleItem;
import app.core.shop.goods.view.item.LabelValueItem;
import app.core.shop.callback.ScannedGoodsInfoCloudListener;
import app.core.shop.callback.ScannedGoodsEditCallback;
import app.core.shop.callback.ScannedGoodsPutOnSaleCallback;
import app.core.shop.callback.ScannedGoodsPrintCallback;
import app.core.shop.callback.ScannedGoodsPrintDirectlyCallback;
import app.core.ui.DimenUtils;

import com.syrovia.lib.dzentity.DzFunction;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.MYShopGoodsUpdateActivity;
import com.syrovia.myshop.view.component.MYShopScannedGoodsInfoRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;
import com.syrovia.view.CmActivity;

import java.util.LinkedList;
import java.util.List;

import shared.util.common.ObjectUtils;

/**
 * ViewModel：扫描到的智能标签数据（可编辑）
 */
public class MYShopScannedGoodsInfoViewModel extends MYShopRecyclerViewViewModel<MYShopScannedGoodsInfoRecyclerViewAdapter> {
    public <T extends Application> MYShopScannedGoodsInfoViewModel(@NonNull T application) {
        super(application);
        // The status starts as not on sale with an empty code param, the same state that
        // clearStatus restores.
        DzLiveData<String, Boolean> data = new DzLiveData<>(false);
        data.signal = SCANNED_GOODS_STATUS;
        // The value is recomputed by onSaledStatusValue, which receives the current param as the
        // code, and is tied to these signals.
        data.dependSignals = new int[]{5006, 5004, 5009};
        data.valueFunction = onSaledStatusValue;
        data.param = "";
        statusLiveData = data;
        goodsInfoCache = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanned_goodsinfo_view;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5024;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[]{SCANNED_GOODS_STATUS};
    }

    @Override
    public MYShopScannedGoodsInfoRecyclerViewAdapter createAdapter() {
        return new MYShopScannedGoodsInfoRecyclerViewAdapter();
    }

    /**
     * 商品是否在售状态
     */
    public static final int SCANNED_GOODS_STATUS = 5025;

    public static class GoodsInfoCache {
        public GoodsInfoCache(GoodsSelectItem goodsInfo, DzLiveData<String, Boolean> statusLiveData) {
            if (statusLiveData != null && statusLiveData.getValue() != null) {
                statusLiveData.getValue().booleanValue();
            }
        }
    }

    public GoodsSelectItem goodsInfo = null;
    public GoodsInfoCache goodsInfoCache;

    /**
     * Created once and reused afterwards. applyGoodsInfoAndRefresh sends it as the payload of the
     * status signal, and clearState drops it.
     */
    public GoodsInfoCache getGoodsInfoCache() {
        if (goodsInfoCache == null) {
            goodsInfoCache = new GoodsInfoCache(goodsInfo, statusLiveData);
        } else {
            GoodsSelectItem info = goodsInfo;
            if (statusLiveData.getValue() != null) {
                statusLiveData.getValue().booleanValue();
            }
        }
        return goodsInfoCache;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor assigns it as the value function.
     */
    public final ObtainOnSaledStatusValue onSaledStatusValue = new ObtainOnSaledStatusValue();

    public final DzLiveData<String, Boolean> statusLiveData;

    @Override
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> liveData) {
        super.addBoundLiveData(liveData);
        if (liveData != null) {
            // statusLiveData is null only before this class's constructor body has run, for
            // instance if the base class calls this method from its own constructor.
            if (statusLiveData != null) liveData.add(statusLiveData);
        }
        return liveData;
    }

    public boolean isOnSaled() {
        // A null value reads as not on sale.
        return statusLiveData.getValue() != null && statusLiveData.getValue();
    }

    public class ObtainOnSaledStatusValue implements DzFunction<String, Boolean> {

        @Override
        public Boolean apply(String code) {// 按条码查找商品，找到则更新当前商品信息
            GoodsSelectItem item = getPreviewImage(code, false);
            if (item != null) {
                setGoodsInfo(item);
                return true;
            } else {
                // With no match for the code, the current goods id is tried instead. For example,
                // an unknown code still yields true if the existing goodsInfo id resolves. With no
                // goodsInfo, the retry uses an empty string.
                String codeStr = goodsInfo == null ? "" : goodsInfo.goodsId.getValue();
                item = getPreviewImage(codeStr, false);
                if (item != null) {
                    setGoodsInfo(item);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> liveData) {
        super.addActiveLiveData(liveData);
        if (liveData != null) {
            if (statusLiveData != null) liveData.add(statusLiveData);
        }
        return liveData;
    }

    @Override
    public void onCleared() {
        // Clearing drops the cache, the goods and the status before the base cleanup runs.
        clearState();
        super.onCleared();
    }

    @Override
    public List<ListItem> createDataItems(Object data) {
        if (dataItems == null) dataItems = new LinkedList<>();
        dataItems.clear();
        // Labels and values are joined with a colon from resources, with the full-width colon as
        // the fallback text.
        String colon = DimenUtils.formatString(R.string.chn_colon, "\uff1a");
        int gray = DimenUtils.getColor(R.color.gray);
        int colorPrimaryDark = -16777216;

        //1、item 商品标题
        dataItems.add(new GoodsTitleItem(this, goodsInfo == null ? null : (String) goodsInfo.title.getValue()));

        //2、item 商品状态
        int strId = isOnSaled() ? R.string.scanned_goods_info_status_onsale : R.string.scanned_goods_info_status_unonsale;
        // The status text follows isOnSaled, so a null status shows the not-on-sale string.
        dataItems.add(new LabelValueItem(this, "onSaledStatus",
                StringUtils.buildLabelValue(Integer.valueOf(R.string.scanned_goods_info_status), Integer.valueOf(strId), colon, colorPrimaryDark, gray),
                DimenUtils.getColor(R.color.gray)));

        //3、item 商品名称
        String value = StringUtils.toDisplayString(goodsInfo == null ? "" : goodsInfo.goodsName.getValue());
        dataItems.add(new LabelValueItem(this, "goodsName",
                StringUtils.buildLabelValue(Integer.valueOf(R.string.goods_goodsName), value, colon, colorPrimaryDark, gray),
                DimenUtils.getColor(R.color.gray)));
        //4、item 商品条码
        value = StringUtils.toDisplayCode(goodsInfo == null ? "" : goodsInfo.code.getValue());
        dataItems.add(new LabelValueItem(this, "code",
                StringUtils.buildLabelValue(Integer.valueOf(R.string.goods_code), value, colon, colorPrimaryDark, gray),
                DimenUtils.getColor(R.color.gray)));
        //5、item 商品规格
        value = StringUtils.toDisplayString(goodsInfo == null ? "" : goodsInfo.goodsSpec.getValue());
        dataItems.add(new LabelValueItem(this, "goodsSpec",
                StringUtils.buildLabelValue(Integer.valueOf(R.string.goods_goodsSpec), value, colon, colorPrimaryDark, gray)
                , DimenUtils.getColor(R.color.gray)));
        //6、item 商品价格
        value = ObjectUtils.formatPrice(goodsInfo != null ? goodsInfo.goodsPrice.getValue() : "");
        value = value + DimenUtils.formatString(R.string.goods_goodsprice_unit, "元");
        dataItems.add(new LabelValueItem(this, "goodsStorePrice",
                StringUtils.buildLabelValue(Integer.valueOf(R.string.goods_goodsPrice), value, colon, colorPrimaryDark, gray)
                , DimenUtils.getColor(R.color.gray)));
        // A margin item always ends the list, so it holds six rows plus the margin even when
        // goodsInfo is null.
        dataItems.add(new GroupMarginItem(this, Integer.valueOf(R.dimen.group_vertical_margin)));
        return dataItems;
    }

    @Override
    public Handler[] createHandlers(CmActivity activity) {
        // A single handler forwards cloud events to ScannedGoodsInfoCloudListener.
        return new Handler[]{
                createHandler(activity,
                new ScannedGoodsInfoCloudListener(this))
        };
    }

    public boolean resetGoodsInfo() {
        // Both steps always run. The result is false only if clearStatus returns false; otherwise
        // it is clearGoodsInfo's result.
        boolean ret = clearGoodsInfo();
        return (!clearStatus()) ? false : ret;
    }

    public boolean clearGoodsInfo() {
        goodsInfo = null;
        return true;
    }

    public boolean clearStatus() {
        // Restores the constructor's initial state: not on sale, with an empty code.
        if (statusLiveData != null) {
            statusLiveData.setValue(false);
            statusLiveData.setParam("");
        }
        return true;
    }

    public boolean clearState() {
        goodsInfoCache = null;
        return resetGoodsInfo();
    }

    public boolean setCode(String code) {
        // Changes only the param and does not itself recompute the status; updateCode adds the
        // refresh.
        statusLiveData.setParam(code);
        return true;
    }

    public boolean updateCode(String code) {
        setCode(code);
        // The refresh follows the param change so that the status is recomputed from the new code.
        statusLiveData.refresh();
        return true;
    }

    public boolean setOnSaled(boolean onSaled) {
        statusLiveData.setValue(onSaled);
        return true;
    }

    public boolean applyGoodsInfo(GoodsSelectItem info, boolean onSaled) {
        // Replaces the item rather than merging, then sets the status and the code. Each call runs
        // because it sits left of ||. An item with an empty goods id stores an empty code.
        boolean ret = replaceGoodsInfo(info);
        ret = setOnSaled(onSaled) || ret;
        return setCode(info == null || StringUtils.isEmpty((CharSequence) info.goodsId.getValue()) ? "" : info.goodsId.getValue()) || ret;
    }

    public boolean replaceGoodsInfo(GoodsSelectItem info) {
        // Always wraps a new GoodsSelectItem around the given item, so any previous instance is
        // dropped.
        goodsInfo = info == null ? null : new GoodsSelectItem(this, info, true);
        return true;
    }

    public boolean setGoodsInfo(GoodsSelectItem info) {
        // The first item is wrapped in a new GoodsSelectItem. Later items are merged into the
        // existing instance, which keeps the object that bindLifecycle observed.
        if (goodsInfo == null) {
            goodsInfo = info == null ? null : new GoodsSelectItem(this, info, true);
        } else {
            goodsInfo.applyChanges(goodsInfo.mergeChanges(info, this));
        }
        return true;
    }

    public boolean applyGoodsInfoAndRefresh(GoodsSelectItem info, boolean onSaled) {
        boolean ret = applyGoodsInfo(info, onSaled);
        // The status signal is posted only when applying returned true, with the cache as its
        // payload.
        if (ret) postSignal(SCANNED_GOODS_STATUS, getGoodsInfoCache());
        return ret;
    }

    public void onGoodsDataReceived(final Activity activity, Object obj) {
        if (obj instanceof GoodsSelectItem) {//从智能标签列表选择中获取到的具体智能标签
            GoodsSelectItem item = (GoodsSelectItem) obj;
            setGoodsInfo(item);
            String code = StringUtils.isEmpty((CharSequence) item.goodsId.getValue()) ? "" : item.goodsId.getValue();
            // The on-sale flag comes from isShopSelected for this code. For example, an item with
            // no goods id is checked with the empty string.
            setOnSaled(isShopSelected(code));
            setCode(code);
        }
    }

    public void onScanResultReceived(final Activity activity, Object obj) {
        if (obj instanceof GoodsInfo) {
            GoodsInfo goodsInfo = (GoodsInfo) obj;
            if (goodsInfo != null) {
                // A scan that carries an id only updates the code and refreshes, leaving the
                // lookup to onSaledStatusValue.
                if (!StringUtils.isBlank(goodsInfo.id)) updateCode(goodsInfo.id);
                else {
                    String text = "";
                    GoodsSelectItem info = null;
                    boolean o = false;
                    // Otherwise the barcode is looked up in the shop; a match counts as on sale
                    // and supplies its goods id.
                    if (!StringUtils.isBlank(goodsInfo.code)) {
                        info = getShopPreview(goodsInfo.code);
                        if (info != null) {
                            text = StringUtils.isEmpty((CharSequence) info.goodsId.getValue()) ? "" : info.goodsId.getValue();
                            o = true;
                        }
                    }
                    // Without a shop match, the scan itself becomes the item, marked not on sale.
                    // For example, a blank code skips the lookup and always ends up here.
                    if (info == null) {
                        info = goodsInfo.createScannedItem(this, null, null);
                        text = StringUtils.isEmpty((CharSequence) info.goodsId.getValue()) ? "" : info.goodsId.getValue();
                    }
                    if (info != null) {
                        setGoodsInfo(info);
                        setOnSaled(o);
                        setCode(text);
                    }
                }
            }
        } else if (obj instanceof ScannedGoodsResult) {
            // A ScannedGoodsResult already carries the item and its on-sale flag, so no lookup is
            // made. A result without goods changes nothing.
            ScannedGoodsResult scannedResult = (ScannedGoodsResult) obj;
            if (scannedResult != null) {
                if (scannedResult.goods != null) {
                    setGoodsInfo(scannedResult.goods);
                    String text = StringUtils.isEmpty((CharSequence) scannedResult.goods.goodsId.getValue()) ? "" : scannedResult.goods.goodsId.getValue();
                    setOnSaled(scannedResult.onSaled);
                    setCode(text);
                }
            }
        }
    }

    public void bindLifecycle(LifecycleOwner owner) {
        // Observes the item that is current at this call; nothing is bound while goodsInfo is
        // null.
        if (goodsInfo != null && owner != null) goodsInfo.observe(owner);
    }

    public void onGoodsCollectClick(View view) {
        if (null != goodsInfo) goodsInfo.toggleCollect(view);
    }

    public void onGoodsEditClick(View view) {
        if (null != goodsInfo) goodsInfo.edit(view, new ScannedGoodsEditCallback(this));
    }

    public void onGoodsPutOnSaleClick(View v) {
        Context context = v == null ? null : v.getContext();
        // Only the context is checked; goodsInfo is passed on as it stands, with true as the flag.
        if (context == null) return;
        MYShopGoodsUpdateActivity.start(context, goodsInfo, true, new ScannedGoodsPutOnSaleCallback(this));
    }

    public void onGoodsPrintClick(View view) {
        if (null != goodsInfo) goodsInfo.print(view, new ScannedGoodsPrintCallback(this));
    }

    public void onGoodsPrintDirectlyClick(View view) {
        final Context context = view == null ? null : view.getContext();
        if (context != null) {
            // Prints a separate GoodsSelectItem built from goodsInfo with the flag false, together
            // with ShopInfo for the current shop. The item's view model is taken from goodsInfo,
            // or is null when there is none.
            GoodsPrinter.print(context, new GoodsSelectItem(goodsInfo == null ? null : goodsInfo.viewModel, goodsInfo, false), ShopInfo.create(this, getShop(), false), new ScannedGoodsPrintDirectlyCallback(this));

        }
    }
}
