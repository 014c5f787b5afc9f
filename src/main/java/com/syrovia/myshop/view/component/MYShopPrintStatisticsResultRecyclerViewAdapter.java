/*
 * List adapter for the print statistics result page; it adds nothing.
 */
package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

public class MYShopPrintStatisticsResultRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
