/*
 * An ArrayList subclass that can keep its elements ordered by a comparator the caller supplies.
 * addSorted finds a slot with binarySearch and inserts there. sort reorders the list in place by
 * binary insertion, placing each element after any earlier equal ones so that equal elements keep
 * their relative order. Static helpers copy an array into a plain list, filter an iterable by
 * runtime type, count an iterable and test a list for emptiness. The binary search gives
 * meaningful positions only over a range already sorted by the same comparator.
 */
package com.syrovia.common;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DzArrayList<E> extends ArrayList<E> {
    public static final long serialVersionUID = 1;

    public DzArrayList(Collection<? extends E> collection) {
        super(collection);
    }

    // Inserts after any equal elements, keeping insertion order among equals.
    public int addSorted(E e, Comparator<? super E> comparator) {
        int found = binarySearch(0, size(), e, comparator);
        // A negative result decodes to the insertion point, so found = -3 gives index 2; a match
        // starts the scan just past the matched slot.
        int index = found >= 0 ? found + 1 : (-found) - 1;
        // The search may stop on any one of several equal elements, so this steps past the rest to
        // insert after the last of them.
        while (found >= 0 && index < size() && comparator.compare(get(index), e) == 0) {
            index++;
        }
        add(index, e);
        return index;
    }

    // Returns the index of a match, or -(insertion point) - 1 when there is none.
    public int binarySearch(int from, int to, E e, Comparator<? super E> comparator) {
        int compare;
        int high = to - 1;
        while (from <= high) {
            // Taking half the distance and adding it to from keeps the sum from overflowing int
            // for very large bounds.
            int mid = ((high - from) / 2) + from;
            compare = comparator.compare(get(mid), e);
            if (compare == 0) {
                return mid;
            }
            if (compare > 0) {
                high = mid - 1;
            } else {
                from = mid + 1;
            }
        }
        // The encoding stays negative even for insertion point 0 (giving -1), so a miss is never
        // confused with a match at index 0.
        return (-from) - 1;
    }

    @Override
    public void sort(Comparator<? super E> comparator) {
        // At each step the prefix [0, i) is already sorted, and element i is placed into it, so
        // the whole list is sorted when the loop ends.
        for (int i = 1; i < size(); i++) {
            E e = get(i);
            int found = binarySearch(0, i, e, comparator);
            int index = found >= 0 ? found + 1 : (-found) - 1;
            while (found >= 0 && index < i && comparator.compare(get(index), e) == 0) {
                index++;
            }
            // When index equals i the element already sits after every smaller or equal one, so it
            // is left where it is.
            if (index < i) {
                remove(i);
                add(index, e);
            }
        }
    }

    public DzArrayList() {
    }

    public static <T> List<T> asList(T[] array) {
        ArrayList list = new ArrayList();
        if (array != null) {
            for (T item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Pads with nulls to grow, or drops trailing elements to shrink; any size of zero or less
     * empties the list, and the list itself is returned.
     */
    public DzArrayList<E> resize(int newSize) {
        int size = size();
        if (newSize <= 0) {
            clear();
        } else if (newSize > size) {
            while (size < newSize) {
                add(null);
                size++;
            }
        } else if (newSize < size) {
            removeRange(newSize, size);
        }
        return this;
    }

    public static <T> List<T> filterByType(Iterable<?> iterable, Class<T> type) {
        ArrayList list = new ArrayList();
        if (iterable != null) {
            for (Object item : iterable) {
                // Null items are skipped, and instances of subclasses of type are kept as well.
                if (item != null && type.isAssignableFrom(item.getClass())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static int count(Iterable<?> iterable) {
        int count = 0;
        if (iterable == null) {
            return 0;
        }
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            count++;
        }
        return count;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
