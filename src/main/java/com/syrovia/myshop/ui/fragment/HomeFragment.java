/*
 * Home screen of the shop app: it shows the current boss's shop card, the shop's goods list, and
 * buttons for scanning, adding, importing, sorting, filtering and printing goods. Data flows in
 * one chain: initData fetches the boss, setBossInfo loads that boss's shop, setShopInfo syncs the
 * shop's goods into mOriginGoodsList, and refreshGoodsListView filters a copy and hands it to
 * goodsSort and then the adapter. LiveEventBus events re-enter this chain at the boss, shop or
 * goods step. Work from async callbacks reaches views only through post, and the three
 * mCurrent/mOrigin fields are the shared state that every navigation method reads its IDs from.
 */
package com.syrovia.myshop.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import base.AdapterListeners.ChildClickListener;
import base.AdapterListeners.ItemClickListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.TitleBarFragment;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.GoodsSortHelper;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.myshop.ui.activity.AccountInfoActivity;
import com.syrovia.myshop.ui.activity.ExcelFileInfoActivity;
import com.syrovia.myshop.ui.activity.GoodsDetailActivity;
import com.syrovia.myshop.ui.activity.GoodsOperationActivity;
import com.syrovia.myshop.ui.activity.GoodsPrintActivity;
import com.syrovia.myshop.ui.activity.GoodsPrintQueueActivity;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.myshop.ui.activity.LoginActivity;
import com.syrovia.myshop.ui.activity.ModifyShopActivity;
import com.syrovia.myshop.ui.activity.PDAScanResultActivity;
import com.syrovia.myshop.ui.activity.PrintStatisticsActivity;
import com.syrovia.myshop.ui.activity.ScanBarCodeActivity;
import com.syrovia.myshop.ui.activity.SelectShopActivity;
import com.prirarel.shape.view.ShapeImageView;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.widget.StatusLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.adapter.GoodsSelectAdapter;
import res.R;
import app.dialog.ShowImageDialog;
import app.scan2.ScanBase;
import app.shop.ImageUtils;

import startup.StartupTasks;

import permission.PermissionRequest;

import task.TaskExecutor;

import scan.ScanPermissions;

import action.ActivityView;

import dialog.ListDialog;
import dialog.ListDialog.ListDialogBuilder;
import dialog.MessageDialog.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * Acts as its own listener for the buttons bound in initView, for whole-row clicks and for the
 * four child views registered on the adapter.
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity> implements ActivityView, ItemClickListener, ChildClickListener {
    private static final String TAG = "HomeFragment";

    /**
     * Returned by acquireStatusLayout, so showEmpty and showComplete in refreshGoodsListView
     * switch this layout rather than the whole fragment.
     */
    private StatusLayout mStatusLayout;// 状态布局

    private LinearLayout mShopCardOperationView;// 店铺卡片操作视图
    private LinearLayout mGoodsOperationViewGroup;
    private AppCompatTextView mGoodsBatchOperationView;
    private AppCompatTextView mShopCardShopNameView;// 店铺名称显示
    private AppCompatTextView mShopCardBossNameView;// 店铺老板姓名显示
    private AppCompatTextView mShopCardGoodsCountView;// 店铺中商品数量显示
    private LinearLayout mUploadCloudView;// 商品上传云端
    private LinearLayout mStatisticGoodsView;// 商品统计
    private ShapeImageView mGoodsCollectSelectView;// 商品收藏筛选

    private RecyclerView mRecyclerView;// 列表

    /**
     * 商品选择适配器
     */
    private GoodsSelectAdapter mAdapter;
    /**
     * Null until the first setBossInfo call; isLogin, getCurrentBossID and the title bar all read
     * it, and a null or empty ID counts as logged out.
     */
    private BossShopInfoBean mCurrentBossInfo;// 当前登录的用户信息
    /**
     * Set only by setShopInfo; while null, every getCurrent...ID getter returns null and
     * isCloudShop and isShopBoss return false.
     */
    private ShopInfoBean mCurrentShopInfo;// 当前选中的店铺信息

    /**
     * Replaced as a whole after each goods sync and never sorted or filtered in place;
     * refreshGoodsListView always works on a copy, so this keeps the order the sync returned.
     */
    private List<GoodsInfoBean> mOriginGoodsList;// 店铺中商品列表

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView() {
        mShopCardOperationView = findViewById(R.id.shop_card_operation_container);
        mGoodsOperationViewGroup = findViewById(R.id.goods_operation_group_view);
        mGoodsBatchOperationView = findViewById(R.id.goods_batch_operation_btn);
        mShopCardShopNameView = findViewById(R.id.shop_card_shop_name);
        mShopCardBossNameView = findViewById(R.id.shop_card_boss_name);
        mShopCardGoodsCountView = findViewById(R.id.shop_card_goods_count);
        mUploadCloudView = findViewById(R.id.upload_goods_cloud_btn);
        mStatisticGoodsView = findViewById(R.id.shop_statistics_btn);
        mGoodsCollectSelectView = findViewById(R.id.goods_collect_img_btn);
        mStatusLayout = findViewById(R.id.shop_goods_status_view);
        mRecyclerView = findViewById(R.id.shop_goods_rcv);
        // Only these nine IDs reach onClick; a view left out here is never dispatched even if
        // onClick has a branch for it.
        setOnClickListener(this,
                R.id.scan_goods_bar_code_btn,
                R.id.add_goods_img_btn,
                R.id.upload_goods_cloud_btn,
                R.id.shop_statistics_btn,
                R.id.edit_shop_btn,
                R.id.goods_search_img_btn,
                R.id.goods_sort_img_btn,
                R.id.goods_collect_img_btn,
                R.id.goods_batch_operation_btn);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of TitleBarFragment's setting, so this screen flips whatever status
        // bar default the parent uses.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void initData() {
        String bossID = UserCenterManager.getInstance().getCurrentBossId();
        // The adapter is created here rather than in initView, so it exists before any callback
        // from the boss fetch below can reach refreshGoodsListView.
        mAdapter = new GoodsSelectAdapter(getAttachActivity(), 0);
        mAdapter.setOnItemClickListener(this);
        // Each registered child ID is delivered to onChildClick, which tells them apart by view
        // ID; an ID not registered here falls through to the row's item click.
        mAdapter.setChildClickListener(R.id.item_goods_image, this);
        mAdapter.setChildClickListener(R.id.item_goods_collect_btn, this);
        mAdapter.setChildClickListener(R.id.item_goods_car_btn, this);
        mAdapter.setChildClickListener(R.id.item_goods_print_btn, this);
        // With no item animator, setData and setItemSelected redraw rows at once instead of
        // running the default change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        DzPrinterManager.connectLastPrinter(getAttachActivity());
        // Starts the load chain: the fetched boss goes to setBossInfo, which loads the shop, which
        // in turn syncs the goods.
        UserCenterManager.getInstance().fetchBossInfo(bossID, true, this::setBossInfo);
        // Both boss events re-read the current boss ID and restart the whole chain through
        // setBossInfo.
        LiveEventBus.get("key_update_boss_info", String.class).observe(this, o -> refreshBossInfo());
        LiveEventBus.get("key_refresh_user_info", String.class).observe(this, o -> refreshBossInfo());
        // Shop updates skip the boss step and reload only the shop and its goods for the boss
        // already held.
        LiveEventBus.get("key_update_shops_info", String.class).observe(this, o -> ShopInfoManager.getInstance().loadShopInfoAsync(getCurrentBossID(), this::setShopInfo));
        // true forces a full server sync and sort; false only re-filters the goods already held
        // and sets them on the adapter unsorted (refreshUI false).
        LiveEventBus.get("key_update_goods_info", Boolean.class)
                .observe(this, refresh -> {
                    if (refresh) {
                        initGoodsItemsData();
                    } else {
                        refreshGoodsListView(null, false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID; the search button opens the goods operation screen with type 0,
        // the same screen batch and upload open with types 2 and 3.
        int id = view.getId();
        if (id == R.id.scan_goods_bar_code_btn) {
            goToCommodityScan();
        } else if (id == R.id.add_goods_img_btn) {
            GoodsDetailActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), getCurrentShopBossID(), null);
        } else if (id == R.id.goods_batch_operation_btn) {// 批量操作
            batchGoodsOperation();
        } else if (id == R.id.upload_goods_cloud_btn) {
            uploadCloud();
        } else if (id == R.id.edit_shop_btn) {
            goToModifyShop();
        } else if (id == R.id.shop_statistics_btn) {// 点击统计印刷
            goToPrintStatistics();
        } else if (id == R.id.goods_search_img_btn) {
            goToGoodsOperation(0);
        } else if (id == R.id.goods_sort_img_btn) {
            alertGoodsSortTypeDialog();
        } else if (id == R.id.goods_collect_img_btn) {
            // The button's selected state is the collect filter itself; isCollectSelected reads it
            // back when the list is rebuilt, and the rebuild passes a null sort type.
            mGoodsCollectSelectView.setSelected(!mGoodsCollectSelectView.isSelected());
            refreshGoodsListView(null);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        GoodsInfoBean itemInfo = mAdapter.getItem(position);
        if (itemInfo == null) return;
        // The goods are passed to the detail screen as itemInfo.toString(), the same string form
        // goToPrint receives; adding goods passes null instead.
        GoodsDetailActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), getCurrentShopBossID(), itemInfo.toString());
    }

    /**
     * RecyclerView 子视图被点击回调
     *
     * @param recyclerView RecyclerView
     * @param itemView     被点击的子视图
     * @param position     被点击的子视图位置
     */
    @Override
    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
        int id = itemView.getId();
        // A null item, for example a stale position after the list changed, ends the click with no
        // action.
        GoodsInfoBean itemInfo = mAdapter.getItem(position);
        if (itemInfo == null) return;
        if (id == R.id.item_goods_image) {// 图片预览
            // submit() loads the original image with no target view, so the listener below is the
            // only consumer of the bitmap.
            GlideApp.with(this)
                    .asBitmap()
                    .load(itemInfo.getShownOriginalImg())
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure its usual way; no
                            // message is shown to the user.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // The dialog is created through post so it is built on the fragment's
                            // UI thread whichever thread delivered the bitmap.
                            post(() -> {
                                new ShowImageDialog(getAttachActivity(), resource, true).show();
                            });
                            return false;
                        }
                    })
                    .submit();
        } else if (id == R.id.item_goods_collect_btn) {// 收藏/取消收藏（商品）
            // The collect state is toggled in GoodsInfoManager, which isGoodsCollected reads when
            // the list is filtered; the row is then updated with the current collect filter state.
            GoodsInfoManager.getInstance().toggleGoodsCollect(itemInfo, true);
            mAdapter.setItemSelected(position, isCollectSelected());
        } else if (id == R.id.item_goods_car_btn) {
            addPrintQueueGoods(itemInfo, true);
        } else if (id == R.id.item_goods_print_btn) {
            // If the queue already holds goods, this item joins it silently before printing; e.g.
            // with one queued item, adding makes two and goToPrint opens the queue screen, while
            // with an empty queue nothing is added and the single-goods print screen opens.
            if (GoodsInfoManager.getInstance().countPrintQueueGoods() >= 1) {
                addPrintQueueGoods(itemInfo, false);
            }
            goToPrint(itemInfo.toString());
        }
    }

    /**
     * 标题栏左按钮回调
     *
     * @param titleBar 标题栏对象
     */
    @Override
    public void onLeftClick(TitleBar titleBar) {
        // 如果没有登录的话，就跳入登录界面
        if (!isLogin()) {
            // Logged out opens login; logged in opens account info for the current boss ID.
            goToLogin();
        } else {
            goToAccountInfo();
        }
    }

    /**
     * 标题栏右按钮回调
     *
     * @param titleBar 标题栏对象
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        // 如果已经登录的话，就进入到选择店铺界面
        if (isLogin()) {
            // Does nothing when logged out, matching the empty right title set in
            // refreshTitleBarView.
            goToExchangeShop();
        }
    }

    /**
     * 是否处于已登录状态
     *
     * @return true：已经登录，false：未登录
     */
    private boolean isLogin() {
        // Needs both a loaded boss and a non-empty boss ID; a boss object with an empty ID counts
        // as logged out.
        return null != mCurrentBossInfo && !StringUtils.isEmpty(mCurrentBossInfo.getId());
    }

    /**
     * 当前前显示的店铺是不是用户的店铺
     *
     * @return true：是的，false：不是
     */
    private boolean isShopBoss() {
        // True when the shop has no ID, which isCloudShop treats as a local shop, or when the
        // logged-in boss owns the shop; e.g. shop ID "" gives true whatever the boss is.
        return null != mCurrentShopInfo
                && (StringUtils.isEmpty(mCurrentShopInfo.getId())
                || StringUtils.isEqual(mCurrentBossInfo.getId(), mCurrentShopInfo.getBossID()));
    }

    /**
     * 同步更新商品信息（包括商品数量）
     */
    private void initGoodsItemsData() {
        // The sync uses the shop owner's boss ID, not the logged-in boss's, so an assistant
        // viewing another boss's shop gets that boss's goods.
        String bossID = getCurrentShopBossID();
        String shopID = getCurrentShopID();
        // The loading dialog opened here is closed by refreshGoodsOperationView and again by
        // refreshGoodsListView once the sync completes.
        showDialog();
        GoodsInfoManager.getInstance().syncAccount(getAttachActivity(), bossID, shopID, () -> {
            // The list is read only after the sync callback, so the count, the batch button label
            // and the goods list all reflect the same snapshot.
            mOriginGoodsList = GoodsInfoManager.getInstance().getAllGoods();
            refreshGoodsOperationView();
            refreshGoodsListView(null);
        });
    }

    /**
     * 判断商品是不是已经收藏了，对本地的商品收藏信息进行判断
     *
     * @param itemInfo 商品信息
     * @return true：已经收藏，false：没有收藏
     */
    public static boolean isGoodsCollected(GoodsInfoBean itemInfo) {
        // Static so it can serve as the method reference in refreshGoodsListView's stream filter;
        // it checks only the locally stored collect state by goods ID.
        return GoodsInfoManager.getInstance().isGoodsCollected(itemInfo.getId());
    }

    /**
     * 跳到登录页面
     */
    private void goToLogin() {
        startActivity(LoginActivity.class);
    }

    /**
     * 跳到账号管理状态
     */
    private void goToAccountInfo() {
        AccountInfoActivity.start(getAttachActivity(), mCurrentBossInfo.getId());
    }

    /**
     * 跳转扫码页面
     */
    private void goToCommodityScan() {
        // Two scan routes: when StartupTasks reports built-in scan support the result arrives in
        // the callback, otherwise the camera scan screen opens once the permissions are granted.
        if (StartupTasks.isScanSupported()) {
            startScan(ScanBase.SCAN_TYPE_GOODS, false, scanResult -> {
                // A blank scan only shows a toast; the result screen opens only for non-blank
                // text.
                if (StringUtils.isBlank(scanResult)) {
                    ToastUtils.showTextRes(R.string.not_valid_scan_result);
                    return;
                }
                PDAScanResultActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), getCurrentShopBossID(), scanResult);
            });
        } else {
            new PermissionRequest(requireContext())
                    .permissions(ScanPermissions.all())
                    .onResult((completed, denied) -> {
                        // Any denied permission ends the flow without a message; the scan screen
                        // needs every permission in ScanPermissions.all().
                        if (!denied.isEmpty()) return;
                        ScanBarCodeActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), getCurrentShopBossID());
                    });
        }
    }

    /**
     * 批量操作校验
     */
    private void batchGoodsOperation() {
        // With no goods there is nothing to batch-edit, so the button goes straight to Excel
        // import; its label says "import" in that state (see refreshGoodsOperationView).
        if (ArrayUtils.isEmptyCollection(mOriginGoodsList)) {
            goToExcelImport();
        } else {
            ListDialogBuilder dialogBuilder = new ListDialogBuilder(getAttachActivity());
            dialogBuilder.adapter.textColor = R.color.common_blue_color;
            ListDialogBuilder itemsBuilder = dialogBuilder.setItems(getSafeStringArray(R.array.goods_batch_operation_array));
            itemsBuilder.listener = (ListDialog.OnSelectListener<String>) (dialog, position, text) -> {
                // Position 0 opens the goods operation screen with type 2 and position 1 opens
                // Excel import; any other position in the string array does nothing.
                if (position == 0) {
                    goToGoodsOperation(2);
                } else if (position == 1) {
                    goToExcelImport();
                }
            };
            itemsBuilder.show();
        }
    }

    /**
     * 进入Excel表格导入页面
     */
    private void goToExcelImport() {
        ExcelFileInfoActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID());
    }

    /**
     * 进入小票打印统计页面
     */
    private void goToPrintStatistics() {
        PrintStatisticsActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID());
    }

    /**
     * 刷新店面信息
     */
    private void refreshShopCardView() {
        // Posted because setShopInfo runs from an async shop load callback. A cloud shop shows the
        // boss label and statistics and hides upload, a local shop does the reverse.
        post(() -> {
            boolean isCloudShop = isCloudShop();
            mShopCardBossNameView.setVisibility(isCloudShop ? View.VISIBLE : View.GONE);
            mStatisticGoodsView.setVisibility(isCloudShop ? View.VISIBLE : View.GONE);
            mUploadCloudView.setVisibility(!isCloudShop ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE, so the card keeps its height when the viewer is not the
            // shop's boss.
            mShopCardOperationView.setVisibility(!isShopBoss() ? View.INVISIBLE : View.VISIBLE);
            // This view shows a role label (boss or assistant), not the boss's name.
            mShopCardBossNameView.setText(getSafeString((isShopBoss() ? R.string.shop_boss : R.string.shop_assistant)));
            mShopCardShopNameView.setText(null != mCurrentShopInfo ? mCurrentShopInfo.getShopName() : "");
        });
    }

    /**
     * 根据当前的商品信息，显示各个UI的状态
     */
    private void refreshGoodsOperationView() {
        // Closes the loading dialog from initGoodsItemsData; with an empty or null list the count
        // shows 0 and the operation group is hidden while keeping its space.
        post(() -> {
            hideDialog();
            if (ArrayUtils.isEmptyCollection(mOriginGoodsList)) {
                mShopCardGoodsCountView.setText(StringUtils.formatRes(R.string.goods_total_count, 0));
                mGoodsBatchOperationView.setText(getSafeString(R.string.batch_import));
                mGoodsOperationViewGroup.setVisibility(View.INVISIBLE);
            } else {
                mShopCardGoodsCountView.setText(StringUtils.formatRes(R.string.goods_total_count, mOriginGoodsList.size()));
                mGoodsBatchOperationView.setText(getSafeString(R.string.batch_operation));
                mGoodsOperationViewGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 是不是已经收藏商品了
     *
     * @return true：收藏选中，false：收藏没有选中
     */
    private boolean isCollectSelected() {
        // The null check keeps it usable before the view is bound; it is also read from the
        // background task in refreshGoodsListView.
        return null != mGoodsCollectSelectView && mGoodsCollectSelectView.isSelected();
    }

    /**
     * 进入商品操作状态
     *
     * @param operationType 商品操作类型
     */
    private void goToGoodsOperation(int operationType) {
        GoodsOperationActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), getCurrentShopBossID(), null, operationType, null);
    }

    /**
     * 商品打印
     *
     * @param jsonGoods 需要打印的商品
     */
    private void goToPrint(String jsonGoods) {
        // More than one queued item opens the queue screen; otherwise only the passed goods are
        // printed, e.g. count 1 still uses GoodsPrintActivity.
        if (GoodsInfoManager.getInstance().countPrintQueueGoods() > 1) {
            GoodsPrintQueueActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID());
        } else {
            GoodsPrintActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), jsonGoods);
        }
    }

    /**
     * 切换到其他的店铺
     */
    private void goToExchangeShop() {
        SelectShopActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID(), 0, null);
    }

    /**
     * 上传商品数据到云端
     */
    private void uploadCloud() {
        // Logged out shows a prompt whose confirm button leads to login; uploading only happens
        // from the goods operation screen with type 3.
        if (!isLogin()) {// 如果没有登录的话，就唤起登录弹窗，去登录
            MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(getAttachActivity());
            dialogBuilder.titleView.setText(getSafeString(R.string.common_dialog_title));
            dialogBuilder.messageView.setText(getSafeString(R.string.upload_goods_cloud_tips));
            dialogBuilder.confirmView.setText(getSafeString(R.string.login_cloud));
            MessageDialogBuilder cancelBuilder = dialogBuilder.setCancel(getSafeString(R.string.common_cancel));
            cancelBuilder.confirmListener = dialog -> goToLogin();
            cancelBuilder.show();
        } else {// 上传数据到云端
            goToGoodsOperation(3);
        }
    }

    /**
     * 跳转到编辑店铺界面
     */
    private void goToModifyShop() {
        ModifyShopActivity.start(getAttachActivity(), getCurrentBossID(), getCurrentShopID());
    }

    /**
     * 获取当前的老板ID
     *
     * @return 老板ID
     */
    @Nullable
    private String getCurrentBossID() {
        // These null-safe getters let navigation run before boss or shop data arrive; the started
        // activities then receive null IDs.
        return null == mCurrentBossInfo ? null : mCurrentBossInfo.getId();
    }

    /**
     * 获取当前的商铺ID
     *
     * @return 商铺ID
     */
    @Nullable
    private String getCurrentShopID() {
        return null == mCurrentShopInfo ? null : mCurrentShopInfo.getId();
    }

    /**
     * 获取当前的店铺老板ID
     *
     * @return 商铺老板ID
     */
    @Nullable
    private String getCurrentShopBossID() {
        return null == mCurrentShopInfo ? null : mCurrentShopInfo.getBossID();
    }

    /**
     * 是不是云店铺，true：在云端有店铺队形
     *
     * @return true：是云店铺，false：不是
     */
    private boolean isCloudShop() {
        // A shop counts as a cloud shop only when it has a non-empty ID.
        return null != mCurrentShopInfo && !StringUtils.isEmpty(mCurrentShopInfo.getId());
    }

    /**
     * 刷新老板信息信息
     */
    private void refreshBossInfo() {
        // Re-reads the current boss ID each time, so after an account switch the refresh follows
        // the new boss instead of the one held in mCurrentBossInfo.
        String id = UserCenterManager.getInstance().getCurrentBossId();
        UserCenterManager.getInstance().getBossInfo(id, bossInfo -> setBossInfo(bossInfo));
    }

    /**
     * 设置当前老板信息，并加载其店铺信息
     *
     * @param bossInfo 老板信息
     */
    private void setBossInfo(BossShopInfoBean bossInfo) {
        // The field must be set before the shop load because getCurrentBossID reads it for that
        // call.
        this.mCurrentBossInfo = bossInfo;
        refreshTitleBarView();
        ShopInfoManager.getInstance().loadShopInfoAsync(getCurrentBossID(), shopInfo -> setShopInfo(shopInfo));
    }

    /**
     * 设置当前店铺信息，并同步店铺商品
     *
     * @param shopInfo 店铺信息
     */
    private void setShopInfo(ShopInfoBean shopInfo) {
        // Set before the sync because initGoodsItemsData reads the shop ID and the shop's boss ID
        // from this field.
        this.mCurrentShopInfo = shopInfo;
        refreshShopCardView();
        initGoodsItemsData();
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitleBarView() {
        post(() -> {
            boolean isLogin = isLogin();
            // Logged in shows the boss name run through ImageUtils.maskMiddle; logged out shows
            // the cloud shop prompt.
            setLeftTitle(isLogin ? ImageUtils.maskMiddle(mCurrentBossInfo.getBossName()) : getSafeString(R.string.use_cloud_shop));
            setRightTitle(isLogin ? getSafeString(R.string.change_other_shop) : "");
        });
    }

    /**
     * 选择商品排序类型
     */
    private void alertGoodsSortTypeDialog() {
        List<String> sortTypes = GoodsSortHelper.getSortTypeTitles();
        ListDialogBuilder dialogBuilder = new ListDialogBuilder(getAttachActivity());
        dialogBuilder.adapter.textColor = R.color.common_blue_color;
        ListDialogBuilder listBuilder = dialogBuilder.setItems(sortTypes);
        // The chosen title text itself is passed as the sort type to GoodsSortHelper.
        listBuilder.listener = (ListDialog.OnSelectListener<String>) (dialog, position, text) -> {
            refreshGoodsListView(text);
        };
        listBuilder.show();
    }

    /**
     * 根据筛选条件刷新商品列表
     */
    private void refreshGoodsListView(@Nullable String sortType) {
        // Always sorts afterwards; the two-argument form can skip sorting.
        refreshGoodsListView(sortType, true);
    }

    /**
     * 根据筛选条件刷新商品列表
     */
    private void refreshGoodsListView(@Nullable String sortType, boolean refreshUI) {
        // Filtering runs on the common ForkJoin pool because no executor is given; only the post
        // below touches views.
        CompletableFuture.supplyAsync(() -> {
            boolean isCollect = isCollectSelected();
            // Copies the list so filtering and the in-place sort in goodsSort never reorder
            // mOriginGoodsList; a null list becomes an empty one.
            List<GoodsInfoBean> goodsList = ArrayUtils.isEmptyCollection(mOriginGoodsList) ? new ArrayList<>() : new ArrayList<>(mOriginGoodsList);
            // With the collect filter on, e.g. 10 goods of which 3 are collected, only those 3
            // remain; with it off all 10 pass through.
            final List<GoodsInfoBean> resultList = !isCollect ? goodsList : goodsList
                    .stream()
                    .filter(HomeFragment::isGoodsCollected)
                    .collect(Collectors.toList());
            return resultList;
        }).thenAccept(goodsList -> {
            post(() -> {
                hideDialog();
                // An empty result shows the empty state and leaves the adapter's previous data as
                // it was.
                if (ArrayUtils.isEmptyCollection(goodsList)) {
                    showEmpty(R.string.no_goods_data);
                } else {
                    showComplete();
                    if (refreshUI) {
                        goodsSort(sortType, goodsList);
                    } else {
                        mAdapter.setData(goodsList);
                    }
                }
            });
        });
    }

    /**
     * 商品排序
     *
     * @param sortType  排序类型
     * @param goodsList 商品列表
     */
    private void goodsSort(@Nullable String sortType, List<GoodsInfoBean> goodsList) {
        // Sorts the passed list in place on TaskExecutor, then sets it on the adapter from the UI
        // thread, so the adapter receives the sorted list object itself.
        showDialog();
        TaskExecutor.getInstance().execute(() -> {
            GoodsSortHelper.sortGoods(sortType, goodsList);
            post(() -> {
                hideDialog();
                // The completion toast appears only for a sort the user picked; refreshes with no
                // sort type stay silent.
                if (!StringUtils.isEmpty(sortType)) {
                    ToastUtils.showCustomTextNoContext(getSafeString(R.string.sort_complete));
                }
                mAdapter.setData(goodsList);
            });
        });
    }

    /**
     * 添加到打印队列
     *
     * @param itemInfo 打印的商品
     * @param toast    是否提示
     */
    private void addPrintQueueGoods(GoodsInfoBean itemInfo, boolean toast) {
        // Queue entries are separate PrintQueueGoodsInfoBean copies stamped with the current time
        // in the MilliSecond pattern, and are stored under the current shop ID; the toast flag is
        // passed to the manager unchanged.
        PrintQueueGoodsInfoBean printGoodsItem = new PrintQueueGoodsInfoBean();
        printGoodsItem.copyFrom(itemInfo);
        printGoodsItem.setUpdateTimeForPrintQueueGoods(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.MilliSecond));
        GoodsInfoManager.getInstance().addPrintQueueItem(getCurrentShopID(), printGoodsItem, toast);
    }
}
