/*
 * Wraps GoodsInfoManager.hasActiveGoodsEntry2 as a Predicate over raw map entries, passing each
 * entry straight through; the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntryGPredicate implements Predicate<Map.Entry> {
    public GoodsEntryGPredicate() {}

    @Override
    public final boolean test(Map.Entry entry) {
        return GoodsInfoManager.hasActiveGoodsEntry2(entry);
    }

    public GoodsEntryGPredicate(int i) {}
}
