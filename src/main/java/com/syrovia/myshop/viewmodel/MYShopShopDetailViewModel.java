/*
 * Runs a shop detail screen by turning model state into DzLiveData values for display text,
 * visibility flags, a goods list and a shop list, and by handling clicks that change filters or
 * open other activities. Each derived value pairs a DzFunction with the signal ids it depends on.
 * Posting one of those ids recomputes the value from the model's login user, identity, current
 * shop id and goods or shop maps. Some values depend on ids carried by other values here, which
 * forms chains such as goods list to goods count and adapter, or the modify and local-upload
 * visibilities to the can-not-modify visibility. User input enters through writable values for
 * toolbar visibility, sort mode and collect filter, and changing the latter two rebuilds the goods
 * list. Stopping the activity marks a refresh, and the next start posts a signal that reloads the
 * goods.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syrovia.utils.BufferPosition;
import com.syrovia.utils.SettingsStore;
import com.syrovia.utils.StringUtils;
import com.syrovia.utils.ClickGuard;
import com.syrovia.recycler.item.ListItem;
import com.syrovia.myshop.data.entity.bean.AssistantInfo;
import com.syrovia.myshop.data.entity.bean.LoginUser;
import com.syrovia.myshop.data.entity.bean.GoodsInfo;
import com.syrovia.myshop.data.entity.bean.GoodsDetail;
import com.syrovia.myshop.data.entity.bean.ShopInfo;
import com.syrovia.myshop.data.entity.bean.GoodsPriceInfo;
import com.syrovia.myshop.data.listitem.view.ShopItemViewModel;
import com.syrovia.myshop.data.listitem.view.GoodsSelectItem;
import com.syrovia.myshop.data.listitem.view.GroupMarginItem;
import com.syrovia.myshop.callback.DetailNamePhoneAlertView;
import com.syrovia.myshop.callback.DetailNamePhoneItemClickListener;
import com.syrovia.myshop.callback.ManageMoreShopNoticeClickListener;
import com.syrovia.resource.DimenUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzentity.DzFunction;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.model.DzModel;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.lib.view.component.DzRecyclerViewData;
import com.syrovia.lib.view.component.ObtainDzRecyclerViewAdapterValue;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.MYShopDetailGoodsSearchActivity;
import com.syrovia.myshop.view.activity.MYShopExcelFileActivity;
import com.syrovia.myshop.view.activity.MYShopPhoneNumberVerificationActivity;
import com.syrovia.myshop.view.activity.MYShopPrintStatisticsAllSelectActivity;
import com.syrovia.myshop.view.activity.base.MYShopGoodsSearchSelectActivity;
import com.syrovia.myshop.view.component.MYShopGoodsRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopShopRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopNoAllRecyclerViewViewModel;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzActivity;
import com.syrovia.view.alertView.view.AlertView;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each derived value is held in two public final fields: the DzFunction that computes it, named
 * ...Source, and the DzLiveData that wraps it. addBoundLiveData and addActiveLiveData build their
 * lists from these same fields.
 */
public class MYShopShopDetailViewModel extends MYShopNoAllRecyclerViewViewModel<DzBindingRecyclerViewAdapter> {
    // Set when the activity stops, so the goods are reloaded once it is started again
    public boolean needRefresh;

    /**
     * A DzLiveData created empty and then given dependIds and a function is recomputed when any
     * listed id is posted. The four-argument form takes an id first and the dependency ids second;
     * ids used first there, such as 5010 and 5052, show up later in another value's dependIds.
     * functionArg is null everywhere, and no function here reads its argument.
     */
    public <T extends Application> MYShopShopDetailViewModel(@NonNull T application) {
        super(application);
        // This single boxed zero is the start value of both toolbarVisibility and
        // goodsCollectFilter. For the toolbar, 0 equals View.VISIBLE, so the toolbar starts shown.
        Integer zero = 0;
        needRefresh = false;

        // The name, spacer and phone values all depend on 5001, and their functions read the
        // model's loginUser.
        shownNameSource = new ObtainDetailShownNameValue();
        DzLiveData shownNameData = new DzLiveData<>();
        shownNameData.dependIds = new int[]{5001};
        shownNameData.function = shownNameSource;
        shownNameData.functionArg = null;
        shownName = shownNameData;

        shownIntervalSource = new ObtainDetailShownIntervalValue();
        DzLiveData shownIntervalData = new DzLiveData<>();
        shownIntervalData.dependIds = new int[]{5001};
        shownIntervalData.function = shownIntervalSource;
        shownIntervalData.functionArg = null;
        shownInterval = shownIntervalData;

        shownPhoneNumberSource = new ObtainDetailShownPhoneNumberValue();
        DzLiveData shownPhoneNumberData = new DzLiveData<>();
        shownPhoneNumberData.dependIds = new int[]{5001};
        shownPhoneNumberData.function = shownPhoneNumberSource;
        shownPhoneNumberData.functionArg = null;
        shownPhoneNumber = shownPhoneNumberData;

        // The four values depending on 5008 read different state: the tool action pair and
        // curIdentity read isLoginUser() or the model's identity, while assistantsCount reads
        // assistantInfos and curShopId.
        toolActionTextSource = new ObtainDetailToolActionTextValue();
        DzLiveData toolActionTextData = new DzLiveData<>();
        toolActionTextData.dependIds = new int[]{5008};
        toolActionTextData.function = toolActionTextSource;
        toolActionTextData.functionArg = null;
        toolActionText = toolActionTextData;

        toolActionVisibilitySource = new ObtainDetailToolActionVisibilityValue();
        DzLiveData toolActionVisibilityData = new DzLiveData<>();
        toolActionVisibilityData.dependIds = new int[]{5008};
        toolActionVisibilityData.function = toolActionVisibilitySource;
        toolActionVisibilityData.functionArg = null;
        toolActionVisibility = toolActionVisibilityData;

        curIdentitySource = new ObtainDetailCurIdentityValue();
        DzLiveData curIdentityData = new DzLiveData<>();
        curIdentityData.dependIds = new int[]{5008};
        curIdentityData.function = curIdentitySource;
        curIdentityData.functionArg = null;
        curIdentity = curIdentityData;

        assistantsCountSource = new ObtainDetailAssistantsCountValue();
        DzLiveData assistantsCountData = new DzLiveData<>();
        assistantsCountData.dependIds = new int[]{5008};
        assistantsCountData.function = assistantsCountSource;
        assistantsCountData.functionArg = null;
        assistantsCount = assistantsCountData;

        goodsCountSource = new ObtainDetailGoodsCountValue();
        DzLiveData goodsCountData = new DzLiveData<>();
        // 5014 is the id given to goodsInfoRecyclerData further down, so the count is recomputed
        // after every rebuild of the goods list.
        goodsCountData.dependIds = new int[]{5014};
        goodsCountData.function = goodsCountSource;
        goodsCountData.functionArg = null;
        goodsCount = goodsCountData;

        dataOnLineStatusSource = new ObtainDetailDataOnLineStatustValue();
        DzLiveData dataOnLineStatusData = new DzLiveData<>();
        // dataOnLineStatus, shopInfoModifyVisibility and shopInfoLocalUploadVisibility all depend
        // on 5004, and all three read curShopId.
        dataOnLineStatusData.dependIds = new int[]{5004};
        dataOnLineStatusData.function = dataOnLineStatusSource;
        dataOnLineStatusData.functionArg = null;
        dataOnLineStatus = dataOnLineStatusData;

        shopInfoModifyVisibilitySource = new ObtainDetailShopInfoModifyVisibilityValue();
        // The leading 5010 is one of the two ids that shopInfoCanNotModifyVisibility depends on.
        // Its function reads curShopId and the identity.
        shopInfoModifyVisibility = new DzLiveData<>(5010, new int[]{5004}, shopInfoModifyVisibilitySource, null);

        shopInfoCanNotModifyVisibilitySource = new ObtainDetailShopInfoCanNotModifyVisibilityValue();
        DzLiveData shopInfoCanNotModifyVisibilityData = new DzLiveData<>();
        // This value depends on the ids of the two sibling visibilities rather than on the model,
        // so it follows whenever either of them is recomputed.
        shopInfoCanNotModifyVisibilityData.dependIds = new int[]{5010, 5052};
        shopInfoCanNotModifyVisibilityData.function = shopInfoCanNotModifyVisibilitySource;
        shopInfoCanNotModifyVisibilityData.functionArg = null;
        shopInfoCanNotModifyVisibility = shopInfoCanNotModifyVisibilityData;

        shopInfoLocalUploadVisibilitySource = new ObtainDetailShopInfoLocalUploadVisibilityValue();
        shopInfoLocalUploadVisibility = new DzLiveData<>(5052, new int[]{5004}, shopInfoLocalUploadVisibilitySource, null);

        allShopInfoVisibilitySource = new ObtainDetailAllShopInfoVisibilityValue();
        // allShopInfoVisibility depends on 5001 and shows only for a logged-in user.
        allShopInfoVisibility = new DzLiveData<>(5011, new int[]{5001}, allShopInfoVisibilitySource, null);

        DzLiveData toolbarVisibilityData = new DzLiveData<>(zero);
        // shopInfoTitleVisibility lists this same id, 5012, so hideToolbar and showToolbar also
        // flip the title's visibility.
        toolbarVisibilityData.signalId = 5012;
        toolbarVisibility = toolbarVisibilityData;

        shopInfoTitleVisibilitySource = new ObtainDetailShopInfoTitleVisibilityValue();
        DzLiveData shopInfoTitleVisibilityData = new DzLiveData<>();
        shopInfoTitleVisibilityData.dependIds = new int[]{5012};
        shopInfoTitleVisibilityData.function = shopInfoTitleVisibilitySource;
        shopInfoTitleVisibilityData.functionArg = null;
        shopInfoTitleVisibility = shopInfoTitleVisibilityData;

        goodsSortVisibilitySource = new ObtainDetailGoodsSortVisibilityValue();
        DzLiveData goodsSortVisibilityData = new DzLiveData<>();
        // The sort, search and collect-filter controls all depend on 5006 and read the model's
        // goodsInfos map.
        goodsSortVisibilityData.dependIds = new int[]{5006};
        goodsSortVisibilityData.function = goodsSortVisibilitySource;
        goodsSortVisibilityData.functionArg = null;
        goodsSortVisibility = goodsSortVisibilityData;

        Integer one = 1;
        // The sort mode starts at 1, the same mode that selectGoodsSortMode and the goods list
        // fall back to.
        DzLiveData goodsSortModeData = new DzLiveData<>(one);
        goodsSortModeData.signalId = 5013;
        goodsSortMode = goodsSortModeData;

        goodsSearchVisibilitySource = new ObtainDetailGoodsSearchVisibilityValue();
        DzLiveData goodsSearchVisibilityData = new DzLiveData<>();
        goodsSearchVisibilityData.dependIds = new int[]{5006};
        goodsSearchVisibilityData.function = goodsSearchVisibilitySource;
        goodsSearchVisibilityData.functionArg = null;
        goodsSearchVisibility = goodsSearchVisibilityData;

        goodsCollectFilterVisibilitySource = new ObtainDetailGoodsCollectFilterVisibilityValue();
        DzLiveData goodsCollectFilterVisibilityData = new DzLiveData<>();
        goodsCollectFilterVisibilityData.dependIds = new int[]{5006};
        goodsCollectFilterVisibilityData.function = goodsCollectFilterVisibilitySource;
        goodsCollectFilterVisibilityData.functionArg = null;
        goodsCollectFilterVisibility = goodsCollectFilterVisibilityData;

        DzLiveData goodsCollectFilterData = new DzLiveData<>(zero);
        // The collect filter starts off at 0. Its id 5037 is among the goods list's dependencies,
        // so toggling the filter rebuilds the list.
        goodsCollectFilterData.signalId = 5037;
        goodsCollectFilter = goodsCollectFilterData;

        goodsInfoListSource = new ObtainDetailGoodsInfoListValue();
        // The goods list is rebuilt on 5046 (posted from onActivityStarted), 5006, 5009, 5013
        // (goodsSortMode) and 5037 (goodsCollectFilter). Its own id, 5014, drives goodsCount and
        // goodsAdapter.
        goodsInfoRecyclerData = new DzRecyclerViewData(5014, new int[]{5046, 5006, 5009, 5013, 5037}, goodsInfoListSource, null);
        // The goods adapter instance is created once here and paired with the recycler data.
        // goodsAdapter is recomputed through this source whenever 5014 fires.
        goodsAdapterSource = new ObtainDzRecyclerViewAdapterValue<>(new MYShopGoodsRecyclerViewAdapter(), goodsInfoRecyclerData);
        DzLiveData goodsAdapterData = new DzLiveData<>();
        goodsAdapterData.dependIds = new int[]{5014};
        goodsAdapterData.function = goodsAdapterSource;
        goodsAdapterData.functionArg = null;
        goodsAdapter = goodsAdapterData;

        shopInfoListSource = new ObtainDetailShopInfoListValue();
        // The shop list is rebuilt on 5002, 5003 or 5004. It carries id 5015, which shopAdapter
        // depends on.
        shopInfoRecyclerData = new DzRecyclerViewData(5015, new int[]{5002, 5003, 5004}, shopInfoListSource, null);
        shopAdapterSource = new ObtainDzRecyclerViewAdapterValue<>(new MYShopShopRecyclerViewAdapter(), shopInfoRecyclerData);
        DzLiveData shopAdapterData = new DzLiveData<>();
        shopAdapterData.dependIds = new int[]{5015};
        shopAdapterData.function = shopAdapterSource;
        shopAdapterData.functionArg = null;
        shopAdapter = shopAdapterData;

        sortModes = new int[]{1, 2, 3, 5, 7, 8, 9};
    }

    /**
     * Stores the filter as exactly 0 or 1: a 1 is kept, and any other value, such as 2 or -1, is
     * written as 0.
     */
    public void updateCollectFilter(View collectView, int collectFilter) {
        if (collectFilter == 1) {
            DzModel.setValueIfChanged(goodsCollectFilter, collectFilter);
        } else {
            DzModel.setValueIfChanged(goodsCollectFilter, 0);
        }

        // The stored filter changes even when no view is passed; only the icon refresh is skipped.
        // A missing background or image child is skipped on its own without stopping the other
        // update.
        if (collectView == null) return;
        View bgView = collectView.findViewById(R.id.layout_background);
        ImageView imageView = collectView.findViewById(R.id.image_src);
        // With the filter on, the collect icon is white and the background is removed. With it
        // off, the round white background returns and the icon is red.
        if (collectFilter == 1) {
            if (null != bgView) bgView.setBackground(null);
            if (null != imageView) imageView.setImageResource(R.drawable.goods_preview_collect_white);
        } else {
            if (null != bgView) bgView.setBackgroundResource(R.drawable.shape_round_solid_white);
            if (null != imageView) imageView.setImageResource(R.drawable.goods_preview_collect_high_red);
        }
    }

    @Override
    public Handler[] createHandlers(CmActivity activity) {
        // Supplies a single handler for this screen, obtained from the inherited
        // createScanHandler.
        Handler scanHandler = createScanHandler(activity);
        return new Handler[] { scanHandler };
    }

    /**
     * Writing View.GONE here makes shopInfoTitleVisibility turn VISIBLE, because that value
     * depends on the toolbar's id 5012.
     */
    public void hideToolbar() {
        DzModel.setValueIfChanged(toolbarVisibility, View.GONE);
    }

    public void showToolbar() {
        DzModel.setValueIfChanged(toolbarVisibility, View.VISIBLE);
    }


    /**
     * Takes a mode value, not a position, and writes it unchanged. A new value reaches the goods
     * list through goodsSortMode's id 5013.
     */
    public void setGoodsSortMode(int goodsSortMode) {
        DzModel.setValueIfChanged(this.goodsSortMode, goodsSortMode);
    }

    /**
     * Maps a list position to a mode through sortModes, falling back to mode 1 when the position
     * is out of range. For example, index 4 gives mode 7, while -1 or 7 give mode 1.
     */
    public void selectGoodsSortMode(int goodsSortIndex) {
        setGoodsSortMode((goodsSortIndex < 0 || goodsSortIndex >= sortModes.length) ? 1 : sortModes[goodsSortIndex]);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // Only a start that follows a stop posts 5046, which is one of the goods list's
        // dependencies. The first start after construction finds needRefresh false and posts
        // nothing. Clearing the flag afterwards stops later starts from reloading again until the
        // next stop.
        if (needRefresh) {
            postSignal(5046, null);
            needRefresh = false;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        needRefresh = true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_detail;
    }


    /**
     * Opens the goods search screen and passes the current value of goodsSortMode, which may be
     * null. Without a view context, nothing is launched.
     */
    public void onGoodsSearchClick(View view) {
        Context context = (null != view ? view.getContext() : null);

        if (null != context) {
            MYShopGoodsSearchSelectActivity.launch(MYShopDetailGoodsSearchActivity.class, context, null, null, goodsSortMode.getValue(), null);
        }
    }

    public void onDetailNamePhoneClick(View view) {
        Context context = (null != view ? view.getContext() : null);
        if (null == context) return;

        // A logged-in user gets the login update entries plus a second array holding the logout
        // entry. A local user gets only the local name update entries and no second array.
        // DetailNamePhoneItemClickListener receives whichever item is chosen.
        AlertView alertView = new DetailNamePhoneAlertView(this,
                null, null, DimenUtils.getString(R.string.operation_cancel),
                DimenUtils.getStringArray(isLoginUser() ? R.array.detail_login_boss_name_phone_update : R.array.detail_local_boss_name_update),
                isLoginUser() ? DimenUtils.getStringArray(R.array.detail_login_boss_logout) : null,
                context, AlertView.Style.ActionSheet,
                new DetailNamePhoneItemClickListener(this, context), context);
        alertView.show();
    }

    /**
     * There are three outcomes. A logged-in user with identity 0 opens print statistics selection.
     * A local user sees either the login notice or the verification screen. Any other logged-in
     * identity does nothing.
     */
    public void onDetailToolActionClick(View view) {
        Context context = (null != view ? view.getContext() : null);

        if (null != context) {
            if (isLoginUser()) {
                // A logged-in identity other than 0 falls through with no action. This matches
                // toolActionVisibility, which hides the control in that case.
                if(getModel().getIdentity() == 0) {
                    MYShopPrintStatisticsAllSelectActivity.start(context, null);
                }
            }else {
                SettingsStore settingsStore = DzApplication.settingsStore;
                // A missing settings store, a missing key or a stored value that is not a Boolean
                // all count as not yet checked.
                Object hasChecked = (null == settingsStore) ? Boolean.FALSE : settingsStore.getValue("HasCheckLogoutShopDetailManageMoreShop", Boolean.FALSE);
                boolean isShowed = hasChecked instanceof Boolean && (Boolean) hasChecked;
                // Once the notice has been checked, the user goes straight to phone number
                // verification with a needs-login message. Before that, a single-button notice is
                // shown, and ManageMoreShopNoticeClickListener handles its button.
                if (isShowed) {
                    DzActivity.launch(MYShopPhoneNumberVerificationActivity.class, context, null);
                    ClickGuard.showMessage(null, R.string.function_need_login_first);
                } else {
                    AlertView alertView = new AlertView(DimenUtils.getStringOrDefault(R.string.alert_title, "提示"), DimenUtils.getStringOrDefault(R.string.function_need_login_notice, "此功能适用于多个门店的管理者，\\n需要登录后才能使用。"), DimenUtils.getString(R.string.has_known), null, null, context, AlertView.Style.Alert, new ManageMoreShopNoticeClickListener(this, context));
                    alertView.setKeyAndTouchListeners(false);
                    alertView.show();
                }
            }
        }
    }

    public void onGoodsCollectFilterClick(View collectView) {
        Integer collectFilter = goodsCollectFilter.getValue();
        // Toggles the filter, treating a null value as 0. So 0 or null becomes 1, and 1 becomes 0;
        // updateCollectFilter then stores the result and restyles the view.
        updateCollectFilter(collectView, (null != collectFilter ? collectFilter : 0) == 1 ? 0 : 1);
    }

    public void onExcelClick(View view){
        Context context = (null != view ? view.getContext() : null);
        if (null == context) return;

        DzActivity.launch(MYShopExcelFileActivity.class, context, null);
    }


    public final ObtainDetailShownNameValue shownNameSource;
    /**
     * Without a login user, this shows the default local-boss string. With one, it shows the boss
     * name, or an empty string when the name is null.
     */
    public class ObtainDetailShownNameValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            LoginUser loginUser = getModel().loginUser.getValue();
            return null != loginUser ? StringUtils.emptyIfNull(loginUser.getBossName()) : DimenUtils.getStringOrDefault(R.string.local_boss, "小铺店主");
        }
    }

    public final DzLiveData<Object, String> shownName;

    public final ObtainDetailShownIntervalValue shownIntervalSource;
    public class ObtainDetailShownIntervalValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            LoginUser loginUser = getModel().loginUser.getValue();
            // Returns three spaces in every case except a logged-in user whose boss name is null
            // or empty, who gets "". With no login user the result is still three spaces, even
            // though shownPhoneNumber is then empty.
            return (null != loginUser && StringUtils.isEmpty(StringUtils.emptyIfNull(loginUser.getBossName()))) ? "" : "   ";
        }
    }

    public final DzLiveData<Object, String> shownInterval;

    public final ObtainDetailShownPhoneNumberValue shownPhoneNumberSource;
    public class ObtainDetailShownPhoneNumberValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            LoginUser loginUser = getModel().loginUser.getValue();
            // A null phone is turned into "" before it reaches formatSegments. With no login user,
            // the result is empty.
            return null != loginUser ? StringUtils.formatSegments(StringUtils.emptyIfNull(loginUser.bossPhone), 1, 1, 1, 3, 4, 4) : "";
        }
    }

    public final DzLiveData<Object, String> shownPhoneNumber;

    public final ObtainDetailToolActionTextValue toolActionTextSource;
    /**
     * Pairs with ObtainDetailToolActionVisibilityValue. A local user gets the manage-more-shops
     * text and identity 0 gets the statistics text. Any other identity gets "", and the visibility
     * function then returns GONE.
     */
    public class ObtainDetailToolActionTextValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            if(!isLoginUser()) return DimenUtils.getStringOrDefault(R.string.manage_more_shop, "管理更多门店 >");
            if(getModel().getIdentity() == 0) {
                return DimenUtils.getStringOrDefault(R.string.shop_data_statistics, "门店数据统计 >");
            }
            return "";
        }
    }

    public final DzLiveData<Object, String> toolActionText;

    public final ObtainDetailToolActionVisibilityValue toolActionVisibilitySource;
    public class ObtainDetailToolActionVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object arg) {
            if(!isLoginUser()) return View.VISIBLE;
            if(getModel().getIdentity() == 0) {
                return View.VISIBLE;
            }
            return View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> toolActionVisibility;

    public final ObtainDetailCurIdentityValue curIdentitySource;
    public class ObtainDetailCurIdentityValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            // Identities 0, 1 and 2 each map to their own string; any other value, such as -1 or
            // 3, gets the none string.
            String info;
            int identity = getModel().getIdentity();
            switch (identity) {
                case 0:
                    info = DimenUtils.getStringOrDefault(R.string.identity_boss, "总店长");
                    break;
                case 1:
                    info = DimenUtils.getStringOrDefault(R.string.identity_chief_assistant, "店长");
                    break;
                case 2:
                    info = DimenUtils.getStringOrDefault(R.string.identity_assistant, "店员");
                    break;
                default:
                    info = DimenUtils.getStringOrDefault(R.string.none, "-");
                    break;
            }
            return info;
        }
    }

    public final DzLiveData<Object, String> curIdentity;

    public final ObtainDetailAssistantsCountValue assistantsCountSource;
    public class ObtainDetailAssistantsCountValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            Map<String, AssistantInfo> assistantInfos = getModel().assistantInfos.getValue();
            // There are three outcomes: an empty current shop id gives the none string, a null or
            // empty assistant map gives "0", and otherwise the result is the map size, so 4
            // entries give "4".
            return StringUtils.isEmpty(getModel().curShopId.getValue())? DimenUtils.getStringOrDefault(R.string.none, "-") : DzArrays.isMapEmpty(assistantInfos) ? BufferPosition.intToString(0) : BufferPosition.intToString(assistantInfos.size());
        }
    }

    public final DzLiveData<Object, String> assistantsCount;

    public final ObtainDetailGoodsCountValue goodsCountSource;
    public class ObtainDetailGoodsCountValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            int count = 0;
            // The null check covers a call made before the constructor assigns
            // goodsInfoRecyclerData, which happens after this function object is created.
            if(goodsInfoRecyclerData != null) {
                List<ListItem> items = (List<ListItem>) goodsInfoRecyclerData.getValue();
                if (!DzArrays.isCollectionEmpty(items)) {
                    // Only GoodsSelectItem entries are counted, so the trailing GroupMarginItem is
                    // left out. For example, 3 goods plus the margin make 4 items and give "3";
                    // with the collect filter on, only the collected goods are counted.
                    for (ListItem item : items) {
                        if (item instanceof GoodsSelectItem) count++;
                    }
                }
            }
            return BufferPosition.intToString(count);
        }
    }

    public final DzLiveData<Object, String> goodsCount;

    public final ObtainDetailDataOnLineStatustValue dataOnLineStatusSource;
    public class ObtainDetailDataOnLineStatustValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object arg) {
            // Both branches prefix the data string. The suffix is local-save when curShopId is
            // empty and online-save otherwise.
            if (StringUtils.isEmpty(getModel().curShopId.getValue())) {
                return DimenUtils.getStringOrDefault(R.string.detail_data, "数据") + DimenUtils.getStringOrDefault(R.string.detail_local_save, "仅存于本机");
            } else {
                return DimenUtils.getStringOrDefault(R.string.detail_data, "数据") + DimenUtils.getStringOrDefault(R.string.detail_online_save, "在线保存");
            }
        }
    }

    public final DzLiveData<Object, String> dataOnLineStatus;

    public final ObtainDetailShopInfoModifyVisibilityValue shopInfoModifyVisibilitySource;
    public class ObtainDetailShopInfoModifyVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object arg) {
            // Visible only when a shop id is set and the identity is 0. An empty id or any other
            // identity hides it.
            if (StringUtils.isEmpty(getModel().curShopId.getValue()) || getModel().getIdentity() != 0) {
                return View.GONE;
            }
            return View.VISIBLE;
        }
    }

    public final DzLiveData<Object, Integer> shopInfoModifyVisibility;

    public final ObtainDetailShopInfoCanNotModifyVisibilityValue shopInfoCanNotModifyVisibilitySource;
    public class ObtainDetailShopInfoCanNotModifyVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object args) {
            Integer modifyVisibility = shopInfoModifyVisibility.getValue();
            Integer localUploadVisibility = shopInfoLocalUploadVisibility.getValue();
            // Visible only when both siblings are null, GONE or INVISIBLE. From the same state,
            // exactly one of the three shows. Empty shop id: local upload only. Shop id set with
            // identity 0: modify only. Shop id set with identity 1: both siblings GONE, so this
            // one is VISIBLE.
            return ((null == modifyVisibility || View.GONE == modifyVisibility || View.INVISIBLE == modifyVisibility) &&
                    (null == localUploadVisibility || View.GONE == localUploadVisibility || View.INVISIBLE == localUploadVisibility)) ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> shopInfoCanNotModifyVisibility;

    public final ObtainDetailShopInfoLocalUploadVisibilityValue shopInfoLocalUploadVisibilitySource;
    public class ObtainDetailShopInfoLocalUploadVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object args) {
            // Visible exactly when curShopId is empty, the case in which shopInfoModifyVisibility
            // is always GONE.
            return StringUtils.isEmpty(getModel().curShopId.getValue()) ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> shopInfoLocalUploadVisibility;

    public final ObtainDetailAllShopInfoVisibilityValue allShopInfoVisibilitySource;
    public class ObtainDetailAllShopInfoVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object args) {
            // Depends only on login state: VISIBLE for a logged-in user, GONE for a local one.
            return isLoginUser() ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> allShopInfoVisibility;

    /**
     * A writable value with no function. Within this class it is written only by hideToolbar and
     * showToolbar.
     */
    public final DzLiveData<Object, Integer> toolbarVisibility;

    public final ObtainDetailShopInfoTitleVisibilityValue shopInfoTitleVisibilitySource;
    public class ObtainDetailShopInfoTitleVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object args) {
            Integer value = toolbarVisibility.getValue();
            // The inverse of the toolbar: a GONE or INVISIBLE toolbar shows the title, while a
            // VISIBLE toolbar or a null value hides it.
            return (null != value && (View.GONE == value || View.INVISIBLE == value)) ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> shopInfoTitleVisibility;

    public final ObtainDetailGoodsSortVisibilityValue goodsSortVisibilitySource;
    public class ObtainDetailGoodsSortVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object arg) {
            Map<String, GoodsInfo> mapGoodsInfo = getModel().goodsInfos.getValue();
            // Sorting needs at least two goods, so a single goods, an empty map or a null map
            // hides the control.
            return DzArrays.sizeOfMap(mapGoodsInfo) > 1 ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> goodsSortVisibility;

    public final DzLiveData<Object, Integer> goodsSortMode;

    public final ObtainDetailGoodsSearchVisibilityValue goodsSearchVisibilitySource;
    public class ObtainDetailGoodsSearchVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object arg) {
            Map<String, GoodsInfo> mapGoodsInfo = getModel().goodsInfos.getValue();
            // Search shows as soon as at least one goods exists. A null or empty map hides it.
            return DzArrays.sizeOfMap(mapGoodsInfo) > 0 ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> goodsSearchVisibility;

    public final ObtainDetailGoodsCollectFilterVisibilityValue goodsCollectFilterVisibilitySource;
    public class ObtainDetailGoodsCollectFilterVisibilityValue implements DzFunction<Object, Integer> {
        @Override
        public Integer apply(Object arg) {
            Map<String, GoodsInfo> mapGoodsInfo = getModel().goodsInfos.getValue();
            // Uses the same rule as search: one or more goods shows the collect filter.
            return DzArrays.sizeOfMap(mapGoodsInfo) > 0 ? View.VISIBLE : View.GONE;
        }
    }

    public final DzLiveData<Object, Integer> goodsCollectFilterVisibility;

    /**
     * Holds 0 or 1 as written by updateCollectFilter. A value of 1 limits the goods list to goods
     * whose detail is marked collected.
     */
    public final DzLiveData<Object, Integer> goodsCollectFilter;

    public final ObtainDetailGoodsInfoListValue goodsInfoListSource;
    public class ObtainDetailGoodsInfoListValue implements DzFunction<Object, List<ListItem>> {
        /**
         * This one list is reused for every call: apply clears it, refills it and returns it, so a
         * result handed out earlier changes on the next rebuild.
         */
        public final List<ListItem> goodsInfoItems = new LinkedList<>();
        
        @Override
        public List<ListItem> apply(Object arg) {
            goodsInfoItems.clear();
            Map<String, GoodsInfo> mapGoodsInfo = getModel().goodsInfos.getValue();
            if (!DzArrays.isMapEmpty(mapGoodsInfo)) {
                Collection<GoodsInfo> colGoodsInfo = mapGoodsInfo.values();
                if (!DzArrays.isCollectionEmpty(colGoodsInfo)) {
                    // The map's values are copied into an array, and the loop walks that snapshot
                    // instead of the live collection.
                    GoodsInfo[] goodsInfoArray = colGoodsInfo.toArray(new GoodsInfo[colGoodsInfo.size()]);
                    if (!DzArrays.isArrayNullOrEmpty(goodsInfoArray)) {
                        Map<String, GoodsDetail> mapGoodsDetail = getModel().goodsDetails.getValue();
                        String shopId = getModel().curShopId.getValue();
                        Map<String, GoodsPriceInfo> mapGoodsPriceInfo = getModel().goodsPriceInfos.getValue();

                        for (GoodsInfo goodsInfo : goodsInfoArray) {
                            GoodsDetail goodsDetail = null;
                            GoodsPriceInfo goodsPriceInfo = null;

                            // A null goods, or one with an empty id, gets neither detail nor
                            // price. With the filter off it still reaches createItem, and with the
                            // filter on it is dropped because its detail is null.
                            if (null != goodsInfo && !StringUtils.isEmpty(goodsInfo.id)) {
                                goodsDetail = (null == mapGoodsDetail ? null : mapGoodsDetail.get(goodsInfo.id));
                                // Details are keyed by goods id alone. Prices are keyed by shop
                                // and goods together, so without a current shop id no price is
                                // looked up and the item gets a null price.
                                if (!StringUtils.isEmpty(shopId) && null != mapGoodsPriceInfo) {
                                    String priceKey = GoodsPriceInfo.buildKey(shopId, goodsInfo.id);
                                    goodsPriceInfo = mapGoodsPriceInfo.get(priceKey);
                                }
                            }

                            GoodsSelectItem selectItem = null;
                            Integer collectFilter = goodsCollectFilter.getValue();
                            // The filter is read again for each goods. With it on, a goods is kept
                            // only when its detail exists and is marked collected; for example, 5
                            // goods with 2 collected yield 2 items.
                            if ((null != collectFilter ? collectFilter : 0) == 1) {
                                if (null != goodsDetail && goodsDetail.collect) {
                                    selectItem = GoodsInfo.createItem(MYShopShopDetailViewModel.this, goodsInfo, goodsPriceInfo, goodsDetail);
                                }
                            }else{
                                selectItem = GoodsInfo.createItem(MYShopShopDetailViewModel.this, goodsInfo, goodsPriceInfo, goodsDetail);
                            }

                            if (null != selectItem) {
                                goodsInfoItems.add(selectItem);
                            }
                        }

                        // Sorting runs only for two or more items, using the current sort mode or
                        // 1 when that mode is null.
                        if (!DzArrays.isCollectionEmpty(goodsInfoItems) && goodsInfoItems.size() > 1) {
                            Integer goodsSortMode = MYShopShopDetailViewModel.this.goodsSortMode.getValue();
                            if (null == goodsSortMode) goodsSortMode = 1;

                            GoodsSelectItem.GoodsComparator goodsComparator = new GoodsSelectItem.GoodsComparator(goodsSortMode);
                            Collections.sort(goodsInfoItems, goodsComparator);
                        }
                        // The margin is appended after sorting, so it is always the last item. It
                        // is added whenever the goods map is non-empty, even when the filter
                        // removed every goods, leaving only the margin. A null or empty map
                        // returns an empty list with no margin.
                        goodsInfoItems.add(new GroupMarginItem(MYShopShopDetailViewModel.this, R.dimen.view_myshop_detail_goods_info_bottom_margin));
                    }
                }
            }

            return goodsInfoItems;
        }
    }

    public final DzRecyclerViewData goodsInfoRecyclerData;

    public final ObtainDzRecyclerViewAdapterValue<MYShopGoodsRecyclerViewAdapter> goodsAdapterSource;

    public final DzLiveData<Object, MYShopGoodsRecyclerViewAdapter> goodsAdapter;


    public final ObtainDetailShopInfoListValue shopInfoListSource;
    public class ObtainDetailShopInfoListValue implements DzFunction<Object, List<ListItem>> {
        /**
         * Like the goods list, this list is cleared and refilled on each call, and the same
         * instance is returned every time.
         */
        public final List<ListItem> shopInfoItems = new LinkedList<>();

        @Override
        public List<ListItem> apply(Object arg) {
            shopInfoItems.clear();
            String curShopId = getModel().curShopId.getValue();
            Map<String, ShopInfo> mapShopInfo = getModel().shopInfos.getValue();

            if (!DzArrays.isMapEmpty(mapShopInfo)) {
                Collection<ShopInfo> colShopInfo = mapShopInfo.values();
                if (!DzArrays.isCollectionEmpty(colShopInfo)) {
                    ShopInfo[] shopInfoArray = colShopInfo.toArray(new ShopInfo[colShopInfo.size()]);
                    if (!DzArrays.isArrayNullOrEmpty(shopInfoArray)) {
                        for (ShopInfo shopInfo : shopInfoArray) {
                            shopInfoItems.add(ShopInfo.createItem(MYShopShopDetailViewModel.this, shopInfo, curShopId));
                        }

                        if (!DzArrays.isCollectionEmpty(shopInfoItems) && shopInfoItems.size() > 1) {
                            // Shops are always sorted with ShopComparator built from 1; unlike the
                            // goods list, the shop order does not follow any user-set mode.
                            Collections.sort(shopInfoItems, new ShopItemViewModel.ShopComparator(1));
                        }
                    }
                }
            }

            // When the model has no cellphoneShopInfo, a new ShopInfo is built from the default
            // cellphone shop name.
            ShopInfo info = getModel().cellphoneShopInfo.getValue();
            if (null == info) info = new ShopInfo(DimenUtils.getStringOrDefault(R.string.cellphone_shop, "手机门店"));
            // The phone shop is inserted at index 0 after sorting, so it stays first and the list
            // always holds at least one item. For example, two stored shops produce three items,
            // with the phone shop at the top.
            shopInfoItems.add(0, ShopInfo.createItem(MYShopShopDetailViewModel.this, info, curShopId));
            
            return shopInfoItems;
        }
    }

    public final DzRecyclerViewData shopInfoRecyclerData;

    public final ObtainDzRecyclerViewAdapterValue<MYShopShopRecyclerViewAdapter> shopAdapterSource;

    public final DzLiveData<Object, MYShopShopRecyclerViewAdapter> shopAdapter;

    @Override
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> liveDataList) {
        super.addBoundLiveData(liveDataList);
        if (null != liveDataList) {
            liveDataList.add(shownName);
            liveDataList.add(shownInterval);
            liveDataList.add(shownPhoneNumber);
            liveDataList.add(toolActionText);
            liveDataList.add(toolActionVisibility);
            liveDataList.add(curIdentity);
            liveDataList.add(assistantsCount);
            liveDataList.add(goodsCount);
            liveDataList.add(dataOnLineStatus);

            liveDataList.add(shopInfoModifyVisibility);
            liveDataList.add(shopInfoLocalUploadVisibility);
            liveDataList.add(shopInfoCanNotModifyVisibility);
            liveDataList.add(allShopInfoVisibility);
            liveDataList.add(shopInfoTitleVisibility);

            liveDataList.add(goodsSortVisibility);
            liveDataList.add(goodsSearchVisibility);
            liveDataList.add(goodsCollectFilterVisibility);

            liveDataList.add(goodsInfoRecyclerData);
            liveDataList.add(goodsAdapter);
            liveDataList.add(shopInfoRecyclerData);
            liveDataList.add(shopAdapter);
        }

        return liveDataList;
    }

    @Override
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> liveDataList) {
        super.addActiveLiveData(liveDataList);
        if (null != liveDataList) {
            liveDataList.add(shopInfoModifyVisibility);
            liveDataList.add(shopInfoLocalUploadVisibility);
            liveDataList.add(allShopInfoVisibility);
            liveDataList.add(toolbarVisibility);


            liveDataList.add(goodsSortMode);
            liveDataList.add(goodsCollectFilter);

            liveDataList.add(goodsInfoRecyclerData);
            liveDataList.add(shopInfoRecyclerData);
        }

        return liveDataList;
    }


    /**
     * Holds seven sort mode values, read by position in selectGoodsSortMode. Index 0 gives mode 1,
     * the same as the fallback, and index 6 gives mode 9.
     */
    public final int[] sortModes;
}
