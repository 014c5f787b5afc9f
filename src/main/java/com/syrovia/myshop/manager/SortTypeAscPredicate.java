package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.common.SortTypeBean;

import java.util.function.Predicate;

/**
 * Predicate to check if SortTypeBean is ascending.
 */
public final class SortTypeAscPredicate
        implements Predicate<SortTypeBean> {
    /**
     * True for ascending sort types. A null bean throws.
     */
    @Override
    public boolean test(SortTypeBean bean) {
        return bean.isAsc();
    }
}
