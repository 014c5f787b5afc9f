/*
 * Adapts ExcelImportActivity.getSheetName to a raw Function over Workbook.Sheet objects; its int
 * constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import java.util.function.Function;

import app.sheet.Workbook;

public final class ExcelImportItemMapper implements Function
{
	public ExcelImportItemMapper()
	{
	}

	@Override
	public final Object apply(Object param)
	{
		return ExcelImportActivity.getSheetName((Workbook.Sheet) param);
	}

	public ExcelImportItemMapper(int i)
	{
	}
}
