/*
 * Orders map entries by their values, for sorting lists of entries. A null entry or null value
 * counts as smallest when ascending and largest when descending; two nulls are equal. Non-null
 * values go through valueComparator when one is given, else through their own compareTo, with the
 * arguments swapped for descending order.
 */
package com.syrovia.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Map Value 值比较类
 * @param <V> 要比较的值的类型，该类型必须可比较
 */
public class MapValueComparator<V> implements Comparator<Map.Entry<?, V>> {
    // 最后要根据值对结果Entry列表进行升序排序还是降序排序
    public final boolean ascending;
    // 值比较对象，如果V类型实现了Comparable接口，可以传入null，否则必须传入自定义的比较对象
    public final Comparator<V> valueComparator;

    /**
     * 构造函数。
     * @param ascending 最后要根据值对结果Entry列表进行升序排序还是降序排序
     * @param valueComparator 值比较对象，如果V类型实现了Comparable接口，可以传入null，否则必须传入自定义的比较对象
     */
    public MapValueComparator(boolean ascending, Comparator<V> valueComparator) {
        this.ascending = ascending;
        this.valueComparator = valueComparator;
    }

    // 按值比较两个Map Entry对象
    @Override
    public int compare(Map.Entry<?, V> o1, Map.Entry<?, V> o2) {
        V v1 = o1 == null ? null : o1.getValue();
        V v2 = o2 == null ? null : o2.getValue();
        if (v1 == null) {
            return v2 == null ? 0 : (ascending ? -1 : 1);
        } else if (v2 == null) {
            return ascending ? 1 : -1;
        } else if (ascending) {
            return compareValues(v1, v2);// 如果V类型实现了Comparable接口，valueComparator可以为null，内部自会转型成Comparable<V>
        } else {
            return compareValues(v2, v1);// 同上
        }
    }

    @SuppressWarnings("unchecked")
    private int compareValues(V a, V b) {
        if (valueComparator != null) {
            return valueComparator.compare(a, b);
        }
        // Without a comparator the values must implement Comparable, or this cast throws
        // ClassCastException.
        return ((Comparable<Object>) a).compareTo(b);
    }
}
