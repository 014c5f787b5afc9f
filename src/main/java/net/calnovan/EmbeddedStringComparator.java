/*
 * String comparator that hands every comparison to d9_2.a. The int constructor argument is
 * ignored.
 */
package net.calnovan;

import com.huawei.hms.network.embedded.d9_2;

import java.util.Comparator;

public final class EmbeddedStringComparator implements Comparator<String> {
    public EmbeddedStringComparator() {}

    public EmbeddedStringComparator(int i) {}

    @Override
    public int compare(String o1, String o2) {
        return d9_2.a(o1, o2);
    }
}
