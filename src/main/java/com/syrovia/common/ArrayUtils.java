package com.syrovia.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 数组、集合相关的工具类
 */
public class ArrayUtils {

    /**
     * 获取集合的大小
     *
     * @param collection 集合
     * @return 集合的大小；若集合为 null，则返回 0
     */
    public static int sizeOf(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 逐个比较两个列表中对应位置的元素是否为同一个对象
     *
     * @param l1  集合1
     * @param l2  集合2
     * @param <T> 集合中元素的类型
     * @return 两个集合中的元素是否相同
     */
    public static <T> boolean listsEqual(List<T> l1, List<T> l2) {
        if (l1 == l2) return true;
        boolean differ = false;
        int l1sz = sizeOf(l1);
        int l2sz = sizeOf(l2);
        // A null list never equals a non-null one, even an empty one; two null lists were already
        // accepted by the reference check above.
        if (l1 != null && l2 != null && l1sz == l2sz) {
            for (int i = 0; i < l1sz && !differ; ++i) {
                // Elements are compared by reference with !=, not with equals, so equal but
                // distinct objects count as different. The loop stops at the first differing
                // position.
                differ |= l1.get(i) != l2.get(i);
            }
        } else {
            return false;
        }
        return !differ;
    }

    /**
     * 比较两个 byte 数组的内容是否相同
     *
     * @param array1 数组1
     * @param array2 数组2
     * @return 两个数组的内容是否相同；若都为 null，则返回 true
     */
    public static boolean bytesEqual(byte[] array1, byte[] array2) {
        if (array1 == null) return array2 == null;
        if (array2 == null) return false;
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    /**
     * 比较两个 byte 数组的前 length 个字节是否相同
     *
     * @param array1 数组1
     * @param array2 数组2
     * @param length 需要比较的长度
     * @return 前 length 个字节是否相同；若任一数组为 null 或长度不足，则返回 false
     * @throws IllegalArgumentException 当 length 小于 0 时抛出
     */
    public static boolean bytesStartEqual(byte[] array1, byte[] array2, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        // The same reference, including two null arrays, returns true before length is checked
        // against the arrays.
        if (array1 == array2) return true;
        if (array1 != null && array2 != null && array1.length >= length && array2.length >= length) {
            for (int i = 0; i < length; ++i) {
                if (array1[i] != array2[i]) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 比较两个 byte 数组在 [startIdx, endIdx) 范围内的内容是否相同
     *
     * @param array1   数组1
     * @param array2   数组2
     * @param startIdx 起始索引
     * @param endIdx   结束索引
     * @return 范围内的内容是否相同；若范围无效，则返回 false
     */
    public static boolean bytesRangeEqual(byte[] array1, byte[] array2, int startIdx, int endIdx) {
        // Both arrays must be non-null because their lengths are read. An empty range (startIdx ==
        // endIdx) returns false, not true.
        if (startIdx >= 0 && startIdx < endIdx && endIdx <= array1.length && endIdx <= array2.length) {
            for (int i = startIdx; i < endIdx; ++i) {
                if (array1[i] != array2[i]) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 比较两个 int 数组的内容是否相同
     *
     * @param array1 数组1
     * @param array2 数组2
     * @return 两个数组的内容是否相同；若都为 null，则返回 true
     */
    public static boolean intsEqual(int[] array1, int[] array2) {
        if (array1 == null) return array2 == null;
        if (array2 == null) return false;
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    /**
     * 比较两个 int 数组在 [startIdx, endIdx) 范围内的内容是否相同
     *
     * @param array1   数组1
     * @param array2   数组2
     * @param startIdx 起始索引
     * @param endIdx   结束索引
     * @return 范围内的内容是否相同；若范围无效，则返回 false
     */
    public static boolean intsRangeEqual(int[] array1, int[] array2, int startIdx, int endIdx) {
        // Both arrays must be non-null, and an empty range returns false.
        if (startIdx >= 0 && startIdx < endIdx && endIdx <= array1.length && endIdx <= array2.length) {
            for (int i = startIdx; i < endIdx; ++i) {
                if (array1[i] != array2[i]) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 使用 equals 比较两个数组的内容是否相同
     *
     * @param array1 数组1
     * @param array2 数组2
     * @param <T>    数组中元素的类型
     * @return 两个数组的内容是否相同；若都为 null，则返回 true
     */
    public static <T> boolean arraysEqual(T[] array1, T[] array2) {
        if (array1 == null) return array2 == null;
        if (array2 == null) return false;
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; ++i) {
            if (!Objects.equals(array1[i], array2[i])) return false;
        }
        return true;
    }

    /**
     * 使用 equals 比较两个数组在 [startIdx, endIdx) 范围内的内容是否相同
     *
     * @param array1   数组1
     * @param array2   数组2
     * @param startIdx 起始索引
     * @param endIdx   结束索引
     * @param <T>      数组中元素的类型
     * @return 范围内的内容是否相同；若范围无效，则返回 false
     */
    public static <T> boolean arraysRangeEqual(T[] array1, T[] array2, int startIdx, int endIdx) {
        // Both arrays must be non-null; their elements may be null.
        if (startIdx >= 0 && startIdx < endIdx && endIdx <= array1.length && endIdx <= array2.length) {
            for (int i = startIdx; i < endIdx; ++i) {
                if (!Objects.equals(array1[i], array2[i])) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 将 Integer 列表转换为 int 数组
     *
     * @param list Integer 列表
     * @return 对应的 int 数组
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            // Each element must be non-null because it is unboxed.
            ret[i] = list.get(i).intValue();
        }
        return ret;
    }

    /**
     * 将 int 数组转换为对应的 long 数组
     *
     * @param intArray int 数组
     * @return int 数组对应的 long 数组；若原数组为 null，则返回 null
     */
    @Nullable
    public static long[] toLongArray(@Nullable int[] intArray) {
        if (intArray == null) return null;
        long[] ret = new long[intArray.length];
        for (int i = 0; i < intArray.length; ++i) {
            // Widening int to long keeps every value exactly.
            ret[i] = intArray[i];
        }
        return ret;
    }

    /**
     * 获取 Iterable 中的第一个元素
     *
     * @param values 待检测 Iterable
     * @param <T>    Iterable 的类型
     * @return 第一个元素；若为 null 或没有元素，则返回 null
     */
    public static <T> T firstOf(Iterable<T> values) {
        // A null result may also mean the first element itself is null.
        if (values == null) return null;
        Iterator<T> it = values.iterator();
        if (it.hasNext()) return it.next();
        return null;
    }

    /**
     * 获取迭代器的下一个元素
     *
     * @param values 待检测迭代器
     * @param <T>    迭代器的类型
     * @return 迭代器的下一个元素；若为 null 或没有更多元素，则返回 null
     */
    public static <T> T nextOrNull(Iterator<T> values) {
        if (values == null) return null;
        // A null result may also mean the next element itself is null. This call advances the
        // iterator.
        if (values.hasNext()) return values.next();
        return null;
    }

    /**
     * 检测数组中是否包含对应的值
     *
     * @param array 待检测数组
     * @param value 待检测值
     * @return 数组中是否包含对应的值；若为 null，则返回 false
     */
    public static boolean containsChar(@Nullable char[] array, char value) {
        if (array == null) return false;
        for (char c : array) if (c == value) return true;
        return false;
    }

    /**
     * 检测数组中是否包含对应的值
     *
     * @param array 待检测数组
     * @param value 待检测值
     * @return 数组中是否包含对应的值；若为 null，则返回 false
     */
    public static boolean containsInt(@Nullable int[] array, int value) {
        if (array == null) return false;
        for (int i : array) if (i == value) return true;
        return false;
    }

    /**
     * 检测数组中是否包含对应的值
     *
     * @param array 待检测数组
     * @param value 待检测值
     * @return 数组中是否包含对应的值；若为 null，则返回 false
     */
    public static boolean containsLong(@Nullable long[] array, long value) {
        if (array == null) return false;
        for (long l : array) if (l == value) return true;
        return false;
    }

    /**
     * 检测数组中是否包含对应的值
     *
     * @param array 待检测数组
     * @param value 待检测值
     * @return 数组中是否包含对应的值；若为 null 或空数组，则返回 false
     */
    public static boolean containsString(@Nullable String[] array, String value) {
        // A null or empty array is rejected before StringUtils.isEqual is called.
        if (isEmptyArray(array)) return false;
        for (String s : array) if (StringUtils.isEqual(s, value)) return true;
        return false;
    }

    /**
     * 检测数组中是否包含对应的值
     *
     * @param array 待检测数组
     * @param value 待检测值
     * @param <T>   数组中元素的类型
     * @return 数组中是否包含对应的值；若为 null，则返回 false
     */
    public static <T> boolean arrayContains(@Nullable T[] array, T value) {
        return indexOfElement(array, value) != -1;
    }

    /**
     * 检测集合中是否包含对应的值
     *
     * @param collection 待检测集合
     * @param value      待检测值
     * @param <T>        数组中元素的类型
     * @return 数组中是否包含对应的值；若为 null，则返回 false
     */
    public static <T> boolean collectionContains(@Nullable Collection<T> collection, T value) {
        return collection != null && collection.contains(value);
    }

    /**
     * 检测数组中是否同时包含对应的值
     *
     * @param array   待检测数组
     * @param values  待检测值
     * @return 数组中是否同时包含对应的值；若 values 为 null 或空，则返回 true
     */
    public static boolean containsAllChars(@Nullable char[] array, char[] values) {
        // An empty values array also returns true, since the loop never runs.
        if (values == null) return true;
        for (char v : values) {
            if (!containsChar(array, v)) return false;
        }
        return true;
    }

    /**
     * 检测数组中是否同时包含对应的值
     *
     * @param array   待检测数组
     * @param values  待检测值
     * @param <T>     数组中元素的类型
     * @return 数组中是否同时包含对应的值；若 values 为 null 或空，则返回 true
     */
    public static <T> boolean containsAll(@Nullable T[] array, T[] values) {
        if (values == null) return true;
        for (T v : values) {
            if (!arrayContains(array, v)) return false;
        }
        return true;
    }

    /**
     * 检测数组中是否包含其中的任意一个值
     *
     * @param array   待检测数组
     * @param values  待检测值
     * @param <T>     数组中元素的类型
     * @return 数组中是否包含其中的任意一个值；若 values 为 null/空集合，则返回 false；若数组为 null，则返回 false
     */
    public static <T> boolean containsAny(@Nullable T[] array, T[] values) {
        // An empty values array also returns false. A null array contains nothing, so every check
        // fails.
        if (values == null) return false;
        for (T v : values) {
            if (arrayContains(array, v)) return true;
        }
        return false;
    }

    /**
     * 判断数组是否为空
     *
     * @param array 待判断数组
     * @param <T>   数组中元素的类型
     * @return 数组是否为空数组；若为 null，则返回 true
     */
    public static <T> boolean isEmptyArray(@Nullable T[] array) {
        // A length of 0 is the only non-null case this accepts.
        return array == null || array.length <= 0;
    }

    /**
     * 判断数组中的元素是否都为 null
     *
     * @param array 待判断数组
     * @param <T>   数组中元素的类型
     * @return 元素是否都为 null；若数组为 null 或空数组，则返回 true
     */
    public static <T> boolean isAllNull(T[] array) {
        if (isEmptyArray(array)) return true;
        for (T v : array) {
            if (v != null) return false;
        }
        return true;
    }

    /**
     * 判断 byte 数组是否为空
     *
     * @param array byte 数组
     * @return byte 数组是否为空数组；若为 null，则返回 true
     */
    public static boolean isEmptyBytes(@Nullable byte[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 判断数组是否为空
     *
     * @param array 待判断数组
     * @return 数组是否为空数组；若为 null，则返回 true
     */
    public static boolean isEmptyInts(@Nullable int[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 判断数组是否为空
     *
     * @param array 待判断数组
     * @return 数组是否为空数组；若为 null，则返回 true
     */
    public static boolean isEmptyLongs(@Nullable long[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 判断数组是否为空
     *
     * @param array 待判断数组
     * @return 数组是否为空数组；若为 null，则返回 true
     */
    public static boolean isEmptyBooleans(@Nullable boolean[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 待判断集合
     * @return 集合是否为空集合；若为 null，则返回 true
     */
    public static boolean isEmptyCollection(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断映射是否为空
     *
     * @param map 待判断映射
     * @return 映射是否为空映射；若为 null，则返回 true
     */
    public static boolean isEmptyMap(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 获取数组的长度
     *
     * @param array 待获取的数组
     * @return 数组的长度；若为 null，则返回 0
     */
    public static int lengthOf(@Nullable Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 获取元素在数组中的索引
     *
     * @param array 待检测的数组
     * @param key   待检测的值
     * @return 元素在数组中的索引；若数组为 null 或不包含该元素，则返回 -1
     */
    public static <T> int indexOfElement(@Nullable T[] array, T key) {
        if (array == null) return -1;
        for (int i = 0; i < array.length; ++i) {
            // Objects.equals lets a null key match a null element.
            if (Objects.equals(array[i], key)) return i;
        }
        return -1;
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param value   填充的值
     */
    public static void fillBytesFrom(byte[] array, int lfIndex, byte value) {
        // A null or empty array is skipped. A start index at or past the end writes nothing.
        if (!isEmptyBytes(array)) {
            fillBytesRange(array, lfIndex, array.length, value);
        }
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param rtIndex 填充的右索引（不包含）
     * @param value   填充的值
     */
    public static void fillBytesRange(byte[] array, int lfIndex, int rtIndex, byte value) {
        // rtIndex is exclusive, and lfIndex >= rtIndex writes nothing.
        while (lfIndex < rtIndex) {
            array[lfIndex++] = value;
        }
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param value   填充的值
     */
    public static void fillIntsFrom(int[] array, int lfIndex, int value) {
        if (!isEmptyInts(array)) {
            fillIntsRange(array, lfIndex, array.length, value);
        }
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param rtIndex 填充的右索引（不包含）
     * @param value   填充的值
     */
    public static void fillIntsRange(int[] array, int lfIndex, int rtIndex, int value) {
        while (lfIndex < rtIndex) {
            array[lfIndex++] = value;
        }
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param value   填充的值
     */
    public static <T> void fillFrom(T[] array, int lfIndex, T value) {
        if (!isEmptyArray(array)) {
            fillRange(array, lfIndex, array.length, value);
        }
    }

    /**
     * 填充
     *
     * @param array   待填充的数组
     * @param lfIndex 填充的左索引
     * @param rtIndex 填充的右索引（不包含）
     * @param value   填充的值
     */
    public static <T> void fillRange(T[] array, int lfIndex, int rtIndex, T value) {
        while (lfIndex < rtIndex) {
            array[lfIndex++] = value;
        }
    }

    /**
     * 向集合中添加元素
     *
     * @param list  待添加元素的集合；若为 null，则新建一个集合
     * @param value 待添加的值
     * @param <T>   集合中元素的类型
     * @return 添加元素后的集合
     */
    @NonNull
    public static <T> ArrayList<T> addToList(@Nullable ArrayList<T> list, T value) {
        // The passed list is modified in place and returned. Only a null list causes a new one to
        // be created.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        return list;
    }

    /**
     * 移除集合中对应的元素
     *
     * @param list  移除元素的集合
     * @param value 待移除的值
     * @param <T>   集合中元素的类型
     * @return 移除成功后的集合；若为空集合，则返回 null
     */
    @Nullable
    public static <T> ArrayList<T> removeElementOrNull(@Nullable ArrayList<T> list, T value) {
        if (list == null) return null;
        // ArrayList.remove(Object) removes only the first element equal to value. The passed list
        // itself is modified.
        list.remove(value);
        // An emptied list is returned as null, so callers use null to mean "no elements".
        if (list.isEmpty()) return null;
        return list;
    }

    /**
     * 克隆一个新的数组，并移除其中的值为 value 的元素
     *
     * @param array 待移除的数组
     * @param value 待移除的值
     * @param <T>   数组和元素的类型
     * @return 移除后的新数组；若不包含该值，则返回原数组；若移除后为空，则返回 null
     */
    @Nullable
    public static <T> T[] removeFromArray(Class<T> tCls, @Nullable T[] array, T value) {
        if (array == null) return null;
        // If value is absent, the same array instance is returned, not a copy.
        if (!arrayContains(array, value)) return array;
        int pos = -1;
        int size = array.length;
        for (int i = 0; i < size; ++i) {
            if (Objects.equals(array[i], value)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            // Removing the only element gives null rather than an empty array.
            if (size == 1) return null;
            // The new array's runtime component type comes from tCls, not from the input array.
            T[] newArray = (T[]) Array.newInstance(tCls, size - 1);
            System.arraycopy(array, 0, newArray, 0, pos);
            // Only the first match is removed. For example, with size 5 and pos 2, indices 0 and 1
            // are kept, then 5 - 2 - 1 = 2 elements from index 3 move to indices 2 and 3.
            System.arraycopy(array, pos + 1, newArray, pos, size - pos - 1);
            return newArray;
        }
        return array;
    }

    /**
     * 从数组中删除指定的字符串
     *
     * @param cur      待移除元素的数组
     * @param val      待移除的字符串
     * @return 移除元素后的数组
     */
    @Nullable
    public static String[] removeString(@Nullable String[] cur, String val) {
        if (cur == null) {
            return null;
        }
        final int N = cur.length;
        for (int i = 0; i < N; i++) {
            // Only the first matching string is removed. Removing the only element gives an empty
            // array, not null, and without a match the same array is returned.
            if (Objects.equals(cur[i], val)) {
                String[] ret = new String[N - 1];
                // The guards skip zero-length copies when the match is the first or last element.
                if (i > 0) {
                    System.arraycopy(cur, 0, ret, 0, i);
                }
                if (i < (N - 1)) {
                    System.arraycopy(cur, i + 1, ret, i, N - i - 1);
                }
                return ret;
            }
        }
        return cur;
    }

    /**
     * 将对象转换为指定元素类型的列表
     *
     * @param obj 待转换的对象
     * @param cls 元素的类型
     * @param <T> 元素的类型
     * @return 转换后的列表，遇到无法转换的元素时停止；若对象不是 List，则返回 null
     */
    public static <T> List<T> castList(Object obj, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (obj instanceof List) {
            for (Object item : (List<?>) obj) {
                try {
                    // Class.cast accepts null, so null items are kept as null. The first item of
                    // another type ends the loop, and the items before it stay in the returned
                    // list.
                    list.add(cls.cast(item));
                } catch (Exception e) {
                    break;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 将对象转换为指定键值类型的映射
     *
     * @param obj      待转换的对象
     * @param keyCls   键的类型
     * @param valueCls 值的类型
     * @param <K>      键的类型
     * @param <V>      值的类型
     * @return 转换后的映射，遇到无法转换的键值时停止；若对象不是 Map，则返回 null
     */
    public static <K, V> Map<K, V> castMap(Object obj, Class<K> keyCls, Class<V> valueCls) {
        HashMap<K, V> map = new HashMap<>();
        if (obj instanceof Map) {
            // Iteration follows the source map's key order, so when a key or value cannot be cast,
            // which entries were already copied depends on that order.
            for (Object key : ((Map<?, ?>) obj).keySet()) {
                try {
                    map.put(keyCls.cast(key), valueCls.cast(((Map<?, ?>) obj).get(key)));
                } catch (Exception e) {
                    break;
                }
            }
            return map;
        }
        return null;
    }

    /**
     * 克隆一个新的 long 数组
     *
     * @param array 待克隆的 long 数组
     * @return 克隆后的 long 数组；若为 null，则返回 null
     */
    @Nullable
    public static long[] cloneLongs(@Nullable long[] array) {
        return array != null ? array.clone() : null;
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     * @param srcBegin  源数组的起始索引
     * @param srcEnd    源数组的结束索引
     */
    public static void copyBytes(byte[] dest, int destPos, byte[] src, int srcBegin, int srcEnd) {
        // With the same array and the same start position, every element would be copied onto
        // itself, so nothing is done.
        if (dest == src && destPos == srcBegin) {
            return;
        } else if (dest == src && destPos > srcBegin) {
            int p = destPos + (srcEnd - srcBegin) - 1;
            for (int i = srcEnd - 1; i >= srcBegin; i--, p--) {
                dest[p] = src[i];
            }
            return;
        }

        // A forward copy is correct here because the arrays differ or the destination starts
        // before the source, so each source index is read before it can be overwritten. srcEnd is
        // exclusive.
        for (int i = srcBegin; i < srcEnd; i++, destPos++) {
            dest[destPos] = src[i];
        }
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     */
    public static void copyBytesAt(byte[] dest, int destPos, byte[] src) {
        // A null or empty source copies nothing, so dest may then be null.
        if (!isEmptyBytes(src)) {
            copyBytes(dest, destPos, src, 0, src.length);
        }
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     * @param srcBegin  源数组的起始索引
     * @param srcEnd    源数组的结束索引
     */
    public static void copyInts(int[] dest, int destPos, int[] src, int srcBegin, int srcEnd) {
        if (dest == src && destPos == srcBegin) {
            return;
        } else if (dest == src && destPos > srcBegin) {
            int p = destPos + (srcEnd - srcBegin) - 1;
            for (int i = srcEnd - 1; i >= srcBegin; i--, p--) {
                dest[p] = src[i];
            }
            return;
        }

        for (int i = srcBegin; i < srcEnd; i++, destPos++) {
            dest[destPos] = src[i];
        }
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     */
    public static void copyIntsAt(int[] dest, int destPos, int[] src) {
        if (!isEmptyInts(src)) {
            copyInts(dest, destPos, src, 0, src.length);
        }
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     * @param srcBegin  源数组的起始索引
     * @param srcEnd    源数组的结束索引
     */
    public static <T> void copyArray(T[] dest, int destPos, T[] src, int srcBegin, int srcEnd) {
        if (dest == src && destPos == srcBegin) {
            return;
        } else if (dest == src && destPos > srcBegin) {
            int p = destPos + (srcEnd - srcBegin) - 1;
            for (int i = srcEnd - 1; i >= srcBegin; i--, p--) {
                dest[p] = src[i];
            }
            return;
        }

        for (int i = srcBegin; i < srcEnd; i++, destPos++) {
            dest[destPos] = src[i];
        }
    }

    /**
     * 数组复制
     *
     * @param dest      目标数组
     * @param destPos   目标数组的索引
     * @param src       源数组
     */
    public static <T> void copyArrayAt(T[] dest, int destPos, T[] src) {
        if (!isEmptyArray(src)) {
            copyArray(dest, destPos, src, 0, src.length);
        }
    }

    /**
     * 数组复制
     *
     * @param array     源数组
     * @param srcBegin  源数组的起始索引
     * @param srcEnd    源数组的结束索引
     * @return 源集合中制定范围内的元素数组
     */
    @Nullable
    public static byte[] copyOfRangeBytes(byte[] array, int srcBegin, int srcEnd) {
        // A null array, a negative index, an empty range or a start at or past the end gives null
        // instead of an empty array.
        if (array == null || srcBegin < 0 || srcEnd < 0 || srcBegin >= srcEnd || srcBegin >= array.length) return null;
        // An end past the array is clamped. For example, with length 4, srcBegin 1 and srcEnd 10,
        // srcEnd becomes 4 and 3 bytes are returned.
        if (srcEnd > array.length) {
            srcEnd = array.length;
        }
        final int srcLen = srcEnd - srcBegin;
        byte[] ret = new byte[srcLen];
        copyBytes(ret, 0, array, srcBegin, srcEnd);
        return ret;
    }

    /**
     * 数组复制
     *
     * @param array     源数组
     * @param srcBegin  源数组的起始索引
     * @param srcEnd    源数组的结束索引
     * @return 源集合中制定范围内的元素数组
     */
    @Nullable
    public static int[] copyOfRangeInts(int[] array, int srcBegin, int srcEnd) {
        if (array == null || srcBegin < 0 || srcEnd < 0 || srcBegin >= srcEnd || srcBegin >= array.length) return null;

        // An end past the array is clamped to its length, so the returned array may be shorter
        // than srcEnd - srcBegin.
        if (srcEnd > array.length) {
            srcEnd = array.length;
        }
        final int srcLen = srcEnd - srcBegin;
        int[] ret = new int[srcLen];
        copyInts(ret, 0, array, srcBegin, srcEnd);
        return ret;
    }

    /**
     * 创建数组的长度，并复制对应的数据
     *
     * @param array     待复制的数组
     * @param max       创建的数组的长度
     * @param <T>       数组和元素的类型
     * @return 指定长度范围的数组；若数组为 null 或长度为 0，则返回 null
     */
    @Nullable
    public static <T> T[] copyOfLength(@Nullable T[] array, int max) {
        if (array == null || max == 0) return null;
        // A matching length returns the same array instance. Otherwise Arrays.copyOf truncates, or
        // pads with null up to max.
        if (array.length == max) return array;
        return Arrays.copyOf(array, max);
    }

    /**
     * 数组拼接，新的数组由数组1、数组2 组成
     *
     * @param array1 数组1
     * @param array2 数组2
     * @return 拼接后的新的数组；若无法确定元素类型或出错，则返回 null
     */
    @Nullable
    public static Object concatArrays(Object array1, Object array2) {
        // A null input returns the other input unchanged, not a copy.
        if (array1 == null) return array2;
        if (array2 == null) return array1;
        try {
            int len1 = Array.getLength(array1);
            int len2 = Array.getLength(array2);
            // An empty input likewise returns the other one as is.
            if (len1 <= 0) return array2;
            if (len2 <= 0) return array1;
            // The component type of the result is the wider of the two arrays' component types. If
            // neither accepts the other, it is the runtime class of the first non-null element,
            // searched in array1 first and then in array2.
            Class<?> cls = array1.getClass().getComponentType();
            Class<?> cls2 = array2.getClass().getComponentType();
            if (!cls.isAssignableFrom(cls2)) cls = cls2.isAssignableFrom(cls) ? cls2 : null;
            for (int i = 0; cls == null && i < len1; i++) {
                Object element = Array.get(array1, i);
                if (element != null) {
                    cls = element.getClass();
                    break;
                }
            }
            if (cls == null) {
                for (int i = 0; i < len2; i++) {
                    Object element = Array.get(array2, i);
                    if (element != null) {
                        cls = element.getClass();
                        break;
                    }
                }
            }
            // If the types are unrelated and every element of both arrays is null, no type can be
            // found and null is returned.
            if (cls == null) return null;
            Object array = Array.newInstance(cls, len1 + len2);
            System.arraycopy(array1, 0, array, 0, len1);
            System.arraycopy(array2, 0, array, len1, len2);
            return array;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 数组拼接，新的数组由数组1、数组2 组成
     *
     * @param array1 数组1；若为 null，则返回数组2
     * @param array2 数组2；若为 null，则返回数组1
     * @return 拼接后的新的数组
     */
    @Nullable
    public static int[] concatInts(int[] array1, int[] array2) {
        // A null input returns the other array itself, so the caller may share it.
        if (array1 == null) return array2;
        if (array2 == null) return array1;
        ArrayList<Integer> list = new ArrayList<>(array1.length + array2.length);
        if (array1.length > 0) {
            for (int i : array1) {
                list.add(i);
            }
        }
        if (array2.length > 0) {
            for (int i : array2) {
                list.add(i);
            }
        }
        int[] intArray = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            intArray[i] = list.get(i);
        }
        return intArray;
    }

    /**
     * 为数组添加新的元素
     *
     * @param array     待追加元素的数组
     * @param newValue  待追加的元素
     * @return 追加元素后的数组；若 newValue 在原数组中已存在，则返回原数组
     */
    @NonNull
    public static int[] appendIntIfAbsent(@Nullable int[] array, int newValue) {
        return appendInt(array, newValue, false);
    }

    /**
     * 为数组添加新的元素
     *
     * @param cur     待追加元素的数组
     * @param val     待追加的元素
     * @param allowDup 是否允许元素重复
     * @return 追加元素后的数组；若 allowDup != true && val 在原数组中已存在，则返回原数组
     */
    @NonNull
    public static int[] appendInt(@Nullable int[] cur, int val, boolean allowDup) {
        // A null array starts a new one-element array, so the result is never null.
        if (cur == null) {
            return new int[] { val };
        }
        final int N = cur.length;
        // The duplicate check is a linear scan, and a found value returns the same array instance.
        if (!allowDup) {
            for (int i = 0; i < N; i++) {
                if (cur[i] == val) {
                    return cur;
                }
            }
        }
        int[] ret = new int[N + 1];
        System.arraycopy(cur, 0, ret, 0, N);
        ret[N] = val;
        return ret;
    }

    /**
     * 从数组中删除指定的元素
     *
     * @param cur      待移除元素的数组
     * @param val      待移除的元素
     * @return 移除元素后的数组
     */
    @Nullable
    public static int[] removeInt(@Nullable int[] cur, int val) {
        if (cur == null) {
            return null;
        }
        final int N = cur.length;
        for (int i = 0; i < N; i++) {
            if (cur[i] == val) {
                // Only the first occurrence is removed, and a one-element match yields an empty
                // array rather than null.
                int[] ret = new int[N - 1];
                if (i > 0) {
                    System.arraycopy(cur, 0, ret, 0, i);
                }
                if (i < (N - 1)) {
                    System.arraycopy(cur, i + 1, ret, i, N - i - 1);
                }
                return ret;
            }
        }
        return cur;
    }

    /**
     * 为数组添加新的元素
     *
     * @param array     待追加元素的数组
     * @param newValue  待追加的元素
     * @return 追加元素后的数组；若 newValue 在原数组中已存在，则返回原数组
     */
    @NonNull
    public static long[] appendLongIfAbsent(@Nullable long[] array, long newValue) {
        return appendLong(array, newValue, false);
    }

    /**
     * 为数组添加新的元素
     *
     * @param cur      待追加元素的数组
     * @param val      待追加的元素
     * @param allowDup 是否允许元素重复
     * @return 追加元素后的数组；若 allowDup != true && val 在原数组中已存在，则返回原数组
     */
    @NonNull
    public static long[] appendLong(@Nullable long[] cur, long val, boolean allowDup) {
        if (cur == null) {
            return new long[] { val };
        }
        final int N = cur.length;
        if (!allowDup) {
            for (int i = 0; i < N; i++) {
                if (cur[i] == val) {
                    return cur;
                }
            }
        }
        long[] ret = new long[N + 1];
        System.arraycopy(cur, 0, ret, 0, N);
        ret[N] = val;
        return ret;
    }

    /**
     * 从数组中删除指定的元素
     *
     * @param cur      待移除元素的数组
     * @param val      待移除的元素
     * @return 移除元素后的数组
     */
    @Nullable
    public static long[] removeLong(@Nullable long[] cur, long val) {
        if (cur == null) {
            return null;
        }
        final int N = cur.length;
        for (int i = 0; i < N; i++) {
            if (cur[i] == val) {
                // Only the first occurrence is removed, and a one-element match yields an empty
                // array rather than null.
                long[] ret = new long[N - 1];
                if (i > 0) {
                    System.arraycopy(cur, 0, ret, 0, i);
                }
                if (i < (N - 1)) {
                    System.arraycopy(cur, i + 1, ret, i, N - i - 1);
                }
                return ret;
            }
        }
        return cur;
    }

    /**
     * 为数组添加新的元素
     *
     * @param clses    元素的类型
     * @param array     待追加元素的数组
     * @param newValue  待追加的元素
     * @return 追加元素后的数组；若 newValue 在原数组中已存在，则返回原数组
     */
    @NonNull
    public static <T> T[] appendIfAbsent(Class<T> clses, @Nullable T[] array, T newValue) {
        return appendElement(clses, array, newValue, false);
    }

    /**
     * 为数组添加新的元素
     *
     * @param clses    元素的类型
     * @param array     待追加元素的数组
     * @param newValue  待追加的元素
     * @param allowDup 是否允许元素重复
     * @return 追加元素后的数组；若 allowDup != true && val 在原数组中已存在，则返回原数组
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> T[] appendElement(Class<T> clses, @Nullable T[] array, T newValue, boolean allowDup) {
        T[] result;
        int len;
        if (array != null) {
            // arrayContains compares with Objects.equals, so a null newValue counts as present
            // when the array holds a null.
            if (!allowDup && arrayContains(array, newValue)) return array;
            len = array.length;

            // The new array's component type comes from clses, not from the type of the input
            // array.
            result = (T[]) Array.newInstance(clses, len + 1);
            System.arraycopy(array, 0, result, 0, len);
        } else {
            result = (T[]) Array.newInstance(clses, 1);
            len = 0;
        }
        result[len] = newValue;
        return result;
    }

    /**
     * 字节格式
     */
    public enum ByteFormat {
        /**
         * No separator between bytes.
         */
        None,
        /**
         * A single space between bytes.
         */
        Space,
        /**
         * Each byte is prefixed with "0x", and bytes are separated by ", ".
         */
        WithOx,
    }

    /**
     * 获取字节数组的 16 进制表示
     *
     * @param array 待转换的字节数组
     * @return 字节数组的 16 进制表示，如 0x00
     */
    @Nullable
    public static String toHexString(byte[] array) {
        return array == null ? null : formatBytes(array, 0, array.length, ByteFormat.WithOx);
    }

    /**
     * 获取字节数组的 16 进制表示
     *
     * @param array      待转换的字节数组
     * @param startIndex 开始字符串转换的起始索引
     * @param endIndex   字符串转换的结束索引
     * @return 字节数组的 16 进制表示，如 0x00, 0x01, 0x02, 0x03
     */
    @Nullable
    public static String toHexString(byte[] array, ByteFormat format) {
        return array == null ? null : formatBytes(array, 0, array.length, format);
    }

    public static String toHexStringRange(byte[] array, int startIndex, int endIndex) {
        return array == null ? null : formatBytes(array, startIndex, endIndex, ByteFormat.WithOx);
    }

    /**
     * 格式化字节数组
     *
     * @param array  待格式化的字节数组
     * @param format 当前的字节数组格式
     * @return 格式化后的字节数组
     */
    @Nullable
    public static String formatBytesWith(byte[] array, ByteFormat format) {
        return array == null ? null : formatBytes(array, 0, array.length, format);
    }

    /**
     * 格式化字节数组
     *
     * @param array  待格式化的字节数组
     * @param format 格式化后的字节数组格式
     * @return 格式化后的字节数组
     */
    public static String formatBytes(@Nullable byte[] array, int startIdx, int endIdx, ByteFormat format) {
        if (array == null) return null;
        // A negative endIdx means up to the end of the array.
        if (endIdx < 0) endIdx = array.length;
        if (startIdx >= endIdx) return "";
        // The first byte is written before the loop so that separators appear only between bytes.
        // For example, two bytes in WithOx give "0x" + hex(first) + ", 0x" + hex(second).
        String ret = (format == ByteFormat.WithOx ? "0x" : "") + IntValue.toHex(array[startIdx]);
        for (int i = startIdx + 1; i < endIdx; ++i) {
            switch (format) {
                case None:
                    break;
                case Space:
                    ret += " ";
                    break;
                // WithOx falls into this branch.
                default:
                    ret += ", 0x";
                    break;
            }
            ret += IntValue.toHex(array[i]);
        }
        return ret;
    }

    /**
     * 将数组中的元素以 ", " 连接为字符串
     *
     * @param array 待转换的数组
     * @param <T>   数组中元素的类型
     * @return 连接后的字符串；若数组为 null，则返回 null
     */
    public static <T> String joinToString(T[] array) {
        if (array == null) return null;
        return joinRange(array, 0, array.length);
    }

    /**
     * 将数组中指定范围的元素以 ", " 连接为字符串，null 元素以空串表示
     *
     * @param array    待转换的数组
     * @param startIdx 起始索引
     * @param endIdx   结束索引；若小于 0，则到数组结尾
     * @param <T>      数组中元素的类型
     * @return 连接后的字符串；若数组为 null，则返回 null
     */
    public static <T> String joinRange(T[] array, int startIdx, int endIdx) {
        if (array == null) return null;
        // A negative endIdx means up to the end of the array.
        if (endIdx < 0) endIdx = array.length;
        if (startIdx >= endIdx) return "";
        T first = array[startIdx];
        // Null elements become empty strings. For example, {"a", null, "c"} gives "a, , c".
        String ret = first == null ? "" : first.toString();
        for (int i = startIdx + 1; i < endIdx; ++i) {
            T value = array[i];
            ret += ", " + (value == null ? "" : value.toString());
        }
        return ret;
    }

    /**
     * 计算 long 数组中所有元素之和
     *
     * @param array  long 数组
     * @return 所有元素之和；若为 null，则返回 0
     */
    public static long sumLongs(@Nullable long[] array) {
        long ret = 0;
        if (array != null) {
            for (long v : array) {
                // Long overflow wraps silently, as usual in Java arithmetic.
                ret += v;
            }
        }
        return ret;
    }

    /**
     * 移除数组尾部为 0 的字节
     *
     * @param array 待检测字节数组
     * @return 移除指定字节后的新的字节数组
     */
    public static byte[] trimTrailingZeros(byte[] array) {
        return trimTrailing(array, (byte) 0);
    }

    /**
     * 移除数组尾部的指定字节值
     *
     * @param array 待检测字节数组
     * @param tail  需要移除的字节值
     * @return 移除指定字节后的新的字节数组
     */
    public static byte[] trimTrailing(byte[] array, byte tail) {
        if (array == null) return null;
        int end = array.length - 1;
        // The scan runs from the end until a byte other than tail is found. For example, {1, 0, 0}
        // with tail 0 stops at index 0, so len is 1.
        while (end >= 0 && array[end] == tail) {
            --end;
        }
        // An empty array, or one made only of tail bytes, gives a zero-length array, not null.
        if (end < 0) return new byte[0];
        int len = end + 1;
        // A new array is returned even when nothing was trimmed.
        byte[] ret = new byte[len];
        copyBytes(ret, 0, array, 0, len);
        return ret;
    }


    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable int[] array) {
        return array == null || array.length == 0;
    }

    /** Same length and values; two nulls are equal. */
    public static boolean equalsInts(@Nullable int[] a, @Nullable int[] b) {
        return Arrays.equals(a, b);
    }

    /** True when a and b both hold len bytes from start and those are equal. */
    public static boolean rangeEqualsBytes(@Nullable byte[] a, @Nullable byte[] b, int start, int len) {
        if (a == null || b == null || start < 0 || len < 0) return false;
        if (a.length < start + len || b.length < start + len) return false;
        for (int i = start; i < start + len; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /** The items' texts joined by ", " in brackets; "null" for no array. */
    public static String joinElements(@Nullable Object[] items) {
        return Arrays.toString(items);
    }

    public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static byte[] copyOfRange(byte[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }

    public static void fill(byte[] array, int from, byte value) {
        if (array != null && from >= 0) Arrays.fill(array, Math.min(from, array.length), array.length, value);
    }
}
