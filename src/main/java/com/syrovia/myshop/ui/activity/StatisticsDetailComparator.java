/*
 * Raw Comparator that casts both arguments to StatisticsItemBean and orders them with
 * PrintStatisticsDetailActivity.compareByPages, so the sort direction is whatever that method
 * returns.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.print.StatisticsItemBean;

import java.util.Comparator;

public final class StatisticsDetailComparator implements Comparator{

    public StatisticsDetailComparator() {}

    public StatisticsDetailComparator(int i) {}

    @Override
    public final int compare(Object o1, Object o2) {
        return PrintStatisticsDetailActivity.compareByPages((StatisticsItemBean) o1, (StatisticsItemBean) o2);
    }
}
