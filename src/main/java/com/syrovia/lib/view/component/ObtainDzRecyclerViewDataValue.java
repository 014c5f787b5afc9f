/*
 * Abstract DzFunction type that maps a parameter object to a list of ListItem objects.
 */
package com.syrovia.lib.view.component;

import core.view.list.model.ListItem;

import com.syrovia.lib.dzentity.DzFunction;

import java.util.List;

public abstract class ObtainDzRecyclerViewDataValue implements DzFunction<Object, List<ListItem>> {
}
