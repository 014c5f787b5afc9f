/*
 * Shows one goods item for viewing, editing, saving or deleting, rebuilt from a GoodsInfoBean
 * string passed in the launch intent, or a new empty item when that parses to null. All edits go
 * into one map keyed by the displayed field titles, whether typed into input dialogs, scanned, or
 * entered through the property list, and only saveGoodsInfo copies that map back onto the bean.
 * Saving first uploads a newly picked image. It then writes the item to the local GoodsInfoManager
 * store alone when the item has no boss ID, or to the server followed by a per-shop price request.
 * Both save and delete end by posting to the "key_update_goods_info" event and closing the screen
 * one second later.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PropertyAdapter;

import base.AdapterListeners;
import base.BaseActivity;

import com.syrovia.cloud.Base;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.ImageUtils2;
import com.syrovia.common.Md5Helper;
import com.syrovia.common.StringUtils;
import com.syrovia.common.TimestampUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.ScanActivity;
import com.syrovia.myshop.http.api.file.UploadFileApi;
import com.syrovia.myshop.http.api.goods.GoodsInfoApi;
import com.syrovia.myshop.http.api.goods.ShopPriceApi;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.common.UploadFileBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.bar.TitleBar;
import com.prirarel.widget.layout.SelectView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import dialog.InputDialog;
import dialog.ListDialog;

import permission.PermissionRequest;

import app.shop.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.Permissions;

import request.ApiRequest;
import request.LoadingApiRequest;

import resources.R;

import app.label3.MessageSink;

import app.scan2.ScanBase;

import storage.ScopedStorageUtils;

/**
 * 商品详情
 */
public final class GoodsDetailActivity extends ScanActivity implements AdapterListeners.ItemClickListener {

    private static final String TAG = "GoodsDetailActivity";

    /**
     * Boss and shop IDs used with ShopInfoManager to look up the shop name shown at the top;
     * mShopID also scopes the price sent by submitShopPriceInfo.
     */
    private String mBossID;
    private String mShopID;
    /**
     * Becomes the boss ID of a new item, so an empty value makes that new item local-only on both
     * save and delete.
     */
    private String mShopBossID;
    private GoodsInfoBean mGoodsInfo;
    /**
     * Current form values keyed by the localized field title strings, which double as dialog
     * titles and list rows, so a title string must match exactly between initGoodsParams, the list
     * and every lookup.
     */
    private Map<String, String> mGoodsParams;
    /**
     * Titles of the 16 secondary fields listed in the RecyclerView; name, code and price are left
     * out because they have their own SelectView rows.
     */
    private List<String> mContentList;
    private PropertyAdapter mAdapter;

    /**
     * 商品图片路径
     */
    private String mGoodsImagePath;

    private SelectView mGoodsShopNameView;

    private SelectView mGoodsNameView;

    private SelectView mGoodsCodeView;

    private SelectView mGoodsPriceView;

    private AppCompatImageView mGoodsPlaceImageView;

    private AppCompatImageView mGoodsImageView;

    private AppCompatImageView mGoodsEditImageView;

    private ShapeTextView mDeleteGoodsView;

    private RecyclerView mRecyclerView;

    /**
     * 跳转方法
     */
    public static void start(BaseActivity context, String bossID, String shopID, String shopBossID,String goodsInfo) {
        // The item travels as a string and is rebuilt by Base.parse in initData, so edits made
        // here never change the caller's object.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("shopBossID", shopBossID);
        intent.putExtra("goodsInfo", goodsInfo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public MessageSink getScanCallback() {
        // A scanned code gets the same trim and the same map key as a typed code, so whichever of
        // the two came last is what gets saved.
        return message -> {
            String code = StringUtils.trimInput(message);
            mGoodsParams.put(getString(R.string.goods_code), code);
            mGoodsCodeView.setRightText(code);
        };
    }

    @Override
    public void initData() {
        // Relies on initView having already found the views, because initGoodsParams below fills
        // the list and the form rows straight away.
        mBossID = getExtra("bossID");
        mShopID = getExtra("shopID");
        mShopBossID = getExtra("shopBossID");

        //商品信息
        String goodsInfo = getExtra("goodsInfo");
        mGoodsInfo = Base.parse(goodsInfo, GoodsInfoBean.class);
        // A null result, for example when no item string was passed, means a new item is being
        // created, owned by the shop's boss.
        if (mGoodsInfo == null) {
            mGoodsInfo = new GoodsInfoBean();
            mGoodsInfo.setBossID(mShopBossID);
        }
        //初始化商品参数
        initGoodsParams();
        //显示店铺名称
        ShopInfoBean shopInfoBean = ShopInfoManager.getInstance().findShopInfo(mBossID, mShopID);
        // A shop not found in ShopInfoManager leaves the name blank instead of failing.
        mGoodsShopNameView.setRightText(shopInfoBean != null ? shopInfoBean.getShopName() : "");
    }

    @Override
    public void initView() {
        mGoodsShopNameView = findViewById(R.id.set_goods_shelf_shop_view);
        mGoodsNameView = findViewById(R.id.set_goods_name_view);
        mGoodsCodeView = findViewById(R.id.set_goods_code_view);
        mGoodsPriceView = findViewById(R.id.set_goods_price_view);

        mGoodsPlaceImageView = findViewById(R.id.goods_place_holder_view);
        mGoodsImageView = findViewById(R.id.goods_image_view);
        mGoodsEditImageView = findViewById(R.id.goods_image_edit_view);

        mDeleteGoodsView = findViewById(R.id.delete_goods_stv);

        mRecyclerView = findViewById(R.id.set_goods_content_rv);

        // Taps on the name, code and price rows, the scan button, the delete button and both image
        // views all route to onClick; property list rows go to onItemClick instead.
        setClickListeners(this, R.id.set_goods_name_view, R.id.set_goods_code_view, R.id.set_goods_price_view,
                R.id.set_goods_code_scan_view, R.id.delete_goods_stv,
                R.id.goods_place_holder_view, R.id.goods_image_edit_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery result leaves the current image untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 拍照
            case ImageUtils2.REQUEST_CAPTURE: {
                // The camera writes to a URI held in static ImageUtils2 state; its resolved path
                // becomes the pending image, shown at once and uploaded on save.
                if (ImageUtils2.currentImageUri != null) {
                    mGoodsImagePath = FileUtils.getPathFromUri(ImageUtils2.currentImageUri);
                    refreshGoodsImageView();
                }
                if (StringUtils.isBlank(ImageUtils2.currentImagePath)) {
                    return;
                }
                // Afterwards the file at currentImagePath is removed when it exists; a blank path
                // just returns, which has the same effect as break because nothing follows the
                // switch.
                if (FileUtils.fileExists(ImageUtils2.currentImagePath)) {
                    FileUtils.deleteFile(ImageUtils2.currentImagePath);
                }
                break;
            }
            // 相册
            case ImageUtils2.REQUEST_PICK: {
                // The gallery returns the picked image as the result URI; a result without one is
                // ignored.
                if (data != null && data.getData() != null) {
                    mGoodsImagePath = FileUtils.getPathFromUri(data.getData());
                    refreshGoodsImageView();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.set_goods_name_view) {
            //商品名称
            setGoodsFormData(getString(R.string.goods_goodsName), InputType.TYPE_CLASS_TEXT, (dialog, data) -> {
                String goodsName = StringUtils.trimInput(data);
                mGoodsParams.put(getString(R.string.goods_goodsName), goodsName);
                mGoodsNameView.setRightText(goodsName);
            });
        } else if (viewId == R.id.set_goods_code_view) {
            //商品编码
            setGoodsFormData(getString(R.string.goods_code), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    (dialog, data) -> {
                        // The code dialog offers a numeric keypad with decimals, while name and
                        // price use plain text input; each value is trimmed before it is stored in
                        // the map and shown on its row.
                        String goodsCode = StringUtils.trimInput(data);
                        mGoodsParams.put(getString(R.string.goods_code), goodsCode);
                        mGoodsCodeView.setRightText(goodsCode);
                    });

        } else if (viewId == R.id.set_goods_price_view) {
            //商品金额
            setGoodsFormData(getString(R.string.goods_goodsPrice), InputType.TYPE_CLASS_TEXT, (dialog, data) -> {
                String goodsPrice = StringUtils.trimInput(data);
                mGoodsParams.put(getString(R.string.goods_goodsPrice), goodsPrice);
                mGoodsPriceView.setRightText(goodsPrice);
            });
        } else if (viewId == R.id.set_goods_code_scan_view) {
            //扫描
            goToScan(ScanBase.SCAN_TYPE_GOODS, false);
        } else if (viewId == R.id.delete_goods_stv) {
            //删除商品
            alertDeleteGoodsPopMenu();
        } else if (viewId == R.id.goods_place_holder_view || viewId == R.id.goods_image_edit_view) {
            //商品图片
            alertSelectPictureMenu();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The row title is both the dialog title and the map key, so the dialog opens prefilled
        // with that field's current value. The answer is written back under the same key, and then
        // only that row is redrawn.
        String formTitle = mAdapter.getItem(position);
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getActivity());
        builder.titleView.setText(formTitle);
        builder = builder.setContent(mGoodsParams.get(formTitle));
        builder.inputView.setHint(String.format("%s%s", getString(R.string.please_input), formTitle));
        builder = builder.setCancelable(false);
        builder.listener = (dialog, data) -> {
            String goodsParams = StringUtils.trimInput(data);
            mGoodsParams.put(formTitle, goodsParams);
            mAdapter.refreshItem(position);
        };
        builder.show();
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        //保存商品
        saveGoodsInfo();
    }

    /**
     * 删除菜单
     */
    private void alertDeleteGoodsPopMenu() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.delete_goods));
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setTitle(getString(R.string.common_delete_pop_menu_title))
                .setItems(data);
        builder.adapter.textColor = R.color.common_red_color;
        // The menu holds a single entry, so any selection deletes without checking position or
        // text.
        builder.listener = (dialog, position, string) -> {
            // 删除当前商品
            deleteGoods();
        };
        builder.show();
    }

    /**
     * 选择图片对话菜单
     */
    private void alertSelectPictureMenu() {
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setItems(ResourceUtils.getStringArray(R.array.select_picture_type_array));
        builder.adapter.textColor = R.color.common_blue_color;
        builder.listener = (dialog, position, string) -> {
            // Position 0 takes a photo and position 1 picks from the gallery, so the order of
            // select_picture_type_array must match; any other position does nothing.
            switch (position) {
                case 0: {
                    // 拍照选取
                    List<String> list = new ArrayList<>();
                    list.add(Permissions.cameraPermission());
                    // Media read and storage write permissions are requested only on devices
                    // without scoped storage; with scoped storage the camera permission alone is
                    // asked for before capture.
                    if (!ScopedStorageUtils.isScopedStorage()) {
                        list.add(Permissions.readMediaImages());
                        list.add(Permissions.writeStorage());
                    }
                    new PermissionRequest(this).requestAll(list)
                            .callback((grantedList, deniedList) -> {
                                // Any denied permission ends the flow silently, with no capture
                                // started and no message shown.
                                if (!deniedList.isEmpty()) {
                                    return;
                                }
                                startActivityForResult(ImageUtils2.createCaptureIntent(this), ImageUtils2.REQUEST_CAPTURE, null);
                            });
                    break;
                }
                case 1: {
                    // 从相册中选取
                    new PermissionRequest(this).request(Permissions.readStorage())
                            .callback((grantedList, deniedList) -> {
                                if (!deniedList.isEmpty()) {
                                    return;
                                }
                                startActivityForResult(ImageUtils2.createPickImageIntent(), ImageUtils2.REQUEST_PICK, null);
                            });
                    break;
                }
            }
        };
        builder.show();
    }

    /**
     * 删除商品
     */
    private void deleteGoods() {
        // An item without a boss ID exists only locally, so it is removed without a server call.
        // Otherwise the local removal waits for the server's success callback, and nothing happens
        // here on failure.
        if (StringUtils.isEmpty(mGoodsInfo.getBossID())) {
            onGoodsDelete();
        } else {
            new LoadingApiRequest(this, 0)
                    .api(new GoodsInfoApi().setBossID(mGoodsInfo.getBossID()).setGoodsID(mGoodsInfo.getId()))
                    .callback(new HttpCallback<HttpData<Boolean>>(this) {
                        @Override
                        public void onSucceed(HttpData<Boolean> data) {
                            onGoodsDelete();
                        }
                    });
        }
    }

    /**
     * 设置商品的字典
     */
    private void initGoodsParams() {
        // Seeds one entry per form field, 19 in all, from the bean's current values; saveGoodsInfo
        // later copies the same keys back.
        mGoodsParams = new HashMap<String, String>() {
            {
                put(getString(R.string.goods_goodsName), mGoodsInfo.getGoodsName());
                put(getString(R.string.goods_code), mGoodsInfo.getCode());
                put(getString(R.string.goods_goodsPrice), mGoodsInfo.getGoodsPrice());
                put(getString(R.string.goods_artNo), mGoodsInfo.getArtNo());
                put(getString(R.string.goods_vipPrice), mGoodsInfo.getVipPrice());
                put(getString(R.string.goods_shownGoodsType1), mGoodsInfo.getShownGoodsType());
                put(getString(R.string.goods_goodsSpec), mGoodsInfo.getGoodsSpec());
                put(getString(R.string.goods_unit), mGoodsInfo.getUnit());
                put(getString(R.string.goods_level), mGoodsInfo.getLevel());
                put(getString(R.string.goods_proPlace), mGoodsInfo.getProPlace());
                put(getString(R.string.goods_manuName), mGoodsInfo.getManuName());
                put(getString(R.string.goods_manuAddress), mGoodsInfo.getManuAddress());
                put(getString(R.string.goods_trademark), mGoodsInfo.getTrademark());
                put(getString(R.string.goods_exp), mGoodsInfo.getExp());
                put(getString(R.string.goods_use), mGoodsInfo.getUse());
                put(getString(R.string.goods_weight), mGoodsInfo.getWeight());
                put(getString(R.string.goods_batch), mGoodsInfo.getBatch());
                put(getString(R.string.goods_priceOfficer), mGoodsInfo.getPriceOfficer());
                put(getString(R.string.goods_chs), mGoodsInfo.getChs());
            }
        };
        mContentList = new ArrayList<String>() {
            {
                add(getString(R.string.goods_artNo));
                add(getString(R.string.goods_vipPrice));
                add(getString(R.string.goods_shownGoodsType1));
                add(getString(R.string.goods_goodsSpec));
                add(getString(R.string.goods_unit));
                add(getString(R.string.goods_level));
                add(getString(R.string.goods_proPlace));
                add(getString(R.string.goods_manuName));
                add(getString(R.string.goods_manuAddress));
                add(getString(R.string.goods_trademark));
                add(getString(R.string.goods_exp));
                add(getString(R.string.goods_use));
                add(getString(R.string.goods_weight));
                add(getString(R.string.goods_batch));
                add(getString(R.string.goods_priceOfficer));
                add(getString(R.string.goods_chs));
            }
        };
        // The adapter is given the shared params map, and refreshFormView then hands it
        // mContentList as its rows, so the map and list must be built before this point.
        mAdapter = new PropertyAdapter(this, mGoodsParams, true);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        refreshFormView();
    }

    /**
     * 商品删除成功
     */
    private void onGoodsDelete() {
        // Runs one second later: removes the local copy, shows the success toast, posts true on
        // key_update_goods_info and finishes, in that order.
        postDelayed(() -> {
            //删除商品
            GoodsInfoManager.getInstance().removeGoodsItem(mGoodsInfo.getBossID(), mGoodsInfo.getId());
            //删除成功
            ToastUtils.showCustomTextNoContext(getString(R.string.delete_success_tip));
            //删除的时候更新界面
            LiveEventBus.get("key_update_goods_info").post(true);
            finish();
        }, 1000L);
    }

    /**
     * 商品保存成功
     */
    private void onGoodsUpdate() {
        // Same delayed ending as onGoodsDelete but without a local removal, because every save
        // path has already written the local store before calling this.
        postDelayed(() -> {
            //保存成功
            ToastUtils.showCustomTextNoContext(getString(R.string.save_success_tip));
            LiveEventBus.get("key_update_goods_info").post(true);
            finish();
        }, 1000L);
    }

    /**
     * 刷新Form表单
     */
    private void refreshFormView() {
        // The delete button appears only for items that already have an ID, so a new item cannot
        // be deleted before its first save.
        mDeleteGoodsView.setVisibility(StringUtils.isEmpty(mGoodsInfo.getId()) ? View.GONE : View.VISIBLE);
        refreshGoodsImageView();
        mGoodsNameView.setRightText(mGoodsInfo.getGoodsName());
        mGoodsCodeView.setRightText(mGoodsInfo.getCode());
        mGoodsPriceView.setRightText(mGoodsInfo.getGoodsPrice());
        mAdapter.setData(mContentList);
    }

    /**
     * 显示商品图片
     */
    private void refreshGoodsImageView() {
        // A newly picked local image takes priority over the stored server image and is loaded as
        // a bitmap from its file path.
        if (!StringUtils.isEmpty(mGoodsImagePath)) {
            mGoodsPlaceImageView.setVisibility(View.GONE);
            mGoodsImageView.setVisibility(View.VISIBLE);
            mGoodsEditImageView.setVisibility(View.VISIBLE);
            GlideApp.with(this).asBitmap().load(mGoodsImagePath).into(mGoodsImageView);
            return;
        }
        // Presence is tested with getOriginalImg, while the URL actually loaded comes from
        // getShownOriginalImg.
        if (!StringUtils.isEmpty(mGoodsInfo.getOriginalImg())) {
            mGoodsPlaceImageView.setVisibility(View.GONE);
            mGoodsImageView.setVisibility(View.VISIBLE);
            mGoodsEditImageView.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(mGoodsInfo.getShownOriginalImg()).into(mGoodsImageView);
            return;
        }
        // With no image at all, only the placeholder is shown and the edit icon is hidden; both of
        // those views open the same picture menu.
        mGoodsPlaceImageView.setVisibility(View.VISIBLE);
        mGoodsImageView.setVisibility(View.GONE);
        mGoodsEditImageView.setVisibility(View.GONE);
    }

    /**
     * 保存商品信息
     */
    private void saveGoodsInfo() {
        // Guards against saving before initData has built the map and the bean.
        if (mGoodsParams == null || mGoodsInfo == null) {
            return;
        }
        //商品名字
        if (StringUtils.isEmpty(mGoodsParams.get(getString(R.string.goods_goodsName)))) {
            // The goods name is the only required field; a blank name stops the save with a toast,
            // and nothing is written.
            ToastUtils.showTextRes(R.string.please_input_goods_name);
            return;
        }
        // The price is copied onto the bean only for local items (no boss ID) or items never saved
        // (no ID). An existing server item keeps its old bean price, and the edited value travels
        // separately through submitShopPriceInfo.
        mGoodsInfo.setGoodsName(mGoodsParams.get(getString(R.string.goods_goodsName)));
        //商品编码
        mGoodsInfo.setCode(mGoodsParams.get(getString(R.string.goods_code)));
        //生产厂商
        mGoodsInfo.setManuName(mGoodsParams.get(getString(R.string.goods_manuName)));
        //厂商地址
        mGoodsInfo.setManuAddress(mGoodsParams.get(getString(R.string.goods_manuAddress)));
        //规格
        mGoodsInfo.setGoodsSpec(mGoodsParams.get(getString(R.string.goods_goodsSpec)));
        //单位
        mGoodsInfo.setUnit(mGoodsParams.get(getString(R.string.goods_unit)));
        //等级
        mGoodsInfo.setLevel(mGoodsParams.get(getString(R.string.goods_level)));
        //货号
        mGoodsInfo.setArtNo(mGoodsParams.get(getString(R.string.goods_artNo)));
        //会员价
        mGoodsInfo.setVipPrice(mGoodsParams.get(getString(R.string.goods_vipPrice)));
        //商品价格
        if (StringUtils.isEmpty(mGoodsInfo.getBossID()) || StringUtils.isEmpty(mGoodsInfo.getId())) {
            // 本地商品或新商品才直接修改商品价格
            mGoodsInfo.setGoodsPrice(mGoodsParams.get(getString(R.string.goods_goodsPrice)));
        }
        // 商品品牌
        mGoodsInfo.setTrademark(mGoodsParams.get(getString(R.string.goods_trademark)));
        //商品类别
        mGoodsInfo.setShownGoodsType(mGoodsParams.get(getString(R.string.goods_shownGoodsType1)));
        //商品产地
        mGoodsInfo.setProPlace(mGoodsParams.get(getString(R.string.goods_proPlace)));
        //有效期
        mGoodsInfo.setExp(mGoodsParams.get(getString(R.string.goods_exp)));
        //用途
        mGoodsInfo.setUse(mGoodsParams.get(getString(R.string.goods_use)));
        //重量
        mGoodsInfo.setWeight(mGoodsParams.get(getString(R.string.goods_weight)));
        //批次
        mGoodsInfo.setBatch(mGoodsParams.get(getString(R.string.goods_batch)));
        //物价员
        mGoodsInfo.setPriceOfficer(mGoodsParams.get(getString(R.string.goods_priceOfficer)));
        // The bean is now complete except for its image paths, which the upload branch below fills
        // in before submitting.
        mGoodsInfo.setChs(mGoodsParams.get(getString(R.string.goods_chs)));
        //保存图片
        if (!StringUtils.isEmpty(mGoodsImagePath)) {
            // An image that cannot be compressed stops the whole save silently, so neither the
            // local store nor the server is updated.
            String fileBase64Data = ImageUtils.compressImageToBase64(this, mGoodsImagePath);
            if (StringUtils.isEmpty(fileBase64Data)) {
                return;
            }
            String suffix = Bitmap.CompressFormat.JPEG.name();
            // The uploaded data is the format name, a comma and the Base64 text, e.g. "JPEG," then
            // the encoded bytes. Its MD5 becomes the file name, so identical data always gets the
            // same name.
            String fileData = String.format("%s,%s", suffix, fileBase64Data);
            new ApiRequest(this, 0)
                    .api(new UploadFileApi().setFlag(2)
                            .setSuffix(suffix)
                            .setFileData(fileData)
                            .setFileName(Md5Helper.md5(fileData)))
                    .callback(new HttpCallback<HttpData<UploadFileBean>>(this) {
                        @Override
                        public void onSucceed(HttpData<UploadFileBean> data) {
                            UploadFileBean imageInfo = data.getData();
                            // A reply without file info keeps the old image paths but still goes
                            // on to save the item.
                            if (imageInfo != null) {
                                mGoodsInfo.setThumbnailImg(imageInfo.getThumbnailFilePath());
                                mGoodsInfo.setOriginalImg(imageInfo.getOriginalFilePath());
                            }
                            //保存商品
                            submitGoodsInfo();
                        }
                    });
        } else {
            //保存商品
            submitGoodsInfo();
        }
    }

    /**
     * 弹出商品信息输入框
     */
    private void setGoodsFormData(String formTitle, int inputType, InputDialog.OnTextInputListener listener) {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(this);
        builder.titleView.setText(formTitle);
        builder = builder.setContent(mGoodsParams.get(formTitle));
        builder.inputView.setHint(String.format("%s%s", getString(R.string.please_input), formTitle));
        builder = builder.setCancelable(false);
        builder.inputView.setInputType(inputType);
        builder.listener = listener;
        builder.show();
    }

    /**
     * 保存商品
     */
    private void submitGoodsInfo() {
        // Local items get a timestamp-based ID on first save and a millisecond update time, then
        // go only to GoodsInfoManager. For example, a new item named Tea with no boss ID gets a
        // fresh ID, is stored, and the screen closes one second later.
        if (StringUtils.isEmpty(mGoodsInfo.getBossID())) {
            // 本地商品只保存到本地库
            if (StringUtils.isEmpty(mGoodsInfo.getId())) {
                mGoodsInfo.setId(TimestampUtils.nextId());
            }
            mGoodsInfo.setUpdateTime(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.MilliSecond));
            //本地更新
            GoodsInfoManager.getInstance().updateGoods(mGoodsInfo);
            onGoodsUpdate();
            return;
        }
        // Server items are sent whole as the bean's string form, and the returned bean, not the
        // local one, is what gets written to the local store.
        new ApiRequest(this, 0)
                .api(new GoodsInfoApi())
                .body(mGoodsInfo.toString())
                .callback(new HttpCallback<HttpData<GoodsInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GoodsInfoBean> data) {
                        GoodsInfoBean goodsInfo = data.getData();
                        //修改本地数据库
                        GoodsInfoManager.getInstance().updateGoods(goodsInfo);
                        // With no goods or no id in the reply there is nothing to attach a shop price
                        // to, so the price step is skipped and the save ends here.
                        if (goodsInfo == null || StringUtils.isEmpty(goodsInfo.getId())) {
                            onGoodsUpdate();
                            return;
                        }
                        //提交商品价格
                        submitShopPriceInfo(goodsInfo.getId());
                    }
                });
    }

    /**
     * 提交商品价格
     */
    private void submitShopPriceInfo(String goodsID) {
        // The price comes from the form map, not the bean, because saveGoodsInfo leaves the bean's
        // price unchanged for existing server items; a new server item therefore has its price
        // sent both on the bean and here.
        String priceInfo = mGoodsParams.get(getString(R.string.goods_goodsPrice));
        //提交商品价格
        new ApiRequest(this, 0)
                .api(new ShopPriceApi().setGoodsID(goodsID)
                        .setGoodsPrice(priceInfo)
                        .setShopID(mShopID))
                .callback(new HttpCallback<HttpData<ShopPriceInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShopPriceInfoBean> data) {
                        // The returned per-shop price is stored locally before the shared success
                        // ending runs.
                        ShopPriceInfoBean bean = data.getData();
                        GoodsInfoManager.getInstance().updateShopPrice(bean);
                        onGoodsUpdate();
                    }
                });
    }
}
