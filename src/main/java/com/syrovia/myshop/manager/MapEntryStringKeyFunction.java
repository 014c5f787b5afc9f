/*
 * Generic key extractor for any String-keyed entry; T only fixes the entry's value type, which is
 * never read.
 */
package com.syrovia.myshop.manager;

import java.util.Map;
import java.util.function.Function;

/**
 * 从Map.Entry对象中提取String类型的键(key)
 */
public final class MapEntryStringKeyFunction<T>   implements Function<Map.Entry<String, T>, String> {


    @Override
    public String apply(Map.Entry<String, T> stringTEntry) {
        return stringTEntry.getKey();
    }
}
