/*
 * Assistant edit form. createDataItems binds a name row and a phone row to selectedAssistant,
 * first creating a blank assistant tied to the current shop if none is selected. saveAssistant
 * needs a non-empty name. With one, it adds the assistant to the inherited assistants list if it
 * is not already there, posts the assistant state, and closes the hosting activity. Without one,
 * it shows a prompt to enter the name. reset clears the selection and state, so the next build
 * starts from a blank assistant.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.util.ClickGuard;
import app.core.util.StringUtils;
import app.core.ui.model.ListItem;
import app.core.shop.data.model.entity.AssistantInfo;
import app.core.shop.data.view.item.GroupMarginItem;
import app.core.shop.settings.assistant.AssistantNameItem;
import app.core.shop.settings.assistant.AssistantPhoneItem;
import app.support.list.helper.ListHelper;

import com.syrovia.common.DzArrays;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopAssistantUpdateRecyclerViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 编辑助理信息
 */
public abstract class MYShopAssistantUpdateRecyclerViewViewModel<E extends MYShopAssistantUpdateRecyclerViewAdapter> extends MYShopShopDataUpdateRecyclerViewViewModel<E> {
    public <T extends Application> MYShopAssistantUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean reset() {
        // Because selectedAssistant is cleared, the next createDataItems builds a fresh assistant
        // instead of showing the previous name and phone.
        assistantState = null;
        selectedAssistant = null;
        return true;
    }

    /**
     * 保存助理信息
     *
     * @param view 事件触发的View
     */
    public void saveAssistant(View view) {
        Context context = view == null ? null : view.getContext();
        AssistantInfo assistant = selectedAssistant;
        // A null selection or an empty name falls through to the prompt branches; in that case
        // nothing is stored or posted and the screen stays open.
        if (assistant != null && !StringUtils.isEmpty(assistant.assistantName)) {
            // The membership check stops a re-saved assistant from being appended twice; the list
            // itself is created lazily on the first valid save.
            if (!DzArrays.collectionContains(assistants, assistant)) {
                if (assistants == null) {
                    assistants = new LinkedList<>();
                }
                DzArrays.addSafe(assistants, assistant);
            }
            // The signal is posted even when the assistant was already in the list, so listeners
            // receive the state after every valid save.
            postSignal(5018, getAssistantState());
            // Only an Activity context is finished; with a null view or a non-activity context the
            // screen stays open after saving.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } else if (context != null) {
            ClickGuard.showMessage(context, R.string.please_input_assistant_name);
        } else {
            // With no view there is no context to pass, so the prompt is shown with a null
            // context.
            ClickGuard.showMessage(null, R.string.please_input_assistant_name);
        }
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[]{
                5020,
        };
    }

    @Override
    public List<ListItem> createDataItems(Object extra) {
        if (selectedAssistant == null) {
            // The blank assistant takes the shop's id, or an empty id when no shop is set.
            selectedAssistant = new AssistantInfo(shop == null ? "" : shop.id, 2);
        }
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        dataItems.add(new AssistantNameItem(this, this, "assistantName", R.string.assistant_name_required, selectedAssistant.assistantName));
        ListHelper.addSection(this, dataItems);
        dataItems.add(new AssistantPhoneItem(this, this, "assistantPhone", R.string.assistant_telephone, selectedAssistant.assistantPhone));
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
        return dataItems;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5019;
    }
}
