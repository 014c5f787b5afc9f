/*
 * Adapts ExcelFileInfoActivity.compareFileModifiedTime to a raw Comparator over Strings; any
 * non-String argument fails the cast with ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import java.util.Comparator;

public final class ExcelFileInfoStringComparator implements Comparator
{
	public ExcelFileInfoStringComparator()
	{
	}

	@Override
	public final int compare(Object a, Object b)
	{
		return ExcelFileInfoActivity.compareFileModifiedTime((String) a, (String) b);
	}

	public ExcelFileInfoStringComparator(int i)
	{
	}
}
