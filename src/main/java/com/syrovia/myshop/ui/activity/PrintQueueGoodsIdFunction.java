/*
 * Raw Function that maps a PrintQueueGoodsInfoBean to the value of getId; any other argument type
 * fails the cast, and the int constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.function.Function;

public final class PrintQueueGoodsIdFunction implements Function
{
	public PrintQueueGoodsIdFunction()
	{
	}

	@Override
	public final Object apply(Object param)
	{
		return ((PrintQueueGoodsInfoBean) param).getId();
	}

	public PrintQueueGoodsIdFunction(int i)
	{
	}
}
