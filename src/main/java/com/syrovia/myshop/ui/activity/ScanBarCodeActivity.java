/*
 * Drives a barcode-scanning screen: a RemoteView reports a decoded code, the product is looked up
 * among locally held goods, then through a commodity-center request, and failing both the user is
 * offered to create it. searchGoodsInfo starts the chain, and initGoodsParams then refreshFormView
 * render the result. From there the buttons edit, collect, temporarily print, or save and print
 * the product. mGoodsInfo is the current product shared by every step; an empty id means it is not
 * yet saved. Scanning is paused on each hit and resumed after a delay by delayResumeScan.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.TimestampUtils;
import com.syrovia.myshop.app.ScanActivity;
import com.syrovia.myshop.http.api.commodity.CommodityCenterApi;
import com.syrovia.myshop.http.api.goods.GoodsInfoApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.layout.ShapeLinearLayout;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.layout.SelectView;
import com.prirarel.widget.view.DrawableTextView;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import app.adapter.PropertyAdapter;
import base.BaseActivity;
import base.BaseDialog;
import app.label3.MessageSink;
import dialog.MessageDialog;
import request.GetRequest;
import request.PostRequest;
import com.syrovia.myshop.R;
import app.scan2.ScanBase;

/**
 * 描述：扫码入口
 */
public class ScanBarCodeActivity extends ScanActivity {
    private static final String TAG = "ScanBarCodeActivity";

    /**
     * All three come from intent extras written by start; mShopBossID is stamped onto goods
     * fetched from the commodity center or newly created here.
     */
    private String mBossID, mShopID, mShopBossID;
    /**
     * Read only to build the price-source text; mBossInfo is filled asynchronously, so it may
     * still be null when the first lookup runs.
     */
    private ShopInfoBean mShopInfo;
    private BossShopInfoBean mBossInfo;

    private FrameLayout mScanContainer;
    private RemoteView mRemoteView;

    private ViewGroup mGoodsContentContainer, mGoodsOperationContainer;
    private SelectView mGoodsSourceView;
    private RecyclerView mRecyclerView;
    private ShapeTextView mGoodsEditView, mGoodsTemporaryPrintView, mGoodsPrintView;
    private ShapeLinearLayout mGoodsCollectContainer;
    private DrawableTextView mGoodsCollectView;

    /**
     * Null until a lookup or the create dialog sets it; saved and unsaved states are told apart by
     * whether its id is empty.
     */
    private GoodsInfoBean mGoodsInfo;
    private PropertyAdapter mAdapter;
    /**
     * Built by initGoodsParams as label-to-value pairs; a LinkedHashMap keeps insertion order, so
     * rows show in the order they were put.
     */
    private Map<String, String> mGoodsAttributes;


    @Override
    public void initData() {
        // 获取参数
        mBossID = getString("bossID");
        mShopID = getString("shopID");
        mShopBossID = getString("shopBossID");

        // 获取老板信息
        UserCenterManager.getInstance().getBossInfo(mBossID, bossShopInfoBean -> mBossInfo = bossShopInfoBean);

        // 查找本地店铺数据
        mShopInfo = ShopInfoManager.getInstance().findShopInfo(mBossID, mShopID);

        // 注册监听
        LiveEventBus.get("key_update_goods_info", Boolean.class).observe(this, (refresh) -> {
            // A true event re-runs the lookup for the current code without the success toast, so
            // locally stored edits are reloaded; otherwise only the form is redrawn from the
            // existing data.
            if (refresh && mGoodsInfo != null) {
                searchGoodsInfo(mGoodsInfo.getCode(), false);
            } else {
                refreshFormView();
            }
        });
    }

    public void initRemoteView(Bundle savedInstanceState) {
        mScanContainer = findViewById(R.id.scan_container);

        // 获取设备密度，动态设置扫码框参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        float width = dm.widthPixels;

        // With density 3 this is 150 px plus the pixel size of the sw_dp_80 dimension, placing the
        // box below that offset.
        int topOffset = (int) (50 * density) + (int) getResources().getDimension(R.dimen.sw_dp_80);
        int maskWidth = (int) getResources().getDimension(R.dimen.sw_dp_240);
        int maskHeight = (int) (45 * density);

        // 分别表示扫码框的左、右、上、下边界
        int left = 0;
        int right = (int) width;
        int top = topOffset;
        // The box spans the full width; its height is maskWidth plus maskHeight, e.g. top 400,
        // maskWidth 720, density 3 (maskHeight 135) gives bottom 1255.
        int bottom = maskWidth + top + maskHeight;

        Rect rect = new Rect();
        rect.left = left;
        rect.right = right;
        rect.top = top;
        rect.bottom = bottom;

        // The bounding box limits where codes are recognized, and setFormat restricts decoding to
        // the listed one-dimensional formats.
        RemoteView.Builder builder = new RemoteView.Builder().setContext(this).setBoundingBox(rect);
        // 设置解码格式，如果设置为HmsScan.ALL_SCAN_TYPE，则会识别所有支持的码制格式。
        builder.setFormat(HmsScan.EAN8_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE,
                HmsScan.UPCCODE_A_SCAN_TYPE, HmsScan.UPCCODE_E_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE);
        mRemoteView = builder.build();
        // 加载remoteView
        mRemoteView.onCreate(savedInstanceState);

        // 设置RemoteView的布局
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mScanContainer.addView(mRemoteView, params);

        // 注册扫描结果的回调，通过回调获取扫描返回值
        mRemoteView.setOnResultCallback(result -> {
            //check the result
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                String barcode = ScanBase.formatCode(result[0].getOriginalValue());

                // Continuous scanning is paused so the same code is not reported again during the
                // lookup; delayResumeScan restarts it.
                mRemoteView.pauseContinuouslyScan();

                searchGoodsInfo(barcode, true);
            }
        });
    }

    @Override
    public void initView() {
        mGoodsContentContainer = findViewById(R.id.goods_content_container);
        mGoodsOperationContainer = findViewById(R.id.goods_operate_container);

        mGoodsSourceView = findViewById(R.id.goods_info_source_view);
        mRecyclerView = findViewById(R.id.set_commodity_goods_content_rv);

        mGoodsEditView = findViewById(R.id.commodity_goods_edit_btn);
        mGoodsTemporaryPrintView = findViewById(R.id.commodity_goods_temporary_print_btn);
        mGoodsCollectContainer = findViewById(R.id.commodity_goods_collect_container);
        mGoodsCollectView = findViewById(R.id.commodity_goods_collect_btn);

        mGoodsPrintView = findViewById(R.id.commodity_goods_print_btn);

        // All four buttons route to onClick, which depends on mGoodsInfo having been set by a
        // lookup.
        setOnClickListener(mGoodsEditView, mGoodsTemporaryPrintView, mGoodsCollectContainer, mGoodsPrintView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_bar_code;
    }

    @Override
    public MessageSink getScanCallback() {
        // Returns null; scan results arrive through the callback set in initRemoteView instead.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The RemoteView is built after the base setup, using the same savedInstanceState.
        super.onCreate(savedInstanceState);

        // 初始化扫描库
        initRemoteView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRemoteView != null) {
            // Clearing the field turns later lifecycle forwards and any pending delayed resume
            // into no-ops.
            mRemoteView.onDestroy();
            mRemoteView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRemoteView != null) {
            mRemoteView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRemoteView != null) {
            mRemoteView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRemoteView != null) {
            mRemoteView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRemoteView != null) {
            mRemoteView.onStop();
        }
    }

    /**
     * 扫码查询商品信息，默认使用本地数据，实在没找到才去商品中心取查询
     */
    public void searchGoodsInfo(String code, boolean notify) {
        // An empty code returns without touching the UI or the scanner.
        if (StringUtils.isEmpty(code)) return;

        // The local list is scanned off the UI thread; the first item whose code equals the
        // scanned one wins, and an empty list yields null.
        CompletableFuture.supplyAsync(() -> {
            // 在后台查询本地商品数据
            Collection<GoodsInfoBean> localGoodsList = GoodsInfoManager.getInstance().getAllGoods();
            if (ArrayUtils.isEmptyCollection(localGoodsList)) {
                return null;
            }
            return localGoodsList.stream().filter(goods -> StringUtils.isEqual(goods.getCode(), code)).findFirst().orElse(null);
        }).thenAccept(bean -> {
            // thenAccept may run on a background thread, so UI work is posted with runOnUiThread.
            if (bean != null) {
                // 查到本地已存在商品了，直接更新UI
                mGoodsInfo = bean;
                runOnUiThread(() -> initGoodsParams(notify));
            } else {
                // 判断一下 新扫的条码和当前商品条码内容一致的话，可以不去查询商品中心，也不创建数据了
                if (mGoodsInfo != null && StringUtils.isEqual(mGoodsInfo.getCode(), code)) {
                    mGoodsInfo.setId(null);

                    runOnUiThread(() -> initGoodsParams(notify));
                    return;
                }

                // 本地未写入商品，从商品中心获取商品信息
                getCommodityCenterGoodsInfo(code, notify);
            }
        });
    }

    /**
     * 在线搜索条码，获取商品信息
     */
    private void getCommodityCenterGoodsInfo(String code, boolean notify) {
        // 设置价格来源：店铺名称 + 老板名称
        StringBuilder priceSource = new StringBuilder();
        if (mShopInfo != null) {
            priceSource.append(StringUtils.valueOrDefault(mShopInfo.getShopName(), ""));
        }
        if (mBossInfo != null) {
            priceSource.append(StringUtils.valueOrDefault(mBossInfo.getBossName(), ""));
        }

        new GetRequest(this, 0).api(new CommodityCenterApi().setPriceSource(priceSource.toString()).setCode(code).setZ()).request(new HttpCallback<HttpData<CommodityCenterApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<CommodityCenterApi.Bean> result) {
                CommodityCenterApi.Bean bean = result.getData();
                // A response without goods falls through to the create prompt, the same as a
                // failed request.
                if (bean != null && bean.getGoods() != null) {
                    // 更新UI
                    toast(getString(R.string.search_commodify_center_success));

                    mGoodsInfo = bean.getGoods();

                    // 填充老板ID
                    mGoodsInfo.setBossID(mShopBossID);

                    initGoodsParams(notify);
                } else {
                    createAndSaveGoodsWithCode(code);
                }
            }

            @Override
            public void onFail(Exception e) {
                createAndSaveGoodsWithCode(code);
            }
        });
    }

    /**
     * 提示商品中心未查到条码对应的商品信息，问是否直接创建新的商品
     */
    private void createAndSaveGoodsWithCode(String code) {
        // Scanning is paused while the dialog is open; both buttons resume it after the delay.
        if (mRemoteView != null) {
            mRemoteView.pauseContinuouslyScan();
        }

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.messageView.setText(ResourceUtils.getString(R.string.search_commodify_center_fail_tip));
        builder.confirmView.setText(getString(R.string.create_and_save));
        // setCancelable(false) forces a choice between the two buttons.
        MessageDialog.MessageDialogBuilder dialogBuilder = builder.setCancelable(false).setCancel(getString(R.string.common_cancel));
        dialogBuilder.confirmListener = new MessageDialog.OnListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                delayResumeScan();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                // 创建并保存商品数据
                delayResumeScan();

                // The new product has only its code and boss ID, and is handed to the detail
                // screen rather than shown in this form.
                mGoodsInfo = new GoodsInfoBean();
                mGoodsInfo.setCode(code);

                mGoodsInfo.setBossID(mShopBossID);

                // 跳转到商品详情页面
                goToGoodsDetail();
            }
        };
        dialogBuilder.show();
    }

    private void goToGoodsDetail() {
        // The product is passed as its toString text; mGoodsInfo must be non-null here.
        GoodsDetailActivity.start(this, mBossID, mShopID, mShopBossID, mGoodsInfo.toString());
    }

    private void refreshFormView() {
        if (mGoodsInfo == null) return;

        // A non-empty id marks a product already saved for the shop.
        boolean goodsSaved = !StringUtils.isEmpty(mGoodsInfo.getId());

        mGoodsContentContainer.setVisibility(View.VISIBLE);
        mGoodsOperationContainer.setVisibility(View.VISIBLE);

        // 界面更新：
        // 1. 已保存的商品：显示【修改】、收藏按钮和【打印】，隐藏临时打印
        // 2. 未保存的商品：显示【保存】、临时打印和【保存并打印】，隐藏收藏按钮
        mGoodsEditView.setText(getString(goodsSaved ? R.string.common_step_modify : R.string.common_step_save));

        mGoodsCollectContainer.setVisibility(goodsSaved ? View.VISIBLE : View.GONE);
        if (goodsSaved) {
            // 已保存商品，显示收藏按钮，并根据当前内容区分是收藏还是取消收藏
            boolean collected = GoodsInfoManager.getInstance().isGoodsCollected(mGoodsInfo.getId());
            mGoodsCollectView.setText(getString(collected ? R.string.has_goods_collect : R.string.not_goods_collect));
        }

        mGoodsTemporaryPrintView.setVisibility(goodsSaved ? View.GONE : View.VISIBLE);
        mGoodsPrintView.setText(getString(goodsSaved ? R.string.print : R.string.save_print));

        // This reads mGoodsAttributes and mAdapter, which exist only after initGoodsParams has
        // run.
        ArrayList<String> keyList = new ArrayList<>(mGoodsAttributes.keySet());
        mAdapter.setData(keyList);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commodity_goods_edit_btn) {
            goToGoodsDetail();
        } else if (view.getId() == R.id.commodity_goods_temporary_print_btn) {
            // 临时打印
            tempPrint(mGoodsInfo);
        } else if (view.getId() == R.id.commodity_goods_collect_container) {
            // 点击收藏按钮，收藏/取消收藏 商品
            GoodsInfoManager.getInstance().toggleGoodsCollect(mGoodsInfo, true);
            // Posting true makes the observer in initData re-run the lookup, which refreshes the
            // collect label.
            LiveEventBus.get("key_update_goods_info").post(Boolean.TRUE);
        } else if (view.getId() == R.id.commodity_goods_print_btn) {
            // 点击打印按钮，根据保存状态只打印或先保存后打印
            boolean goodsSaved = !StringUtils.isEmpty(mGoodsInfo.getId());
            // The same saved test as refreshFormView picks between printing directly and saving
            // first.
            if (goodsSaved) {
                // 直接打印
                goToPrint(mGoodsInfo);
            } else {
                // 先保存商品，然后跳转到打印页面
                saveAndPrint();
            }
        }
    }

    private void saveAndPrint() {
        if (mGoodsInfo == null) {
            toast(getString(R.string.not_valid_goods_data));
            return;
        }
        // A product without a name is not saved; the user is sent to the detail screen to fill it
        // in.
        if (StringUtils.isEmpty(mGoodsInfo.getGoodsName())) {
            toast(getString(R.string.please_input_goods_name));
            goToGoodsDetail();
            return;
        }

        // Without a boss ID the product is kept locally with a client-generated id and update
        // time; otherwise it is posted as JSON.
        if (StringUtils.isEmpty(mGoodsInfo.getBossID())) {
            // 本地数据保存，前端生成 GoodsID
            mGoodsInfo.setId(TimestampUtils.generateId());
            mGoodsInfo.setUpdateTime(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.MilliSecond));

            onGoodsUpdate(mGoodsInfo);
        } else {
            // 提交接口保存数据
            new PostRequest(this, 0).api(new GoodsInfoApi()).json(mGoodsInfo.toString()).request(new HttpCallback<HttpData<GoodsInfoBean>>(this) {
                @Override
                public void onFail(Exception e) {
                    // After the base failure handling, printing still proceeds with the current,
                    // unsaved bean.
                    super.onFail(e);
                    goToPrint(mGoodsInfo);
                }

                @Override
                public void onSucceed(HttpData<GoodsInfoBean> result) {
                    // The server's returned bean, not mGoodsInfo, is what gets stored locally and
                    // printed.
                    GoodsInfoBean resultGoods = result.getData();

                    // 本地保存数据
                    onGoodsUpdate(resultGoods);
                }
            });
        }
    }

    private void onGoodsUpdate(GoodsInfoBean goods) {
        // Stores the product, shows the saved toast, broadcasts a refresh so this and other
        // observers reload, then opens printing.
        GoodsInfoManager.getInstance().updateGoods(goods);

        toast(getString(R.string.save_success_tip));
        LiveEventBus.get("key_update_goods_info").post(Boolean.TRUE);

        // 跳转到打印页面
        goToPrint(goods);
    }

    private void tempPrint(GoodsInfoBean goods) {
        if (goods == null) {
            return;
        }

        // The extra true argument is what separates temporary printing from goToPrint's call.
        GoodsPrintActivity.start(this, mBossID, mShopID, goods.toString(), true);
    }

    private void goToPrint(GoodsInfoBean goods) {
        if (goods == null) {
            return;
        }

        GoodsPrintActivity.start(this, mBossID, mShopID, goods.toString());
    }

    private void delayResumeScan() {
        // Scanning restarts 2000 ms later, and only if the RemoteView has not been destroyed by
        // then.
        postDelayed(() -> {
            if (mRemoteView != null) {
                mRemoteView.resumeContinuouslyScan();
            }
        }, 2000);
    }

    private void initGoodsParams(boolean notify) {
        // Scanning is resumed first, even when there is no product to show.
        delayResumeScan();

        if (mGoodsInfo == null) return;

        // 填充数据
        if (notify) {
            toast(getString(R.string.search_commodify_center_success));
        }

        // Values may be null when the product lacks a field; the keys are localized labels.
        mGoodsAttributes = new LinkedHashMap<String, String>() {{
            put(getString(R.string.goods_goodsName), mGoodsInfo.getGoodsName());
            put(getString(R.string.goods_code), mGoodsInfo.getCode());
            put(getString(R.string.goods_goodsPrice), mGoodsInfo.getGoodsPrice());

            put(getString(R.string.goods_shownGoodsType1), mGoodsInfo.getShownGoodsType());
            put(getString(R.string.goods_goodsSpec), mGoodsInfo.getGoodsSpec());

            put(getString(R.string.goods_proPlace), mGoodsInfo.getProPlace());
            put(getString(R.string.goods_manuName), mGoodsInfo.getManuName());
            put(getString(R.string.goods_manuAddress), mGoodsInfo.getManuAddress());

        }};

        // An empty id labels the data as coming from the cloud commodity data, otherwise from the
        // current shop.
        mGoodsSourceView.setRightText(getString(StringUtils.isEmpty(mGoodsInfo.getId()) ? R.string.cloud_commodity_data : R.string.current_shop));

        // A new adapter is created for each lookup, replacing the previous one on the list.
        mAdapter = new PropertyAdapter(this, mGoodsAttributes, false);
        mRecyclerView.setAdapter(mAdapter);

        // Runs last because it needs the attribute map and adapter just built.
        refreshFormView();
    }

    /**
     * 跳转页面
     */
    public static void start(BaseActivity activity, String bossId, String shopId, String shopBossID) {
        Intent intent = new Intent(activity, ScanBarCodeActivity.class);

        // These extra keys must match the names read in initData.
        intent.putExtra("bossID", bossId);
        intent.putExtra("shopID", shopId);
        intent.putExtra("shopBossID", shopBossID);
        activity.startActivity(intent);
    }
}
