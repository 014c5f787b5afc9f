/*
 * DzLiveData whose value is a list of ListItem objects. The full constructor fills the inherited
 * id, dependent ids, function and parameter fields.
 */
package com.syrovia.lib.view.component;

import androidx.arch.core.util.Function;

import core.view.list.model.ListItem;

import com.syrovia.lib.dzlivedata.DzLiveData;

import java.util.List;

public class DzRecyclerViewData extends DzLiveData<Object, List<ListItem>> {
    public DzRecyclerViewData() {}

    public DzRecyclerViewData(int id, int[] dependentIds, Function<Object, List<ListItem>> function, Object parameter) {
        this.id = id;
        this.dependentIds = dependentIds;
        this.function = function;
        this.parameter = parameter;
    }
}
