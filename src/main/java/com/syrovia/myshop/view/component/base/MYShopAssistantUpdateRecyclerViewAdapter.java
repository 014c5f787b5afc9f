/*
 * Declares an empty subclass of MYShopShopDataUpdateRecyclerViewAdapter that adds no members.
 */
package com.syrovia.myshop.view.component.base;

public class MYShopAssistantUpdateRecyclerViewAdapter extends MYShopShopDataUpdateRecyclerViewAdapter
{
}
