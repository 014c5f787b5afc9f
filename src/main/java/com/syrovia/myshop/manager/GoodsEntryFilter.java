/*
 * Predicate that casts its argument to Map.Entry and returns
 * GoodsInfoManager.isGoodsKeyPresentEntry5 for it; a non-entry argument throws ClassCastException.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntryFilter implements Predicate {
    public GoodsEntryFilter() {
    }

    @Override
    public final boolean test(Object value) {
        Map.Entry entry = (Map.Entry) value;
        return GoodsInfoManager.isGoodsKeyPresentEntry5(entry);
    }
}
