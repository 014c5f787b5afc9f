/*
 * Static helpers that treat a null map, collection or array as empty, so callers can skip their
 * own null checks. Several helpers catch any Throwable from put or add, print it and return false
 * or null instead of throwing. Multimap helpers keep a list of values per key, creating a
 * LinkedList on first use and refusing a value that is already in the list. Resource helpers read
 * a string through ResourceUtils and turn it into an int, boolean or enum, falling back to a
 * default. The class also formats bytes as hex, copies array ranges with overlap handled, and
 * copies an Android Message.
 */
package com.syrovia.common;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;


import com.syrovia.view.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DzArrays {

    /**
     * toHexString chooses the separator by ordinal (None 0, Space 1, WithOx 2), so reordering
     * these constants changes its output.
     */
    public enum HexSeperator {
        None,
        Space,
        WithOx
    }

    public static String getString(int resId) {
        return getStringOrDefault(resId, null);
    }

    public static String getStringOrDefault(int resId, String defaultValue) {
        String value = ResourceUtils.getResString(resId);
        return value == null ? defaultValue : value;
    }

    public static <K, V> boolean containsKeySafe(Map<K, V> map, K k) {
        // An empty map or a null key gives false without calling containsKey, which some map types
        // reject for null keys.
        return (isMapEmpty(map) || k == null) ? false : map.containsKey(k);
    }

    public static <K, V> V getOrNull(Map<K, V> map, K k) {
        if (isMapEmpty(map) || k == null) {
            return null;
        }
        return map.get(k);
    }

    public static <T> T firstOrNull(Iterable<T> iterable) {
        if (iterable == null) {
            return null;
        }
        // Returns the first element the iterator yields; a null first element and an empty
        // iterable both give null.
        for (T t : iterable) {
            return t;
        }
        return null;
    }

    public static <K, V> V getOrDefault(Map<K, V> map, K k, V v) {
        if (!isMapEmpty(map) && k != null) {
            V value = map.get(k);
            // containsKey is only consulted when the value is null, to tell a key mapped to null
            // (returns null) from an absent key (returns v).
            return (value != null || map.containsKey(k)) ? value : v;
        }
        return v;
    }

    public static <K> boolean removeIfPresent(Map<K, ?> map, K k) {
        if (!containsKeySafe(map, k)) {
            return false;
        }
        map.remove(k);
        return true;
    }

    public static <K, V> boolean tryPut(Map<K, V> map, K k, V v) {
        if (map == null || k == null) {
            return false;
        }
        try {
            // Failures from maps that refuse the entry, such as unmodifiable ones, are caught and
            // reported as false.
            map.put(k, v);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null map is replaced by a new HashMap, so callers must use the returned map; a null key
     * returns the map untouched, possibly still null, and a failed put returns null.
     */
    public static <K, V> Map<K, V> putSafe(Map<K, V> map, K k, V v) {
        if (k == null) {
            return map;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        try {
            map.put(k, v);
            return map;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> boolean addSafe(Collection<T> collection, T t) {
        if (collection == null) {
            return false;
        }
        try {
            // Returns add's own result, so a Set that already holds t gives false.
            return collection.add(t);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <K, T> boolean addToMultiMap(Map<K, List<T>> map, K k, T t) {
        if (map == null || k == null) {
            return false;
        }
        List<T> list = map.get(k);
        // A value already in the key's list is refused and false is returned; a missing list
        // counts as not containing it.
        if (collectionContains(list, t)) {
            return false;
        }
        if (list == null) {
            list = new LinkedList<>();
            map.put(k, list);
        }
        return addSafe(list, t);
    }

    public static <K, T> Map<K, List<T>> putIntoMultiMap(Map<K, List<T>> map, K k, T t) {
        if (k == null) {
            // Unlike putSafe, a null key gives null rather than the given map; a duplicate value
            // returns the map unchanged.
            return null;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        List<T> list = map.get(k);
        if (collectionContains(list, t)) {
            return map;
        }
        if (list == null) {
            list = new LinkedList<>();
            map.put(k, list);
        }
        addSafe(list, t);
        return map;
    }

    public static <T> boolean containsNullSafe(@Nullable Collection<T> collection, T t) {
        if (collection != null) {
            return collection.contains(t);
        }
        return false;
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <E> boolean collectionContains(Collection<E> collection, E e) {
        if (isCollectionEmpty(collection)) {
            return false;
        }
        return collection.contains(e);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }

    /**
     * Null and empty collections count as all-null.
     */
    public static boolean isCollectionAllNull(Collection<?> collection) {
        if (isCollectionEmpty(collection)) {
            return true;
        }
        for (Object item : collection) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    public static int sizeOfCollection(Collection<?> collection) {
        if (collection == null) {
            return 0;
        }
        // Math.max keeps the result from going below zero.
        return Math.max(collection.size(), 0);
    }

    public static <T> boolean addAllSafe(Collection<T> collection, Collection<? extends T> others) {
        // An empty others list returns false even though nothing failed.
        if (collection == null || isCollectionEmpty(others)) {
            return false;
        }
        try {
            return collection.addAll(others);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int sizeOfMap(Map<?, ?> map) {
        if (map == null) {
            return 0;
        }
        return Math.max(map.size(), 0);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    public static boolean isMapNullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean removeAllNulls(Collection<T> collection) {
        if (collection != null) {
            // Collection.remove drops one occurrence per call, so it repeats until no null
            // remains; the method returns true in every case.
            while (collectionContains(collection, null)) {
                collection.remove(null);
            }
        }
        return true;
    }

    public static <T> boolean containsReferent(Collection<WeakReference<T>> collection, T t) {
        if (!isCollectionEmpty(collection)) {
            for (WeakReference<T> reference : collection) {
                // Each entry is compared through its current referent, as returned by get(), using
                // ObjectUtils.equalsNullSafe.
                if (reference != null && ObjectUtils.equalsNullSafe(reference.get(), t)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static <T> boolean removeReferent(Collection<WeakReference<T>> collection, T t) {
        if (isCollectionEmpty(collection)) {
            return false;
        }
        // Matches are gathered first and removed afterwards, so the collection is not changed
        // while being iterated.
        LinkedList matches = new LinkedList();
        for (WeakReference<T> reference : collection) {
            if (reference != null && ObjectUtils.equalsNullSafe(reference.get(), t)) {
                matches.add(reference);
            }
        }
        if (isCollectionEmpty(matches)) {
            return false;
        }
        Iterator iterator = matches.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            // WeakReference does not override equals, so remove deletes the exact reference
            // objects that were collected.
            if (collection.remove((WeakReference) iterator.next())) {
                removed = true;
            }
        }
        return removed;
    }

    public static String toHexString(byte[] bytes, HexSeperator hexSeperator) {
        if (bytes == null) {
            return null;
        }
        return toHexString(bytes, 0, bytes.length, hexSeperator);
    }

    // A negative end means the whole array; the separator goes before every byte after the first.
    public static String toHexString(byte[] bytes, int start, int end, HexSeperator hexSeperator) {
        if (bytes == null) {
            return null;
        }
        // Only a negative end is replaced; a non-negative end is used as given.
        if (end < 0) {
            end = bytes.length;
        }
        if (start >= end) {
            return "";
        }
        // Only the WithOx style puts a prefix before the first byte.
        String hex = (hexSeperator == HexSeperator.WithOx ? "0x" : "") + IntValue.toHex(bytes[start]);
        int index = start + 1;
        while (index < end) {
            // With WithOx and two bytes the result is "0x", the first byte's hex, ", 0x", then the
            // second byte's hex; Space joins with one blank and None with nothing.
            int ordinal = hexSeperator.ordinal();
            if (ordinal != 0) {
                hex = ordinal != 1 ? hex + ", 0x" : hex + " ";
            }
            hex = hex + IntValue.toHex(bytes[index]);
            index++;
        }
        return hex;
    }

    public static String toHexString(byte[] bytes, int start, int end) {
        if (bytes == null) {
            return null;
        }
        return toHexString(bytes, start, end, HexSeperator.WithOx);
    }

    public static int getInt(int resId, int defaultValue) {
        String text = ResourceUtils.getResString(resId);
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        IntValue parsed = IntValue.parse((Object) text);
        // A null from IntValue.parse means the text was not a number, which also falls back to the
        // default.
        return parsed == null ? defaultValue : parsed.value;
    }

    // Copies backwards when shifting right within the same array so overlapping items survive.
    public static <T> void copyInto(T[] dest, int destPos, T[] src) {
        if (src == null || src.length <= 0) {
            return;
        }
        int srcPos = 0;
        int length = src.length;
        if (dest == src) {
            // Copying an array onto itself at offset zero changes nothing, so it returns at once.
            if (destPos == 0) {
                return;
            }
            if (destPos > 0) {
                int destIndex = ((0 + length) - 1) + destPos;
                for (int srcIndex = length - 1; srcIndex >= 0; srcIndex--) {
                    dest[destIndex] = src[srcIndex];
                    destIndex--;
                }
                return;
            }
        }
        // Forward copy: both positions advance together, one element per step.
        while (srcPos < length) {
            dest[destPos] = src[srcPos];
            srcPos++;
            destPos++;
        }
    }

    public static void copyBytesInto(byte[] dest, int destPos, byte[] src) {
        if (src == null || src.length <= 0) {
            return;
        }
        copyBytesRange(dest, destPos, src, 0, src.length);
    }

    public static void copyBytesRange(byte[] dest, int destPos, byte[] src, int srcStart, int srcEnd) {
        if (dest == src) {
            if (destPos == srcStart) {
                return;
            }
            if (destPos > srcStart) {
                // Example: srcStart 2, srcEnd 5, destPos 4 starts destIndex at 6 and copies 4→6,
                // 3→5, 2→4, reading index 4 before it is overwritten.
                int destIndex = ((srcEnd - srcStart) + destPos) - 1;
                for (int srcIndex = srcEnd - 1; srcIndex >= srcStart; srcIndex--) {
                    dest[destIndex] = src[srcIndex];
                    destIndex--;
                }
                return;
            }
        }
        // When dest lies before the source in the same array, copying forward reads each source
        // index before any write reaches it.
        while (srcStart < srcEnd) {
            dest[destPos] = src[srcStart];
            srcStart++;
            destPos++;
        }
    }

    public static <T> boolean isArrayNullOrEmpty(@Nullable T[] array) {
        return array == null || array.length <= 0;
    }

    public static <T extends Enum<T>> T getEnumOrDefault(T[] values, int resId, T defaultValue) {
        // The default's toString is passed as the fallback text, so a missing resource is looked
        // up by the default's own name.
        String name = getStringOrDefault(resId, defaultValue == null ? null : defaultValue.toString());
        return EnumUtils.findEnumOrDefault(values, name, defaultValue);
    }

    public static boolean getBool(int resId, boolean defaultValue) {
        return BooleanValue.parseOrDefault(ResourceUtils.getResString(resId), defaultValue);
    }

    public static <T> boolean isArrayAllNull(T[] array) {
        if (isArrayNullOrEmpty(array)) {
            return true;
        }
        for (T item : array) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIntArrayEmpty(@Nullable int[] array) {
        return array == null || array.length <= 0;
    }

    public static boolean containsInt(@Nullable int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsString(String[] array, String value) {
        if (isArrayNullOrEmpty(array)) {
            return false;
        }
        for (String item : array) {
            if (StringUtils.isEqual(item, value)) {
                return true;
            }
        }
        return false;
    }

    public static <K, T> boolean mapListContains(Map<K, List<T>> map, K k, T t) {
        // A null map, an empty map, a null key or an absent key all give false.
        if (containsKeySafe(map, k)) {
            return collectionContains(map.get(k), t);
        }
        return false;
    }

    public static <K, T> boolean mapListContainsReferent(Map<K, List<WeakReference<T>>> map, K k, T t) {
        if (containsKeySafe(map, k)) {
            return containsReferent(map.get(k), t);
        }
        return false;
    }

    public static boolean parseBoolean(int resId) {
        return BooleanValue.parseBoolean(ResourceUtils.getResString(resId));
    }

    // Obtains a copy without duplicating the data bundle; both messages keep the original bundle.
    public static Message cloneMessage(Message message) {
        if (message == null) {
            return null;
        }
        // peekData returns the current bundle without creating an empty one; clearing it before
        // Message.obtain stops obtain from copying it.
        Bundle data = message.peekData();
        message.setData(null);
        Message copy = Message.obtain(message);
        message.setData(data);
        // A null copy returns null only after the original's bundle has already been restored.
        if (copy == null) {
            return null;
        }
        copy.setData(data);
        return copy;
    }
}
