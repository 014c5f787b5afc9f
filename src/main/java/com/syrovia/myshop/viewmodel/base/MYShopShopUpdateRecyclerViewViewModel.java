/*
 * Drives the shop edit screen using the shared static fields. saveShop copies a shop and its
 * assistants into those fields, and createDataItems turns them into form rows. Adding, editing or
 * removing an assistant changes the shared list or the selected assistant and then posts a signal.
 * submitShop checks that the shop has a name. It then works out which loaded assistants are gone
 * and hands the shop, the current assistants and those to delete to queryShopDetail with a
 * SaveShopCallback. reset empties all of the shared state and removes syncKey from
 * AssistantCheckedSync.checkedKeys.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import lib.outline.shared.helpers.ListHelper;
import base.util.common.ObjectUtils;
import lib.core.util.ClickGuard;
import lib.core.util.StringUtils;
import lib.core.view.model.ListItem;
import lib.core.view.store.sync.AssistantCheckedSync;
import lib.core.shop.data.model.entity.AssistantInfo;
import lib.core.shop.data.model.entity.LoginUser;
import lib.core.shop.data.model.entity.ShopInfo;
import lib.core.shop.data.item.list.GroupMarginItem;
import lib.core.shop.ui.element.AddAssistantItem;
import lib.core.shop.ui.element.AssistantItem;
import lib.core.shop.ui.element.DeleteShopItem;
import lib.core.shop.ui.element.SaveShopCallback;
import lib.core.shop.ui.element.ShopAddressInputItem;
import lib.core.shop.ui.element.ShopNameInputItem;
import lib.core.shop.ui.element.ShopTelephoneInputItem;

import com.syrovia.common.DzArrays;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.MYShopAssistantAddActivity;
import com.syrovia.myshop.view.activity.MYShopAssistantModifyActivity;
import com.syrovia.myshop.view.component.base.MYShopShopUpdateRecyclerViewAdapter;
import com.syrovia.view.DzActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class MYShopShopUpdateRecyclerViewViewModel<E extends MYShopShopUpdateRecyclerViewAdapter> extends MYShopShopDataUpdateRecyclerViewViewModel<E> {

    /**
     * Built once per class load from a fixed prefix plus ObjectUtils.getId(); reset removes this
     * key from AssistantCheckedSync.checkedKeys.
     */
    public static final String syncKey = ListHelper.buildKey("MYShopShopUpdateRecyclerViewViewModel_AssistantItemBeginCheckedSyncKey_").append(ObjectUtils.getId()).toString();

    public <T extends Application> MYShopShopUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean reset() {
        // The lists are cleared in place rather than set to null, so saveShop later appends to
        // these same list objects. assistantState is nulled so the next getAssistantState builds a
        // fresh one.
        assistantState = null;
        shop = null;
        if (!DzArrays.isCollectionEmpty(assistants)) {
            assistants.clear();
        }
        if (!DzArrays.isCollectionEmpty(savedAssistants)) {
            savedAssistants.clear();
        }
        clearSelectedAssistant();

        AssistantCheckedSync.instance();
        DzArrays.removeSafe(AssistantCheckedSync.checkedKeys, syncKey);

        return true;
    }

    public boolean addAssistant() {
        // Index -1 is always out of range, so selectAssistantAt creates a new blank assistant and
        // makes it the selected one.
        editAssistant(-1);
        return true;
    }

    public boolean saveShop(ShopInfo            shop     ,
                            List<AssistantInfo> assistants) {
        // A copy is stored, so later edits to the caller's object do not reach the shared shop.
        MYShopShopUpdateRecyclerViewViewModel.shop = shop == null ? null : new ShopInfo(shop);
        // The lists are created only when missing. saveShop appends to whatever they already hold,
        // so reset is what empties them between shops.
        if (MYShopShopUpdateRecyclerViewViewModel.savedAssistants == null) {
            MYShopShopUpdateRecyclerViewViewModel.savedAssistants = new LinkedList<>();
        }
        if (MYShopShopUpdateRecyclerViewViewModel.assistants == null) {
            MYShopShopUpdateRecyclerViewViewModel.assistants = new LinkedList<>();
        }
        if (!DzArrays.isCollectionEmpty(assistants)) {
            for (AssistantInfo assistant : assistants) {
                // The same copy goes into both lists. An assistant that is still listed is
                // therefore the very object held in savedAssistants, which lets removeAll in
                // submitShop match it.
                assistant = new AssistantInfo(assistant);
                MYShopShopUpdateRecyclerViewViewModel.savedAssistants.add(assistant);
                MYShopShopUpdateRecyclerViewViewModel.assistants.add(assistant);
            }
        }

        // 5018 is the same id returned as this model's only item layout id.
        postSignal(5018, getAssistantState());

        return true;
    }

    public void submitShop(View view) {
        // A null view gives a null context; the toast below is still shown, passing null.
        Context context = view == null ? null : view.getContext();

        if (shop == null ||
            StringUtils.isEmpty((CharSequence) shop.shopName)) {
            if (context != null) {
                ClickGuard.showToast(context, R.string.please_input_shop_name);
            } else {
                ClickGuard.showToast(null, R.string.please_input_shop_name);
            }
        } else {
            ShopInfo shop = MYShopShopUpdateRecyclerViewViewModel.shop;
            List<AssistantInfo> allAssistants     = MYShopShopUpdateRecyclerViewViewModel.assistants     ;
            List<AssistantInfo> savedAssistants   = MYShopShopUpdateRecyclerViewViewModel.savedAssistants   ;
            // This is the shared list itself, not a copy.
            List<AssistantInfo> curAssistants = allAssistants;
            // Assistants that were loaded but are no longer listed are to be deleted
            List<AssistantInfo> delAssistants = new LinkedList<>();
            // Example: saved [A, B, C] and current [A, C] give a delete list of [B]. If the
            // current list is empty, removeAll is skipped and every saved assistant is sent for
            // deletion. If removeAll throws, the trace is printed and the delete list keeps all
            // saved entries.
            DzArrays.addAllSafe(delAssistants, savedAssistants);
            if (!DzArrays.isCollectionEmpty(delAssistants) &&
                !DzArrays.isCollectionEmpty(curAssistants)) {
                try {
                    delAssistants.removeAll(curAssistants);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            queryShopDetail(shop,
                            curAssistants,
                            delAssistants,
                            new SaveShopCallback(this, context));
        }
    }

    /**
     * Returns false, and posts nothing, when the list is null or the index is outside 0 to size-1;
     * a valid index removes one entry and posts 5018.
     */
    public boolean removeAssistant(int index) {
        boolean success = false;

        if (assistants != null &&
            index >= 0 &&
            index < assistants.size()) {
            success = true;
            if (assistants != null &&
                index >= 0 &&
                index < assistants.size()) {
                assistants.remove(index);
            }
        }

        if (success) {
            postSignal(5018, getAssistantState());
        }

        return success;
    }

    /**
     * Every selection made here uses type 2, whether or not the index points at an existing
     * assistant.
     */
    public boolean editAssistant(int index) {
        return selectAssistantAt(index, 2);
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[] { 5018 };
    }

    public boolean addListenerToModel(AssistantInfo assistant) {
        // The selection is static, so it is shared by all instances until clearSelectedAssistant
        // or reset.
        MYShopShopUpdateRecyclerViewViewModel.selectedAssistant = assistant;

        postSignal(5020, getSelectedAssistant());

        return true;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5017;
    }

    @Override
    public List<ListItem> createDataItems(Object data) {
        // When no shop was saved, a blank one is created whose bossID is the selected shop's id,
        // or "" if there is none.
        if (shop == null) {
            shop = new ShopInfo();
            LoginUser.SelectedShop selectedShop = getModel().selectedShopData.getValue();
            shop.bossID = selectedShop == null ? "" : selectedShop.id;
        }
        if (assistants == null) {
            assistants = new LinkedList<>();
        }
        // The shared list is sorted in place, so the index given to each AssistantItem matches the
        // position that removeAssistant and editAssistant use.
        if (DzArrays.sizeOfCollection(assistants) > 1) {
            Collections.sort(assistants, new AssistantInfo.OrderComparator(1));
        }

        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        // Row order: name, address and telephone inputs, then the add-assistant row, then the
        // assistants, then the delete row for existing shops, then a closing margin.
        dataItems.add(new ShopNameInputItem(this, this, "shopName", R.string.shop_name_required, shop.shopName));
        ListHelper.addDivider(this, dataItems);
        dataItems.add(new ShopAddressInputItem(this, this, "shopAddress", R.string.shop_address, shop.shopAddress));
        ListHelper.addDivider(this, dataItems);
        dataItems.add(new ShopTelephoneInputItem(this, this, "shopTelephone", R.string.shop_telephone, shop.shopTelephone));
        dataItems.add(new GroupMarginItem(this));
        dataItems.add(new AddAssistantItem(this, this, R.string.shop_add_assistant));
        dataItems.add(new GroupMarginItem(this));
        if (!DzArrays.isCollectionEmpty(assistants)) {
            for (int i = 0; i < assistants.size(); i++) {
                AssistantInfo assistant = assistants.get(i);
                if (assistant != null) {
                    dataItems.add(new AssistantItem(this, this, "", 0, assistant.assistantName, assistant.assistantPhone, i));
                    // A divider goes between assistants and a margin after the last one. A null
                    // entry adds no row but still uses up its index.
                    if (i < assistants.size() - 1) {
                        ListHelper.addDivider(this, dataItems);
                    } else {
                        dataItems.add(new GroupMarginItem(this));
                    }
                }
            }
        }
        // Only shops that are not new get a delete row.
        if (!isNew()) {
            dataItems.add(new DeleteShopItem(this, this, R.string.delete_shop, Color.RED));
        }
        dataItems.add(new GroupMarginItem(this,
                                          R.dimen.group_vertical_margin));

        return dataItems;
    }

    public boolean selectAssistantAt(int index, int type) {
        AssistantInfo assistant;
        if (index < 0 ||
            DzArrays.isCollectionEmpty(assistants) ||
            index >= assistants.size()) {
            // An index that is negative, or past the end of the list, or used on an empty list
            // creates a new assistant tied to the shop's id ("" when there is no shop) instead of
            // failing.
            assistant = new AssistantInfo(shop == null ? "" : shop.id, type);
        } else {
            assistant = assistants.get(index);
        }
        return addListenerToModel(assistant);
    }

    public void openAssistantActivity(View view, boolean add) {
        Context context = view == null ? null : view.getContext();
        // Does nothing without a context; add chooses the add screen, otherwise the modify screen
        // opens.
        if (context != null) {
            DzActivity.launch(add ? MYShopAssistantAddActivity.class : MYShopAssistantModifyActivity.class, context, null);
        }
    }

    public boolean saveShopFromMap(ShopInfo shop,
                                   Map<?, AssistantInfo> assistants) {
        List<AssistantInfo> assistantList = new LinkedList<>();
        // Only the map values are used; an empty map results in saveShop with an empty assistant
        // list.
        if (!DzArrays.isMapEmpty(assistants)) {
            DzArrays.addAllSafe(assistantList, assistants.values());
        }

        return MYShopShopUpdateRecyclerViewViewModel.this.saveShop(shop, assistantList);
    }
}
