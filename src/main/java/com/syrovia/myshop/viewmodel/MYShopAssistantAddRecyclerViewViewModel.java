/*
 * Specialises the assistant-update list view model so that it uses
 * MYShopAssistantAddRecyclerViewAdapter; the constructor just forwards the application.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopAssistantAddRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopAssistantUpdateRecyclerViewViewModel;

public class MYShopAssistantAddRecyclerViewViewModel extends MYShopAssistantUpdateRecyclerViewViewModel<MYShopAssistantAddRecyclerViewAdapter>
{
    public <T extends Application> MYShopAssistantAddRecyclerViewViewModel(@NonNull T application)
    {
        super(application);
    }

    @Override
    public MYShopAssistantAddRecyclerViewAdapter createAdapter()
    {
        // Returns a new adapter on every call; the base class decides when to call it.
        return new MYShopAssistantAddRecyclerViewAdapter();
    }
}
