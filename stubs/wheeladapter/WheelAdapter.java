// Stand-in for Android-PickerView's wheel adapter (contrarywind WheelAdapter, renamed into this
// tree): the items a WheelView shows.
package wheeladapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
