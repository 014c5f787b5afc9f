package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.common.SortTypeBean;

import java.util.function.Function;

/**
 * Function to map SortTypeBean to its title.
 */
public final class SortTypeTitleFunction
        implements Function<SortTypeBean, String> {
    /**
     * Maps a sort type to its title. A null bean throws.
     */
    @Override
    public String apply(SortTypeBean bean) {
        return bean.getTitle();
    }
}
