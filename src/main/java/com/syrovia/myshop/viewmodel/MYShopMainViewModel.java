package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import app.base.shop.data.model.entity.ShopInfo;
import app.base.text.StringUtils;
import app.base.ui.DimenUtils;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzTime;
import com.syrovia.lib.dzentity.DzFunction;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.viewmodel.base.MYShopNoAllRecyclerViewViewModel;
import com.syrovia.view.CmActivity;

import java.util.List;

public class MYShopMainViewModel extends MYShopNoAllRecyclerViewViewModel<DzBindingRecyclerViewAdapter> {
    public final DzLiveData<Object, Object> loginNameLiveData;
    public final DzLiveData<Object, String> shopNameLiveData;
    /**
     * Its Float input type matches the title bar text size that the constructor sets as its
     * source.
     */
    public final DzLiveData<Float, SpannableString> noticeLiveData;

    public final DzLiveData<Object, String> copyrightLiveData;

    public <T extends Application> MYShopMainViewModel(@NonNull T application) {
        // loginNameValue, shopNameValue and noticeValue are declared further down but already hold
        // their instances here, because Java runs all field initializers before the constructor
        // body.
        super(application);
        DzLiveData<Object, Object> loginName = new DzLiveData<>();
        loginName.topics = new int[]{5001};
        loginName.function = loginNameValue;
        loginName.source = null;
        loginNameLiveData = loginName;

        DzLiveData<Object, String> shopName = new DzLiveData<>();
        shopName.topics = new int[]{5004};
        shopName.function = shopNameValue;
        shopName.source = null;
        shopNameLiveData = shopName;

        // -1 is the fallback when the dimension cannot be read; noticeValue turns any negative
        // size into 50.
        Float textSize = DimenUtils.getFloat(R.dimen.textsize_titlebar, -1f);
        DzLiveData<Float, SpannableString> notice = new DzLiveData<>();
        notice.topics = new int[]{5002, 5006};
        notice.function = noticeValue;
        notice.source = textSize;
        noticeLiveData = notice;

        // The year is formatted once, at construction, and this LiveData is not among those added
        // in addBoundLiveData.
        copyrightLiveData = new DzLiveData<>(DimenUtils.getString(R.string.about_us_copyright, new Object[]{DzTime.now(DzTime.TimeFormat.Year)}));
    }

    @Override
    public Handler[] createHandlers(CmActivity activity) {
        return new Handler[]{createScanHandler(activity)};
    }

    @Override
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> list) {
        // The base entries are added first; for a null list nothing is appended here and the null
        // is returned.
        super.addBoundLiveData(list);
        if (list != null) {
            list.add(loginNameLiveData);
            list.add(shopNameLiveData);
            list.add(noticeLiveData);
        }
        return list;
    }

    public final ObtainCurLoginNameValue loginNameValue = new ObtainCurLoginNameValue();

    /**
     * The function classes are non-static inner classes so that apply can reach getModel() of the
     * enclosing view model.
     */
    public class ObtainCurLoginNameValue implements DzFunction<Object, Object> {
        @Override
        public Object apply(Object first) {
            // The user's name is shown only when a login user exists and recycler mode is on; in
            // every other case the login resource string is shown.
            return new SpannableString(
                    (!(getModel().loginUserLiveData.getValue() == null || !getModel().isRecyclerEnabled())) ?
                            StringUtils.nullToEmpty(getModel().loginUserLiveData.getValue().getName()) :
                            DimenUtils.getString(R.string.login, "登录")
            );
        }
    }

    public final ObtainCurShopNameValue shopNameValue = new ObtainCurShopNameValue();

    public class ObtainCurShopNameValue implements DzFunction<Object, String> {
        @Override
        public String apply(Object first) {
            // Precedence from lowest to highest: the cellphone_shop resource text, then the name
            // of the model's current shop, then in recycler mode the owned shop whose id equals
            // selectedShopId.
            ShopInfo shop = getModel().shopLiveData.getValue();

            String shopName = DimenUtils.getString(R.string.cellphone_shop, "手机门店");
            if (shop != null && shop.shopName != null) shopName = shop.shopName;

            if (getModel().isRecyclerEnabled() && (!StringUtils.isEmpty(getModel().selectedShopId.getValue()))) {
                // ownedShops is looked up by the selected id; a missing entry keeps the earlier
                // name, and an entry with a null name yields an empty string.
                if (getModel().ownedShops.getValue() != null &&
                        (shop = getModel().ownedShops.getValue().get(getModel().selectedShopId.getValue())) != null) {
                    shopName = shop.shopName != null ? shop.shopName : "";
                }
            }

            return shopName;
        }
    }

    public final ObtainCurMainNoticeValue noticeValue = new ObtainCurMainNoticeValue();

    public class ObtainCurMainNoticeValue implements DzFunction<Float, SpannableString> {

        @Override
        public SpannableString apply(Float firstSet) {
            // A null argument re-reads the title bar size; a negative result, as with the -1
            // fallback, becomes 50.
            float textSize = firstSet != null ? firstSet : DimenUtils.getFloat(R.dimen.textsize_titlebar, -1f);
            textSize = textSize < 0 ? 50f : textSize;
            // Recycler mode counts owned shops and uses the have_shops text; otherwise all shops
            // are counted with the have_products text.
            int num = DzArrays.sizeOfMap(getModel().isRecyclerEnabled() ? getModel().ownedShops.getValue() : getModel().allShops.getValue());
            int strId = getModel().isRecyclerEnabled() ? R.string.have_shops : R.string.have_products;
            String text = StringUtils.getString(strId, new Object[]{num});

            // The span starts where the literal %1$1d sits in the unformatted resource, which is
            // also where the number starts in the formatted text as long as nothing before it
            // changes length.
            int start = DimenUtils.getString(strId, "").indexOf("%1$1d");
            // adding is the number of digits in num: 0 and 7 give 1, 12 gives 2, and 100 gives 3.
            int adding = num > 0 ? ((int) Math.log10(num) + 1) : 1;
            SpannableString spanText = new SpannableString(text);

            // The number is drawn at 2.5 times the text size in dp (a size of 50 gives 125) and in
            // white.
            spanText.setSpan(new AbsoluteSizeSpan(Math.round(textSize * 2.5f), true), start, start + adding, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + adding, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanText;
        }
    }
}
