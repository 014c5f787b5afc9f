/*
 * Holds the shop being edited and its assistant lists in static fields, so every instance of every
 * subclass reads and writes the same shop, loaded assistants, current assistants and selected
 * assistant. Each instance keeps only its own lazily built AssistantState. When the model is
 * cleared, the subclass's reset runs before the parent teardown, so the shared data is wiped along
 * with the screen.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

import lib.core.shop.data.model.entity.AssistantInfo;
import lib.core.shop.data.model.entity.ShopInfo;

import com.syrovia.myshop.view.component.base.MYShopShopDataUpdateRecyclerViewAdapter;

import java.util.List;

public abstract class MYShopShopDataUpdateRecyclerViewViewModel<E extends MYShopShopDataUpdateRecyclerViewAdapter> extends MYShopUpdateRecyclerViewViewModel<E> {

    /**
     * Static, so these values outlive any one view model and are replaced or cleared only through
     * the methods that assign them or through a subclass's reset.
     */
    public static ShopInfo shop;
    public static List<AssistantInfo> savedAssistants;
    public static List<AssistantInfo> assistants;
    public static AssistantInfo selectedAssistant;
    public AssistantState assistantState = null;

    public <T extends Application> MYShopShopDataUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * Static and always returns true; subclasses call it from reset to drop the selection.
     */
    public static boolean clearSelectedAssistant() {
        selectedAssistant = null;
        return true;
    }

    public AssistantInfo getSelectedAssistant() {
        return selectedAssistant;
    }

    /**
     * The first call builds the state, and later calls return that same object until reset sets
     * the field back to null.
     */
    public AssistantState getAssistantState() {
        if (assistantState == null) {
            assistantState = new AssistantState();
        } else {
            ShopInfo shop = MYShopShopDataUpdateRecyclerViewViewModel.shop;
            List<AssistantInfo> assistants = MYShopShopDataUpdateRecyclerViewViewModel.assistants;
        }
        return assistantState;
    }

    @Override
    public void onCleared() {
        // reset runs before super.onCleared so the shared static data is cleared while this model
        // is still intact.
        reset();
        super.onCleared();
    }

    public abstract boolean reset();

    public static class AssistantState {

        public AssistantState() {
            ShopInfo shop = MYShopShopDataUpdateRecyclerViewViewModel.shop;
            List<AssistantInfo> assistants = MYShopShopDataUpdateRecyclerViewViewModel.assistants;
        }
    }

}
