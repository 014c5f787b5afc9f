/*
 * Base screen for adding or modifying a shop. When the view model is created, it is seeded through
 * saveShopFromMap. In add mode this is a new ShopInfo whose bossID is the selected shop's id, with
 * no assistants; otherwise it is the model's own shop info and its assistants map. The title bar's
 * save option sends taps to the model's submitShop.
 */
package com.syrovia.myshop.view.activity.base;

import android.view.View;

import app.core.lib.title.TitleBarModel;
import app.core.myshop.data.model.entity.AssistantInfo;
import app.core.myshop.data.model.entity.LoginUser;
import app.core.myshop.data.model.entity.ShopInfo;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopShopUpdateRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopUpdateRecyclerViewViewModel;

import java.util.Map;

/**
 * @Description: 商户修改、添加页面，基类Activity
 */
public abstract class MYShopShopUpdateActivity<T extends MYShopShopUpdateRecyclerViewViewModel<E>, E extends MYShopShopUpdateRecyclerViewAdapter> extends MYShopBindingActivity<T> {

    /**
     * Subclasses decide which branch prepareShopParams takes.
     */
    public abstract boolean isAddMode();

    public void prepareShopParams(final T model) {
        if (model == null) {
            return;
        }

        ShopInfo shop = null;
        Map<String, AssistantInfo> assistants = null;

        if (isAddMode()) {
            shop = new ShopInfo();
            LoginUser.SelectedShop selectedShop = model.getShopData().selectedShop.getValue();
            // If no shop is selected, the new record gets a null bossID instead of failing.
            shop.bossID = selectedShop == null ? null : selectedShop.id;
        } else {
            shop = model.getShopInfo();
            // Assistants stay null in add mode, so only modify mode passes an assistants map.
            assistants = model.getShopData().assistants.getValue();
        }

        model.saveShopFromMap(shop, assistants);
    }

    @Override
    public void onTitleOptionClick(View view) {
        viewModel.submitShop(view);
    }

    @Override
    public TitleBarModel createTitleBarModel() {
        TitleBarModel model = new TitleBarModel();
        model.leftIcon.setValue(R.drawable.icon_title_back);
        model.leftIconVisibility.setValue(View.VISIBLE);
        model.title.setValue(R.string.shop_update_title);
        model.titleVisibility.setValue(View.VISIBLE);
        model.optionText.setValue(R.string.shop_update_save);
        model.optionVisibility.setValue(View.VISIBLE);
        return model;
    }

    @Override
    public T createViewModel() {
        T model = super.createViewModel();

        // The shop data is seeded before the model is returned.
        prepareShopParams(model);

        return model;
    }

}
