/*
 * Abstract base view model for shop screens that hands almost all data work to the CloudService
 * singleton returned by getModel: it reads that service's selected shop, shop map, login info and
 * goods prices, and forwards queries, saves and screen launches together with a ModelQueue
 * callback. Its own logic resolves shop names, boss ids and shop maps from the selected shop and
 * the shops map, and falls back to a phone-shop placeholder when nothing is selected. The static
 * showImageDialog opens or reuses a LoadingDialog and swaps its content for an image chosen by the
 * argument's runtime type. Preview and scanner overloads fill in one shared set of three default
 * drawables before delegating.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.view.image.ObjectUtils;

import c.b.a.c.b.p;
import c.b.a.c_2;
import c.b.a.g.e_2;
import app.core.util.BufferPosition;
import app.core.util.StringUtils;
import app.core.request.callback.ModelQueue;
import app.core.request.image.ImageRequest;
import app.core.shop.service.CloudService;
import app.core.shop.model.list.QrCodeListModel;
import app.core.shop.model.data.entity.AssistantInfo;
import app.core.shop.model.data.entity.LoginUser;
import app.core.shop.model.data.entity.GoodsInfo;
import app.core.shop.model.data.entity.ShopInfo;
import app.core.shop.model.data.entity.GoodsPriceInfo;
import app.core.shop.model.data.ScanCallback;
import app.core.shop.model.data.ShopQuery;
import app.core.shop.model.item.view.ShopItemViewModel;
import app.core.shop.model.item.view.ExcelImportGoodsItem;
import app.core.shop.model.item.view.GoodsSelectItem;
import app.core.shop.ui.callback.PreviewCallback;
import app.core.shop.ui.callback.ScanHandlerCallback;
import app.core.scan.BarcodeLayouts;
import app.core.view.DimenUtils;
import app.core.view.LoadingDialog;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;
import com.syrovia.lib.model.DzModel;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzActivity;
import com.syrovia.view.DzListViewActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses fix the recycler adapter type E and inherit shop access that is backed by a single
 * shared service, so every subclass sees the same shop state.
 */
public abstract class MYShopViewModel<E extends DzBindingRecyclerViewAdapter>
    extends DzRecyclerViewViewModel<E> {

    private static final String TAG = "MYShopViewModel";

    /**
     * 显示图片对话框
     */
    public static LoadingDialog showImageDialog(
        @Nullable View anchor,
        @Nullable Context context,
        LoadingDialog dialog,
        Object image,
        Object content
    ) {
        // Holds the drawable or bitmap that replaces the dialog content; it stays null for String
        // images, which load asynchronously, and for unsupported types, so the dialog keeps
        // showing the text content.
        Object shown = null;
        // A null context is taken from the anchor view; when neither is available no dialog can be
        // built and the method returns null.
        if (context == null && anchor != null) {
            context = anchor.getContext();
        }
        if (context == null) {
            return null;
        }

        // The dialog is shown before any image is resolved, so the caller's content is visible at
        // once and is replaced later only if an image is found.
        if (dialog != null) {
            dialog.setContent(content);
            dialog.show();
        } else {
            dialog = new LoadingDialog(context, content);
            dialog.show();
        }
        // A String is treated as an image path whose local prefix is stripped and which is loaded
        // asynchronously; PreviewCallback gets the dialog and content so it can update them when
        // loading ends.
        if (image instanceof String) {
            e_2 options = new e_2().a(p.a);
            ImageRequest imageRequest;
            if (anchor == null) {
                imageRequest = (ImageRequest) c_2.b(context);
            } else {
                imageRequest = ObjectUtils.getImageRequest(anchor);
            }

            // Without an image request the load is skipped and the dialog keeps its text content.
            if (imageRequest != null) {
                imageRequest
                    .load(DzModel.stripLocalPrefix((String) image))
                    .apply(options)
                    .into(new PreviewCallback(dialog, content));
            }
        } else if (image instanceof Integer) {
            try {
                int color = (Integer) image;
                Log.d(TAG, "showImageDialog, int target to id = " + color + ", " + BufferPosition.toHex(color, false, DzArrays.HexSeperator.WithOx));
                // A negative int is taken as an ARGB colour, since any colour with the top alpha
                // bit set, such as opaque black 0xFF000000, is negative as an int; a non-negative
                // int is looked up as a drawable resource id.
                if (color < 0) {
                    shown = new ColorDrawable(color);
                } else {
                    image = DimenUtils.getDrawable(color);
                    shown = image;
                }
            } catch (Throwable e) {
                // 不是有效资源ID
                Log.d(TAG, "showImageDialog, int value is not drawable res id, try color int, int target = " + image + ", " + BufferPosition.toHex((Integer) image, false, DzArrays.HexSeperator.WithOx));
                // If the resource lookup throws, the same int is used as a colour instead, so an
                // id that does not exist still produces a plain coloured dialog.
                shown = new ColorDrawable((int) image);
            }
        } else if (image instanceof Color) {
            // Color.toArgb needs API 26, so on older devices shown stays null and the dialog keeps
            // its content.
            if (Build.VERSION.SDK_INT >= 26) {
                shown = new ColorDrawable(((Color) image).toArgb());
            }
        } else if (image instanceof Drawable || image instanceof Bitmap) {
            shown = image;
        }

        if (shown != null) {
            dialog.setContent(shown);
        }
        return dialog;
    }


    public <T extends Application> MYShopViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * Each call returns the singleton, so every view model built on this class reads and changes
     * the same shop state.
     */
    @Override
    public CloudService getModel() {
        return CloudService.getInstance();
    }

    public ShopInfo getShop() {
        return getModel().getCurrentShop();
    }

    /**
     * The loader may be absent, in which case starting and stopping loading do nothing.
     */
    public void startLoading() {
        final CloudService.Loader loader = getModel().loader;
        if (loader != null) {
            loader.start();
        }

    }

    public void stopLoading() {
        final CloudService.Loader loader = getModel().loader;
        if (loader != null) {
            loader.stop();
        }

    }

    public void reloadShop() {
        getModel().reload();
    }

    /**
     * Looks up the id in the selected shop first and in the shops map otherwise. For example, with
     * no selection the selected id becomes "", so an id of "" takes the first branch, and because
     * selected is null the result is null.
     */
    public String getBossId(String id) {
        String bossId = null;
        CloudService model = getModel();
        final ShopInfo selected = model.selectedShop.getValue();
        final String selectedId = selected == null ? "" : selected.id;
        if (StringUtils.isEqual((CharSequence) id, (CharSequence) selectedId)) {
            if (selected != null) {
                bossId = selected.bossID;
            }
        } else {
            final Map<String, ShopInfo> shopMap = model.shops.getValue();
            final ShopInfo info = DzArrays.getOrNull(shopMap, id);
            if (info != null) {
                bossId = info.bossID;
            }
        }
        return bossId;
    }

    public void loadShop(final String shopName, ModelQueue callback) {
        CloudService model = getModel();
        model.load(shopName, callback);
    }

    /**
     * 打印二维码
     */
    public void onPrintMoneyQrCodeClick(View view) {
        // Uses the view's context when a view is given and the activity otherwise; when both are
        // null nothing is started.
        Context context = view == null ? this.activity : view.getContext();
        if (context != null) {
            final ShopInfo shopInfo = getShop();
            ShopItemViewModel shop = ShopInfo.toItem(this, shopInfo, false);
            // These static fields are set before the list screen is started so the new
            // QrCodeListModel finds them in place. When toItem returns null, a placeholder item
            // with an empty id and the phone-shop label is used.
            QrCodeListModel.selectItem = new GoodsSelectItem(false);
            QrCodeListModel.shopItem = shop == null ? new ShopItemViewModel(null, "", DimenUtils.getString(R.string.cellphone_shop, "手机门店"), false) : shop;
            DzListViewActivity.start(context, new QrCodeListModel(null));
        }
    }

    public void showBarcodeScanner(View view) {
        Context context = view == null ? this.activity : view.getContext();
        // The scan handler needs a CmActivity; when the view's context is not one, the view
        // model's own activity is used instead.
        CmActivity cmActivity = context instanceof CmActivity ? (CmActivity) context : this.activity;
        Handler scanHandler = this.createScanHandler(cmActivity);
        DzModel.sendMessageWithArgs(
            R.layout.capture_commodity_barcode,
            BarcodeLayouts.CAPTURE,
            scanHandler
        );
    }

    public boolean hasLoadedShops() {
        return getModel().hasLoadedShops();
    }

    public void clearShop() {
        getModel().clear();
    }

    public String getShopName(String shopId) {
        String name = null;
        final CloudService model = getModel();
        final ShopInfo selected = model.selectedShop.getValue();
        final String selectedId = selected == null ? "" : selected.id;
        // Both ids pass through nullToEmpty, so a null shopId with no selected shop counts as a
        // match and yields the phone-shop label.
        boolean isSelected = StringUtils.isEqual((CharSequence) StringUtils.nullToEmpty(shopId), (CharSequence) StringUtils.nullToEmpty(selectedId));
        if (isSelected) {
            name = selected != null && !StringUtils.isEmpty((CharSequence) selected.shopName) ? selected.shopName : DimenUtils.getString(R.string.cellphone_shop, "手机门店");
        } else if (StringUtils.isEmpty((CharSequence) shopId)) {
            name = selected != null && !StringUtils.isEmpty((CharSequence) selected.shopName) ? selected.shopName : DimenUtils.getString(R.string.cellphone_shop, "手机门店");
        } else {
            final Map<String, ShopInfo> shopMap = model.shops.getValue();
            final ShopInfo info = DzArrays.getOrNull(shopMap, shopId);
            // An id missing from the shops map gives null, not the placeholder label.
            name = info == null ? null : info.shopName;
        }
        return name;
    }

    /**
     * Returns null when no one is logged in or when no shops are loaded. Otherwise it keeps the
     * shops whose bossID equals the logged-in id; ownedMap starts as null and is only touched for
     * a match, so it also comes back null when the user owns no shop.
     */
    public Map<String, ShopInfo> getOwnedShops() {
        final CloudService model = this.getModel();
        LoginUser.SelectedShop selected = model.loginInfo.getValue();
        if (selected == null || StringUtils.isEmpty((CharSequence) selected.id)) {
            return null;
        }
        final Map<String, ShopInfo> shopMap = model.shops.getValue();
        if (DzArrays.isMapEmpty(shopMap)) {
            return null;
        }
        Map<String, ShopInfo> ownedMap = null;
        final Set<Map.Entry<String, ShopInfo>> set = shopMap.entrySet();
        if (!DzArrays.isCollectionEmpty(set)) {
            for (Map.Entry<String, ShopInfo> entry : set) {
                if (entry != null) {
                    final ShopInfo info = entry.getValue();
                    boolean isOwned = info != null && StringUtils.isEqual((CharSequence) selected.id, (CharSequence) info.bossID);
                    if (isOwned) {
                        ownedMap = DzArrays.putSafe(ownedMap, entry.getKey(), info);
                    }
                }
            }
        }
        return ownedMap;
    }

    /**
     * The selected shop, or a new placeholder named after the phone shop, is put first under its
     * id with null turned into "". Every non-null entry of the shops map is then put afterwards,
     * so a map entry with the same key is written second.
     */
    public Map<String, ShopInfo> getAllShops() {
        final CloudService model = getModel();
        ShopInfo selectedOrDefault = model.selectedShop.getValue();
        if (selectedOrDefault == null) {
            selectedOrDefault = new ShopInfo(DimenUtils.getString(R.string.cellphone_shop, "手机门店"));
        }
        Map<String, ShopInfo> allMap = DzArrays.putSafe(null, StringUtils.nullToEmpty(selectedOrDefault.id), selectedOrDefault);
        final Map<String, ShopInfo> shopMap = model.shops.getValue();
        if (!DzArrays.isMapEmpty(shopMap)) {
            final Set<Map.Entry<String, ShopInfo>> set = shopMap.entrySet();
            if (!DzArrays.isCollectionEmpty(set)) {
                for (Map.Entry<String, ShopInfo> entry : set) {
                    if (entry != null) {
                        final ShopInfo info = entry.getValue();
                        if (info != null) {
                            allMap = DzArrays.putSafe(allMap, entry.getKey(), info);
                        }
                    }
                }
            }
        }
        return allMap;
    }

    /**
     * Fixes force to false and uses the default drawables.
     */
    public GoodsSelectItem getShopPreview(final String shopName) {
        return getShopPreviewOrDefault(shopName, false);
    }

    public String getTitle(final int selectedItem) {
        return getModel().getTitle(selectedItem);
    }

    public Object getShopItem(final int selectedItem) {
        return getModel().getItem(selectedItem);
    }

    public GoodsSelectItem getShopPreviewOrDefault(final String shopName, final int defaultImg, final int favoreImg, final int unfavoredImg, boolean force) {
        return getModel().getShopPreview(shopName, this, defaultImg, favoreImg, unfavoredImg, force);
    }

    public String getShopValue(final @Nullable String shopName, final @Nullable String fieldName) {
        return getModel().getShopValue(shopName, fieldName);
    }

    public String getShopLabel(final String shopName, final String fieldName) {
        return getModel().getShopLabel(shopName, fieldName);
    }

    public boolean hasShop(String shopName) {
        return getModel().hasShop(shopName);
    }

    /**
     * Prices are keyed by a combined id built from the shop and goods ids; an empty id on either
     * side or an empty price map gives null without a lookup.
     */
    public GoodsPriceInfo findShopStock(String shopId, String goodsId) {
        final Map<String, GoodsPriceInfo> goodsPriceMap = getModel().goodsPrices.getValue();
        if (StringUtils.isEmpty((CharSequence) shopId) || StringUtils.isEmpty((CharSequence) goodsId) || DzArrays.isMapEmpty(goodsPriceMap)) {
            return null;
        }
        final String id = GoodsPriceInfo.getId(shopId, goodsId);
        return goodsPriceMap.get(id);
    }

    public void queryShopList(final String shopName, ModelQueue callback) {
        getModel().queryNextGoods(shopName, callback);
    }

    public void queryGoods(final String shopName, ModelQueue callback) {
        getModel().queryGoods(shopName, callback);
    }

    public void queryGoodsByShop(String queryKey, String goodsId, ModelQueue callback) {
        getModel().queryGoodsByShop(queryKey, goodsId, callback);
    }

    /**
     * Both favourite methods pass their varargs ids unchanged, differing only in the flag.
     */
    public void unfavoriteAll(String... ids) {
        getModel().setFavorite(false, ids);
    }

    public void favoriteAll(String... ids) {
        getModel().setFavorite(true, ids);
    }

    /**
     * Fills in the placeholder, favourited and unfavourited drawables; getShopPreviewOrDefault and
     * createScanHandler use the same three.
     */
    public GoodsSelectItem getPreviewImage(final String shopName, boolean force) {
        return getPreviewImage(shopName,
            R.drawable.goods_none_image_white, R.drawable.goods_preview_collect_base_red, R.drawable.goods_preview_uncollect_gray,
            force);
    }

    public GoodsSelectItem getPreviewImage(final String shopName, final int defaultImg, final int favoreImg, final int unfavoredImg, boolean force) {
        return getModel().getPreviewImage(shopName, this, defaultImg, favoreImg, unfavoredImg, force);
    }

    public GoodsSelectItem getShopPreviewOrDefault(final String shopName, boolean force) {
        return getShopPreviewOrDefault(shopName,
            R.drawable.goods_none_image_white, R.drawable.goods_preview_collect_base_red, R.drawable.goods_preview_uncollect_gray,
            force);
    }

    public String getShopNameAt(List<String> titles, final int selectedItem) {
        return getModel().getShopNameAt(titles, selectedItem);
    }

    public void queryByKey(String queryKey, String goodsId, ModelQueue callback) {
        getModel().queryShopByKey(queryKey, goodsId, callback);
    }

    public void queryShopDetail(ShopInfo shop, List<AssistantInfo> goodsList, List<AssistantInfo> associates, ModelQueue callback) {
        getModel().queryBuySellDetail(shop, goodsList, associates, callback);
    }

    public void startShopDetail(DzActivity activity, GoodsInfo goods, ShopQuery shopQuery, String orderId, GoodsPriceInfo availableStock, boolean bool, ModelQueue callback) {
        getModel().startBuySellDetail(activity, goods, shopQuery, orderId, availableStock, bool, callback);
    }

    public void startGoodsList(DzActivity activity, List<ExcelImportGoodsItem> items, String orderId, String stockName, ModelQueue callback) {
        getModel().startGoodsList(activity, items, orderId, stockName, callback);
    }

    public void startShopList(DzActivity activity, List<GoodsInfo> title, String requestCode, ModelQueue callback) {
        getModel().startShopList(activity, title, requestCode, callback);
    }

    public void saveShop(String shopName, String arg1, String arg2, String arg3, String packageName, String arg5, ModelQueue callback) {
        getModel().saveShop(shopName, arg1, arg2, arg3, packageName, arg5, callback);
    }

    /**
     * Uses the default drawables and sets includeGoodsPriceCache to false.
     */
    public Handler createScanHandler(CmActivity activity, ScanCallback callback) {
        return createScanHandler(activity, callback,
            R.drawable.goods_none_image_white, R.drawable.goods_preview_collect_base_red, R.drawable.goods_preview_uncollect_gray,
            false);
    }

    public Handler createScanHandler(CmActivity activity, ScanCallback callback, int defaultId, int collectId, int uncollectId, boolean includeGoodsPriceCache) {
        return getModel().createScanHandler(activity, callback, this, defaultId, collectId, uncollectId, includeGoodsPriceCache);
    }

    /**
     * Builds a ScanHandlerCallback bound to this view model and passes it through the two-argument
     * overload to the full one, which hands everything to the service.
     */
    public Handler createScanHandler(CmActivity activity) {
        return createScanHandler(activity, new ScanHandlerCallback(this));
    }
}
