/*
 * Declares an empty concrete subclass of MYShopRecyclerViewAdapter that inherits everything
 * unchanged.
 */
package com.syrovia.myshop.view.component.base;

public class MYShopGoodsSearchSelectRecyclerViewAdapter extends MYShopRecyclerViewAdapter
{
}
