/*
 * Specialises the assistant-update list view model so that it uses
 * MYShopAssistantModifyRecyclerViewAdapter; the constructor only forwards the application.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopAssistantModifyRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopAssistantUpdateRecyclerViewViewModel;

public class MYShopAssistantModifyRecyclerViewViewModel extends MYShopAssistantUpdateRecyclerViewViewModel<MYShopAssistantModifyRecyclerViewAdapter>
{
    public <T extends Application> MYShopAssistantModifyRecyclerViewViewModel(@NonNull T application)
    {
        super(application);
    }

    @Override
    public MYShopAssistantModifyRecyclerViewAdapter createAdapter()
    {
        // Returns a new adapter on every call; the base class decides when to call it.
        return new MYShopAssistantModifyRecyclerViewAdapter();
    }
}
