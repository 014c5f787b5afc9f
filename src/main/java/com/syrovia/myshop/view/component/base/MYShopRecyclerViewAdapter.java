/*
 * Roots the app's adapters shown here on DzBindingRecyclerViewAdapter, as an empty abstract
 * subclass.
 */
package com.syrovia.myshop.view.component.base;

import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;

public abstract class MYShopRecyclerViewAdapter extends DzBindingRecyclerViewAdapter
{
}
