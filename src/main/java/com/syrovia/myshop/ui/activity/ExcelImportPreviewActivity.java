/*
 * Reads one sheet of a spreadsheet chosen by a JSON import config, turns each data row into a
 * GoodsInfoBean for preview, and then imports those goods for a shop. initData parses the config,
 * opens the workbook and hands off to getImportDataList, which builds the list on a worker thread
 * and shows it on the UI thread. The import button leads to startImportData, then a confirm
 * dialog, then preCheck. preCheck either merges the goods into the locally stored goods map or
 * posts them to the batch goods API, depending on whether the shop has a boss ID. Both paths end
 * in onImportSuccess.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.TimestampUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.goods.BatchGoodsOperationApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.common.ColumnItemBean;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.ExcelImportManager;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.GoodsSortHelper;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.view.ShapeTextView;
import com.syrovia.myshop.widget.StatusLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import action.ActivityView;
import app.adapter.ImportPreviewAdapter;
import base.BaseActivity;
import dialog.MessageDialog;
import request.ApiRequest;
import app.label.EditorPaths;
import session.AppSessionManager;
import task.TaskExecutor;
import app.res.R;
import app.sheet.Workbook;
import app.sheet.Workbook.Sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;

/**
 * 简 述 Excel导入预览
 */
public final class ExcelImportPreviewActivity extends AppActivity implements ActivityView {

    private static final String TAG = "ExcelImportPreviewActivity";

    /**
     * Parsed from the "importConfig" extra; it supplies the column mapping, shop ID, file name and
     * sheet index, and is saved again with the import time after an import.
     */
    private ExcelImportConfigBean mConfigBean;
    /**
     * Maps a goods attribute label to the spreadsheet column it is read from; keys are looked up
     * with the text of string resources such as R.string.goods_goodsName, so they must match that
     * text exactly.
     */
    private Map<String, ColumnItemBean>  mColumnParams;

    private String mBossID;
    /**
     * Looked up from the boss ID and the config's shop ID; a null value stops the import in
     * startImportData.
     */
    private ShopInfoBean mShopInfo;

    private Workbook mExcelInfo;
    // 所有表格详情数据
    private List<List<String>> mCellList;
    /**
     * Rebuilt by getImportDataList on a worker thread, with one entry per data row and the header
     * row excluded.
     */
    private List<GoodsInfoBean> mGoodsInfoList;

    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;

    private ShapeTextView mBottomButtonView;
    private ImportPreviewAdapter mAdapter;

    /**
     * Both extras are read back under the same keys in initData; importConfig must be the JSON
     * form of an ExcelImportConfigBean.
     */
    public static void start(BaseActivity activity, String bossID, String importConfig) {
        Intent intent = new Intent(activity, ExcelImportPreviewActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("importConfig", importConfig);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_import_preview;
    }

    @Override
    public void initView() {
        mStatusLayout = findViewById(R.id.excel_import_preview_stl);
        mRecyclerView = findViewById(R.id.excel_import_preview_rcv);

        mBottomButtonView = findViewById(R.id.import_data_btn);
        bindClick(this, mBottomButtonView);
    }

    @Override
    public void initData() {
        mBossID = getExtra("bossID");
        String importConfig = getExtra("importConfig");
        // If parsing yields null, mColumnParams and mCellList stay null and the preview ends on
        // the empty view.
        mConfigBean = Base.parse(importConfig, ExcelImportConfigBean.class);
        if (mConfigBean != null) {
            mColumnParams = mConfigBean.getColumnParams();

            String shopID = mConfigBean.getShopID();
            mShopInfo = ShopInfoManager.getInstance().findShopInfo(mBossID, shopID);

            String fileName = mConfigBean.getFileName();
            // 当前Sheet索引（从0开始）
            int sheetIndex = mConfigBean.getSheetIndex();
            if (!StringUtils.isEmpty(fileName)) {
                mExcelInfo = Workbook.openExcel(EditorPaths.dataDir + fileName, true);
                if (mExcelInfo != null) {
                    // The config index counts from 0 while Workbook.getSheet counts from 1, so
                    // sheetIndex 0 opens sheet 1.
                    Sheet sheet = mExcelInfo.getSheet(sheetIndex + 1);
                    if (sheet != null) {
                        mCellList = sheet.cellTexts;
                    }
                }
            }
        }

        // The adapter receives the same column map, which is null when the config failed to parse.
        mAdapter = new ImportPreviewAdapter(this, mColumnParams);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null);

        getImportDataList();
    }

    /**
     * Returns the cell text at the given row in the column mapped to attribute. It returns "" when
     * the attribute has no mapping, when the row is empty, or when any exception is thrown, such
     * as an index past the end of a short row. For example, a row of 3 cells with a mapped column
     * index of 5 gives "".
     */
    private String getAttributeValue(int rows, String attribute) {
        String result = "";
        ColumnItemBean columnItemBean = mColumnParams.get(attribute);
        if (columnItemBean != null) {
            int columnIndex = columnItemBean.getColumnIndex();
            try {
                List<String> cellContent = mCellList.get(rows);
                if (!ArrayUtils.isEmptyCollection(cellContent)) {
                    result = cellContent.get(columnIndex);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void getImportDataList() {
        showDialog();
        // Rows are read off the UI thread; the loading dialog stays up until the runOnUiThread
        // block below closes it and shows the list.
        TaskExecutor.getInstance().execute(() -> {
            // Reuses and clears the existing list, so a second call does not add the rows twice.
            if (mGoodsInfoList == null) {
                mGoodsInfoList = new ArrayList<>();
            } else {
                mGoodsInfoList.clear();
            }

            // A sheet of 5 rows yields 4 goods; a sheet with only its header row yields none and
            // ends on the empty view.
            if (mColumnParams != null && !ArrayUtils.isEmptyCollection(mCellList)) {
                // 从第2行开始获取数据
                for (int i = 1, count = mCellList.size(); i < count; i++) {
                    GoodsInfoBean goodsInfoBean = new GoodsInfoBean();
                    goodsInfoBean.setGoodsName(getAttributeValue(i, getString(R.string.goods_goodsName)));
                    goodsInfoBean.setCode(getAttributeValue(i, getString(R.string.goods_code)));
                    goodsInfoBean.setGoodsPrice(getAttributeValue(i, getString(R.string.goods_goodsPrice)));
                    goodsInfoBean.setArtNo(getAttributeValue(i, getString(R.string.goods_artNo)));
                    goodsInfoBean.setVipPrice(getAttributeValue(i, getString(R.string.goods_vipPrice)));
                    // 商品类型
                    goodsInfoBean.setShownGoodsType(getAttributeValue(i, getString(R.string.goods_shownGoodsType1)));
                    goodsInfoBean.setGoodsSpec(getAttributeValue(i, getString(R.string.goods_goodsSpec)));
                    goodsInfoBean.setUnit(getAttributeValue(i, getString(R.string.goods_unit)));
                    // 保质期
                    goodsInfoBean.setLevel(getAttributeValue(i, getString(R.string.goods_level)));
                    // 产地
                    goodsInfoBean.setProPlace(getAttributeValue(i, getString(R.string.goods_proPlace)));
                    // 生产厂商
                    goodsInfoBean.setManuName(getAttributeValue(i, getString(R.string.goods_manuName)));
                    // 生产地址
                    goodsInfoBean.setManuAddress(getAttributeValue(i, getString(R.string.goods_manuAddress)));
                    goodsInfoBean.setTrademark(getAttributeValue(i, getString(R.string.goods_trademark)));
                    goodsInfoBean.setExp(getAttributeValue(i, getString(R.string.goods_exp)));
                    goodsInfoBean.setUse(getAttributeValue(i, getString(R.string.goods_use)));
                    goodsInfoBean.setWeight(getAttributeValue(i, getString(R.string.goods_weight)));
                    goodsInfoBean.setBatch(getAttributeValue(i, getString(R.string.goods_batch)));
                    goodsInfoBean.setPriceOfficer(getAttributeValue(i, getString(R.string.goods_priceOfficer)));
                    goodsInfoBean.setChs(getAttributeValue(i, getString(R.string.goods_chs)));
                    mGoodsInfoList.add(goodsInfoBean);
                }
            }

            runOnUiThread(() -> {
                hideDialog();
                refreshListView();
            });
        });
    }

    /**
     * Runs on a 200 ms delay. It stamps and saves the import time, tells goods screens to reload,
     * then finishes every activity but HomeActivity.
     */
    private void onImportSuccess() {
        // The config is saved only if it parsed. The dialog left open by submitLocalGoodsData or
        // by the HTTP onStart is closed here.
        postDelayed(() -> {
            // 保存最后导入数据时间
            if (mConfigBean != null) {
                mConfigBean.setImportTime(DateTimeUtils.getCurrentTime());
                ExcelImportManager.getInstance().saveConfig(mConfigBean);
            }
            hideDialog();

            // 通知刷新商品数据
            LiveEventBus.get("key_update_goods_info").post(true);
            ToastUtils.showTextNoContext(getString(R.string.import_data_success));
            AppSessionManager.getInstance().backTo(HomeActivity.class);
        }, 200);
    }

    /**
     * 进行商品上传校验
     */
    private void preCheck() {
        showDialog(getString(R.string.precheck_goods_loading));
        TaskExecutor.getInstance().execute(() -> {
            // mShopInfo is non-null here because startImportData returns early when it is null.
            // The boss's stored goods map is loaded, and the callback works on the collection that
            // GoodsSortHelper.fillGoodsIds builds from that map and the parsed rows.
            GoodsInfoManager.getInstance().loadGoodsInfoAsync(this, mShopInfo.getBossID(), goodsInfoMap -> {
                Collection<GoodsInfoBean> resetGoodsList = GoodsSortHelper.fillGoodsIds(goodsInfoMap, mGoodsInfoList);
                // An empty collection means nothing is written; the flow goes straight to
                // onImportSuccess, which still stamps and saves the import time.
                if (ArrayUtils.isEmptyCollection(resetGoodsList)) {
                    // 表示没有要处理的商品
                    onImportSuccess();
                    return;
                }

                String bossID = mShopInfo.getBossID();
                // An empty boss ID selects the local path, where the goods are merged into the
                // loaded map. Otherwise they are sent to the server with the boss ID set on each.
                if (StringUtils.isEmpty(bossID)) {
                    // 导入的商品数据保存到本地
                    if (goodsInfoMap == null) {
                        // A null map is replaced so putAll has a target.
                        goodsInfoMap = new HashMap<>();
                    }
                    // Each good is keyed by its ID after any missing ID is generated. When two
                    // goods share an ID, the later one wins, and putAll replaces any stored entry
                    // with the same ID.
                    goodsInfoMap.putAll(resetGoodsList.stream()
                                                      .peek(goodsInfoBean -> {
                                                          // 没有ID的商品生成新ID
                                                          if (StringUtils.isEmpty(goodsInfoBean.getId())) {
                                                              goodsInfoBean.setId(TimestampUtils.newId());
                                                          }
                                                          // 清空BossID
                                                          goodsInfoBean.setBossID(null);
                                                          // 更新时间
                                                          goodsInfoBean.setUpdateTime(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.MilliSecond));
                                                      })
                                                      .collect(Collectors.toMap(
                                                              GoodsInfoBean::getId,
                                                              goodsInfoBean -> goodsInfoBean,
                                                              (existing, replacement) -> replacement
                                                      )));
                    hideDialog();
                    submitLocalGoodsData(goodsInfoMap);
                } else {
                    // 导入的商品数据直接上传到云端
                    String goodsListJson = JSON.toJSONString(resetGoodsList.stream()
                                                                      .peek(goodsInfoBean -> {
                                                                          // 带上BossID
                                                                          goodsInfoBean.setBossID(bossID);
                                                                      })
                                                                      .collect(Collectors.toList()));
                    hideDialog();
                    submitCloudGoodsData(bossID, goodsListJson);
                }
            });
        });
    }

    /**
     * 上传商品数据到本地
     */
    private void submitLocalGoodsData(Map<String, GoodsInfoBean> map) {
        showDialog(getString(R.string.import_goods_loading));
        // The save completes asynchronously; its callback moves to the UI thread before calling
        // onImportSuccess, which closes this dialog.
        GoodsInfoManager.getInstance().saveGoodsMapAsync(null, map, () -> runOnUiThread(this::onImportSuccess));
    }

    /**
     * 上传商品数据到云端
     */
    private void submitCloudGoodsData(String bossID, String goodsListJson) {
        // The loading dialog opens in onStart, and onSucceed passes straight to onImportSuccess,
        // which closes it.
        new ApiRequest(this, 0)
                .setApi(new BatchGoodsOperationApi().setBossID(bossID).setGoodsList(goodsListJson))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        showDialog(getString(R.string.import_goods_loading));
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        onImportSuccess();
                    }
                });
    }

    /**
     * 开始导入数据
     */
    private void startImportData() {
        // Both checks run before any dialog, so preCheck can rely on a non-empty goods list and a
        // non-null shop.
        if (ArrayUtils.isEmptyCollection(mGoodsInfoList)) {
            ToastUtils.showTextNoContext(getString(R.string.no_excel_import_data));
            return;
        }
        if (mShopInfo == null) {
            ToastUtils.showTextNoContext(getString(R.string.please_select_shop_info));
            return;
        }
        // 显示导入选项
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        // The message shows the goods count and the target shop name, using "" when the name is
        // null.
        builder.setMessage(StringUtils.format(R.string.goods_total_count, mGoodsInfoList.size()) + "\n"
                + StringUtils.format(R.string.goods_data_import_tip, StringUtils.nullToDefault(mShopInfo.getShopName(), "")));
        builder.confirmView.setText(getString(R.string.import_data));
        MessageDialog.MessageDialogBuilder cancelBuilder = builder.setCancel(getString(R.string.common_cancel));
        // The confirm listener is set on the builder returned by setCancel, and confirming starts
        // preCheck.
        cancelBuilder.confirmListener = dialog -> this.preCheck();
        cancelBuilder.show();
    }

    @Nullable
    @Override
    public View getImmersionBottomView() {
        return mBottomButtonView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.import_data_btn) {
            startImportData();
        }
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Called on the UI thread after the list is rebuilt; an empty list shows the no-data message
     * instead of handing rows to the adapter.
     */
    private void refreshListView() {
        if (ArrayUtils.isEmptyCollection(mGoodsInfoList)) {
            showEmptyView(R.string.no_excel_import_data);
        } else {
            showContentView();
            mAdapter.setData(mGoodsInfoList);
        }
    }

}
