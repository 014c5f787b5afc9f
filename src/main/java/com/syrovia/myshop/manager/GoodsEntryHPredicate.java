/*
 * Wraps GoodsInfoManager.filterActiveGoodsEntry as a Predicate over raw map entries, passing each
 * entry straight through; the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntryHPredicate implements Predicate<Map.Entry> {
    public GoodsEntryHPredicate() {}

    @Override
    public final boolean test(Map.Entry entry) {
        return GoodsInfoManager.filterActiveGoodsEntry(entry);
    }

    public GoodsEntryHPredicate(int i) {}
}
