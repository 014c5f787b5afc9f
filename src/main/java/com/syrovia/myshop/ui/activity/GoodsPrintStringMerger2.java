/*
 * Adapts GoodsPrintActivity.keepLaterValue to a raw BinaryOperator over two Strings; its int
 * constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import java.util.function.BinaryOperator;

public final class GoodsPrintStringMerger2 implements BinaryOperator
{
	public GoodsPrintStringMerger2()
	{
	}

	@Override
	public final Object apply(Object p0, Object p1)
	{
		return GoodsPrintActivity.keepLaterValue((String) p0, (String) p1);
	}

	public GoodsPrintStringMerger2(int i)
	{
	}
}
