/*
 * Orders strings with nulls placed first or last according to nullsFirst, which the no-argument
 * constructor sets to true, and passes every non-null pair to StringUtils.compareStrings.
 */
package com.syrovia.common;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

    public final boolean nullsFirst;

    public StringComparator() {
        this(true);
    }

    public StringComparator(boolean nullsFirst) {
        this.nullsFirst = nullsFirst;
    }

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null) {
            if (o2 == null)
                return 0;
            return nullsFirst ? -1 : 1;
        } else if (o2 == null) {
            return nullsFirst ? 1 : -1;
        }
        // Both strings are non-null here, but nullsFirst is still passed on.
        return StringUtils.compareStrings(o1, o2, nullsFirst);
    }
}
