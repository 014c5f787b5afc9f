/*
 * Null-tolerant static helpers for collections, lists and maps, including "group" maps that hold a
 * collection per key and groups of weak references. Most methods treat a null or empty argument as
 * a no-op and return false, zero, null or a fresh LinkedList or HashMap instead of throwing.
 * Several catch Throwable from the underlying call, print its stack trace and return false or
 * null. Small guards such as isEmptyCollection, hasKey, containsSafe, addSafe and addAllSafe are
 * reused by the larger methods, and element equality goes through ObjectUtils.equalsNullSafe. No
 * state is kept between calls.
 */
package com.syrovia.common;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 常用集合保护工具
 */
public class CollectionUtils {

    /**
     * Removes the entry only when its weak reference currently yields a value equal to expected.
     * An absent key, a null key or a null reference stored in the map all give false and leave the
     * map untouched.
     */
    public static <K, T> boolean removeWeakValueIfMatch(Map<K, WeakReference<T>> map, K key, T expected) {
        if (!hasKey(map, key)) {
            return false;
        }
        WeakReference<T> ref = map.get(key);
        if (ref != null && ObjectUtils.equalsNullSafe(ref.get(), expected)) {
            map.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Same test as removeWeakValueIfMatch, but nothing is removed.
     */
    public static <K, T> boolean weakValueMatches(Map<K, WeakReference<T>> map, K key, T expected) {
        if (!hasKey(map, key)) {
            return false;
        }
        WeakReference<T> ref = map.get(key);
        return ref != null && ObjectUtils.equalsNullSafe(ref.get(), expected);
    }

    public static <K, V> boolean removeByValue(Map<K, V> map, V value) {
        // containsValueSafe gives an early exit for an empty map or a value that is not present.
        if (!containsValueSafe(map, value)) {
            return false;
        }
        boolean removed = false;
        Set<java.util.Map.Entry<K, V>> entries = map.entrySet();
        if (!isEmptyCollection(entries)) {
            // Keys are gathered first and removed after the loop, because removing through the map
            // while iterating its entry set would fail fast with ConcurrentModificationException
            // on standard maps.
            List<K> keysToRemove = new LinkedList<K>();
            for (java.util.Map.Entry<K, V> entry : entries) {
                if (entry != null && ObjectUtils.equalsNullSafe(entry.getValue(), value)) {
                    keysToRemove.add(entry.getKey());
                }
            }
            if (!isEmptyCollection(keysToRemove)) {
                for (K key : keysToRemove) {
                    // Entries whose key is null are matched but left in the map, so removed stays
                    // false if only such entries matched.
                    if (key == null) {
                        continue;
                    }
                    map.remove(key);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Adds value to the list stored under key, creating the map and the list when needed. It
     * returns the map the caller must keep, since a new HashMap replaces a null map. A null key
     * returns null rather than the input map.
     */
    public static <K, T> Map<K, List<T>> putInListGroup(Map<K, List<T>> map, K key, T value) {
        Map<K, List<T>> nonNullMap = map;
        if ((key) == null) {
            return null;
        }
        if ((map) == null) {
            nonNullMap = new HashMap<K, List<T>>();
        }
        List<T> group = nonNullMap.get(key);
        // A value already in the group is not added again, so groups filled only through this
        // method hold each value at most once; the map is still returned.
        if (containsSafe(group, value)) {
            return nonNullMap;
        }
        if (group == null) {
            group = new LinkedList<T>();
            nonNullMap.put(key, group);
        }
        //noinspection ConstantConditions
        addSafe(group, value);
        return nonNullMap;
    }

    /**
     * Overwrites the value of every non-null key with value. Returns false for a null map or if
     * any put throws.
     */
    public static <K, V> boolean fillValues(Map<K, V> map, V value) {
        if (map == null) {
            return false;
        }
        try {
            Set<K> keys = map.keySet();
            if (!isEmptyCollection(keys)) {
                for (K key : keys) {
                    if (key != null) {
                        // Replacing the value of an existing key does not change the key set's
                        // structure, so putting during the keySet loop does not trip fail-fast
                        // iteration on HashMap.
                        map.put(key, value);
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every weak reference in the key's group whose referent equals value. The group stays
     * in the map even if it becomes empty.
     */
    public static <K, T> boolean removeWeakFromGroup(Map<K, Collection<WeakReference<T>>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        Collection<WeakReference<T>> c = map.get(key);
        return removeWeakRefs(c, value);
    }

    /**
     * Cleans every group in place by dropping null elements, then deletes keys whose group is null
     * or empty; for example {a=[null], b=[x]} becomes {b=[x]}. Always returns true, and an entry
     * with a null key is never removed.
     */
    public static <K, T> boolean removeEmptyGroups(Map<K, Collection<T>> map) {
        if (!isEmptyMap(map)) {
            Set<java.util.Map.Entry<K, Collection<T>>> entries = map.entrySet();
            if (!isEmptyCollection(entries)) {
                List<K> keysToRemove = new LinkedList<K>();
                for (java.util.Map.Entry<K, Collection<T>> entry : entries) {
                    if (entry != null) {
                        Collection<T> list = entry.getValue();
                        removeNulls(list);
                        if (isEmptyCollection(list)) {
                            keysToRemove.add(entry.getKey());
                        }
                    }
                }
                if (!isEmptyCollection(keysToRemove)) {
                    for (K key : keysToRemove) {
                        if ((key) == null) {
                            continue;
                        }
                        map.remove(key);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns null for a null or empty map and for a null key, so a stored null value and an
     * absent key look the same.
     */
    public static <K, V> V safeGet(Map<K, V> map, K key) {
        if (isEmptyMap(map) || (key) == null) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Unlike safeGet, a key explicitly mapped to null returns null, not the default. With
     * {k=null}, getOrDefaultSafe(map, "k", 5) gives null, while an absent key gives 5.
     */
    public static <K, V> V getOrDefaultSafe(Map<K, V> map, K key, V defaultValue) {
        if (isEmptyMap(map) || (key) == null) {
            return defaultValue;
        }
        V v = map.get(key);
        // containsKey is only consulted when get returned null, which avoids a second lookup in
        // the common case.
        if ((v) != null || map.containsKey(key)) {
            return v;
        }
        return defaultValue;
    }

    /**
     * Returns true once put completes. Returns false for a null map or key, or when put throws,
     * for instance on an unmodifiable map.
     */
    public static <K, V> boolean putSafe(Map<K, V> map, K key, V value) {
        if (((map) == null) || ((key) == null)) {
            return false;
        }
        try {
            map.put(key, value);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every occurrence of value from the key's group, not just the first, and keeps the
     * possibly empty group under its key.
     */
    public static <K, T> boolean removeFromGroup(Map<K, Collection<T>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        Collection<T> c = map.get(key);
        return removeAllOccurrences(c, value);
    }

    /**
     * Returns the result of Collection.add, so adding an existing element to a Set yields false;
     * any exception also yields false.
     */
    public static <E> boolean addSafe(Collection<E> collection, E e) {
        if ((collection) == null) {
            return false;
        }
        try {
            return collection.add(e);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * List counterpart of removeEmptyGroups, with the same clean-then-remove order and the same
     * handling of null keys.
     */
    public static <K, T> boolean removeEmptyListGroups(Map<K, List<T>> map) {
        if (!isEmptyMap(map)) {
            Set<java.util.Map.Entry<K, List<T>>> entries = map.entrySet();
            if (!isEmptyCollection(entries)) {
                List<K> keysToRemove = new LinkedList<K>();
                for (java.util.Map.Entry<K, List<T>> entry : entries) {
                    if (entry != null) {
                        List<T> list = entry.getValue();
                        removeNulls(list);
                        if (isEmptyCollection(list)) {
                            keysToRemove.add(entry.getKey());
                        }
                    }
                }
                if (!isEmptyCollection(keysToRemove)) {
                    for (K key : keysToRemove) {
                        if ((key) == null) {
                            continue;
                        }
                        map.remove(key);
                    }
                }
            }
        }
        return true;
    }

    /**
     * A null collection gives false; otherwise only the first matching element is removed.
     */
    public static <E> boolean removeSafe(Collection<E> collection, E e) {
        if (collection == null) {
            return false;
        }
        return collection.remove(e);
    }

    /**
     * Returns the collection that received value, which is a new LinkedList when the argument is
     * null, so callers must use the return value.
     */
    public static <T> Collection<T> addOrNew(Collection<T> collection, T value) {
        Collection<T> result = collection;
        if ((collection) == null) {
            result = new LinkedList<T>();
        }
        addSafe(result, value);
        return result;
    }

    /**
     * False when the map is empty, the key is null or absent, or its group is empty or lacks
     * value.
     */
    public static <K, T> boolean containsInGroup(Map<K, Collection<T>> map, K key, T value) {
        return hasKey(map, key) && containsSafe(map.get(key), value);
    }

    /**
     * Same behaviour as putInListGroup, with groups typed as Collection.
     */
    public static <K, T> Map<K, Collection<T>> putInGroup(Map<K, Collection<T>> map, K key, T value) {
        Map<K, Collection<T>> nonNullMap = map;
        if ((key) == null) {
            return null;
        }
        if ((map) == null) {
            nonNullMap = new HashMap<K, Collection<T>>();
        }
        Collection<T> group = nonNullMap.get(key);
        if (containsSafe(group, value)) {
            return nonNullMap;
        }
        if (group == null) {
            group = new LinkedList<T>();
            nonNullMap.put(key, group);
        }
        //noinspection ConstantConditions
        addSafe(group, value);
        return nonNullMap;
    }

    /**
     * Unlike putInGroup, this never creates the map. It returns false for a null map or key and
     * for a value already in the group; otherwise it returns the result of adding to the existing
     * or newly created group.
     */
    public static <K, T> boolean addToGroup(Map<K, Collection<T>> map, K key, T value) {
        if (((map) == null) || ((key) == null)) {
            return false;
        }
        Collection<T> group = map.get(key);
        if (containsSafe(group, value)) {
            return false;
        }
        if (group == null) {
            group = new LinkedList<T>();
            map.put(key, group);
        }
        return addSafe(group, value);
    }

    /**
     * Size of the list under key, or 0 when the key is missing or mapped to null.
     */
    public static <K, T> int listValueSize(Map<K, List<T>> map, K key) {
        if (hasKey(map, key)) {
            List<T> c = map.get(key);
            return collectionSize(c);
        }
        return 0;
    }

    /**
     * Appends source into target, or into a new LinkedList when target is null, and returns
     * whichever received the elements. A null or empty source leaves it unchanged.
     */
    public static <T> Collection<T> mergeInto(Collection<T> target, Collection<? extends T> source) {
        Collection<T> result = target;
        if (target == null) {
            result = new LinkedList<T>();
        }
        addAllSafe(result, source);
        return result;
    }

    /**
     * Weak-reference variant of removeEmptyGroups. Each group first loses cleared references and
     * null entries through clearWeakRefs, then keys with empty groups are removed.
     */
    public static <K, T> boolean removeEmptyWeakGroups(Map<K, Collection<WeakReference<T>>> map) {
        if (!isEmptyMap(map)) {
            Set<java.util.Map.Entry<K, Collection<WeakReference<T>>>> entries = map.entrySet();
            if (!isEmptyCollection(entries)) {
                List<K> keysToRemove = new LinkedList<K>();
                for (java.util.Map.Entry<K, Collection<WeakReference<T>>> entry : entries) {
                    if (entry != null) {
                        Collection<WeakReference<T>> list = entry.getValue();
                        clearWeakRefs(list);
                        if (isEmptyCollection(list)) {
                            keysToRemove.add(entry.getKey());
                        }
                    }
                }
                if (!isEmptyCollection(keysToRemove)) {
                    for (K key : keysToRemove) {
                        if ((key) == null) {
                            continue;
                        }
                        map.remove(key);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false for a null collection or for an array that ArrayUtils.isEmptyArray reports as
     * empty. Otherwise returns whether Collections.addAll changed the collection.
     */
    public static <T> boolean addAllArray(Collection<? super T> collection, T... items) {
        if ((collection) == null || ArrayUtils.isEmptyArray(items)) {
            return false;
        }
        try {
            return Collections.addAll(collection, items);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts elements in the key's list that are not equal to value: for [x, y, x] and value x,
     * the size 3 minus 2 occurrences gives 1.
     */
    public static <K, T> int countListValuesExcluding(Map<K, List<T>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return 0;
        }
        List<T> c = map.get(key);
        if (isEmptyCollection(c)) {
            return 0;
        }
        if (containsSafe(c, value)) {
            return collectionSize(c) - countOccurrences(c, value);
        }
        return collectionSize(c);
    }

    /**
     * True if any weak reference in the key's group currently yields a value equal to value.
     */
    public static <K, T> boolean containsWeakInGroup(Map<K, Collection<WeakReference<T>>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        Collection<WeakReference<T>> c = map.get(key);
        return containsWeakRef(c, value);
    }

    /**
     * Builds a new list holding a's elements followed by b's, duplicates kept; either argument may
     * be null.
     */
    public static <T> List<T> concatLists(Collection<T> a, Collection<T> b) {
        List<T> result = new LinkedList<T>();
        addAllSafe(result, a);
        addAllSafe(result, b);
        return result;
    }

    /**
     * List variant of removeFromGroup, deleting every occurrence of value.
     */
    public static <K, T> boolean removeFromListGroup(Map<K, List<T>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        List<T> c = map.get(key);
        return removeAllOccurrencesList(c, value);
    }

    /**
     * Sums the occurrence count of each element of elements within collection, so duplicates in
     * elements are counted again: collection [1, 1, 2] and elements [1, 1] give 2 + 2 = 4.
     */
    public static <T> int countAllOccurrences(Collection<T> collection, Collection<T> elements) {
        // containsAny returns false for null or empty inputs, which also keeps the loop below away
        // from a null elements collection.
        boolean cnext = containsAny(collection, elements);
        if (!cnext) {
            return 0;
        }
        int count = 0;
        for (T t : elements) {
            count += countOccurrences(collection, t);
        }
        return count;
    }

    /**
     * Removes key only when hasKey confirms it, so null keys and empty maps give false without
     * touching the map.
     */
    public static <K> boolean removeKeyIfPresent(Map<K, ?> map, K key) {
        if (hasKey(map, key)) {
            map.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Checks every element even after a match is found. Empty or null input on either side gives
     * false.
     */
    public static <E> boolean containsAny(Collection<E> collection, Collection<E> elements) {
        if (isEmptyCollection(collection) || isEmptyCollection(elements)) {
            return false;
        }
        boolean any = false;
        for (E e : elements) {
            if (containsSafe(collection, e)) {
                any = true;
            }
        }
        return any;
    }

    /**
     * Copies a, copies b minus every element also found in a, and appends the second copy: a = [1,
     * 2] and b = [2, 3] give [1, 2, 3]. Neither input is modified.
     */
    public static <T> List<T> symmetricDifference(Collection<T> a, Collection<T> b) {
        List<T> onlyA = new LinkedList<T>();
        addAllSafe(onlyA, a);
        List<T> onlyB = new LinkedList<T>();
        addAllSafe(onlyB, b);
        removeAll(onlyB, onlyA);
        addAllSafe(onlyA, onlyB);
        return onlyA;
    }

    /**
     * Scans references in iteration order and stops at the first whose current referent equals
     * value; null references in the collection are skipped.
     */
    public static <T> boolean containsWeakRef(Collection<WeakReference<T>> refs, T value) {
        if (!isEmptyCollection(refs)) {
            for (WeakReference<T> item : refs) {
                if (item != null) {
                    T itemValue = item.get();
                    if (ObjectUtils.equalsNullSafe(itemValue, value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 移除所有引用对象与 value 相等的弱引用
     */
    public static <T> boolean removeWeakRefs(Collection<WeakReference<T>> refs, T value) {
        if (isEmptyCollection(refs)) {
            return false;
        }
        boolean removed = false;
        // Matches are gathered first and removed afterwards, so refs is not changed while it is
        // being iterated, which would throw ConcurrentModificationException in fail-fast
        // collections.
        List<WeakReference<T>> matched = new LinkedList<WeakReference<T>>();
        for (WeakReference<T> item : refs) {
            if (item != null && ObjectUtils.equalsNullSafe(item.get(), value)) {
                matched.add(item);
            }
        }
        if (!isEmptyCollection(matched)) {
            for (WeakReference<T> item : matched) {
                // Each matched reference object is removed; removed records whether at least one
                // removal happened.
                if (refs.remove(item)) {
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Removes the entry only when key is present and its value equals expected. An absent key
     * never matches, even when expected is null.
     */
    public static <K, V> boolean removeIfValueMatches(Map<K, V> map, K key, V expected) {
        if (!valueMatches(map, key, expected)) {
            return false;
        }
        map.remove(key);
        return true;
    }

    /**
     * True for a null or empty collection, or when ArrayUtils.isAllNull reports that the
     * collection's array snapshot holds only nulls.
     */
    public static boolean isEmptySizedNullable(Collection<?> collection) {
        if (isNullOrEmptySized(collection)) {
            return true;
        }
        return ArrayUtils.isAllNull(collection.toArray());
    }

    /**
     * List-typed counterpart of containsWeakInGroup.
     */
    public static <K, T> boolean listGroupContainsWeak(Map<K, List<WeakReference<T>>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        List<WeakReference<T>> c = map.get(key);
        return containsWeakRef(c, value);
    }

    /**
     * Math.max keeps the result non-negative even if a collection reports a negative size.
     */
    public static int collectionSize(Collection<?> collection) {
        if (collection == null) {
            return 0;
        }
        return Math.max(collection.size(), 0);
    }

    /**
     * Returns a new list of b's elements that do not occur in a, keeping b's order and duplicates:
     * a = [1, 2] and b = [2, 3, 3] give [3, 3].
     */
    public static <T> List<T> differenceBA(Collection<T> a, Collection<T> b) {
        List<T> onlyB = new LinkedList<T>();
        addAllSafe(onlyB, b);
        removeAll(onlyB, a);
        return onlyB;
    }

    /**
     * List-typed counterpart of removeEmptyWeakGroups, with the same clean-then-remove order.
     */
    public static <K, T> boolean removeEmptyWeakListGroups(Map<K, List<WeakReference<T>>> map) {
        if (!isEmptyMap(map)) {
            Set<java.util.Map.Entry<K, List<WeakReference<T>>>> entries = map.entrySet();
            if (!isEmptyCollection(entries)) {
                List<K> keysToRemove = new LinkedList<K>();
                for (java.util.Map.Entry<K, List<WeakReference<T>>> entry : entries) {
                    if (entry != null) {
                        List<WeakReference<T>> list = entry.getValue();
                        clearWeakRefs(list);
                        if (isEmptyCollection(list)) {
                            keysToRemove.add(entry.getKey());
                        }
                    }
                }
                if (!isEmptyCollection(keysToRemove)) {
                    for (K key : keysToRemove) {
                        if ((key) == null) {
                            continue;
                        }
                        map.remove(key);
                    }
                }
            }
        }
        return true;
    }

    /**
     * containsSafe rules out null, empty and non-matching collections before the full count loop
     * runs.
     */
    public static <T> int countOccurrences(Collection<T> collection, T value) {
        if (!containsSafe(collection, value)) {
            return 0;
        }
        int count = 0;
        for (T item : collection) {
            if (ObjectUtils.equalsNullSafe(item, value)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when the key is missing or null, or is mapped to a null or empty collection.
     */
    public static <K, T> boolean isEmptyGroup(Map<K, Collection<T>> map, K key) {
        if (hasKey(map, key)) {
            return isEmptyCollection(map.get(key));
        }
        return true;
    }

    /**
     * hasKey is checked first, so a missing key is not confused with a key mapped to a value equal
     * to expected, such as null.
     */
    public static <K, V> boolean valueMatches(Map<K, V> map, K key, V expected) {
        if (!hasKey(map, key)) {
            return false;
        }
        return ObjectUtils.equalsNullSafe(map.get(key), expected);
    }

    /**
     * 移除已被回收的弱引用以及 null 元素
     */
    public static <T> boolean clearWeakRefs(Collection<WeakReference<T>> refs) {
        // Always returns true; a null or empty collection is left as is.
        if (!isEmptyCollection(refs)) {
            removeWeakRefs(refs, null);
            removeNulls(refs);
        }
        return true;
    }

    /**
     * Collection counterpart of countListValuesExcluding, with the same subtraction of matching
     * occurrences from the group size.
     */
    public static <K, T> int countValuesExcluding(Map<K, Collection<T>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return 0;
        }
        Collection<T> c = map.get(key);
        if (isEmptyCollection(c)) {
            return 0;
        }
        if (containsSafe(c, value)) {
            return collectionSize(c) - countOccurrences(c, value);
        }
        return collectionSize(c);
    }

    /**
     * size() <= 0 also treats a negative reported size as empty.
     */
    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isEmptyCollection(collection);
    }

    /**
     * List-typed counterpart of containsInGroup.
     */
    public static <K, T> boolean listGroupContains(Map<K, List<T>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        List<T> c = map.get(key);
        return containsSafe(c, value);
    }

    /**
     * A List argument is returned as the same instance, so changes through the result affect the
     * caller's list. Any other iterable is copied into a new LinkedList, and null gives an empty
     * list.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        if (iterable instanceof List) {
            try {
                //noinspection unchecked
                return (List<T>) iterable;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        List<T> result = new LinkedList<T>();
        if (iterable != null) {
            for (T item : iterable) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * As with collectionSize, null gives 0 and a negative size is raised to 0.
     */
    public static int mapSize(Map<?, ?> map) {
        if (map == null) {
            return 0;
        }
        return Math.max(map.size(), 0);
    }

    /**
     * Size of the group under key, or 0 when the key is absent or mapped to null.
     */
    public static <K, T> int valueSize(Map<K, Collection<T>> map, K key) {
        if (hasKey(map, key)) {
            Collection<T> values = map.get(key);
            return collectionSize(values);
        }
        return 0;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    /**
     * List-typed counterpart of removeWeakFromGroup.
     */
    public static <K, T> boolean removeWeakFromListGroup(Map<K, List<WeakReference<T>>> map, K key, T value) {
        if (!hasKey(map, key)) {
            return false;
        }
        List<WeakReference<T>> c = map.get(key);
        return removeWeakRefs(c, value);
    }

    /**
     * Counts by walking the whole iterable, so the cost grows with its length and a one-shot
     * iterable is consumed.
     */
    public static int countIterable(Iterable<?> iterable) {
        if (iterable == null) {
            return 0;
        }
        int count = 0;
        for (Object i : iterable) {
            count++;
        }
        return count;
    }

    /**
     * An empty or null elements argument clears collection, since nothing can be retained: [1, 2]
     * retained against [] becomes []. A null or empty collection returns true without change.
     */
    public static <T> boolean retainAllSafe(Collection<T> collection, Collection<? extends T> elements) {
        if (isEmptyCollection(collection)) {
            return true;
        } else if (isEmptyCollection(elements)) {
            collection.clear();
            return true;
        }
        try {
            return collection.retainAll(elements);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false without change for a null target or a null or empty source. Otherwise returns
     * whether addAll changed the target.
     */
    public static <T> boolean addAllSafe(Collection<T> collection, Collection<? extends T> elements) {
        if ((collection) == null || isEmptyCollection(elements)) {
            return false;
        }
        try {
            return collection.addAll(elements);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty or null map counts as all-null; the scan stops at the first non-null value.
     */
    public static boolean allValuesNull(Map<?, ?> map) {
        if (isEmptyMap(map)) {
            return true;
        }
        Collection<?> values = map.values();
        for (Object value : values) {
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean allElementsNull(Collection<?> collection) {
        if (isEmptyCollection(collection)) {
            return true;
        }
        for (Object element : collection) {
            if (element != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new list of a's elements that do not occur in b, keeping order and duplicates: a =
     * [1, 1, 2] and b = [2] give [1, 1].
     */
    public static <T> List<T> differenceAB(Collection<T> a, Collection<T> b) {
        List<T> onlyA = new LinkedList<T>();
        addAllSafe(onlyA, a);
        removeAll(onlyA, b);
        return onlyA;
    }

    /**
     * An empty or null map gives false without calling containsValue.
     */
    public static <K, V> boolean containsValueSafe(Map<K, V> map, V value) {
        if (isEmptyMap(map)) {
            return false;
        }
        return map.containsValue(value);
    }

    /**
     * Same result as collectionSize.
     */
    public static int sizeOfSized(Collection<?> collection) {
        if (collection == null) {
            return 0;
        }
        return Math.max(collection.size(), 0);
    }

    /**
     * Central key guard used by most group methods: a null or empty map or a null key gives false
     * before containsKey is called.
     */
    public static <K, V> boolean hasKey(Map<K, V> map, K key) {
        if (isEmptyMap(map) || (key) == null) {
            return false;
        }
        return map.containsKey(key);
    }

    /**
     * e has the generic type T, so remove(Object) is chosen over remove by index, even for Integer
     * elements, and only the first equal element is removed.
     */
    public static <T> boolean removeSafeList(List<T> list, T e) {
        if (list == null) {
            return false;
        }
        return list.remove(e);
    }

    /**
     * Returns false at the first entry object that is not null; an empty or null map gives true.
     */
    public static boolean allEntriesNull(Map<?, ?> map) {
        if (isEmptyMap(map)) {
            return true;
        }
        Set<? extends java.util.Map.Entry<?, ?>> entries = map.entrySet();
        for (Object entry : entries) {
            if (entry != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean allKeysNull(Map<?, ?> map) {
        if (isEmptyMap(map)) {
            return true;
        }
        Set<?> keys = map.keySet();
        for (Object key : keys) {
            if (key != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmptySized(Collection<?> collection) {
        if (collection == null) {
            return true;
        } else if (collection.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds items to collection, or to a new LinkedList when it is null, and returns the one used.
     * An empty items array leaves it unchanged.
     */
    public static <T> Collection<? super T> addAllOrNew(Collection<? super T> collection, T... items) {
        Collection<? super T> result = collection;
        if (result == null) {
            result = new LinkedList<T>();
        }
        addAllArray(result, items);
        return result;
    }

    /**
     * Removes every entry whose value is null, except entries with a null key.
     */
    public static <K, V> boolean removeNullValues(Map<K, V> map) {
        return removeByValue(map, null);
    }

    /**
     * Replaces the element at a valid index and returns the previous element. An out-of-range
     * index, a null list or an exception gives null, the same result as replacing a null element.
     */
    public static <T> T setSafe(List<T> list, int index, T element) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        try {
            return list.set(index, element);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes and returns the element at index. A null list or an index outside 0 to size minus 1
     * gives null.
     */
    public static <T> T removeAtSafe(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.remove(index);
    }

    /**
     * Puts into map, or into a new HashMap when map is null, and returns that map. A null key
     * returns the argument unchanged, possibly null, and a failing put returns null.
     */
    public static <K, V> Map<K, V> putOrNew(Map<K, V> map, K key, V value) {
        Map<K, V> result = map;
        if ((key) == null) {
            return result;
        }
        if ((map) == null) {
            result = new HashMap<K, V>();
        }
        try {
            result.put(key, value);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * index may equal size, which appends. Other out-of-range indexes, a null list or a failing
     * add give false.
     */
    public static <T> boolean addAtSafe(List<T> list, int index, T element) {
        if (list == null || index < 0 || index > list.size()) {
            return false;
        }
        try {
            list.add(index, element);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clamps index into 0..size before inserting, so -3 inserts at the front and 10 on a list of 4
     * appends. Returns the list used, which is new when list is null.
     */
    public static <T> List<T> insertClamped(List<T> list, int index, T element) {
        List<T> result = list;
        if (result == null) {
            result = new LinkedList<T>();
        }
        if (index < 0) {
            index = 0;
        }
        if (index > result.size()) {
            index = result.size();
        }
        addAtSafe(result, index, element);
        return result;
    }

    /**
     * Clamps index into 0..size. At size the element is appended and null is returned; otherwise
     * the element at index is replaced and the previous one returned. With [a, b], index 5 appends
     * c and gives null, while index 0 replaces a and gives a.
     */
    public static <T> T insertSafe(List<T> list, int index, T element) {
        List<T> result = list;
        if (result == null) {
            result = new LinkedList<T>();
        }
        if (index > result.size()) {
            index = result.size();
        }
        if (index < 0) {
            index = 0;
        }
        if (index == result.size()) {
            insertClamped(result, index, element);
            return null;
        }
        return setSafe(result, index, element);
    }

    /**
     * Copies the keys into a new list, so later map changes do not show in it.
     */
    public static <T> List<T> keysToList(Map<? extends T, ?> map) {
        List<T> result = new LinkedList<T>();
        if (!isEmptyMap(map)) {
            addAllSafe(result, map.keySet());
        }
        return result;
    }

    /**
     * Copies the values, duplicates included, into a new list.
     */
    public static <T> List<T> valuesToList(Map<?, ? extends T> map) {
        List<T> result = new LinkedList<T>();
        if (!isEmptyMap(map)) {
            addAllSafe(result, map.values());
        }
        return result;
    }

    /**
     * List counterpart of isEmptyGroup.
     */
    public static <K, T> boolean isEmptyListGroup(Map<K, List<T>> map, K key) {
        if (hasKey(map, key)) {
            return isEmptyCollection(map.get(key));
        }
        return true;
    }

    /**
     * Copies items into a new LinkedList; a null or empty array gives an empty list.
     */
    public static <T> List<? super T> arrayToList(T[] items) {
        List<T> result = new LinkedList<T>();
        if (!ArrayUtils.isEmptyArray(items)) {
            addAllArray(result, items);
        }
        return result;
    }

    /**
     * Always returns true, whether or not any null was present.
     */
    public static <T> boolean removeNulls(Collection<T> collection) {
        removeAllOccurrences(collection, null);
        return true;
    }

    /**
     * Each remove call drops one match, and the loop repeats while containsSafe still finds
     * element, so all occurrences go: [x, y, x] with x becomes [y].
     */
    public static <T> boolean removeAllOccurrences(Collection<T> collection, T element) {
        if (collection == null) {
            return false;
        }
        boolean changed = false;
        while (containsSafe(collection, element)) {
            if (collection.remove(element)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns a fresh LinkedList for null on each call. It is not stored anywhere, so additions to
     * it do not reach the caller's reference.
     */
    public static <E> Collection<E> orEmptyCollection(Collection<E> collection) {
        Collection<E> result = collection;
        if (result == null) {
            result = new LinkedList<E>();
        }
        return result;
    }

    public static <E> List<E> orEmptyList(List<E> list) {
        List<E> result = list;
        if (result == null) {
            result = new LinkedList<E>();
        }
        return result;
    }

    /**
     * Same rules as addToGroup, applied to list groups.
     */
    public static <K, T> boolean addToListGroup(Map<K, List<T>> map, K key, T value) {
        if (((map) == null) || ((key) == null)) {
            return false;
        }
        List<T> group = map.get(key);
        if (containsSafe(group, value)) {
            return false;
        }
        if (group == null) {
            group = new LinkedList<T>();
            map.put(key, group);
        }
        return addSafe(group, value);
    }

    /**
     * Empty or null collections give false without calling contains.
     */
    public static <T> boolean containsSafe(Collection<T> collection, T value) {
        if (isEmptyCollection(collection)) {
            return false;
        }
        return collection.contains(value);
    }

    /**
     * List variant of removeAllOccurrences. element is typed T, so remove(Object) is used rather
     * than remove by index.
     */
    public static <T> boolean removeAllOccurrencesList(List<T> list, T element) {
        if (list == null) {
            return false;
        }
        boolean changed = false;
        while (containsSafe(list, element)) {
            if (list.remove(element)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns true without change when either side is null or empty. Otherwise removes every
     * element of collection equal to any element of elements and reports whether it changed.
     */
    public static <T> boolean removeAll(Collection<T> collection, Collection<? extends T> elements) {
        if (isEmptyCollection(collection) || isEmptyCollection(elements)) {
            return true;
        }
        try {
            return collection.removeAll(elements);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cuts list to length by clearing the sublist from length to the end. For size 5 and length 2,
     * the first 2 elements remain; a negative length empties the list, and a length above the size
     * changes nothing.
     */
    public static void truncateList(List<?> list, int length) {
        if (!isEmptyCollection(list) && length <= list.size()) {
            if (length < 0) {
                length = 0;
            }
            if (list.size() > length) {
                // Clearing a subList view removes those elements from the backing list in one
                // call.
                List<?> rest = list.subList(length, list.size());
                rest.clear();
            }
        }
    }

    public static boolean clearCollection(Collection<?> collection) {
        if (collection == null) {
            return false;
        }
        collection.clear();
        return true;
    }

    public static boolean clearMap(Map<?, ?> map) {
        if (map == null) {
            return false;
        }
        map.clear();
        return true;
    }

    public static boolean clearList(List<?> list) {
        if (list == null) {
            return false;
        }
        list.clear();
        return true;
    }

    /**
     * Null or empty input on either side counts as disjoint without calling Collections.disjoint.
     */
    public static boolean isDisjoint(Collection<?> a, Collection<?> b) {
        if (a == null || a.size() <= 0 || b == null || b.size() <= 0) {
            return true;
        }
        return Collections.disjoint(a, b);
    }

    public static <K, V> Map<K, V> orEmptyMap(Map<K, V> map) {
        Map<K, V> result = map;
        if (result == null) {
            result = new HashMap<K, V>();
        }
        return result;
    }

    /**
     * Copies a and keeps only elements found in b, preserving a's order and duplicates. A null or
     * empty b yields an empty list: a = [1, 2, 2] and b = [2] give [2, 2].
     */
    public static <T> List<T> intersection(Collection<T> a, Collection<T> b) {
        List<T> result = new LinkedList<T>();
        addAllSafe(result, a);
        retainAllSafe(result, b);
        return result;
    }

}
