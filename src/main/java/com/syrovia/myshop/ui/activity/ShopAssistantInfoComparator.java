/*
 * Raw Comparator that delegates to ModifyShopActivity$1.compareByAssistantName for two
 * ShopAssistantInfoBean values; any other type fails the cast with ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.shop.ShopAssistantInfoBean;

import java.util.Comparator;

public final class ShopAssistantInfoComparator implements Comparator
{
	public ShopAssistantInfoComparator()
	{
	}

	@Override
	public final int compare(Object a, Object b)
	{
		return ModifyShopActivity$1.compareByAssistantName((ShopAssistantInfoBean) a, (ShopAssistantInfoBean) b);
	}

	public ShopAssistantInfoComparator(int i)
	{
	}
}
