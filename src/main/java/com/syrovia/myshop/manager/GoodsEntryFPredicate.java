/*
 * Wraps GoodsInfoManager.hasGoodsKeyEntry2 as a Predicate over raw map entries, passing each entry
 * straight through; the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntryFPredicate implements Predicate<Map.Entry> {
    public GoodsEntryFPredicate() {}

    @Override
    public final boolean test(Map.Entry entry) {
        return GoodsInfoManager.hasGoodsKeyEntry2(entry);
    }

    public GoodsEntryFPredicate(int i) {}
}
