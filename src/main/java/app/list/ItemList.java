/*
 * Indexed lookup of items, plus reverse lookup of an item's index.
 */
package app.list;

/**
 * 按下标访问的列表的一般化接口
 */
public interface ItemList<T> {

    int size();

    T getItem(int index);

    int indexOf(T item);
}
