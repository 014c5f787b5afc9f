/*
 * Empty concrete subclass of MYShopRecyclerViewAdapter; the goods-data and shop-data update
 * adapters extend it.
 */
package com.syrovia.myshop.view.component.base;

public class MYShopUpdateRecyclerViewAdapter extends MYShopRecyclerViewAdapter
{
}
