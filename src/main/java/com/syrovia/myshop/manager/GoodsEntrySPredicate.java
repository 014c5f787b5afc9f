/*
 * Wraps GoodsInfoManager.isGoodsKeyPresentEntry4 as a Predicate over raw map entries, passing each
 * entry straight through; the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntrySPredicate implements Predicate<Map.Entry> {
    public GoodsEntrySPredicate() {}

    @Override
    public final boolean test(Map.Entry entry) {
        return GoodsInfoManager.isGoodsKeyPresentEntry4(entry);
    }

    public GoodsEntrySPredicate(int i) {}
}
