// Stand-in for Android-PickerView's ArrayWheelAdapter (renamed into this tree as
// wheeladapter.ListWheelAdapter): a WheelView adapter over a list.
package wheeladapter;

import java.util.ArrayList;
import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> mItems;

    public ListWheelAdapter(List<T> items) {
        // A null list becomes an empty one in this stub, unlike ArrayWheelAdapter, which stores
        // null.
        this.mItems = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return mItems.indexOf(item);
    }
}
