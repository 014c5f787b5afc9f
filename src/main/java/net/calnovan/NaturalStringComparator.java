/*
 * Orders strings by String.compareTo, lexicographically by UTF-16 unit. A null first argument
 * throws NullPointerException.
 */
package net.calnovan;

import java.util.Comparator;

/**
 * Description：自然顺序排序。
 */
public final class NaturalStringComparator implements Comparator<String> {
    public NaturalStringComparator() {}

    public NaturalStringComparator(int i) {}

    @Override
    public int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }
}
