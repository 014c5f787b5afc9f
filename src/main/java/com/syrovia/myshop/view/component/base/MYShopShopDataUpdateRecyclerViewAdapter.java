/*
 * Empty subclass of MYShopUpdateRecyclerViewAdapter; the assistant and shop update adapters extend
 * it.
 */
package com.syrovia.myshop.view.component.base;

public class MYShopShopDataUpdateRecyclerViewAdapter extends MYShopUpdateRecyclerViewAdapter
{
}
