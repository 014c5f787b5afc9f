package com.syrovia.common;

import java.util.Comparator;

/**
 * Integer 比较器：用于对 {@link Integer} 进行排序（或在集合/映射中进行有序操作）。
 * <p>
 * 该比较器通过构造参数 {@code nullsFirst} 控制排序方向及 {@code null} 的排序位置：
 * <ul>
 *     <li>{@code nullsFirst = true}：升序，{@code null} 排在前面</li>
 *     <li>{@code nullsFirst = false}：降序，{@code null} 排在后面</li>
 * </ul>
 * </p>
 *
 * <p><b>使用示例</b>：</p>
 * <pre>{@code
 * // 升序，null 排在前面
 * List<Integer> list1 = Arrays.asList(3, null, 1, 2);
 * list1.sort(new IntegerComparator(true));
 * // 结果示例：[null, 1, 2, 3]
 *
 * // 降序，null 排在后面
 * List<Integer> list2 = Arrays.asList(3, null, 1, 2);
 * list2.sort(new IntegerComparator(false));
 * // 结果示例：[3, 2, 1, null]
 * }</pre>
 *
 */
public class IntegerComparator implements Comparator<Integer> {
    /**
     * 是否将 {@code null} 视为“最小”（即排在最前面）并按升序排列。
     * <ul>
     *     <li>{@code true}：升序，null 排在前面</li>
     *     <li>{@code false}：降序，null 排在后面</li>
     * </ul>
     */
    public final boolean nullsFirst;

    /**
     * 创建比较器，并指定排序方向及 {@code null} 的排序位置。
     *
     * @param nullsFirst 是否升序且让 {@code null} 排在最前面
     */
    public IntegerComparator(boolean nullsFirst) {
        // One flag sets both the sort direction and the place of null, so ascending order with
        // nulls last is not available.
        this.nullsFirst = nullsFirst;
    }

    /**
     * 默认构造方法：升序，{@code null} 排在前面。
     * <p>等价于 {@code new IntegerComparator(true)}。</p>
     */
    public IntegerComparator() {
        this(true);
    }

    /**
     * 比较两个 {@link Integer}。
     *
     * <p>比较规则：</p>
     * <ul>
     *     <li>若 o1 与 o2 都为 {@code null}，返回 {@code 0}</li>
     *     <li>若其中一个为 {@code null}：
     *         <ul>
     *             <li>{@code nullsFirst = true} 时，null 更“小”</li>
     *             <li>{@code nullsFirst = false} 时，null 更“大”</li>
     *         </ul>
     *     </li>
     *     <li>其余情况：{@code nullsFirst = true} 时按升序比较，{@code nullsFirst = false} 时按降序比较</li>
     * </ul>
     *
     * @param o1 比较对象 1（允许为 {@code null}）
     * @param o2 比较对象 2（允许为 {@code null}）
     * @return {@code 0} 表示相等；{@code < 0} 表示 o1 排在前面；{@code > 0} 表示 o1 排在后面
     */
    @Override
    public int compare(Integer o1, Integer o2) {
        // 1. 先处理 null 情况
        if (o1 == null) {
            // Null counts as smaller when ascending and larger when descending, so it sorts first
            // in one mode and last in the other. Example: descending [3, null, 1] gives [3, 1,
            // null].
            if (o2 == null) {
                return 0; // 两个都是 null，相等
            } else {
                // o1 是 null，o2 不是 null
                return nullsFirst ? -1 : 1;
            }
        } else if (o2 == null) {
            // o1 不是 null，o2 是 null
            return nullsFirst ? 1 : -1;
        }
        // 2. 都不是 null，按方向比较
        return nullsFirst ? Integer.compare(o1.intValue(), o2.intValue()) : Integer.compare(o2.intValue(), o1.intValue());
    }
}
