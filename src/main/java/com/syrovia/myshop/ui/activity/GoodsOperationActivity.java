/*
 * Shows a shop's goods as a filterable list and acts on them according to a page type: open
 * details, pick one goods and return it to the caller, run batch collect, uncollect, delete or
 * print, or push the selected goods to another boss. initData reads the intent extras, builds the
 * adapter and loads goods into mOriginGoodsList. searchGoodsList filters that source on a
 * TaskExecutor worker, and refreshGoodsListView then clears the selection on the main thread and
 * either shows the empty view or sorts a copy in the background before handing it to the adapter.
 * mPageType is shared state read by the title, item clicks and right-title clicks. A true posted
 * on "key_update_goods_info" reloads the whole list.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DecimalUtils;
import com.syrovia.common.NumberConstants;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.goods.BatchGoodsOperationApi;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.GoodsSortHelper;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.widget.StatusLayout;
import com.prirarel.widget.view.ClearEditText;
import com.jeremyliao.liveeventbus.LiveEventBus;

import action.ActivityView;
import app.adapter.GoodsSelectAdapter;
import base.AdapterListeners;
import base.BaseActivity;
import app.label3.ResultCallback;
import session.AppSessionManager;
import task.TaskExecutor;
import dialog.ListDialog;
import dialog.InputDialog;
import dialog.MessageDialog;
import com.bumptech.glide.load.engine.GlideException;
import request.ApiRequest;
import http.GoodsApiRequest;
import com.bumptech.glide.request.RequestListener;
import app.dialog.ShowImageDialog;
import res.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import okhttp3.Call;

public final class GoodsOperationActivity extends AppActivity implements ActivityView, AdapterListeners.ItemClickListener,
        AdapterListeners.ChildClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "GoodsOperationActivity";
    /**
     * Page mode: 0 is the plain list with a batch button, 1 picks one goods and returns it, 2 is
     * batch operations, 3 is batch push. Only 0 and 2 switch into each other, through
     * onRightClick.
     */
    private int mPageType;
    /**
     * All four come from intent extras. An empty mShopBossID makes deletion local only. A
     * non-empty mSelectShopBossID fixes the push target, skipping shop selection, and changes how
     * the first load is done.
     */
    private String mBossID, mShopID, mShopBossID, mSelectShopBossID;
    /**
     * Current filters. An empty query skips the text filter. A min or max that is null or does not
     * parse to a value above zero applies no bound.
     */
    private String mGoodsQuery, mMinPrice, mMaxPrice;
    /**
     * Unfiltered source list that every search starts from. It is replaced on each reload,
     * sometimes from a worker thread.
     */
    private List<GoodsInfoBean> mOriginGoodsList;
    private TitleBar mTitleBar;
    private ClearEditText mGoodsSearchView;
    private ShapeTextView mGoodsMinPriceView, mGoodsMaxPriceView;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private GoodsSelectAdapter mAdapter;
    private AppCompatCheckBox mGoodsSelectAllView;
    private LinearLayout mGoodsOperationContainer, mGoodsOperationImgBtnContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_operation;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.goods_operation_tb);
        mGoodsSearchView = findViewById(R.id.goods_search_edt);
        mGoodsMinPriceView = findViewById(R.id.goods_min_price_view);
        mGoodsMaxPriceView = findViewById(R.id.goods_max_price_view);
        mStatusLayout = findViewById(R.id.goods_operation_stl);
        mRecyclerView = findViewById(R.id.goods_operation_rcv);
        mGoodsOperationContainer = findViewById(R.id.goods_batch_operation_container);
        mGoodsOperationImgBtnContainer = findViewById(R.id.goods_operation_btn_container);
        mGoodsSelectAllView = findViewById(R.id.goods_select_all_cbv);

        // 添加事件监听
        mGoodsSearchView.addTextChangedListener(this);
        // onItemClick detaches this listener for a moment while it syncs the box, so that syncing
        // does not call selectAll.
        mGoodsSelectAllView.setOnCheckedChangeListener(this);
        // All six ids are handled in onClick.
        setOnClickListeners(this, R.id.goods_min_price_view, R.id.goods_max_price_view, R.id.goods_collect_iv,
                R.id.goods_uncollect_iv, R.id.goods_delete_iv, R.id.goods_print_iv);
    }

    @Override
    public void initData() {
        mBossID = getStringParam("bossID");
        mShopID = getStringParam("shopID");
        mShopBossID = getStringParam("shopBossID");
        mSelectShopBossID = getStringParam("selectShopBossID");
        // A missing extra means the plain list mode.
        mPageType = getIntParam("pageType", 0);
        // The adapter gets the page type as its mode, and onRightClick keeps the two in step
        // through setMode.
        mAdapter = new GoodsSelectAdapter(this, mPageType);
        mAdapter.setItemClickListener(this);
        mAdapter.setChildClickListener(R.id.item_goods_image, this);
        mAdapter.setChildClickListener(R.id.item_goods_operation_image, this);
        mAdapter.setChildClickListener(R.id.item_goods_collect_btn, this);
        mAdapter.setChildClickListener(R.id.item_goods_car_btn, this);
        mAdapter.setChildClickListener(R.id.item_goods_print_btn, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null);
        // The title and the batch bar are set up before any data arrives.
        refreshTitleView();
        // 刷新商品信息
        if (StringUtils.isEmpty(mSelectShopBossID)) {
            // Without a preset push target, goods come from GoodsInfoManager.getAllGoods and pass
            // through the current filters.
            refreshCurrentPage();
        } else {
            // With a preset target, the map values become the source and go straight to the list
            // without searchGoodsList. If the map is null, the callback returns and the list stays
            // as it was.
            GoodsInfoManager.getInstance().loadGoodsInfoAsync(this, null, goodsInfoMap -> {
                if (goodsInfoMap == null) {
                    return;
                }
                // An empty map gives an empty list, not null, so refreshGoodsListView shows the
                // empty view.
                mOriginGoodsList = ArrayUtils.isEmptyCollection(goodsInfoMap.values()) ? new ArrayList<>() :
                        new ArrayList<>(goodsInfoMap.values());
                refreshGoodsListView(mOriginGoodsList);
            });
        }
        // 接收更新商品信息的广播
        LiveEventBus.get("key_update_goods_info", Boolean.class).observe(this, needInitialize -> {
            if (needInitialize) {
                refreshCurrentPage();
            }
        });
    }

    /**
     * 重新刷新当前页面
     */
    private void refreshCurrentPage() {
        // getAllGoods runs on a worker thread. searchGoodsList then schedules its own filtering
        // task and does not wait here.
        TaskExecutor.getInstance().execute(() -> {
            // 更新最新的商品数据源
            mOriginGoodsList = GoodsInfoManager.getInstance().getAllGoods();
            // 商品列表查询
            searchGoodsList();
        });
    }

    /**
     * 刷新商品列表视图
     */
    private void refreshGoodsListView(List<GoodsInfoBean> goodsInfoList) {
        // Posted because callers run on worker threads. The selection is reset on every refresh
        // because the row positions of the old selection no longer match the new data.
        post(() -> {
            mAdapter.clearSelection();
            mGoodsSelectAllView.setChecked(false);
            if (ArrayUtils.isEmptyCollection(goodsInfoList)) {
                // 没有货品
                showEmptyView(R.string.no_goods_data);
            } else {
                // 有货品
                hideEmptyView();
                // Sorting runs on a worker thread, so the adapter keeps its old rows until the
                // sort finishes.
                goodsSort(goodsInfoList);
            }
        });
    }

    /**
     * 商品排序
     *
     * @param goodsInfoList 商品列表
     */
    private void goodsSort(List<GoodsInfoBean> goodsInfoList) {
        // The loading dialog shown here is closed by the hideDialog in the posted callback below.
        showDialog();
        TaskExecutor.getInstance().execute(() -> {
            // 复制一份再排序
            List<GoodsInfoBean> needSortList = new ArrayList<>(goodsInfoList);
            GoodsSortHelper.sortGoods(null, needSortList);
            post(() -> {
                hideDialog();
                mAdapter.setData(needSortList);
            });
        });
    }

    /**
     * 查询商品列表数据源
     */
    private void searchGoodsList() {
        // A null or empty source skips the worker task and shows the empty view directly.
        if (ArrayUtils.isEmptyCollection(mOriginGoodsList)) {
            // 没有货品
            refreshGoodsListView(mOriginGoodsList);
        } else {
            // 搜索商品名称或商品编号
            TaskExecutor.getInstance().execute(() -> {
                // Each active filter builds a new list from the previous one. With no filters this
                // reference stays the source list itself.
                List<GoodsInfoBean> searchGoodsList = mOriginGoodsList;
                // A goods matches when the query is found in its name or in its code.
                if (!StringUtils.isEmpty(mGoodsQuery)) {
                    // 按照输入框内容搜索
                    searchGoodsList = searchGoodsList.stream().filter(goodsInfo ->
                            StringUtils.contains(goodsInfo.getGoodsName(), mGoodsQuery) ||
                                    StringUtils.contains(goodsInfo.getCode(), mGoodsQuery)).collect(Collectors.toList());
                }
                // Example: min "10" and max "50" keep prices from 10 to 50, both ends included. A
                // price that does not parse counts as 0, so any min bound drops it but a max bound
                // keeps it.
                double minPrice = NumberConstants.parseDoubleOrDefault(mMinPrice, 0.0F);
                if (minPrice > 0) {
                    // 按照设置最小售价搜索
                    searchGoodsList = searchGoodsList.stream().filter(goodsInfo ->
                            NumberConstants.parseDoubleOrDefault(goodsInfo.getGoodsPrice(),
                                    0.0F) >= minPrice).collect(Collectors.toList());
                }
                // If the max is below the min, no goods pass both filters and the empty view
                // shows.
                double maxPrice = NumberConstants.parseDoubleOrDefault(mMaxPrice, 0.0F);
                if (maxPrice > 0) {
                    // 按照设置最大售价搜索
                    searchGoodsList = searchGoodsList.stream().filter(goodsInfo ->
                            NumberConstants.parseDoubleOrDefault(goodsInfo.getGoodsPrice(),
                                    0.0F) <= maxPrice).collect(Collectors.toList());
                }
                refreshGoodsListView(searchGoodsList);
            });
        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitleView() {
        // The right title set here decides what onRightClick does. Page type 1 gets none, and only
        // type 2 shows the image buttons for collect, uncollect, delete and print.
        if (mPageType == 0) {
            mTitleBar.setRightTitle(getString(R.string.batch_operation));
            mGoodsOperationContainer.setVisibility(View.GONE);
        } else if (mPageType == 1) { // 返回货品信息
            mTitleBar.setRightTitle(null);
            mGoodsOperationContainer.setVisibility(View.GONE);
        } else if (mPageType == 2) {  // 批量删除
            mTitleBar.setRightTitle(getString(R.string.common_cancel));
            mGoodsOperationContainer.setVisibility(View.VISIBLE);
            mGoodsOperationImgBtnContainer.setVisibility(View.VISIBLE);
        } else if (mPageType == 3) {  // 批量推送商家
            mTitleBar.setRightTitle(getString(R.string.common_confirm));
            mGoodsOperationContainer.setVisibility(View.VISIBLE);
            mGoodsOperationImgBtnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 输入售价Dialog
     */
    private void setGoodsPriceInput(String title, String content, String hint, InputDialog.OnTextInputListener listener) {
        // Builder fields are set directly. The current bound is prefilled as content.
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getActivity());
        builder.titleView.setText(title);
        builder.setContent(content).inputView.setHint(hint);
        // Digits and a decimal point only; without the signed flag the keyboard offers no minus
        // sign.
        builder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setAutoDismiss returns the builder, so the listener is assigned on the same object.
        builder.setAutoDismiss(true).listener = listener;
        builder.show();
    }

    /**
     * 添加商品到打印队列
     *
     * @param goodsInfoBean 货品信息
     */
    private void addPrintQueueGoods(GoodsInfoBean goodsInfoBean, boolean needNotify) {
        // The queue entry is a copy of the goods, stamped with the current time in millisecond
        // pattern. needNotify is passed on to addPrintQueueItem unchanged.
        PrintQueueGoodsInfoBean printQueueGoodsInfo = new PrintQueueGoodsInfoBean();
        printQueueGoodsInfo.copyFrom(goodsInfoBean);
        printQueueGoodsInfo.setUpdateTimeForPrintQueueGoods(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.MilliSecond));
        GoodsInfoManager.getInstance().addPrintQueueItem(mShopID, printQueueGoodsInfo, needNotify);
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        // Returns the status layout this activity uses for its empty view.
        return mStatusLayout;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Modes 0 and 2 flip into each other and update the adapter mode and the title together.
        // Mode 1 has no right title, and mode 3 starts the push.
        if (mPageType == 0) {
            // 从商品普通列表转到批量操作列表
            mPageType = 2;
            mAdapter.setMode(2);
            refreshTitleView();
        } else if (mPageType == 2) {
            // 从批量操作列表转到商品普通列表
            mPageType = 0;
            mAdapter.setMode(0);
            refreshTitleView();
        } else if (mPageType == 3) { // 批量推送商家
            uploadGoods();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A null item for the position ends the click with no action.
        Base goodsInfo = mAdapter.getItem(position);
        if (goodsInfo == null) {
            return;
        }
        if (mPageType == 1) {  // 返回货品信息
            // The goods goes back as its toString text under "goodsInfo", the key the callback in
            // start reads.
            setResult(RESULT_OK, new Intent().putExtra("goodsInfo", goodsInfo.toString()));
            finish();
        } else if (mPageType == 2 || mPageType == 3) {   // 切换选中状态
            // The callback reports whether every row is now selected. The listener is removed
            // while the box is set so that onCheckedChanged does not call selectAll and overwrite
            // the single toggle.
            mAdapter.toggleSelection(position, selectAll -> {
                mGoodsSelectAllView.setOnCheckedChangeListener(null);
                mGoodsSelectAllView.setChecked(selectAll);
                mGoodsSelectAllView.setOnCheckedChangeListener(this);
            });
        } else {    // 跳转商品详情
            // Reached in mode 0 and in any mode value not handled above.
            GoodsDetailActivity.start(this, mBossID, mShopID, mShopBossID, goodsInfo.toString());
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
        int viewId = itemView.getId();
        GoodsInfoBean goodsInfoBean = mAdapter.getItem(position);
        if (goodsInfoBean == null) {
            return;
        }
        // Both image views open the original image in a viewer. submit() loads the bitmap without
        // a target view and delivers it to the listener.
        if (viewId == R.id.item_goods_image || viewId == R.id.item_goods_operation_image) {
            // 图片查看
            GlideApp.with(this).asBitmap().load(goodsInfoBean.getShownOriginalImg())
                    .addListener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model,
                                                       Target<Bitmap> target, @NonNull DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The dialog is posted to the main thread. Returning false leaves
                            // Glide's normal handling in place.
                            post(() -> showBitmapDialog(resource));
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                    @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            // On failure no dialog appears and nothing is reported.
                            return false;
                        }

                        public final void showBitmapDialog(Bitmap bitmap) {
                            new ShowImageDialog(GoodsOperationActivity.this, bitmap, true).show();
                        }
                    }).submit();
        } else if (viewId == R.id.item_goods_collect_btn) {
            // 执行点击收藏
            GoodsInfoManager.getInstance().toggleGoodsCollect(goodsInfoBean, true);
            // After a collect toggle the row is deselected, and false is posted so that other
            // observers update while this list is not reloaded.
            mAdapter.setItemSelected(position, false);
            // 不需要重新刷新页面
            LiveEventBus.get("key_update_goods_info").post(false);
        } else if (viewId == R.id.item_goods_car_btn) {
            // 执行点击加入打印队列按钮
            addPrintQueueGoods(goodsInfoBean, true);
        } else if (viewId == R.id.item_goods_print_btn) {
            // 执行点击准备打印按钮
            if (GoodsInfoManager.getInstance().countPrintQueueGoods() >= 1) {
                addPrintQueueGoods(goodsInfoBean, false);
            }
            goToPrint(goodsInfoBean.toString());
        }
    }

    private void goToPrint(String goodsInfo) {
        // 如果打印队列中存在多个商品则直接进入打印队列页面 否则进入打印页
        if (GoodsInfoManager.getInstance().countPrintQueueGoods() > 1) {
            GoodsPrintQueueActivity.start(this, mBossID, mShopID);
        } else {
            GoodsPrintActivity.start(this, mBossID, mShopID, goodsInfo);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all box sets every row to its state; that includes the reset in
        // refreshGoodsListView when it unchecks a checked box.
        mAdapter.selectAll(isChecked);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the view, not from s. Every edit reruns the whole filter chain on
        // the source list.
        Editable headEditable = mGoodsSearchView.getText();
        if (headEditable != null) {
            mGoodsQuery = headEditable.toString();
            searchGoodsList();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.goods_min_price_view) {
            setGoodsPriceInput(getString(R.string.goods_min_price), mMinPrice, getString(R.string.goods_min_price_hint), (dialog, text) -> {
                // Text that is not a positive number is stored as null, which removes the bound.
                // The view still shows the text as typed.
                mMinPrice = DecimalUtils.positiveOrDefault(text, null);
                mGoodsMinPriceView.setText(text);
                searchGoodsList();
            });
        } else if (viewId == R.id.goods_max_price_view) {
            setGoodsPriceInput(getString(R.string.goods_max_price), mMaxPrice, getString(R.string.goods_max_price_hint), (dialog, text) -> {
                mMaxPrice = DecimalUtils.positiveOrDefault(text, null);
                mGoodsMaxPriceView.setText(text);
                searchGoodsList();
            });
        } else if (viewId == R.id.goods_collect_iv) {
            // 批量收藏
            batchAddGoodsCollect();
        } else if (viewId == R.id.goods_uncollect_iv) {
            // 批量取消收藏
            batchRemoveGoodsCollect();
        } else if (viewId == R.id.goods_delete_iv) {
            // 批量删除
            if (!checkGoodsSelect()) {
                // A selection is required before the delete menu opens.
                return;
            }
            alertDeleteGoodsPopMenu();
        } else if (viewId == R.id.goods_print_iv) {
            // 执行批量打印
            batchGoodsPrint();
        }
    }

    /**
     * 批量添加商品到收藏列表
     */
    private void batchAddGoodsCollect() {
        if (!checkGoodsSelect()) {
            return;
        }
        // The collect runs on a worker thread. The toast and the event go back to the main thread.
        TaskExecutor.getInstance().execute(() -> {
            GoodsInfoManager.getInstance().addGoodsCollect(mShopBossID, mAdapter.collectSelectedIds(false));
            runOnUiThread(() -> {
                ToastUtils.showTextNoContext(getString(R.string.add_goods_collect));
                // 不需要重新刷新页面
                LiveEventBus.get("key_update_goods_info").post(false);
            });
        });
    }

    /**
     * 批量商品打印
     */
    private void batchGoodsPrint() {
        if (!checkGoodsSelect()) {
            return;
        }
        // 获取商品标签打印的信息
        ArrayList<String> goodsIdList = mAdapter.collectSelectedIds(true);
        // More than one id opens the batch print screen. Otherwise the single selected goods opens
        // the print page.
        if (goodsIdList.size() > 1) {
            GoodsBatchPrintActivity.start(this, mBossID, mShopID, goodsIdList, 0);
        } else {
            // checkGoodsSelect ensured this list is not empty, so get(0) has an element.
            String usercodeid = mAdapter.collectSelectedIds(false).get(0);
            Base goodsInfo = GoodsInfoManager.getInstance().getGoods(usercodeid);
            // If the id no longer matches a goods, nothing opens.
            if (goodsInfo != null) {
                GoodsPrintActivity.start(this, mBossID, mShopID, goodsInfo.toString());
            }
        }
    }

    /**
     * 批量移除商品收藏列表
     */
    private void batchRemoveGoodsCollect() {
        if (!checkGoodsSelect()) {
            return;
        }
        // Unlike batch collect, the removal runs on the calling main thread.
        GoodsInfoManager.getInstance().removeGoodsCollect(mShopBossID, mAdapter.collectSelectedIds(false));
        ToastUtils.showTextNoContext(getString(R.string.remove_goods_collect));
        // 不需要重新刷新页面
        LiveEventBus.get("key_update_goods_info").post(false);
    }

    /**
     * 检测是否选择商品
     */
    private boolean checkGoodsSelect() {
        // The selected ids are collected again on each check.
        if (ArrayUtils.isEmptyCollection(mAdapter.collectSelectedIds(false))) {
            ToastUtils.showTextNoContext(getString(R.string.please_select_goods));
            return false;
        }
        return true;
    }


    /**
     * 删除商品弹窗
     */
    private void alertDeleteGoodsDialog() {
        MessageDialog.MessageDialogBuilder deleteGoodsDialog = new MessageDialog.MessageDialogBuilder(this);
        String message = ResourceUtils.getStringRes(R.string.delete_goods_tip);
        deleteGoodsDialog.messageView.setText(message);
        String positiveText = getString(R.string.common_confirm);
        deleteGoodsDialog.confirmView.setText(positiveText);
        MessageDialog.MessageDialogBuilder clickListener = deleteGoodsDialog.setCancel(getString(R.string.common_cancel));
        // Confirming calls deleteGoods; cancelling does nothing.
        clickListener.confirmListener = (dialog) -> deleteGoods();
        clickListener.show();
    }

    /**
     * 删除商品弹出菜单
     */
    private void alertDeleteGoodsPopMenu() {
        // The menu has one entry, so any pick opens the confirmation and the index is ignored.
        ArrayList<String> menu = new ArrayList<>();
        menu.add(getString(R.string.delete_goods));
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setTitle(getString(R.string.common_delete_pop_menu_title))
                .setItems(menu);
        builder.adapter.textColor = R.color.common_red_color;
        builder.listener = (dialog, index, text) -> {
            alertDeleteGoodsDialog();
        };
        builder.show();
    }

    /**
     * 删除数据成功
     */
    private void onGoodsDelete() {
        // The selected ids are read on the worker thread. After removal, 1000 ms later, the
        // loading dialog from deleteGoods closes, a toast shows, and true is posted so the
        // observer reloads the list.
        TaskExecutor.getInstance().execute(() -> GoodsInfoManager.getInstance().removeGoods(mShopBossID,
                mAdapter.collectSelectedIds(false), () -> postDelayed(() -> {
                    hideDialog();
                    ToastUtils.showTextNoContext(getString(R.string.delete_success_tip));
                    // 需要重新刷新页面
                    LiveEventBus.get("key_update_goods_info").post(true);
                }, 1000)));
    }

    /**
     * 删除商品
     */
    private void deleteGoods() {
        // The loading dialog is closed in onGoodsDelete.
        showDialog();
        // 本地批量删除数据
        if (StringUtils.isEmpty(mShopBossID)) {
            onGoodsDelete();
        } else {
            // 调用接口删除商品数据
            CompletableFuture.supplyAsync(() -> StringUtils.join(",",
                    mAdapter.collectSelectedIds(false))).thenAccept(goodsIdList ->
                    new GoodsApiRequest(this, 0).setApi(new BatchGoodsOperationApi().setBossID(mShopBossID).setGoodsIDList(goodsIdList))
                            .execute(new HttpCallback<HttpData<Boolean>>(this) {
                                @Override
                                public void onSucceed(HttpData<Boolean> data) {
                                    onGoodsDelete();
                                }

                                @Override
                                public void onStart(Call call) {
                                }
                            }));
        }
    }

    /**
     * 推送数据成功
     */
    private void onImportSuccess() {
        // After 1000 ms the dialog closes, mShopID is posted as the shop update, a toast shows and
        // the screen returns to HomeActivity.
        postDelayed(() -> {
            hideDialog();
            LiveEventBus.get("key_update_shops_info").post(mShopID);
            ToastUtils.showTextNoContext(getString(R.string.post_success_tip));
            AppSessionManager.getInstance().backTo(HomeActivity.class);
        }, 1000);
    }

    /**
     * 预检测批量上传
     *
     * @param shopBossID 推送商家ID
     */
    private void preCheckBatchUpload(String shopBossID) {
        // Flow: show the precheck dialog, load the target's goods map, retarget the selected
        // goods, merge IDs with the target's map when it has goods, serialize to JSON, then show
        // the import dialog 200 ms later and send the request.
        showDialog(getString(R.string.precheck_goods_loading));
        // 判断所选中的商品源ID和推送的目标商家ID
        TaskExecutor.getInstance().execute(() -> {
            GoodsInfoManager.getInstance().loadGoodsInfoAsync(this, shopBossID, localGoodsMap -> {
                // 推送源数据
                List<GoodsInfoBean> sourceGoodsList = GoodsInfoManager.getInstance().getGoodsList(mAdapter.collectSelectedIds(false))
                        .stream().peek(GoodsInfoBean -> GoodsInfoBean.setBossID(shopBossID)).collect(Collectors.toList());
                // 有数据的前提下做修改
                if (localGoodsMap != null && !localGoodsMap.isEmpty()) {
                    sourceGoodsList = GoodsSortHelper.fillGoodsIds(localGoodsMap, sourceGoodsList);
                }
                // An empty selection list is sent as an empty string, not as a JSON array.
                final String postGoodsJson = ArrayUtils.isEmptyCollection(sourceGoodsList) ? "" :
                        JSON.toJSONString(sourceGoodsList);
                hideDialog();
                // The precheck dialog is hidden first, and the import dialog is shown 200 ms
                // later.
                postDelayed(() -> {
                    // 使用延迟展示弹窗
                    showDialog(getString(R.string.import_goods_loading));
                    // 批量推送商家数据
                    new ApiRequest(this, 0).setApi(new BatchGoodsOperationApi().setBossID(shopBossID)
                            .setGoodsList(postGoodsJson)).execute(new HttpCallback<HttpData<Boolean>>(this) {
                        @Override
                        public void onSucceed(HttpData<Boolean> data) {
                            onImportSuccess();
                        }

                        @Override
                        public void onStart(Call call) {
                        }
                    });
                }, 200);
            });
        });
    }

    /**
     * 推送商品弹窗
     */
    private void alertUploadGoodsDialog(String shopInfoBean) {
        // The shop arrives as text. A parse result of null or one without a boss ID stops here
        // with a toast.
        ShopInfoBean shopInfo = Base.parse(shopInfoBean, ShopInfoBean.class);
        if (shopInfo == null || StringUtils.isEmpty(shopInfo.getBossID())) {
            ToastUtils.showTextNoContext(getString(R.string.please_select_shop_info));
            return;
        }
        MessageDialog.MessageDialogBuilder deleteGoodsDialog = new MessageDialog.MessageDialogBuilder(this);
        String message = ResourceUtils.getStringRes(R.string.upload_goods_tip);
        deleteGoodsDialog.messageView.setText(message);
        String positiveText = getString(R.string.upload);
        deleteGoodsDialog.confirmView.setText(positiveText);
        MessageDialog.MessageDialogBuilder clickListener = deleteGoodsDialog.setCancel(getString(R.string.not_need));
        // Confirming starts the precheck for the chosen shop's boss ID.
        clickListener.confirmListener = (dialog) -> preCheckBatchUpload(shopInfo.getBossID());
        clickListener.show();
    }

    /**
     * 推送商品到其它商家
     */
    private void uploadGoods() {
        // Reached from the right title in mode 3. At least one goods must be selected.
        if (!checkGoodsSelect()) {
            return;
        }
        // 判断页面类型 如果源商家ID 要另起页面选择要推送的商家列表
        if (StringUtils.isEmpty(mSelectShopBossID)) {
            // Without a preset target, the user picks a shop first, and its info text comes back
            // to alertUploadGoodsDialog.
            SelectShopActivity.start(this, mBossID, null, 1,
                    this::alertUploadGoodsDialog);
        } else {
            // 不需要选择商家列表则直接弹窗
            preCheckBatchUpload(mSelectShopBossID);
        }
    }

    @Override
    @Nullable
    public View getImmersionBottomView() {
        // The batch bar is the view this screen returns as its bottom immersion view.
        return mGoodsOperationContainer;
    }

    /**
     * 打开货品页面，选择货品后回调货品信息
     */
    public static void start(BaseActivity activity, String bossID, String shopID, String shopBossID,
                             String selectShopBossID, int pageType, ResultCallback callback) {
        // The extra keys match those read in initData. pageType picks the mode described at
        // mPageType.
        Intent intent = new Intent(activity, GoodsOperationActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("shopBossID", shopBossID);
        intent.putExtra("selectShopBossID", selectShopBossID);
        intent.putExtra("pageType", pageType);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // The callback runs only for RESULT_OK with data, which onItemClick produces in mode
            // 1. Cancelling or leaving through another path gives no callback.
            if (callback == null || data == null || resultCode != RESULT_OK) {
                return;
            }
            callback.onResult(data.getStringExtra("goodsInfo"));
        });
    }
}
