/*
 * Adapts ExcelImportActivity.keepLatestValue to a raw BinaryOperator over two Strings; its int
 * constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import java.util.function.BinaryOperator;

public final class ExcelImportStringMerger implements BinaryOperator
{
	public ExcelImportStringMerger()
	{
	}

	@Override
	public final Object apply(Object p0, Object p1)
	{
		return ExcelImportActivity.keepLatestValue((String) p0, (String) p1);
	}

	public ExcelImportStringMerger(int i)
	{
	}
}
