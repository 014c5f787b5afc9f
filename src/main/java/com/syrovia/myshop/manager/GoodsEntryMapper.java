/*
 * Function that casts each argument to Map.Entry and maps it through
 * GoodsInfoManager.fillGoodsPriceEntry, returning that result.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Function;

public final class GoodsEntryMapper implements Function {
    public GoodsEntryMapper() {
    }

    @Override
    public final Object apply(Object value) {
        Map.Entry entry = (Map.Entry) value;
        return GoodsInfoManager.fillGoodsPriceEntry(entry);
    }
}
