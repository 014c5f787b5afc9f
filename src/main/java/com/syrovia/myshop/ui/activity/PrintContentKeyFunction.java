/*
 * Raw Function that maps a PrintContentBean to its key from getK, which suits key extraction in
 * streams; its int constructor ignores its argument.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.print.PrintContentBean;

import java.util.function.Function;

public final class PrintContentKeyFunction implements Function
{
	public PrintContentKeyFunction()
	{
	}

	@Override
	public final Object apply(Object param)
	{
		return ((PrintContentBean) param).getK();
	}

	public PrintContentKeyFunction(int i)
	{
	}
}
