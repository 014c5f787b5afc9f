package com.syrovia.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * sort List
 */
public class SortedList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public SortedList() {
    }

    public SortedList(int capacity) {
        super(capacity);
    }

    public SortedList(Collection<? extends E> collection) {
        super(collection);
    }

    //
    // Static utility methods for list manipulations.
    //

    /**
     * Returns a list formed from a given iterable.
     * If given iterable is null then an empty list is returned.
     *
     * @param iterable An iterable. Each element of the iterable will be added to the returned list.
     * @param <T>      The class of the objects contained in returned list
     */
    public static <T> List<T> getList(Iterable<T> iterable) {
        ArrayList<T> list = new ArrayList<T>();
        if (iterable != null) {
            for (Iterator<T> iterator = iterable.iterator(); iterator.hasNext(); ) {
                list.add(iterator.next());
            }
        }
        return list;
    }

    /**
     * Returns a list formed from a given array.
     * If given array is null then an empty list is returned.
     *
     * @param array An array
     */
    public static <T> List<T> getList(T[] array) {
        ArrayList<T> list = new ArrayList<T>();
        if (array != null) {
            for (T t : array) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Count the number of elements from iterator
     *
     * @return The number of elements that was counted
     */
    public static int getSize(Iterable<?> iterable) {
        if (iterable == null) return 0;
        int result = 0;
        // Walks the whole iterator, so the cost is linear in the element count.
        for (Iterator<?> iter = iterable.iterator(); iter.hasNext(); iter.next(), result++) {
        }
        return result;
    }

    /**
     * <p>
     * Gets a list populated from a filter on another iterable.
     * </p>
     *
     * @param iterable   An iterable used to derive other objects.
     * @param filterType This type used to filter out elements.
     * @param <T>        the type of the objects contained in returned list.
     * @return A list containing the non-null elements whose class matches filterType.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Iterable<?> iterable, Class<T> filterType) {
        ArrayList<T> list = new ArrayList<T>();
        if (iterable != null) {
            for (Iterator<?> iterator = iterable.iterator(); iterator.hasNext(); ) {
                Object o;
                // Null elements are always skipped.
                if ((o = iterator.next()) != null && ReflectUtils.isSubclassOf(o.getClass(), filterType))
                    list.add((T) o);
            }
        }
        return list;
    }

    /**
     * Determine whether it is an empty list
     *
     * @return True: list == null || list is an empty list  ;  False: list != null && list is a non-empty list
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Search for the specified object in the SortedList
     *
     * @param startIndex start index
     * @param endIndex   end index
     * @param key        object to search
     * @param comparator Comparison function for objects
     * @return The index of search object
     */
    public int binarySearch(int startIndex, int endIndex, E key, Comparator<? super E> comparator) {
        int sStart = startIndex;
        // endIndex is exclusive.
        int sEnd = endIndex - 1;

        while (sStart <= sEnd) {
            // Written this way so that sStart + sEnd cannot overflow.
            int sMiddle = sStart + ((sEnd - sStart) / 2);
            int result = comparator.compare(get(sMiddle), key);

            // With duplicates this can be any of the equal elements, not necessarily the first or
            // last.
            if (result == 0) return sMiddle;

            if (result > 0) sEnd = sMiddle - 1;
            else sStart = sMiddle + 1;
        }

        // When the key is not found, the result is -(insertion point) - 1, which is always
        // negative. For example, a key belonging between indexes 1 and 2 gives -3.
        return -sStart - 1;
    }

    /**
     * Search for the specified object in the SortedList
     *
     * @param key        object to search
     * @param comparator Comparison function for objects
     * @return The index
     */
    public int binarySearch(E key, Comparator<? super E> comparator) {
        return binarySearch(0, size(), key, comparator);
    }

    /**
     * Set the object to increase or decrease the capacity list
     *
     * @param newSize The size of newSize
     * @return this
     */
    public SortedList<E> setSize(int newSize) {
        // A newSize of zero or less clears the list. Growing pads with nulls, which the comparator
        // must accept before sort or sortAdd is used.
        int sSize = size();
        if (newSize <= 0) {
            clear();
        } else if (newSize > sSize) {
            for (int i = sSize; i < newSize; i++) {
                add(null);
            }
        } else if (newSize < sSize) {
            removeRange(newSize, sSize);
        }

        return this;
    }

    @Override
    public void sort(Comparator<? super E> comparator) {
        // Binary insertion sort: elements 0..i-1 are already sorted, and element i is moved into
        // place. It costs O(n log n) comparisons but up to O(n^2) element shifts.
        for (int i = 1; i < size(); i++) {
            E cur = get(i);
            // Move current item
            int index = binarySearch(0, i, cur, comparator);
            // An equal match inserts after that element. A miss turns the negative result back
            // into the insertion point.
            if (index >= 0) index++;
            else index = -index - 1;

            // index == i means the element is already in place.
            if (index < i) {
                remove(i);
                // Add current item to new position.
                add(index, cur);
            }
        }
    }

    /**
     * Add objects (if an equal object exists, it is added after it)
     *
     * @param object     object to added
     * @param comparator Comparison function for object
     * @return The object index
     */
    public int sortAdd(E object, Comparator<? super E> comparator) {
        return sortAdd(object, comparator, false);
    }

    /**
     * add objects
     *
     * @param object     object to added
     * @param comparator Comparison function for object
     * @param replace    Whether to replace existing objects
     * @return the index
     */
    public int sortAdd(E object, Comparator<? super E> comparator, boolean replace) {
        int index = binarySearch(object, comparator);

        if (index >= 0 && replace) {
            // Removes every equal element. It searches again after each removal because indexes
            // shift, and the loop ends holding the negative insertion point.
            while (index >= 0) {
                remove(index);
                index = binarySearch(object, comparator);
            }
        }

        if (index < 0) {
            index = -index - 1;
            // Add object to new position.
            add(index, object);
        } else {
            // Add object to new position.
            add(index + 1, object);
            // Returns where the object now sits, which is one past the matched equal element. That
            // need not be after the last equal one.
            index++;
        }

        return index;
    }
}
