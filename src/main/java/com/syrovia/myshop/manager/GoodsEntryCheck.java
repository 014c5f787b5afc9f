/*
 * Predicate over Map.Entry values that passes each entry to GoodsInfoManager.isGoodsEntryValid and
 * returns its answer.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsEntryCheck implements Predicate {
    public GoodsEntryCheck() {
    }

    @Override
    public final boolean test(Object value) {
        Map.Entry entry = (Map.Entry) value;
        return GoodsInfoManager.isGoodsEntryValid(entry);
    }
}
