/*
 * Raw Comparator that delegates to GoodsPrintQueueActivity.compareByUpdateTime for two
 * PrintQueueGoodsInfoBean values; any other type fails the cast, and the int constructor ignores
 * its argument.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Comparator;

public final class PrintQueueGoodsComparator implements Comparator
{
	public PrintQueueGoodsComparator()
	{
	}

	@Override
	public final int compare(Object a, Object b)
	{
		return GoodsPrintQueueActivity.compareByUpdateTime((PrintQueueGoodsInfoBean) a, (PrintQueueGoodsInfoBean) b);
	}

	public PrintQueueGoodsComparator(int i)
	{
	}
}
