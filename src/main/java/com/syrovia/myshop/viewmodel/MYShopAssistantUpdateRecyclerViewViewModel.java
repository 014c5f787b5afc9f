/*
 * Edits a single shop assistant as a list of form items (required name, divider, phone, trailing
 * space) built over the inherited assistant record. If no assistant is set, createItems starts a
 * new one tied to the current shop's id. saveAssistant checks the name, adds the assistant to the
 * shop's assistant list if it is new, posts the shop state as event 5018 and closes the hosting
 * activity. clearData drops the pending data and the edited assistant.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import shared.core.shop.data.entity.info.AssistantInfo;
import shared.core.shop.data.entity.info.ShopInfo;
import shared.core.shop.data.item.model.DividerItem;
import shared.core.shop.data.item.model.SpaceItem;
import shared.core.shop.edit.RequiredTextItem;
import shared.core.shop.edit.TextItem;
import shared.core.ui.model.ItemModel;
import shared.core.util.ObjTypeUtils;
import shared.core.util.ToastUtils;

import com.syrovia.common.DzArrays;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopAssistantUpdateRecyclerViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于提供店员资料数据的VIEWMODEL
 */
public abstract class MYShopAssistantUpdateRecyclerViewViewModel<E extends MYShopAssistantUpdateRecyclerViewAdapter> extends MYShopShopDataUpdateRecyclerViewViewModel<E> {

    public <T extends Application> MYShopAssistantUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int getViewId() {
        return 5019;
    }

    @Override
    public int[] getEventIds() {
        return new int[] {
                5020,
        };
    }

    @Override
    public List<ItemModel> createItems(Object param) {
        // A missing assistant means a new one is being added; it takes the current shop's id, or
        // an empty id when no shop is set.
        if (assistant == null) {
            ShopInfo currentShop = shop;
            assistant = new AssistantInfo(currentShop == null ? "" : currentShop.id, 2);
        }

        if (items == null) {
            items = new LinkedList<>();
        }

        // The same list object is reused and refilled, so callers holding it see the rebuilt
        // items.
        items.clear();
        items.add(new RequiredTextItem(this, this, "assistantName", Integer.valueOf(R.string.assistant_name_required), assistant.assistantName));
        items.add(new DividerItem(this));
        items.add(new TextItem(this, this, "assistantPhone", Integer.valueOf(R.string.assistant_telephone), assistant.assistantPhone));
        items.add(new SpaceItem(this, Integer.valueOf(R.dimen.group_vertical_margin)));

        return items;
    }

    public void saveAssistant(View view) {
        // A null view gives a null context, which still shows the toast but never closes the
        // screen.
        Context context = view == null ? null : view.getContext();

        // 店员名称不能为空
        if (assistant == null ||
                ObjTypeUtils.isEmpty((CharSequence) assistant.assistantName)) {
            if (context != null) {
                ToastUtils.show(context, R.string.please_input_assistant_name);
            } else {
                ToastUtils.show(null, R.string.please_input_assistant_name);
            }
            return;
        }

        AssistantInfo savedAssistant = assistant;
        // The containment check keeps an assistant that is already in the list, such as one being
        // edited, from being added a second time.
        if (!DzArrays.contains(assistants, savedAssistant)) {
            if (assistants == null) {
                assistants = new LinkedList<>();
            }
            // 如果新加的则保存起来
            DzArrays.add(assistants, savedAssistant);
        }

        // 应用到店铺
        postEvent(5018, getShopState());

        // Runs after event 5018 has carried the shop state to listeners; a view whose context is
        // not an Activity leaves the screen open.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean clearData() {
        // Returns true unconditionally after dropping the pending data and the edited assistant.
        pendingData = null;
        assistant = null;
        return true;
    }
}
