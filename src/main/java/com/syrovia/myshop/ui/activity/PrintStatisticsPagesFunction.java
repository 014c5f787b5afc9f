/*
 * Raw ToIntFunction that reads the page count of a PrintStatisticsBean, usable for summing pages
 * with mapToInt; other input types throw ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.print.PrintStatisticsBean;

import java.util.function.ToIntFunction;

public final class PrintStatisticsPagesFunction implements ToIntFunction{

    public PrintStatisticsPagesFunction() {}

    public PrintStatisticsPagesFunction(int i) {}

    @Override
    public final int applyAsInt(Object value) {
        return ((PrintStatisticsBean) value).getPages();
    }
}
