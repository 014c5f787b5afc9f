/*
 * Adapts ExcelImportActivity.getColumnName to a raw Function that takes a Map.Entry; its int
 * constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import java.util.Map;
import java.util.function.Function;

public final class ExcelImportEntryMapper implements Function
{
	public ExcelImportEntryMapper()
	{
	}

	@Override
	public final Object apply(Object param)
	{
		return ExcelImportActivity.getColumnName((Map.Entry) param);
	}

	public ExcelImportEntryMapper(int i)
	{
	}
}
