/*
 * Shows a boss's shops in a list and lets the user pick, edit or create one, with the behavior
 * chosen by the integer pageType passed to start. initData reads the extras, wires the ShopAdapter
 * and loads shops through getBossShopInfo. That method rebuilds mShopsList from the user-center
 * fetch and the sorted cached shops, optionally puts the local shop first, and hands the list to
 * refreshListView on the UI thread. A "key_update_shops_info" event reloads the list without the
 * cache check. Depending on pageType, a pick either caches the shop and finishes, or returns the
 * shop's string form as the activity result that start's callback reads.
 */
package com.syrovia.myshop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ShopAdapter;
import com.syrovia.myshop.R;
import app.label3.ResultCallback;
import base.AdapterListeners;
import base.BaseActivity;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.view.ResourceUtils;
import com.prirarel.widget.bar.TitleBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class SelectShopActivity
        extends AppActivity
        implements AdapterListeners.ItemClickListener, AdapterListeners.ChildClickListener{

    private static final String TAG = "SelectShopActivity";

    private RecyclerView mRecyclerView;
    private ShopAdapter mAdapter;

    /**
     * Boss whose shops are listed; it is passed to the adapter, the manager calls and the screens
     * opened from here.
     */
    private String mBossID;
    /**
     * Rebuilt as a new list on every getBossShopInfo callback before it is handed to the adapter.
     */
    private List<ShopInfoBean> mShopsList;
    /**
     * Mode read from the "pageType" extra, defaulting to 0; values 0 to 3 switch the title button,
     * default selection, local-shop row and click handling.
     */
    private int mPageType;
    /**
     * Last shop tapped in the list; onShopSelected serializes it, and in mode 1 the confirm button
     * will not continue while it is null.
     */
    private ShopInfoBean mSelectShopInfo;
    /**
     * Shop ID from the "shopID" extra, highlighted as selected in modes 2 and 3.
     */
    private String mSelectShopID;

    public SelectShopActivity() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_shop;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.select_shop_rcv);
    }

    /**
     * Launches the picker for a result; the callback fires only on RESULT_OK with non-null data
     * and receives the "shopInfo" string set by onShopSelected, and a null callback is ignored.
     */
    public static void start(BaseActivity activity, String bossID, String shopID, int pageType, ResultCallback callback){
        Intent intent = new Intent(activity, SelectShopActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("pageType", pageType);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if(callback != null && data != null && resultCode == Activity.RESULT_OK){
                callback.onResult(data.getStringExtra("shopInfo"));
            }
        });
    }

    @Override
    public void initData() {
        // The extras must be read before the adapter is built, because ShopAdapter takes the boss
        // ID and mode in its constructor.
        mBossID = getStringParam("bossID");
        mPageType = getIntParam("pageType", 0);
        mSelectShopID = getStringParam("shopID");
        mAdapter = new ShopAdapter(this, mBossID, mPageType);
        mAdapter.setItemClickListener(this);
        mAdapter.setChildClickListener(R.id.item_shop_modify, this);
        mRecyclerView.setAdapter(mAdapter);
        refreshTitleView();
        // The first load passes true so the boss fetch may check the cache and a user-info refresh
        // is posted afterwards; reloads from the event below pass false.
        getBossShopInfo(true);
        // Observed with this activity as lifecycle owner; the posted shop ID is ignored and the
        // whole list is reloaded.
        LiveEventBus.get("key_update_shops_info", String.class).observe(this, shopID -> {
            getBossShopInfo(false);
        });
    }

    private void refreshTitleView(){
        // Mode 0 shows a create step, mode 1 a confirm button, and any other mode clears the right
        // title.
        if(mPageType == 0){
            setRightTitle(getString(R.string.common_step_create));
        }else if(mPageType == 1){
            setRightTitle(getString(R.string.common_confirm));
        }else{
            setRightTitle(null);
        }
    }

    /**
     * Mode 0 highlights the shop cached for this boss, loaded asynchronously and applied on the UI
     * thread; modes 2 and 3 highlight the ID passed in; mode 1 leaves the selection unchanged.
     */
    private void setShopSelected() {
        //默认选中
        if(mPageType == 0){
            ShopInfoManager.getInstance().loadShopInfoAsync(mBossID, shopInfo -> {
                runOnUiThread(()->{
                    if(shopInfo != null){
                        mAdapter.setSelectedId(shopInfo.getId());
                    }
                });
            });
        }else if(mPageType == 2 || mPageType == 3){
            mAdapter.setSelectedId(mSelectShopID);
        }
    }

    private void refreshListView(){
        // getBossShopInfo calls this from a manager callback, so the adapter is touched only on
        // the UI thread; setData runs before setShopSelected so the selection applies to the new
        // list.
        runOnUiThread(()->{
            mAdapter.setData(mShopsList);

            //默认选中
            setShopSelected();
        });
    }

    private void onShopSelected(){
        // The result carries the shop's toString form under "shopInfo"; start's callback passes
        // that string on unchanged.
        Intent intent = new Intent().putExtra("shopInfo", mSelectShopInfo.toString());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
        // Only the modify button registered in initData reaches here; it opens the edit screen for
        // that row's shop ID.
        ShopInfoBean shop = mAdapter.getItem(position);
        ModifyShopActivity.start(this, mBossID, shop.getId());
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        ShopInfoBean shopInfo = mAdapter.getItem(position);
        // The selection is recorded before the null check, so a tap on a position without a shop
        // clears mSelectShopInfo.
        mSelectShopInfo = shopInfo;
        if(shopInfo == null) return;
        if(mPageType == 0){
            // Mode 0 caches the chosen shop and posts its ID on "key_update_shops_info", which
            // this activity's own observer also receives, then closes without setting a result.
            ShopInfoManager.getInstance().cacheShopInfo(mBossID, mSelectShopInfo);
            LiveEventBus.get("key_update_shops_info").post(mSelectShopInfo.getId());
            finish();
        }else if(mPageType == 2 || mPageType == 3){
            onShopSelected();
        }else if(mPageType == 1){
            //切换选中
            mAdapter.setSelectedId(shopInfo.getBossID());
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        if(mPageType == 0){
            // After a shop is created, if the boss now has exactly one non-null sorted shop, the
            // local goods are loaded and, when there are any, a dialog offers to upload them.
            NewShopActivity.start(this, mBossID, ()->{
                List<ShopInfoBean> list = ShopInfoManager.getInstance().getSortedShopInfos(mBossID);
                if(list.size() == 1 && list.get(0) != null){
                    //门店从0到1时，询问是否上传本地货品
                    GoodsInfoManager.getInstance().loadGoodsInfoAsync(this, null, goodsInfos -> {
                        if(goodsInfos != null && !goodsInfos.isEmpty()){
                            ShopInfoBean shop = list.get(0);
                            String bossId = shop.getBossID();
                            // A blank boss ID on the new shop skips the dialog.
                            if(StringUtils.isBlank(bossId)) return;
                            // The goods arrive through an asynchronous callback, so the dialog is
                            // built and shown via runOnUiThread.
                            runOnUiThread(()->{
                                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
                                builder.messageView.setText(ResourceUtils.getStringRes(R.string.upload_local_goods_tip));
                                builder.confirmView.setText(getString(R.string.upload));
                                MessageDialog.MessageDialogBuilder negativeBuilder = builder.setCancel(getString(R.string.not_need));
                                // setCancel adds the decline button; the confirm button starts the
                                // batch upload for the new shop's boss ID.
                                negativeBuilder.confirmListener = dialog -> {
                                    goToGoodsBatchUpload(bossId);
                                };
                                negativeBuilder.show();
                            });
                        }
                    });
                }
            });
        }else if(mPageType == 1){
            // Mode 1 confirms only after a shop row has been tapped; otherwise a toast asks for a
            // shop.
            if(mSelectShopInfo == null){
                ToastUtils.showCustomTextNoContext(getString(R.string.please_select_upload_shop));
                return;
            }
            onShopSelected();
        }
    }

    private void goToGoodsBatchUpload(String bossId){
        GoodsOperationActivity.start(this, mBossID, null, null, bossId, 3, null);
    }

    private void getBossShopInfo(boolean checkCache){
        // Once the boss info fetch returns, the list is rebuilt from the manager's sorted shops:
        // mode 3 keeps only shops whose boss ID equals mBossID, other modes keep all, and modes 0
        // and 2 insert the local shop at index 0. For example, mode 2 with two cloud shops gives
        // three rows, local first.
        UserCenterManager.getInstance().fetchBossInfo(mBossID, checkCache, userInfo -> {
            //判断是否要加上本地门店
            boolean addLocalShop = mPageType == 0 || mPageType == 2;
            mShopsList = new ArrayList<>();
            Collection<ShopInfoBean> cloudShopList = ShopInfoManager.getInstance().getSortedShopInfos(mBossID);
            if(mPageType == 3){
                List<ShopInfoBean> allowedShops = cloudShopList.stream()
                        .filter(shopInfoBean -> StringUtils.isEqual(mBossID, shopInfoBean.getBossID()))
                        .collect(Collectors.toList());
                mShopsList.addAll(allowedShops);
            }else {
                mShopsList.addAll(cloudShopList);
            }
            if(addLocalShop){
                mShopsList.add(0, ShopInfoManager.getInstance().getLocalShopInfo());
            }
            refreshListView();
            if(checkCache){
                // Only the first load posts "key_refresh_user_info" with the boss ID, delayed by
                // 300 milliseconds.
                LiveEventBus.get("key_refresh_user_info").postDelay(mBossID, 300);
            }
        });
    }


}
