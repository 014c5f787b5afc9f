/*
 * Declares an empty abstract subclass of MYShopRecyclerViewAdapter with no members of its own.
 */
package com.syrovia.myshop.view.component.base;

public abstract class MYShopShopSelectBaseRecyclerViewAdapter extends MYShopRecyclerViewAdapter
{
}
