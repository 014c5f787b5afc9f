package adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for adapter
 */
public abstract class ObservableAdapter  {

    /**
     * Each adapter owns its observer list; subclasses call notifyDataSetChanged after changing
     * their data so registered observers refresh.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Notifies that the data set has changed.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Register a DataSetObserver for this adapter.
     * @param observer the observer to register
     * @see #unregisterDataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Unregister an observer
     * @param observer the observer to unregister
     * @see #registerDataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * getCount bounds the positions passed to getItem, getItemId and getView.
     */
    public abstract int getCount();
    public abstract Object getItem(int position);
    public abstract long getItemId(int position) ;
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
