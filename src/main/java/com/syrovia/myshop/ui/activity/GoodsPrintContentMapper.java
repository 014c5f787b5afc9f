/*
 * Adapts GoodsPrintActivity.getOriginalValue to a raw Function over PrintContentBean; any other
 * argument type fails the cast with ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.print.PrintContentBean;

import java.util.function.Function;

public final class GoodsPrintContentMapper implements Function
{
	public GoodsPrintContentMapper()
	{
	}

	@Override
	public final Object apply(Object param)
	{
		return GoodsPrintActivity.getOriginalValue((PrintContentBean) param);
	}

	public GoodsPrintContentMapper(int i)
	{
	}
}
