package com.syrovia.myshop.manager;

import java.util.function.Predicate;

/**
 * String filter that delegates to GoodsInfoManager.containsGoodsId.
 */
public final class StringPPredicate implements Predicate<String> {
    public StringPPredicate() {}

    @Override
    public final boolean test(String s) {
        return GoodsInfoManager.containsGoodsId(s);
    }

    public StringPPredicate(int i) {}
}
